/*
 * Full-screen photo pager that zooms open from a thumbnail's on-screen rectangle and shrinks back
 * into it on exit. onViewCreated reads the "index", "positions" and "dataSource" arguments, builds
 * two image option sets and wires the pager. It then shows either a dot indicator or an "n/total"
 * counter. Each page loads a normal-size image and then rebinds the raw-size one over it. Tapping
 * a page or pressing back runs outAnimation, and the shared animating flag keeps the two
 * animations from overlapping. The save button copies the raw image's file into external storage.
 */
package cn.lorlarix.platform.commons.photo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.SimpleAnimatorListener;
import cn.lorlarix.platform.commons.listener.SimpleOnPageChangedListener;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsBasePagerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.util.BitmapUtils;
import cn.lorlarix.sdk.app.widget.photo.PhotoViewPager;
import cn.lorlarix.sdk.app.widget.viewpager.indicator.CirclePageIndicator;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.CheckerUtils;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.FileUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.encrypt.MD5;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(R.layout.yl_fragment_photoview)
public class YlPhotoViewFragment extends PageFragment {

    @BindView(R.id.yl_viewpager_photoview)
    PhotoViewPager yl_viewpager_photoview;

    @BindView(R.id.yl_indicator_album_indicator)
    CirclePageIndicator yl_indicator_album_indicator;

    @BindView(R.id.yl_photoView_background)
    View yl_photoView_background;

    @BindView(R.id.yl_photoview_container)
    View yl_photoview_container;

    @BindView(R.id.yl_layout_photo_view_bottombar)
    View yl_layout_photo_view_bottombar;

    @BindView(R.id.yl_tv_step)
    TextView yl_tv_step;

    /**
     * Screen rectangles of the source thumbnails, looked up with the same index as dataSource.
     * They are the start of the open animation and the end of the close animation. When null or
     * empty, both animations return at once and onBackPressedPre reports false.
     */
    private ArrayList<Rect> positions;

    private ArrayList<String> dataSource;

    /**
     * Set when either animation starts, and checked by both animations and by onBackPressedPre so
     * that a second tap or back press is ignored while one runs.
     */
    private boolean animating = false;

    private AlbumPagerAdapter pagerAdapter;

    /**
     * The normal options serve the first, faster pass with fade-in and a failure placeholder. The
     * raw options serve the full-size second pass and the save action.
     */
    private ImageOptions normalOptions;
    private ImageOptions rawOptions;


    /**
     * Returns without touching the loading view when the url is empty or the image view is null.
     * The success, error and cancel callbacks are empty, so all follow-up work is in onFinished:
     * hide the loading view, then bind the raw-size image into the same view.
     */
    public void loadImage(final String url, final ImageView image, final View loadingView, final int position) {
        if (TextUtils.isEmpty(url) || image == null) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        Sdk.image().bind(image, url, normalOptions, new Callback.CommonCallback<Drawable>() {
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
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                // Rebinds the same url at raw size with no callback. Fade-in is off in rawOptions,
                // so the sharper image replaces the normal one without a second fade.
                Sdk.image().bind(image, url, rawOptions, null);

            }
        });

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both option sets must exist before the adapter is created below, because getView calls
        // loadImage, which uses them.
        normalOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setFadeIn(true)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setAutoRotate(true).build();
        rawOptions = new YlImageOptions.Builder(ImageSize.RAW)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setFadeIn(false)
                .setForceLoadingDrawable(false)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setAutoRotate(true).build();
        // Assumes the arguments bundle is present and holds a non-null "dataSource", since its
        // size() is called directly. A missing "index" falls back to page 0.
        Bundle args = getArguments();
        int index = args.getInt("index", 0);
        positions = args.getParcelableArrayList("positions");
        dataSource = args.getStringArrayList("dataSource");

