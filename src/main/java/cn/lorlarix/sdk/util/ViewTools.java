/*
 * Enlarges a view's touch area by giving its parent a TouchDelegate. The delegate's rectangle is
 * the view's hit rectangle widened by the given amount on each side.
 */
package cn.lorlarix.sdk.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * 视图工具
 */
public class ViewTools {

    /**
     * 扩大(负值为缩小)视图的点击区域, 单位 px, 在视图挂到父视图之后通过父视图的 TouchDelegate 实现
     */
    public static void increaseClickRegion(final View view, final int left, final int top, final int right, final int bottom) {
        // Posting defers the work until the view is attached and laid out. Before that, getHitRect
        // would give an empty rectangle.
        view.post(new Runnable() {
            @Override
            public void run() {
                // A view with no parent View, such as a detached or root view, is left unchanged.
                if (!(view.getParent() instanceof View)) {
                    return;
                }
                View parent = (View) view.getParent();
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.left -= left;
                bounds.top -= top;
                bounds.right += right;
                bounds.bottom += bottom;
                // Example: hit rect (10,10,50,50) padded by 5 on each side becomes (5,5,55,55). A
                // parent holds one TouchDelegate, so a later call for another child of the same
                // parent replaces this one.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
