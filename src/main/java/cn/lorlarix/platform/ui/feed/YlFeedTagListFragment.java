/*
 * Shows a paged feed of posts under one topic, with an optional banner header and a button that
 * opens the post composer. The first getFeedListAdapter call creates the item list and adapter and
 * starts a separate topic-info request. The result is stored in tagInfo and decides the post
 * button, the header and the empty-state footer, and it can supply subjectId to later list
 * requests. onScrolled makes the titlebar opaque and titled once the header title scrolls under
 * it, and transparent again when it comes back. A successful return from the composer reloads the
 * feed.
 */
package cn.lorlarix.platform.ui.feed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.PostListing;
import cn.lorlarix.platform.ui.adapter.feed.AbsFeedAdapter;
import cn.lorlarix.platform.ui.base.AbsFeedPagingFragment;
import cn.lorlarix.platform.ui.wiget.SwipeChildRefreshLayout;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.IpConfigs;
import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.app.ParamsBuilder;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 话题聊天
 *
 */
@ContentView(R.layout.yl_fragment_feed_tag_list)
public class YlFeedTagListFragment extends AbsFeedPagingFragment {
    /**
     * Topic tag with any leading and trailing '#' removed in onCreate; it is sent to both
     * endpoints and shown as "#tag#" when there is no header.
     */
    private String subjectTag;
    private String subjectId;
    /**
     * Only the value 8 is checked: it selects the recommSubject endpoints, and any other value
     * selects the userSubject ones.
     */
    private int type;
    private AbsFeedAdapter feedAdapter;
    /**
     * The list the adapter displays. It is null until getFeedListAdapter runs, and
     * onRequestSuccess appends each page to it.
     */
    private ArrayList<FeedItem> feedItems;

    /**
     * When no header is built, its top margin is set to the titlebar height so the list starts
     * below the bar.
     */
    @ViewInject(R.id.yl_refresh_layout)
    private SwipeChildRefreshLayout refreshLayout2;

    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;

    @ViewInject(R.id.yl_layout_network_error)
    private View networkErrorView;

    /**
     * Post button, shown only when tagInfo.postFlag is 1.
     */
    @ViewInject(R.id.iv_of_post)
    private View postView;

    /**
     * Both stay null until a topic-info response carries a title, a content text and a banner URL;
     * onScrolled does nothing while they are null.
     */
    private View headerView;
    private TagHeaderHolder headerHolder;
    /**
     * Null until the topic-info request succeeds, which changes the empty view, the composer
     * extras and the subjectId fallback.
     */
    private TagInfoResponse tagInfo;
    /**
     * Makes the fade-in and title update run only once per crossing, instead of on every scroll
     * event past the threshold.
     */
    private volatile boolean titlebarShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        subjectTag = args.getString("subjectTag");//话题标签
        // Each loop strips one '#' per pass, so "##cat#" becomes "cat", and "##" becomes an empty
        // string.
        if (!TextUtils.isEmpty(subjectTag)) {
            while (subjectTag.startsWith("#")) {
                subjectTag = subjectTag.substring(1);
            }
            while (subjectTag.endsWith("#")) {
                subjectTag = subjectTag.substring(0, subjectTag.length() - 1);
            }
        }
        subjectId = args.getString("subjectId");//话题id
        // Bundle.getInt returns 0 when the key is missing, so a missing type takes the non-8
        // endpoints.
        type = args.getInt("type");//话题类型
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pull-to-refresh is turned off, so reloads happen only through the onRefresh calls here
        // and in onFragmentResult.
        getSwipeRefreshLayout().setEnabled(false);
        setTitlebarBackgroundDrawable(R.drawable.bg_titlebar);
        onRefresh();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (headerView == null || headerHolder == null) {
            return;
        }