        pagerAdapter = new AlbumPagerAdapter(getAttachedActivity(), dataSource);
        yl_viewpager_photoview.setAdapter(pagerAdapter);
        // Updates the counter only while it is visible, i.e. when there are more than 10 images.
        // Out-of-range positions are ignored.
        yl_viewpager_photoview.setOnPageChangeListener(new SimpleOnPageChangedListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (yl_tv_step.getVisibility() == View.VISIBLE) {
                    if (position >= 0 && position < dataSource.size()) {
                        yl_tv_step.setText((position + 1) + "/" + dataSource.size());
                    }
                }
            }


        });
        // With 12 images the dots are hidden and the counter shows "1/12"; with 10 or fewer the
        // dot indicator is attached to the pager and given its two bitmaps.
        if (dataSource.size() > 10) {
            yl_indicator_album_indicator.setVisibility(View.INVISIBLE);
            yl_tv_step.setVisibility(View.VISIBLE);
        } else {
            yl_tv_step.setVisibility(View.INVISIBLE);
            yl_indicator_album_indicator.setViewPager(yl_viewpager_photoview);
            yl_indicator_album_indicator.setIndicatorPointer(BitmapFactory.decodeResource(getResources(),
                    R.drawable.yl_indicator_album_indicator2));
            yl_indicator_album_indicator.setIndicatorIcon(BitmapFactory.decodeResource(getResources(),
                    R.drawable.yl_indicator_album_indicator1));
            yl_indicator_album_indicator.invalidate();
        }
        // Jumps to the requested page without a smooth scroll. The counter is then set directly,
        // so index 3 of 12 images shows "4/12".
        yl_viewpager_photoview.setCurrentItem(index, false);
        if (yl_tv_step.getVisibility() == View.VISIBLE) {
            yl_tv_step.setText((yl_viewpager_photoview.getCurrentItem() + 1) + "/" + dataSource.size());
        }
        // The zoom-in plays only on fresh creation, not when the fragment is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            inAnimation(index);
        }
    }


    /**
     * An index past the end of positions falls back to rectangle 0. The container starts at the
     * thumbnail's size and offset with alpha 0, then grows to the full size of main_container at
     * translation 0 while the background and bottom bar fade in, all over 300 ms. For a rect
     * (100,200)-(300,400), it starts 200x200 at translation (100,200).
     */
    private void inAnimation(int index) {

        if (animating || CheckerUtils.isNullOrEmpty(positions)) {
            return;
        }
        animating = true;

        int position = 0;
        if (index >= positions.size()) {
            position = 0;
        } else {
            position = index;
        }

        Rect rect = positions.get(position);

        final float width = rect.width();
        final float height = rect.height();

        // The host activity's main_container supplies the full-size target width and height.
        final View view = getAttachedActivity().findViewById(R.id.main_container);

        float scaleX = width / DensityUtil.getWidth(view);
        float scaleY = height / DensityUtil.getHeight(view);

        // Width and height are animated through layout params rather than scale, so the container
        // really resizes on each frame.
        ValueAnimator valueAnimatorx = ValueAnimator.ofInt(
                (int) width, DensityUtil.getWidth(view));
        valueAnimatorx.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int curWidth = (int) valueAnimator
                        .getAnimatedValue();
                ViewGroup.LayoutParams params = yl_photoview_container
                        .getLayoutParams();
                params.width = curWidth;
                yl_photoview_container
                        .setLayoutParams(params);
            }
        });
        ValueAnimator valueAnimatory = ValueAnimator.ofInt(
                (int) height, DensityUtil.getHeight(view));
        valueAnimatory.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int curHeight = (int) valueAnimator
                        .getAnimatedValue();
                ViewGroup.LayoutParams params = yl_photoview_container
                        .getLayoutParams();
                params.height = curHeight;
                yl_photoview_container
                        .setLayoutParams(params);
                // The flag is cleared on every height update, so it is already false after the
                // first frame of the open animation.
                animating = false;
            }
        });

        AnimatorSet set = new AnimatorSet();

        set.playTogether(
                ObjectAnimator.ofFloat(yl_photoview_container, "translationX",
                        rect.left, 0),
                ObjectAnimator.ofFloat(yl_photoview_container, "translationY",
                        rect.top, 0),
                ObjectAnimator.ofFloat(yl_photoview_container, "alpha", 0, 1),
                valueAnimatorx, valueAnimatory
        );

        // The background fade runs as its own animator, started alongside the set with the same
        // 300 ms duration.
        ObjectAnimator.ofFloat(yl_photoView_background, "alpha", 0, 1).setDuration(300).
                start();

        set.setDuration(300);
        set.start();

        ObjectAnimator.ofFloat(yl_layout_photo_view_bottombar, "alpha", 0, 1).
                setDuration(300).start();

    }

    /**
     * Reverses inAnimation for the current page. If that page has no rectangle, it pops the
     * fragment at once without animating. Otherwise the container shrinks from its current
     * laid-out size back to the rectangle's size and offset while fading out.
     */
    private void outAnimation() {

        if (animating || CheckerUtils.isNullOrEmpty(positions)) {
            return;
        }
        animating = true;

        int index = yl_viewpager_photoview.getCurrentItem();

        if (index >= positions.size()) {
            popToBack();
            return;
        }

        Rect rect = positions.get(index);

        final float width = rect.width();
        final float height = rect.height();

        // Starts from the container's actual current size, not the screen size, so it also works
        // if the container was never fully expanded.
        ValueAnimator valueAnimatorx = ValueAnimator.ofInt(
                yl_photoview_container.getWidth(), (int) width);
        valueAnimatorx.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int curWidth = (int) valueAnimator
                        .getAnimatedValue();
                ViewGroup.LayoutParams params = yl_photoview_container
                        .getLayoutParams();
                params.width = curWidth;
                yl_photoview_container
                        .setLayoutParams(params);
            }
        });
        ValueAnimator valueAnimatory = ValueAnimator.ofInt(
                yl_photoview_container.getHeight(), (int) height);
        valueAnimatory.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int curHeight = (int) valueAnimator
                        .getAnimatedValue();
                ViewGroup.LayoutParams params = yl_photoview_container
                        .getLayoutParams();
                params.height = curHeight;
                yl_photoview_container
                        .setLayoutParams(params);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(yl_photoview_container, "translationX",
                        0, rect.left),
                ObjectAnimator.ofFloat(yl_photoview_container, "translationY",
                        0, rect.top),
                ObjectAnimator.ofFloat(yl_photoview_container, "alpha", 1, 0),
                valueAnimatorx, valueAnimatory
        );
        // When the container set ends, it calls PageFragment's onBackPressed directly and then
        // clears the flag.
        set.addListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                YlPhotoViewFragment.super.onBackPressed();
                                animating = false;
                            }

                        }
        );

        // The background fade's own end listener calls popToBack. Both this and the set's listener
        // act when their 300 ms animations finish.
        ValueAnimator valueAnimatorbg = ObjectAnimator.ofFloat(yl_photoView_background, "alpha", 1, 0);
        valueAnimatorbg.setDuration(300).
                start();

        valueAnimatorbg.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                popToBack();
            }
        });

        set.setDuration(300).
                start();

        ObjectAnimator.ofFloat(yl_layout_photo_view_bottombar, "alpha", 1, 0)
                .setDuration(300).start();
    }


    /**
     * Returns false only when there are no positions, leaving back handling to the default path.
     * Otherwise it starts the close animation unless one is already running, and returns true
     * either way.
     */
    @Override
    public boolean onBackPressedPre() {
        if (!animating) {
            if (CheckerUtils.isNullOrEmpty(positions)) {
                return false;
            }
            outAnimation();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks the image loader for the raw-size file of the current page. The file is recorded from
     * either the cache callback or the success callback. onFinished then copies it, or shows a
     * toast when no file exists yet.
     */
    @OnClick(R.id.yl_btn_photo_save)
    public void save(View view) {
        int position = yl_viewpager_photoview.getCurrentItem();
        String url = pagerAdapter.getItem(position);
        Sdk.image().loadFile(url, rawOptions, new Callback.CacheCallback<File>() {
            File cachedFile;

            @Override
            public boolean onCache(File result) {
                cachedFile = result;
                return true;
            }

            @Override
            public void onSuccess(File result) {
                this.cachedFile = result;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show("保存失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

                int position = yl_viewpager_photoview.getCurrentItem();
                if (cachedFile != null && cachedFile.exists()) {

                    // Appending the current time before hashing gives repeated saves of the same
                    // url distinct file names under the SampleApp folder.
                    String url = pagerAdapter.getItem(position) + System.currentTimeMillis();
                    String fileName = MD5.md5(url);
                    String toPath = Environment.getExternalStorageDirectory() + "/SampleApp/" + fileName + ".jpg";
                    boolean result = FileUtil.copyFile2File(cachedFile.getAbsolutePath(), toPath);
                    // The media scan on the destination path runs whether or not the copy
                    // succeeded; only the toast depends on the result.
                    BitmapUtils.scanSdcard(getContext(), toPath);
                    if (result) {
                        ToastUtil.show("成功下载到相册哦");
                    } else {
                        ToastUtil.show("保存失败");
                    }
                } else {
                    ToastUtil.show("图片未加载完成,操作无效哦");
                }
            }
        });

    }

    /**
     * Builds one page per url. The adapter itself is the tap listener for both the photo view and
     * its loading overlay, so any tap on a page starts the close animation.
     */
    class AlbumPagerAdapter extends AbsBasePagerAdapter<String> implements View.OnClickListener,
            PhotoViewAttacher.OnPhotoTapListener, PhotoViewAttacher.OnViewTapListener {
        public AlbumPagerAdapter(Context context, ArrayList<String> mDataSet) {
            super(context, mDataSet);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
            // Reuses a recycled page view when one is passed in; otherwise it inflates a new one
            // without attaching it to the parent.
            if (convertView == null) {
                convertView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_photoview, parent, false);
            }

            PhotoView yl_photo_view = (PhotoView) convertView.findViewById(R.id.yl_photo_view);
            yl_photo_view.setOnViewTapListener(this);
            View yl_progress_container = convertView.findViewById(R.id.yl_layout_loading);
            yl_progress_container.setOnClickListener(this);
            String url = getItem(position);
            // The loading overlay is shown before loading starts. loadImage hides it again in its
            // onFinished callback.
            yl_progress_container.setVisibility(View.VISIBLE);
            loadImage(url, yl_photo_view, yl_progress_container, position);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            outAnimation();
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            outAnimation();
        }

        @Override
        public void onViewTap(View view, float x, float y) {
            outAnimation();
        }
    }

}
