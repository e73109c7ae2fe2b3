/*
 * Shows a popup with a title and text next to an anchor view. While it is open the top activity's
 * window is dimmed, and the dimming is undone on dismiss. The constructor inflates the layout once
 * and wires the close control. show sets the text, estimates the height, places the popup, and
 * installs the dismiss handler, which restores the window and then calls the optional listener.
 */
package cn.lorlarix.platform.commodity.presentation.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.util.KeyboardUtil;

public class TipsPop{

    private PopupWindow popupWindow;
    private View rootView;
    private RelativeLayout layoutRoot;
    private TextView titleView;
    private TextView contentText;
    private View closeView;
    private View contentLayout;
    /**
     * Called after the window's dimming has been undone.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    private OnDismissListener dismissListener;


    public TipsPop(Context context) {
         rootView = LayoutInflater.from(context).inflate(R.layout.tips_popup_window,null);
        // Created non-focusable; show makes it touchable and focusable before it is displayed.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setContentView(rootView);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set here, together with outside touchability, so that touches
        // outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.yl_popup_bottom);

        layoutRoot = (RelativeLayout) rootView.findViewById(R.id.tips_layout);
        titleView = (TextView)rootView.findViewById(R.id.tips_title);
        contentText = (TextView) rootView.findViewById(R.id.tips_content);
        contentLayout = rootView.findViewById(R.id.tips_content_layout);
        closeView = rootView.findViewById(R.id.tips_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Estimates the height without laying out the popup. Both text views are measured at an exact
     * 231dp width with unlimited height, and a fixed 41dp is added for the rest of the layout. For
     * example, at density 1 a 20px title and 60px content give 41 + 20 + 60 = 121px.
     */
    private int getViewHeight(View v) {
        int marginTitle = 0;
        contentText.measure(View.MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(231), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int contentHeight = contentText.getMeasuredHeight();
        titleView.measure(View.MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(231), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int titleHeight = titleView.getMeasuredHeight();
        marginTitle = DensityUtil.dip2px(41);
        return marginTitle + titleHeight + contentHeight;
    }

    // 显示浮框
    public void show(View viewGroup, View view, Pair<String, String> titleWithContent) {
        int[] mPosition = new int[2];
        view.getLocationOnScreen(mPosition);
        final int i = mPosition[0];
        // Only the anchor's vertical screen position is used to place the popup.
        final int y = mPosition[1];
        // 设置标题，如果没有，使用默认标题
        titleView.setText(TextUtils.isEmpty(titleWithContent.first) ? "提示" : titleWithContent.first);
        // 设置内容
        contentText.setText(titleWithContent.second);
        // Dimming goes on the current top activity, not on the context passed to the constructor.
        final Activity activity = Sdk.page().getTopActivity();
        KeyboardUtil.hideKeyboard(activity);
        WindowManager.LayoutParams lp = activity
                .getWindow().getAttributes();
        // A window alpha of 0.4 with FLAG_DIM_BEHIND dims the activity. The dismiss handler puts
        // both back to alpha 1 and no flag.
        lp.alpha = 0.4f;
        activity.getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // Measured after the new text is set, so the height reflects the strings being shown.
        int height = getViewHeight(rootView);
        // The popup's left edge is placed at the middle of the screen, and the popup is centred
        // vertically on the anchor's top. For example, with the anchor at y 800 and a height of
        // 121, y is 800 - 60 = 740.
        popupWindow.showAtLocation(viewGroup, Gravity.NO_GRAVITY,  DensityUtil.getScreenWidth() / 2, y - height / 2);
        // Replaced on every show and tied to the activity that was dimmed for this showing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity
                        .getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
                if (dismissListener != null)
                    dismissListener.onDismiss();
            }
        });
    }

}
