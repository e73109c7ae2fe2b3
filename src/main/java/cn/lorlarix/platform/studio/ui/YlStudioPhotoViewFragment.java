/*
 * Shows a timeline topic's images in an overlay pager, with the topic's text below and its
 * formatted creation time as the title. The arguments must carry the topic, the list of image urls
 * under "dataSource" and an optional start index. onViewCreated builds two image option sets and
 * the adapter before any page loads. Each page binds its url at normal size first, then binds it
 * again at screen size once that finishes. A tap on a photo or its loading layer toggles the title
 * and bottom bars together, and the detail control opens the topic's feed detail page.
 */
package cn.lorlarix.platform.studio.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsBasePagerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.app.widget.photo.PhotoViewPager;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(R.layout.yl_fragment_studio_photoview)
public class YlStudioPhotoViewFragment extends PageFragment {

    private PhotoViewPager viewPager;
    private View bottomBar;
    private View titleBar;
    private TextView contentText;

    /**
     * Starts as an empty list and is replaced in onViewCreated by the argument list that feeds the
     * adapter.
     */
    private ArrayList<String> dataSource = new ArrayList<String>();

    /**
     * Read from the arguments in onViewCreated. onClickOpenDetail later uses its id, so the detail
     * click depends on that setup.
     */
    private StudioTimeline.Response.Topic topic;

    public YlStudioPhotoViewFragment() {
    }

    @Override
    public boolean isOverlayFragment() {
        return true;
    }

    private void hideOrShowBottomLayout() {
        // The choice keys off the bottom bar alone, and the title bar is set to match, so the two
        // bars always change together.
        if (bottomBar.isShown()) {
            bottomBar.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early on an empty url or a null image view. loadingView may be null and is then
     * ignored.
     */
    public void loadImage(String url, ImageView image, final View loadingView) {
        if (TextUtils.isEmpty(url) || image == null) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // First pass uses the normal-size options with placeholder and failure drawables. Only
        // onFinished acts; the other callbacks are empty.
        Sdk.image().bind(image, url, normalImageOptions, new Callback.CommonCallback<Drawable>() {

            @Override
            public void onSuccess(Drawable result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The loading layer is hidden in onFinished, which runs after success, error or
                // cancel alike.
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                // reload at screen size once the normal-size image is done
                Sdk.image().bind(image, url, screenImageOptions, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressedPre() {
        return super.onBackPressedPre();
    }

    /**
     * Both option sets are built in onViewCreated and read by loadImage, so no page may load
     * before the view is created.
     */
    ImageOptions normalImageOptions;
    ImageOptions screenImageOptions;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHomeIcon(R.drawable.ico_studio_topic_img_return);

        normalImageOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFadeIn(true)
                .build();

        // Unlike the normal options, these set no failure drawable and turn off both fade-in and
        // the forced loading drawable.
        screenImageOptions = new YlImageOptions.Builder(ImageSize.SCREEN_SIZE)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setForceLoadingDrawable(false).setFadeIn(false)
                .build();

        viewPager = (PhotoViewPager) view.findViewById(R.id.yl_viewpager_photoview);
        titleBar = view.findViewById(R.id.yl_titlebar);
        bottomBar = view.findViewById(R.id.yl_layout_photo_view_bottombar);
        contentText = (TextView) view.findViewById(R.id.yl_tv_studio_topic_content);

        Bundle args = getArguments();

        // Assumes the arguments and the "topic" entry are both present; the next lines dereference
        // them without checks.
        topic = (StudioTimeline.Response.Topic) args
                .getSerializable("topic");

        dataSource = args.getStringArrayList("dataSource");

        contentText.setText(topic.getContent());
        setTitle(DateUtil.formatDate(topic.getCreateTime()));

        // ARGB colour: alpha 0x99 is 153 of 255, about 60% opaque black over the photo.
        setTitlebarBackgroundColor(0x99000000);
        setButtonBackgroundDark();
        setTitleTextColor(Color.WHITE);

        AlbumPagerAdapter mAdapter = new AlbumPagerAdapter(getAttachedActivity(), dataSource);

        viewPager.setAdapter(mAdapter);

        int index = args.getInt("index", 0);

        // Jumps to the requested page without animation; the index defaults to 0.
        viewPager.setCurrentItem(index, false);
    }

    /**
     * Each page is one url string. The adapter also serves as the tap and click listener for its
     * pages, and every path toggles the bars.
     */
    class AlbumPagerAdapter extends AbsBasePagerAdapter<String>
            implements View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener,
            PhotoViewAttacher.OnViewTapListener {

        public AlbumPagerAdapter(Context context, ArrayList mDataSet) {
            super(context, mDataSet);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent,
                            LayoutInflater inflater) {

            // Reuses the given view when there is one; otherwise it inflates with attachToRoot
            // false so the pager can add the view itself.
            if (convertView == null) {
                convertView = LayoutInflater.from(getAttachedActivity()).inflate(
                        R.layout.yl_widget_photoview, parent, false);
            }

            PhotoView yl_photo_view = (PhotoView) convertView.findViewById(R.id.yl_photo_view);
            yl_photo_view.setOnViewTapListener(this);

            View yl_progress_container = convertView.findViewById(R.id.yl_layout_loading);
            // A tap on the loading layer toggles the bars too, so taps still work while a photo is
            // loading.
            yl_progress_container.setOnClickListener(this);

            String url = getItem(position);

            // Shown before binding; loadImage hides it again once loading finishes.
            yl_progress_container.setVisibility(View.VISIBLE);
            loadImage(url, yl_photo_view, yl_progress_container);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public void onPhotoTap(View view, float v, float v1) {
            hideOrShowBottomLayout();
        }

        @Override
        public void onViewTap(View view, float v, float v1) {
            hideOrShowBottomLayout();
        }

        @Override
        public void onClick(View v) {
            hideOrShowBottomLayout();
        }

    }

    @Event(R.id.yl_tv_studio_topic_detail)
    private void onClickOpenDetail(View view) {
        Bundle args = new Bundle();
        // The detail page receives the topic id under the "topicId" key.
        args.putSerializable("topicId", topic.getId());
        YlPageManager.INSTANCE.openPage("studio/feed/detail", args);
    }
}
