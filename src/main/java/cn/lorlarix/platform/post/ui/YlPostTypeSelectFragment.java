/*
 * Shows the menu of post types the user can start and opens the matching editor. The type list is
 * fetched once, kept in typeResult and rendered into publishConfigs, which the adapter shares.
 * With more than three types, only the first three plus a synthetic more entry are shown until
 * that entry is tapped. Tapping a real type closes this page and opens either the native post page
 * with the type's arguments or a web page. Empty page names and URLs fall back to defaults.
 */
package cn.lorlarix.platform.post.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.post.adapter.PostTypeSelectAdapter;
import cn.lorlarix.platform.post.model.PostTypeParams;
import cn.lorlarix.platform.post.model.PostTypeResult;
import cn.lorlarix.platform.webview.H5Configs;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.CheckerUtils;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布选择页面
 */
@ContentView(R.layout.yl_fragment_post_type_select)
public class YlPostTypeSelectFragment extends PageFragment {

    @BindView(R.id.yl_listview)
    ListView yl_listview;

    /**
     * The same list instance is handed to the adapter, so initView changes it in place and
     * notifies the adapter instead of replacing it.
     */
    private List<PostTypeResult.PublishConfig> publishConfigs = new ArrayList<>();
    /**
     * Synthetic entry standing in for the hidden types, marked by publishType Integer.MIN_VALUE.
     */
    private PostTypeResult.PublishConfig moreConfig;
    private PostTypeSelectAdapter typeAdapter;
    private PostTypeResult typeResult;
    private int visibleLimit = 7;
    /**
     * Set once the more entry is tapped; from then on initView shows the full list.
     */
    private boolean moreExpanded = false;

    @Override
    public boolean isOverlayFragment() {
        return true;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        typeAdapter = new PostTypeSelectAdapter(getContext(), publishConfigs);
        yl_listview.setAdapter(typeAdapter);
        initView();
    }

    /**
     * Any result from a page opened here is passed straight back to this page's caller, and this
     * page closes.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        setResult(resultCode, data);
        finish();
    }

    /**
     * Builds the more entry. Its subtitle joins the hidden types' titles with 发布 removed and 、 as
     * separator, so titles 发布A and 发布B give A、B. An empty input returns a blank config without the
     * MIN_VALUE marker.
     */
    private PostTypeResult.PublishConfig getMoreConfigItem(List<PostTypeResult.PublishConfig> morePublishConfigList) {
        PostTypeResult.PublishConfig moreItem = new PostTypeResult.PublishConfig();
        List<String> btnTitleList = new ArrayList<>();
        for (PostTypeResult.PublishConfig publishConfig : morePublishConfigList) {
            String btnTitle = publishConfig.getBtnTitle();
            btnTitleList.add(btnTitle);
        }

        if (!CheckerUtils.isNullOrEmpty(btnTitleList)) {
            String[] array = new String[btnTitleList.size()];
            for (int i = 0; i < btnTitleList.size(); i++) {
                String replace = btnTitleList.get(i).replace("发布", "");
                array[i] = replace;
            }
            String moreDesc = TextUtils.join("、", array);
            moreItem.setBtnTitle("更多发布");
            moreItem.setBtnSubTitle(moreDesc);
            moreItem.setResId(R.drawable.ico_homepage_issue_more);
            moreItem.setPublishType(Integer.MIN_VALUE);
        }
        return moreItem;
    }

