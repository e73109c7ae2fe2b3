/*
 * Shows the users who follow one channel, built on a small-card list base. The channel id comes
 * from the fragment arguments and goes into every page request, along with the count and an update
 * flag. processData turns each response item into a ChildSmallModel and puts it in the shared
 * binder: page one replaces the rows and later pages append to them. Tapping a row that has an id
 * opens that user's profile page.
 */
package cn.lorlarix.platform.channel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.model.ChannelFollowedUsersParams;
import cn.lorlarix.platform.channel.model.ChannelFollowedUsersResp;
import cn.lorlarix.platform.commons.cardlist.small.ChildSmallModel;
import cn.lorlarix.platform.commons.cardlist.small.YlAbsSmallCardListFragment;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.adapter.AdapterBinder;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道关注的用户
 */
public class YlChannelFollowedUsersFragment extends YlAbsSmallCardListFragment {

    private String channelId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The id is set before calling super so it is already in place if the base setup requests
        // a page.
        this.channelId = getArguments().getString("channelId");
        super.onViewCreated(view, savedInstanceState);
        setTitle("关注此频道的邻居");
    }

    /**
     * Created lazily by getBinder. processData writes into its data set, so getBinder must have
     * run before any response arrives.
     */
    private AdapterBinder<ChildSmallModel> binder;

    @Override
    public void onItemClick(ChildSmallModel model, int position) {
        // Rows without an id do nothing on tap; the id is both the page key and the userId
        // argument.
        if (!TextUtils.isEmpty(model.getId())) {
            Bundle bun = new Bundle();
            bun.putString("userId", model.getId());
            bun.putString("nickName", model.getTitle());

            YlPageManager.INSTANCE.openPage("person/profile", model.getId(), bun);
        }
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        ChannelFollowedUsersParams params = new ChannelFollowedUsersParams();
        params.channelId = channelId;
        params.count = count;
        // The flag is 1 only for the first load, so page 1 gives 1 and page 2 gives 0; the page
        // number itself is not put into the params.
        params.isUpdate = page > 1 ? 0 : 1;
        return params;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return ChannelFollowedUsersResp.class;
    }

    @Override
    public boolean processData(int page, Object msg) {
        // Returns false for a null response or an empty item list, and true only after at least
        // one row has been stored.
        if (msg != null) {
            final ChannelFollowedUsersResp res = (ChannelFollowedUsersResp) msg;
            final List<ChannelFollowedUsersResp.Item> data = res.getData();
            if (!Utils.isEmpty(data)) {
                ArrayList<ChildSmallModel> binderData = new ArrayList<>();

                ChannelFollowedUsersResp.Item user;
                ChildSmallModel model;
                for (int i = 0; i < data.size(); i++) {
                    user = data.get(i);
                    model = new ChildSmallModel();
                    model.setTitle(user.getNickName());
                    // The studio badge is on whenever the studio id is non-empty.
                    model.setHasStudio(!TextUtils.isEmpty(user.getStudioId()));
                    model.setId(user.getId());
                    model.setPhotoUrl(user.getPhotoUrl());
                    model.setSex(user.getSex());

                    // When the community name is empty, the summary is left unset.
                    if (!TextUtils.isEmpty(user.getCommName())) {
                        model.setSummary(String.format("来自 %s", user.getCommName()));
                    }

                    binderData.add(model);
                }

                // Each item adds one model, so a non-empty data list always gives a non-empty
                // binderData here.
                if (!Utils.isEmpty(binderData)) {
                    // A first-page load replaces the old rows, so a refresh drops them; later
                    // pages keep the old rows and add after them.
                    if (page > 1) {
                        //page > 1
                        binder.getDataSet().addAll(binderData);
                    } else /*page = 1*/ {
                        binder.setDataSet(binderData);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public AdapterBinder getBinder() {
        if (this.binder == null) {
            this.binder = new AdapterBinder<>(new ArrayList<ChildSmallModel>());
        }
        return this.binder;
    }

    @Override
    public void showEmptyView() {
        showBlankView(R.drawable.blank_default, false, "关注列表为空", null, null, null, null, null);
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public boolean hasSearch() {
        return false;
    }
}
