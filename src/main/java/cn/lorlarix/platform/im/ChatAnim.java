package cn.lorlarix.platform.im;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 聊天页动画
 */
public class ChatAnim {

    private static ChatAnim instance;

    public static ChatAnim getInstance() {
        if (instance == null) {
            instance = new ChatAnim();
        }
        return instance;
    }

    /**
     * 淡出并隐藏未读消息条
     */
    public void closeUnreadBar(final View view) {
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }
}
