/*
 * Shows a paged feed of posts for one topic, optionally topped by a banner header, and opens the
 * post composer for that topic. onViewCreated strips the topic arguments and calls requestHeader.
 * When that request returns a non-null response, it stores tagInfo, sets the post button and calls
 * onRefresh. getRequestParams and onPagingSuccess build each page's request and append its items
 * to dataSet. isShowHeader, derived from tagInfo, decides the header binding, the empty-state
 * handling and the titlebar fading in onScrolled. An OK result from the composer reloads the list.
 */
package cn.lorlarix.platform.feed.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.texthelper.TextHyperlink;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostListingResponse;
import cn.lorlarix.platform.feed.model.TagInfoParams;
import cn.lorlarix.platform.feed.model.TagInfoResponse;
import cn.lorlarix.platform.feed.model.TagListParams;
import cn.lorlarix.platform.feed.recycler.FeedViewHolderCreator;
import cn.lorlarix.platform.feed.recycler.listeners.SimpleFeedPostListener;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.attachment.Attachment;
import cn.lorlarix.sdk.app.adapter.attachment.AttachmentViewHolder;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.config.IpConfigs;
import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 话题列表
 */

@ContentView(R.layout.yl_fragment_feed_tag_list)
public class YlFeedTagListFragment extends AbsFeedListFragment {

    @BindView(R.id.iv_of_post)
    View iv_of_post;
    @BindView(R.id.yl_refresh_layout)
    SwipeRefreshLayout yl_refresh_layout;

    /**
     * Stays null until requestHeader gets a non-null response. isShowHeader, getRequestParams and
     * onPostClick all branch on it.
     */
    private TagInfoResponse tagInfo;
    /**
     * adapter and dataSet are created together in getListAdapter. dataSet receives each page's
     * items in onPagingSuccess.
     */
    private AbsAdapter<FeedItem> adapter;
    private DataSet<FeedItem> dataSet;
    private String subjectId;
    private String subjectTag;
    /**
     * Read from the "type" argument. The value 8 selects the recommended-subject endpoints in both
     * requestHeader and getRequestParams; any other value selects the user-subject ones.
     */
    private int type;
    /**
     * Created in onAddHeaderView; onScrolled reads it to measure the header.
     */
    private HeaderAttachViewHolder headerHolder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is switched off, and isSwipeRefreshing also reports false.
        getRefreshLayout().setEnabled(false);
        setTitlebarBackgroundDrawable(R.drawable.bg_titlebar);

        Bundle bundle = getArguments();
        subjectTag = bundle.getString("subjectTag");
        // Strips every leading and trailing '#', so "##abc#" becomes "abc". The tag is then sent
        // bare, and requestHeader can wrap it again as "#abc#". A null or empty tag skips the
        // loops.
        if (!TextUtils.isEmpty(subjectTag)) {
            while (subjectTag.startsWith("#")) {
                subjectTag = subjectTag.substring(1);
            }
            while (subjectTag.endsWith("#")) {
                subjectTag = subjectTag.substring(0, subjectTag.length() - 1);
            }
        }
        subjectId = bundle.getString("subjectId");
        type = bundle.getInt("type");

        // The header request starts here. When its response is non-null, the success handler calls
        // onRefresh, so the list reloads with tagInfo in place.
        requestHeader();

        getPageTools().getParams(PageTool.STATE_EMPTY).setContent("还没有人参与\n不如你做第一个.").notifyDataSetChanged();