    private void initView() {

        yl_listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With data present the visible list is rebuilt; without it, data is fetched and the
        // callback calls back into initView.
        if (typeResult != null) {
            publishConfigs.clear();
            List<PostTypeResult.PublishConfig> publishConfigList = typeResult.getPublishConfig();
            // Collapsing applies only with four or more types and before expansion: 6 types show
            // types 0 to 2 plus the more entry, 4 rows in all.
            if (!publishConfigList.isEmpty() && publishConfigList.size() > 3 && !moreExpanded) {
                List<PostTypeResult.PublishConfig> nowList = new ArrayList<>();
                nowList.addAll(publishConfigList.subList(0, 3));
                // subList is a view of the result's list; getMoreConfigItem reads it at once and
                // does not keep it.
                List<PostTypeResult.PublishConfig> morePubConfigList = publishConfigList.subList(3, publishConfigList.size());
                moreConfig = getMoreConfigItem(morePubConfigList);
                nowList.add(moreConfig);
                publishConfigs.addAll(nowList);
            } else {
                YLLog.e("list size:" + publishConfigList.size());
                publishConfigs.addAll(publishConfigList);
            }
            YLLog.e("dataset size:" + publishConfigs.size());
            typeAdapter.notifyDataSetChanged();
        } else {
            PostTypeParams params = new PostTypeParams();
            Sdk.http().get(params, new Callback.CacheCallback<PostTypeResult>() {
                // Records that the cached copy was already rendered, so the network result does
                // not render again.
                boolean cacheHit = false;

                @Override
                public boolean onCache(PostTypeResult postTypeResult) {
                    typeResult = postTypeResult;
                    if (typeResult != null) {
                        initView();
                        cacheHit = true;
                    }
                    return false;
                }

                @Override
                public void onSuccess(PostTypeResult postTypeResult) {
                    // typeResult still takes the network copy, so a later re-render after tapping
                    // more uses it even when the cache was shown first.
                    typeResult = postTypeResult;
                    if (!cacheHit && typeResult != null) {
                        initView();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    LogUtil.e(throwable.getMessage(), throwable);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    @OnClick({R.id.yl_view_touch_place, R.id.yl_layout_close_fcs})
    public void onCloseClick(View v) {
        finish();
    }

    @OnItemClick(R.id.yl_listview)
    public void onItemClick(int position) {
        // A null entry just closes the page.
        PostTypeResult.PublishConfig item = publishConfigs.get(position);
        if (item == null) {
            finish();
        } else {
            // The more entry expands the list in place instead of opening anything.
            if (item.getPublishType() == Integer.MIN_VALUE) {
                Tracker.onControlEvent("home_publish_more", getPageName());
                moreExpanded = true;
                initView();
            } else {
                // This page closes before the chosen page opens.
                finish();
                Bundle bundle = new Bundle();
                bundle.putString("post_name", item.getBtnTitle());
                Tracker.onControlEvent("PostFeed", getPageName(), bundle);

                String callbackUrl = item.getCallbackUrl();
                if (TextUtils.isEmpty(callbackUrl)) {
                    // Default return target when the type gives no callback URL.
                    callbackUrl = "lorlarix://pagehost/feed/home#refresh";
                }
                Bundle args = new Bundle();
                // Type 1 opens a native page with the type's settings as arguments; any other type
                // opens a web page.
                if (item.getPublishType() == 1) {
                    LoginUserPrefs preferences = LoginUserPrefs.getInstance();
                    args.putString("postType", String.valueOf(item.getPostType()));
                    args.putString("communityId", preferences.getCommId());
                    args.putString("publishTitle", item.getPublishTitle());
                    args.putStringArrayList("tags", item.getTags());
                    args.putString("publishDefaultTitle", item.getPublishDefaultTitle());
                    args.putInt("range", item.getRange());
                    args.putString("callbackUrl", callbackUrl);
                    args.putString("channelId", item.getChannelId());
                    args.putString("channelName", item.getChannelName());
                    args.putInt("channelCount", item.getChannelCount());
                    args.putInt("channelRelation", item.getChannelRelation());

                    // Falls back to the feed/post page when the type names none.
                    String s = TextUtils.isEmpty(item.getPageName()) ? "feed/post" : item.getPageName();
                    YlPageManager.INSTANCE.openPage(s, args, Anims.SLIDE_BOTTOM_IN);

                } else {
                    String h5Url = item.getPublishUrl();
                    if (TextUtils.isEmpty(h5Url)) {
                        // Falls back to the upgrade page when the type has no publish URL.
                        h5Url = H5Configs.getUpgradePageUrl();
                    }
                    args.putString("url", h5Url);
                    YlPageManager.INSTANCE.openPage("webview", args);
                }
            }

        }
    }
}
