/*
 * Overlays a full-size guide image on a parent view and animates it in and out. The constructor
 * attaches the overlay to rootView immediately. playGuideShowAnim marks the overlay visible and
 * shown only when its animation ends. From then on, a tap on the overlay plays the dismiss
 * animation, which sets it to GONE when it ends. Both animations go through playAnim using this
 * instance's resource ids.
 */
package cn.lorlarix.platform.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorlarix.platform.R;

/**
 * 用于在Activity和Fragment中创建和销毁指引页的工具类
 */
public class GuideViewUtil {
    /**
     * These static ids are copied into each instance's showAnimRes and dismissAnimRes when the
     * instance is created.
     */
    private static int defaultShowAnimRes = R.anim.guide_show;  //默认显示动画
    private static int defaultDismissAnimRes = R.anim.guide_dismiss;    //默认消失动画

    private Context context;
    private View guideView;
    /**
     * Set to true when the show animation ends. Taps on the overlay before that do nothing.
     */
    private boolean guideShown = false;

    private int showAnimRes = defaultShowAnimRes;
    private int dismissAnimRes = defaultDismissAnimRes;

    /**
     * @param context      上下文
     * @param rootView     指引页的Parent视图
     * @param guideImageId 显示指引页图片Id
     */
    public GuideViewUtil(Context context, View rootView, int guideImageId) {
        this.context = context;
        // Inflated without a parent, then added to rootView with MATCH_PARENT RelativeLayout
        // params. rootView must be a ViewGroup, or the cast throws ClassCastException.
        guideView = View.inflate(context, R.layout.view_guide, null);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        ((ViewGroup) rootView).addView(guideView, lp);
        ImageView imageView = (ImageView) guideView.findViewById(R.id.guide_image);
        imageView.setImageResource(guideImageId);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is only triggered once the show animation has finished and set the
                // flag.
                if (guideShown) {
                    playGuideDismissAnim();
                }
            }
        });
    }

    /**
     * 播放指引页显示动画
     */
    public void playGuideShowAnim() {
        playAnim(guideView, showAnimRes, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility and the shown flag change only after the animation finishes. The
                // overlay has been attached since construction.
                guideView.setVisibility(View.VISIBLE);
                guideShown = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 播放指引页消失动画
     */
    public void playGuideDismissAnim() {
        playAnim(guideView, dismissAnimRes, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE keeps the overlay attached but takes it out of layout and touch handling.
                guideView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 加载指引页显示消失动画。
     *
     * @param view     加载动画的View
     * @param resId    加载动画的资源id
     * @param listener 动画监听，可为null
     */
    private void playAnim(View view, int resId, Animation.AnimationListener listener) {
        // A fresh Animation is loaded on every call, so the show and dismiss animations never
        // share a listener.
        Animation animation = AnimationUtils.loadAnimation(context, resId);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        view.startAnimation(animation);
    }
}