        // 拦截 page tip
        getPageTools().setStateChangeListener(new PageTool.StateChangeListener() {
            @Override
            public boolean onChanged(int state) {
                // Only the empty state is handled, and only when a header is shown; every other
                // case returns false.
                if (state != PageTool.STATE_EMPTY) {
                    return false;
                }

                if (!isShowHeader()) {
                    return false;
                }
                // With a header, the full-page empty tip is hidden so the header stays visible.
                // The same message is shown in the footer below it instead.
                getPageTools().hide();
                getFooterToolsLayout().getParams(PageTool.STATE_EMPTY).setContent("还没有人参与\n不如你做第一个.");
                getFooterToolsLayout().show(PageTool.STATE_EMPTY);
                return true;
            }
        });
    }

    @Override
    public YlAdapter getListAdapter() {
        // dataSet is assigned only here, so onPagingSuccess relies on this method having run
        // before the first page arrives.
        if (adapter == null) {
            dataSet = new DataSet<FeedItem>();
            adapter = new AbsAdapter<FeedItem>(getAttachedActivity(), dataSet, new FeedViewHolderCreator());
            adapter.setViewHolderListener(new SimpleFeedPostListener(getPageName()));
        }
        return adapter;
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {
        String url;
        if (type == 8) {
            url = IpConfigs.getHostUrl("api") + "/lorlarixWeb/listing/recommSubjectList";
        } else {
            url = IpConfigs.getHostUrl("api") + "/lorlarixWeb/listing/userSubjectList";
        }
        // If no subjectId came in the arguments, the one from tagInfo is taken and kept in the
        // field. Later pages and onPostClick then send it too.
        if (TextUtils.isEmpty(subjectId) && tagInfo != null) {
            subjectId = tagInfo.getSubjectId();
        }
        TagListParams params = new TagListParams(url, new ApiParamsBuilder());
        params.setSubjectTag(subjectTag);
        params.setSubjectId(subjectId);
        // isUpdate is 1 for the first page and 0 for any later one, so page 1 gives 1 and page 3
        // gives 0.
        params.setIsUpdate(page != 1 ? 0 : 1);
        params.setCount(count);
        return params;
    }

    @Override
    public Type getResType() {
        return PostListingResponse.class;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The titlebar is adjusted only when a header is present, and headerHolder is dereferenced
        // only in that case.
        if (isShowHeader()) {
            View headerView = headerHolder.itemView;
            ImageView iv_of_bg = headerHolder.iv_of_bg;
            TextView tv_of_title = headerHolder.tv_of_title;

            // 标题栏高度
            float titleHeight = getYlTitlebar().getMeasuredHeight();
            // 背景高度 + 标题高度, 决定了 背景多少隐藏在标题之下
            float headerY = (iv_of_bg.getMeasuredHeight() + tv_of_title.getMeasuredHeight() + headerView.getY());

            // Example: a 600 px banner, a 60 px title and the header at y = -620 give headerY =
            // 40. With a 120 px titlebar, 40 < 120, so the header's bottom has slid under the
            // titlebar and the title fades in.
            if (headerY < titleHeight) {
                // titleFaded stops the fade-in and setTitle from repeating on every scroll event
                // while the header stays hidden. The else branch resets it, so the fade runs again
                // the next time the header slides under.
                if (!titleFaded) {
                    titleFaded = true;
                    // #titlbar bg
                    setTitlebarBackgroundDrawable(R.drawable.bg_titlebar);

                    // #title
                    getYlTitlebar().fadeIn();
                    setTitle(tv_of_title.getText());
                }
            } else {
                titleFaded = false;
                // #titlebar bg
                setTitlebarBackgroundColor(Color.TRANSPARENT);

                // #title
                setTitle("");
            }
        }
    }


    @Override
    protected void onPagingError(int page, String errorCode, String errorDesc, Throwable ex) {
        super.onPagingError(page, errorCode, errorDesc, ex);
        // After a page error, the titlebar gets its drawable background back instead of staying
        // transparent.
        setTitlebarBackgroundDrawable(R.drawable.bg_titlebar);
    }

    @Override
    protected int onPagingSuccess(int page, Object result) {
        // Returns the number of items appended, or 0 when the response is null or holds no items.
        // Items are added to dataSet, not swapped in for it.
        PostListingResponse response = (PostListingResponse) result;
        int count = 0;
        if (response != null) {
            PostListingResponse.PostListData responseData = response.getData();
            ArrayList<FeedItem> items = responseData.getItems();

            if (items != null && !items.isEmpty()) {
                count = items.size();

                dataSet.addDataSet(items);
            }
        }
        return count;
    }

    @OnClick(R.id.iv_of_post)
    public void onPostClick(View v) {
        // Fallback extras are written first, and tagInfo's values override them when it is
        // present. For example, a non-null tag list replaces the default single "闲聊" tag under the
        // same "tags" key.
        PageIntent pageIntent = new PageIntent("feed/post");
        LoginUserPrefs userPrefs = LoginUserPrefs.getInstance();

        // 后备数据
        pageIntent.putExtra("publishDefaultTitle", "发布");
        pageIntent.putExtra("postType", "1");// 默认是1
        pageIntent.putExtra("communityId", userPrefs.getCommId());
        ArrayList<String> tagList = new ArrayList<String>();
        tagList.add("闲聊");
        pageIntent.putStringArrayListExtra("tags", tagList);
        pageIntent.putExtra("range", 1);
        pageIntent.putExtra("subjectId", subjectId);
        pageIntent.putExtra("subjectTag", subjectTag);

        // 服务数据
        if (tagInfo != null) {
            pageIntent.putExtra("publishTitle", tagInfo.getPublishTitle());
            pageIntent.putExtra("hint", tagInfo.getHint());
            // A subjectTagFlag of 1 also passes the topic tag as the user tag.
            if (tagInfo.getSubjectTagFlag() == 1) {
                pageIntent.putExtra("userTag", subjectTag);
            }
            if (tagInfo.getTags() != null) {
                pageIntent.putStringArrayListExtra("tags", tagInfo.getTags());
            }
        }

        // Opens the composer with request code 1000; its result comes back through
        // onFragmentResult.
        Sdk.page().openPageForResult(1000, pageIntent, null);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any RESULT_OK result, whatever the request code, calls onRefresh so the list is
        // reloaded.
        if (resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    /**
     * 添加头部
     */
    @Override
    public void onAddHeaderView(Attachment listAttach) {
        super.onAddHeaderView(listAttach);
        // The holder is kept so that onScrolled can measure its views. The recycler view is the
        // parent passed together with the header layout.
        headerHolder = new HeaderAttachViewHolder(getContext(), getRecyclerView());
        listAttach.addHeader(headerHolder);
    }

    /**
     * Header row built from yl_fragment_feed_tag_header. Its fields are filled by the binding
     * class, and it reads the fragment's tagInfo directly.
     */
    class HeaderAttachViewHolder extends AttachmentViewHolder {
        @BindView(R.id.yl_layout_root)
        View yl_layout_root;
        @BindView(R.id.iv_of_bg)
        ImageView iv_of_bg;
        @BindView(R.id.iv_of_bg_overlay)
        View iv_of_bg_overlay;

        @BindView(R.id.tv_of_title)
        TextView tv_of_title;

        @BindView(R.id.tv_of_content)
        TextView tv_of_content;

        public HeaderAttachViewHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.yl_fragment_feed_tag_header);
        }

        @Override
        public void onBindViewHolderAttachment(int position) {
            super.onBindViewHolderAttachment(position);
            // Without header data, the row is set to GONE so it takes no space, and the titlebar
            // gets its drawable background because no banner sits behind it.
            if (isShowHeader()) {
                yl_layout_root.setVisibility(View.VISIBLE);

                setBackground(tagInfo.getBannerImage());
                setTitle(tagInfo.getLandTitle());
                setContent(tagInfo.getLandContent());
            } else {
                setTitlebarBackgroundDrawable(R.drawable.bg_titlebar);
                yl_layout_root.setVisibility(View.GONE);
            }
        }

        public void setBackground(String picUrl) {
            // Scales the banner to the full screen width, keeping the heightScale:widthScale
            // ratio. For example, a width of 1080 with scales 9 and 16 gives 1080*9/16 = 607 px
            // after integer division. The overlay copies that height so it covers the image
            // exactly. This is skipped when either scale is zero or negative.
            if (tagInfo != null && tagInfo.getWidthScale() > 0 && tagInfo.getHeightScale() > 0) {
                ViewGroup.LayoutParams lp = iv_of_bg.getLayoutParams();
                lp.height = DensityUtil.getScreenWidth() * tagInfo.getHeightScale() / tagInfo.getWidthScale();
                iv_of_bg.setLayoutParams(lp);

                lp = iv_of_bg_overlay.getLayoutParams();
                lp.height = iv_of_bg.getLayoutParams().height;
                iv_of_bg_overlay.setLayoutParams(lp);
            }
            // The titlebar turns transparent once the banner image loads and falls back to its
            // drawable if loading fails.
            Sdk.image().bind(iv_of_bg, picUrl, new YlImageOptions.Builder(ImageSize.AUTO).build(), new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    setTitlebarBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    setTitlebarBackgroundDrawable(R.drawable.bg_titlebar);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

        public void setTitle(String title) {
            tv_of_title.setText(title);
        }

        public void setContent(CharSequence content) {
            // The content goes through TextHyperlink.parse into a SpannableString before it is
            // shown.
            SpannableString sp = TextHyperlink.parse(content, getContext());
            tv_of_content.setText(sp);
        }
    }

    @Override
    protected boolean isSwipeRefreshing() {
        return false;
    }

    /**
     * 地标数据
     */
    private boolean isShowHeader() {
        // True only when tagInfo exists and the title, the content and the banner URL are all
        // non-empty; missing any one of them hides the header.
        return tagInfo != null
                && !TextUtils.isEmpty(tagInfo.getLandTitle())
                && !TextUtils.isEmpty(tagInfo.getLandContent())
                && !TextUtils.isEmpty(tagInfo.getBannerImage());
    }

    private void requestHeader() {
        String url;
        // Same type 8 switch as in getRequestParams.
        if (type == 8) {
            url = IpConfigs.getHostUrl("api") + "/lorlarixWeb/listing/getRecommSubjectInfo";
        } else {
            url = IpConfigs.getHostUrl("api") + "/lorlarixWeb/listing/getUserSubjectInfo";
        }
        TagInfoParams infoParams = new TagInfoParams(url, new ApiParamsBuilder());
        infoParams.setSubjectId(subjectId);
        infoParams.setSubjectTag(subjectTag);

        // The progress shown here is dismissed in onFinished.
        showProgress();
        Sdk.http().get(infoParams, new Callback.CommonCallback<TagInfoResponse>() {
            @Override
            public void onSuccess(TagInfoResponse infoResponse) {
                // A null body only reveals the post button: tagInfo stays null and no refresh is
                // triggered.
                if (infoResponse == null) {
                    iv_of_post.setVisibility(View.VISIBLE);
                } else {
                    tagInfo = infoResponse;
                    // A postFlag of 1 shows the post button; any other value hides it.
                    iv_of_post.setVisibility(tagInfo.getPostFlag() == 1 ? View.VISIBLE : View.GONE);
                    // Rebinds the rows so the header picks up the new tagInfo.
                    adapter.notifyDataSetChanged();
                    onRefresh();

                    getPageTools().hide(PageTool.STATE_LOADING);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                getPageTools().show(PageTool.STATE_ERROR);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after both success and error. Without a header, the list is pushed below
                // the titlebar by titlebar_height and the title becomes the wrapped tag, so "abc"
                // shows as "#abc#".
                if (!isShowHeader()) {
                    // #recyclerview margintop
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) yl_refresh_layout.getLayoutParams();
                    lp.topMargin = Sdk.app().getResources().getDimensionPixelSize(R.dimen.titlebar_height);
                    getRecyclerView().setLayoutParams(lp);

                    setTitlebarBackgroundDrawable(R.drawable.bg_titlebar);
                    setTitle("#" + subjectTag + "#");
                }
                dismissProgress();
            }
        });
    }

    /**
     * Set by onScrolled once the header's title has moved under the titlebar, and cleared when it
     * comes back out.
     */
    private volatile boolean titleFaded = false;

}
