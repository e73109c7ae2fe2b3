/*
 * Shows a topic's photos full screen as a swipeable pager on top of the current page. The
 * arguments supply the serialized topic, the list of image URLs and an optional start index. Each
 * page first loads its image with album options and, once that load finishes, binds the same URL
 * again with screen-size options. Tapping a photo or its loading area toggles the title and bottom
 * bars together, and clicking the bottom bar opens the topic's detail page.
 */
package cn.lorlarix.platform.studio.presentation.ui;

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

import butterknife.OnClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsBasePagerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.app.widget.photo.PhotoViewPager;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Requires arguments holding "topic" and "dataSource"; "index" defaults to 0.
 */
@ContentView(R.layout.yl_fragment_studio_photoview)
public class YlStudioPhotoViewFragment extends PageFragment {

    private PhotoViewPager viewPager;
    private View titleBar;
    private View bottomBar;
    private TextView contentText;

    /**
     * Replaced by the "dataSource" argument list in onViewCreated.
     */
    private ArrayList<String> dataSource = new ArrayList<>();
    /**
     * Built in onViewCreated, before the adapter exists, so every loadImage call sees both option
     * sets.
     */
    ImageOptions albumOptions;
    ImageOptions screenOptions;


    private StudioTimeline.Response.Topic topic;

    /**
     * True marks this page as drawn over the previous one.
     */
    @Override
    public boolean isOverlayFragment() {
        return true;
    }

    /**
     * Uses bottomBar.isShown() to decide, so both bars are switched together and always end in the
     * same state.
     */
    private void hideOrShowBottomLayout() {
        if (bottomBar.isShown()) {
            bottomBar.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early on an empty URL or a null image, leaving the loading view as it was.
     */
    public void loadImage(final String url, final ImageView image, final View loadingView) {

        if (TextUtils.isEmpty(url) || image == null) return;

        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);

        Sdk.image().bind(image, url, albumOptions, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(final Drawable drawable) {

            }

            @Override
            public void onError(final Throwable ex, final boolean isOnCallback) {

            }

            @Override
            public void onCancelled(final Callback.CancelledException cex) {

            }

            // Hides the loading view and binds the screen-size version after the album load ends,
            // whether that load succeeded or failed.
            @Override
            public void onFinished() {
                if (loadingView != null) loadingView.setVisibility(View.GONE);
                Sdk.image().bind(image, url, screenOptions, null);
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHomeIcon(R.drawable.ico_studio_topic_img_return);

        // Album options decode at normal size with fade-in and a failure drawable, which gives the
        // quick first image.
        albumOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFadeIn(true)
                .build();

        // Screen options decode at screen size with no fade and no forced loading drawable, used
        // for the second bind of the same URL.
        screenOptions = new YlImageOptions.Builder(ImageSize.SCREEN_SIZE)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setForceLoadingDrawable(false)
                .setFadeIn(false)
                .build();

        viewPager = (PhotoViewPager) view.findViewById(R.id.yl_viewpager_photoview);
        titleBar = view.findViewById(R.id.yl_titlebar);
        bottomBar = view.findViewById(R.id.yl_layout_photo_view_bottombar);
        contentText = (TextView) view.findViewById(R.id.yl_tv_studio_topic_content);

        Bundle args = getArguments();
        topic = (StudioTimeline.Response.Topic) args.getSerializable("topic");
        dataSource = args.getStringArrayList("dataSource");

        contentText.setText(topic.getContent());

        // The title is the topic's creation time formatted by DateUtil.
        setTitle(DateUtil.formatDate(topic.getCreateTime()));

        // 0x99000000 is black with partial alpha, so the photo stays visible under the title bar.
        setTitlebarBackgroundColor(0x99000000);
        setButtonBackgroundDark();
        setTitleTextColor(Color.WHITE);

        AlbumPagerAdapter mAdapter = new AlbumPagerAdapter(getAttachedActivity(), dataSource);
        viewPager.setAdapter(mAdapter);
        int index = args.getInt("index", 0);
        // Opens directly on the photo at the given index without a scroll animation.
        viewPager.setCurrentItem(index, false);
    }

    @OnClick(R.id.yl_layout_photo_view_bottombar)
    public void onClickOpenDetail(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("topicId", topic.getId());
        YlPageManager.INSTANCE.openPage("studio/feed/detail", bundle);
    }


    /**
     * Serves as the tap listener for its own pages; every tap path calls hideOrShowBottomLayout.
     */
    class AlbumPagerAdapter extends AbsBasePagerAdapter<String> implements
            View.OnClickListener,
            PhotoViewAttacher.OnPhotoTapListener,
            PhotoViewAttacher.OnViewTapListener {

        public AlbumPagerAdapter(Context context, ArrayList mDataSet) {
            super(context, mDataSet);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent, final LayoutInflater inflater) {
            // Inflates a page only when no view is passed in for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_photoview, parent, false);
            }

            PhotoView yl_photo_view = (PhotoView) convertView.findViewById(R.id.yl_photo_view);
            yl_photo_view.setOnViewTapListener(this);

            View yl_progress_container = convertView.findViewById(R.id.yl_layout_loading);
            // Taps on the loading overlay also toggle the bars, since it covers the photo while
            // loading.
            yl_progress_container.setOnClickListener(this);

            String url = getItem(position);

            // The loading view is made visible even when loadImage returns early, so an empty URL
            // leaves it showing.
            yl_progress_container.setVisibility(View.VISIBLE);
            loadImage(url, yl_photo_view, yl_progress_container);

            return convertView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public void onPhotoTap(final View view, final float x, final float y) {
            hideOrShowBottomLayout();
        }

        @Override
        public void onViewTap(final View view, final float x, final float y) {
            hideOrShowBottomLayout();
        }

        @Override
        public void onClick(final View v) {
            hideOrShowBottomLayout();
        }
    }
}
