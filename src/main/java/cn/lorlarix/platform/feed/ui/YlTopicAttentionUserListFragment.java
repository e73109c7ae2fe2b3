/*
 * Lists the neighbours who follow a given post, as small cards, and opens a user's profile when
 * that user's card is tapped. onViewCreated stores the post id and the follower count from the
 * arguments. onRequestList sends only the post id, and processData turns each returned follower
 * into a card model. processData replaces the binder's data with these models and, when conditions
 * hold, puts the count in the title. getBinder creates the shared binder lazily, and the remaining
 * overrides turn off grouping and search and set the empty-list message.
 */
package cn.lorlarix.platform.feed.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.cardlist.small.ChildSmallModel;
import cn.lorlarix.platform.commons.cardlist.small.YlAbsSmallCardListFragment;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.feed.model.FollowUserListParams;
import cn.lorlarix.platform.feed.model.FollowUserListResponse;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.adapter.AdapterBinder;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题：列表 类型的 Fragment
 */
public class YlTopicAttentionUserListFragment extends YlAbsSmallCardListFragment {
    private String postId;
    private int count;
    private AdapterBinder<ChildSmallModel> binder;
    
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        // The arguments must be present. postId and count are stored before the base setup runs,
        // so they are already set when it uses them.
        postId = getArguments().getString("postId");
        count = getArguments().getInt("count");
        super.onViewCreated(view, savedInstanceState);
        setTitle("关注此话题的邻居");
    }
    
    @Override
    public void onItemClick(ChildSmallModel model, int position) {
        // Users without an id are ignored. Otherwise the profile page gets the id both as its page
        // key and in the bundle, together with the nickname.
        if (!TextUtils.isEmpty(model.getId())) {
            Bundle bun = new Bundle();
            bun.putString("userId", model.getId());
            bun.putString("nickName", model.getTitle());
            YlPageManager.INSTANCE.openPage("person/profile", model.getId(), bun);
        }
    }
    
    /**
     * Only the post id is sent; the page and count arguments are not passed on, so every request
     * carries the same parameters.
     */
    @Override
    public RequestParams onRequestList(int page, int count) {
        FollowUserListParams params = new FollowUserListParams();
        params.setPostId(postId);
        return params;
    }
    
    @Override public Class<? extends HttpResponse> getResponseClass() {
        return FollowUserListResponse.class;
    }
    
    /**
     * Maps each follower to a card: nickname as the title, a studio flag set when studioId is
     * non-empty, and the summary "来自 <community>" only when a community name exists. An empty
     * follower list leaves the binder unchanged. The method returns false in every case.
     */
    @Override
    public boolean processData(int page, Object msg) {
        if (msg != null) {
            FollowUserListResponse res = (FollowUserListResponse) msg;
            List<FollowUserListResponse.FollowListItem> data = res.getData().getFollowList();
            if (!Utils.isEmpty(data)) {
                ArrayList<ChildSmallModel> binderData = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    FollowUserListResponse.FollowListItem user = data.get(i);
                    ChildSmallModel model = new ChildSmallModel();
                    model.setTitle(user.getNickName());
                    model.setHasStudio(!TextUtils.isEmpty(user.getStudioId()));
                    model.setId(user.getId());
                    model.setPhotoUrl(user.getPhotoUrl());
                    model.setSex(user.getSex());
                    if (!TextUtils.isEmpty(user.getCommName())) {
                        model.setSummary(String.format("来自 %s", user.getCommName()));
                    }
                    binderData.add(model);
                }
                // The binder is checked before setDataSet, so this test looks at the items already
                // held, not the new ones. With a count of 12 and a non-empty binder, the title
                // becomes "关注此话题的邻居(12)".
                if (!binder.isEmpty() && count > 0) {
                    setTitle(String.format("关注此话题的邻居(%d)", count));
                }
                binder.setDataSet(binderData);
            }
        }
        return false;
    }
    
    /**
     * Creates the binder once with an empty list; processData relies on this to have run first.
     */
    @Override
    public AdapterBinder getBinder() {
        if (binder == null) {
            binder = new AdapterBinder<>(new ArrayList<ChildSmallModel>());
        }
        return binder;
    }
    
    @Override
    public void showEmptyView() {
        showBlankView(R.drawable.blank_default, false, "关注列表为空", null, null, null, null, null);
    }
    
    /**
     * Both overrides return false, so the list shows no grouping and no search.
     */
    @Override
    public boolean hasGroup() {
        return false;
    }
    @Override
    public boolean hasSearch() {
        return false;
    }
}