        // headerPos is the bottom of the header title in list coordinates; getY turns negative as
        // the header scrolls up. Example: banner 300 + title 60 + y -280 = 80. With a 96 px
        // titlebar, 80 < 96, so the bar is shown.
        float titleHeight = getYlTitlebar().getMeasuredHeight();
        float headerPos = (headerHolder.bgImage.getMeasuredHeight()
                + headerHolder.titleView.getMeasuredHeight()) + headerView.getY();
        if (headerPos < titleHeight) {
            if (!titlebarShown) {
                titlebarShown = true;
                setTitlebarBackgroundDrawable(R.drawable.bg_titlebar);
                getYlTitlebar().fadeIn();
                setTitle(headerHolder.titleView.getText());
            }
        } else {
            // Runs on every scroll while the header title is still visible, keeping the bar
            // transparent and untitled.
            titlebarShown = false;
            setTitlebarBackgroundColor(0);
            setTitle("");
        }
    }

    @Override
    public AbsFeedAdapter getFeedListAdapter() {
        if (feedAdapter == null) {
            feedItems = new ArrayList<FeedItem>();
            feedAdapter = new AbsFeedAdapter(getContext(), feedItems, getPageName()) {
            };
            // Inside the null check, so the topic-info request starts only once, when the adapter
            // is first created.
            initHeaderView();
        }
        return feedAdapter;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        String url;
        if (type == 8) {
            url = IpConfigs.get("api") + "/lorlarixWeb/listing/recommSubjectList";
        } else {
            url = IpConfigs.get("api") + "/lorlarixWeb/listing/userSubjectList";
        }
        // When no subjectId came in the arguments, the id from tagInfo is stored in the field, so
        // every later page reuses it.
        if (TextUtils.isEmpty(subjectId) && tagInfo != null) {
            subjectId = tagInfo.subjectId;
        }

        TagListParams params = new TagListParams(url, new ApiParamsBuilder());
        params.subjectTag = subjectTag;
        params.subjectId = subjectId;
        // Per the TagListParams comment, 1 marks the first-page load and 0 marks a load-more.
        params.isUpdate = page == 1 ? 1 : 0;
        // Always 10, whatever count is passed; onRequestSuccess compares against this same 10 to
        // detect the last page.
        params.count = 10;
        return params;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return PostListing.Response.class;
    }

    @Override
    public void onRequestStart(int page) {
        // The full-screen loader appears only while nothing is listed, so loading more pages
        // leaves the shown items visible.
        if (feedItems.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestFailed(int page, int code, String msg, Throwable e) {
        setTitlebarBackgroundDrawable(R.drawable.bg_titlebar);
        networkErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestSuccess(int page, Object msg) {
        networkErrorView.setVisibility(View.GONE);
        PostListing.Response response = (PostListing.Response) msg;
        if (response != null) {
            PostListing.Response.PostListData data = response.getData();
            ArrayList<FeedItem> items = data.getItems();
            //如果是第一页并且没有数据，则展示没有数据的样式
            if (page == 1 && (items == null || items.size() == 0)) {
                showEmptyView();
            }

            // Ends paging at the current page when a page is empty or short. Example: 7 items on
            // page 3 sets max page 3; a full page of 10 leaves paging open with Integer.MAX_VALUE.
            if (items == null || items.isEmpty()) {
                setMaxPage(getCurrPage());
            } else {
                feedItems.addAll(items);

                if (items.size() < 10) {
                    setMaxPage(getCurrPage());
                } else {
                    setMaxPage(Integer.MAX_VALUE);
                }
            }
            getListAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestFinish(int page) {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        // Without topic info the base empty view is used. With it, the footer invites the first
        // post while the header stays visible.
        if (tagInfo == null) {
            super.showEmptyView();
        } else {
            showFooterView();
            setFooterEmptyMsg("还没有人参与，不如你做第一个.");
            showFooterEmptyView();
        }
    }

    @Override
    public void hideEmptyView() {
        super.hideEmptyView();
        hideFooterView();
        // Restores the end-of-list footer text, which showEmptyView replaces with the invitation
        // message.
        setFooterEmptyMsg("--  The End  --");
    }

    @Event(R.id.iv_of_post)
    private void onPostClick(View view) {
        // The extras default to the "闲聊" title and tag. The topic's id and tag are always added,
        // and tagInfo, when loaded, can add a hint and userTag and replace the tag list.
        PageIntent intent = new PageIntent("feed/post");
        LoginUserPrefs preferences = LoginUserPrefs.getInstance();
        intent.putExtra("postType", "1");
        intent.putExtra("communityId", preferences.getCommId());
        intent.putExtra("publishTitle", "闲聊");
        ArrayList<String> tags = new ArrayList<String>();
        tags.add("闲聊");
        intent.putStringArrayListExtra("tags", tags);
        intent.putExtra("publishDefaultTitle", "闲聊");
        intent.putExtra("range", 1);

        intent.putExtra("subjectId", subjectId);
        intent.putExtra("subjectTag", subjectTag);
        if (tagInfo != null) {
            intent.putExtra("hint", tagInfo.hint);
            if (tagInfo.subjectTagFlag == 1) {
                // subjectTagFlag 1 means posts here must carry the topic tag, so it is passed as
                // userTag.
                intent.putExtra("userTag", subjectTag);
            }
            if (tagInfo.tags != null) {
                intent.putStringArrayListExtra("tags", tagInfo.tags);
            }
        }

        // Request code 1000, though onFragmentResult reloads on any RESULT_OK without checking the
        // code.
        Sdk.page().openPageForResult(1000, intent, null);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    private void initHeaderView() {
        String url;
        if (type == 8) {
            url = IpConfigs.get("api") + "/lorlarixWeb/listing/getRecommSubjectInfo";
        } else {
            url = IpConfigs.get("api") + "/lorlarixWeb/listing/getUserSubjectInfo";
        }
        TagInfoParams params = new TagInfoParams(url, new ApiParamsBuilder());
        params.subjectId = subjectId;
        params.subjectTag = subjectTag;
        // Asynchronous: tagInfo, the header and the post button are updated only when this
        // callback runs, possibly after the first list page has arrived.
        Sdk.http().get(params, new Callback.CommonCallback<TagInfoResponse>() {
            @Override
            public void onSuccess(TagInfoResponse result) {
                if (result != null) {
                    tagInfo = result;

                    postView.setVisibility(result.postFlag == 1 ? View.VISIBLE : View.GONE);
                    // The header is built only when title, content and banner URL are all
                    // non-empty. Otherwise no header is added and the titlebar gets its opaque
                    // background.
                    if (!TextUtils.isEmpty(result.landTitle) && !TextUtils.isEmpty(result.landContent)
                            && !TextUtils.isEmpty(result.bannerUrl)) {
                        // The header is inflated and added to the adapter only once; a later
                        // response just updates its image and texts.
                        if (headerHolder == null) {
                            headerView = LayoutInflater.from(getContext())
                                    .inflate(R.layout.yl_fragment_feed_tag_header, getRecyclerView(), false);
                            headerHolder = new TagHeaderHolder(headerView);
                            feedAdapter.addHeaderView(headerView);
                        }

                        headerHolder.setBackground(result.bannerUrl);
                        headerHolder.setTitle(result.landTitle);
                        headerHolder.setContent(result.landContent);
                    } else {
                        setTitlebarBackgroundDrawable(R.drawable.bg_titlebar);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success and after error, so a failed info request or one
                // without a header falls back to a plain list below an opaque titled bar.
                if (headerHolder == null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) refreshLayout2.getLayoutParams();
                    layoutParams.topMargin = Sdk.app().getResources().getDimensionPixelSize(R.dimen.titlebar_height);
                    refreshLayout2.setLayoutParams(layoutParams);
                    setTitlebarBackgroundDrawable(R.drawable.bg_titlebar);
                    setTitle("#" + subjectTag + "#");
                }
            }
        });
    }

    /**
     * Non-static inner class, so setBackground reads the outer tagInfo and changes the outer
     * titlebar.
     */
    class TagHeaderHolder {
        @ViewInject(R.id.iv_of_bg)
        private ImageView bgImage;

        @ViewInject(R.id.iv_of_bg_overlay)
        private View bgOverlay;

        @ViewInject(R.id.tv_of_title)
        private TextView titleView;

        @ViewInject(R.id.tv_of_content)
        private TextView contentView;

        public TagHeaderHolder(View headerView) {
            Sdk.view().inject(this, headerView);
        }

        public void setBackground(String url) {
            // The banner height follows the server's aspect ratio at full screen width. Example:
            // 1080 * 9 / 16 = 607 in integer math. Any scale of 0 skips the resize, and the
            // overlay always takes the same height as the image.
            if (tagInfo != null && tagInfo.widthScale > 0 && tagInfo.heightScale > 0) {
                ViewGroup.LayoutParams lp = bgImage.getLayoutParams();
                lp.height = DensityUtil.getScreenWidth() * tagInfo.heightScale / tagInfo.widthScale;
                bgImage.setLayoutParams(lp);

                ViewGroup.LayoutParams overlayLp = bgOverlay.getLayoutParams();
                overlayLp.height = lp.height;
                bgOverlay.setLayoutParams(overlayLp);
            }
            Sdk.image().bind(bgImage, url,
                    new YlImageOptions.Builder(ImageSize.SCREEN_SIZE).build(),
                    new Callback.CommonCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable result) {
                            // A loaded banner leaves the bar transparent over the image; a failed
                            // load makes the bar opaque.
                            setTitlebarBackgroundColor(0);
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            setTitlebarBackgroundDrawable(R.drawable.bg_titlebar);
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                        }

                        @Override
                        public void onFinished() {
                        }
                    });
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public void setContent(String content) {
            contentView.setText(content);
        }
    }

    /**
     * Query parameters for one page of topic posts; the public fields hold the values
     * onRequestList fills in.
     */
    public static class TagListParams extends RequestParams {
        public String subjectId;
        public String subjectTag;
        //是否是下拉刷新 1 下拉刷新 0 上拉查询更多
        public int isUpdate;

        //每页条数
        public int count;

        public TagListParams(String uri, ParamsBuilder builder) {
            super(uri, builder, null, null);
        }
    }

    /**
     * Query parameters for the topic-info request, filled in by initHeaderView.
     */
    public static class TagInfoParams extends RequestParams {
        public String subjectId;
        public String subjectTag;

        public TagInfoParams(String url, ParamsBuilder builder) {
            super(url, builder, null, null);
        }
    }

    /**
     * Parsed by ApiResponseParser, which hands the data payload to onResponseDataParse.
     */
    @cn.lorlarix.sdk.http.annotation.HttpResponse(parser = ApiResponseParser.class)
    public static class TagInfoResponse extends HttpResponse {
        //话题主题
        String landTitle;

        //话题描述
        String landContent;

        //话题Id
        String subjectId;

        //发帖时的提示语
        String hint;

        //1表示显示发帖按钮
        int postFlag;

        //0表示用户发帖时，不需要添加话题标签 1表示话题下发帖需要添加话题标签
        int subjectTagFlag;

        String bannerUrl;
        int widthScale;
        int heightScale;

        //默认标签list
        ArrayList<String> tags;

        @Override
        public Object getData() {
            // The response object holds the parsed fields itself, so it is its own data.
            return this;
        }

        @Override
        public boolean onResponseDataParse(String data) throws Throwable {
            // Expects an array whose first element holds a "subjectInfo" object; the string fields
            // stay null when their keys are absent.
            JSONArray ja = Sdk.json().decodeArray(data);
            JSONObject jo = ja.getJSONObject(0).getJSONObject("subjectInfo");
            landTitle = jo.getString("landTitle");
            landContent = jo.getString("landContent");
            subjectId = jo.getString("subjectId");
            hint = jo.getString("hint");
            // fastjson's getIntValue yields 0 for a missing key, so a missing postFlag hides the
            // post button.
            postFlag = jo.getIntValue("postFlag");
            subjectTagFlag = jo.getIntValue("subjectTagFlag");

            JSONArray jaImg = jo.getJSONArray("bannerImages");
            // Only the first banner image is used.
            if (jaImg != null && !jaImg.isEmpty()) {
                JSONObject joImg = jaImg.getJSONObject(0);
                bannerUrl = joImg.getString("url");
                // A failure reading the scales is ignored; they then stay 0 and setBackground
                // skips the resize.
                try {
                    widthScale = joImg.getIntValue("widthScale");
                    heightScale = joImg.getIntValue("heightScale");
                } catch (Throwable e) {}
            }

            JSONArray jaTags = jo.getJSONArray("tags");
            // tags is set only when the array is present, so a missing array keeps onPostClick's
            // default tag list.
            if (jaTags != null) {
                tags = new ArrayList<String>(1);
                for (int i = 0; i < jaTags.size(); i++) {
                    tags.add(jaTags.getString(i));
                }
            }
            // Returns true on every path that does not throw.
            return true;
        }
    }

}
