/*
 * Wraps a PopupWindow that is inflated lazily from a layout resource and shown as a drop-down at a
 * fixed anchor. The Builder only captures the context and layout, and build adds the anchor. On
 * the first show the content view is inflated, handed to the listener once through onViewCreated,
 * and wrapped in a wrap-content window. Every show then calls onShow before displaying, and every
 * dismissal reports onClose with the same content view. The listener must be set before the first
 * show, or onViewCreated is never delivered.
 */
package cn.lorlarix.platform.commons.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.lorlarix.platform.R;

/**
 * 用法
 * <p/>
 * CustomPopupWindow popupWindow = new CustomPopupWindow.Builder(this, R.layout.popup)
 * .build(myView);
 */
public class CustomPopupWindow implements PopupWindow.OnDismissListener {

    private PopupWindow popupWindow;
    private View contentView;
    private Context context;
    private View anchor;
    private int layout;
    private Listener listener;

    private CustomPopupWindow(Context context, int layout, View anchor) {
        this.context = context;
        this.anchor = anchor;
        this.layout = layout;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show(int xoff, int yoff, int gravity) {
        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(layout, null, false);
            if (listener != null) {
                listener.onViewCreated(contentView);
            }
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                                          ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(contentView);
            popupWindow.setOutsideTouchable(true);
            // A background drawable, even a transparent one, is set so touches outside can dismiss
            // the popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setAnimationStyle(R.style.yl_popup_with_view);
            // This later call wins over the focusable flag passed to the constructor, so the popup
            // ends up non-focusable.
            popupWindow.setFocusable(false);
        }
        if (listener != null) {
            listener.onShow(contentView);
        }
        // Set on every show so dismissal always routes back to onDismiss.
        popupWindow.setOnDismissListener(this);
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, xoff, yoff, gravity);
    }

    public void dismiss() {
        if (popupWindow != null) {
            // Does nothing if show was never called.
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onClose(contentView);
        }
    }

    public static final class Builder {

        private Context context;
        private int layout;

        public Builder(Context context, int layout) {
            this.context = context;
            this.layout = layout;
        }

        public CustomPopupWindow build(View anchor) {
            return new CustomPopupWindow(context, layout, anchor);
        }
    }

    public static interface Listener {

        void onViewCreated(View view);

        void onShow(View view);

        void onClose(View view);
    }
}
