/*
 * Collects dialog settings through chainable setters and only turns them into views when show()
 * runs. show() builds a fresh inner DialogView that reads the outer fields directly: a TitleView
 * when any title setter flagged hasTitle, then either the custom view or a ContentView, then a
 * BottomButton row. The wrapped Dialog is created once in the constructor and reused. The shared
 * showing flag, set in show() and cleared by the dismiss callback, stops a second build while the
 * dialog is visible. Button labels, colors and listeners are separate arrays matched by index.
 */
package cn.lorlarix.sdk.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.List;

public class YlDialog {

    private static int accentColor = Color.argb(255, 205, 100, 86);
    private static int blueColor = Color.argb(255, 94, 156, 232);

    private Context context;
    private boolean hasTitle, hasContent, hasButtons, showing, fillWidth;
    private CharSequence title, content;
    /**
     * -1 means unset. addTitle uses the image resource only when it is above zero, and in that
     * case it wins over titleImageUrl.
     */
    private int titleStartIconRes = -1, titleImageRes = -1;
    private CharSequence[] buttonTexts;
    private int[] buttonColors;
    private View customView;
    private Dialog dialog;
    private DialogView dialogView;
    private String titleImageUrl;
    private ImageOptions titleImageOptions;
    private boolean buttonHorizontal = true;

    /**
     * 设置按钮颜色，必须和 setBottomButtonColor 联合使用，作用是指定按钮颜色
     */
    private int buttonColor = Integer.MAX_VALUE;
    /**
     * Paired with buttonColor by the two-argument setBottomButtonColor; -1 means no single-button
     * override.
     */
    private int buttonColorIndex = -1;

    /**
     * 按钮监听
     */
    private OnClickListener[] buttonListeners;
    private DialogInterface.OnDismissListener dismissListener;

    public static YlDialog getInstance(Context context) {
        return new YlDialog(context, false);
    }

    /**
     * @param isFillWidth 宽度是否撑满屏幕宽
     */
    public static YlDialog getInstance(Context context, boolean isFillWidth) {
        return new YlDialog(context, isFillWidth);
    }

    public YlDialog(Context context, boolean isFillWidth) {
        this.context = context;
        this.fillWidth = isFillWidth;
        dialog = new Dialog(context, R.style.translucent_notitle_fill);
        // In full-width mode the window drops its title feature and is laid out MATCH_PARENT wide
        // and WRAP_CONTENT tall. requestWindowFeature runs before any content is set, as Android
        // requires.
        if (isFillWidth) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The user listener is read at dismiss time, so setOnDismissListener may be called after
        // construction. showing is cleared even when no listener is set, which lets show() rebuild
        // next time.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
                showing = false;
            }
        });
    }

    /**
     * 设置标题
     *
     * @param text 标题
     */
    public YlDialog setTitle(CharSequence text) {
        // Null or empty text is ignored and does not mark a title. An icon or image setter can
        // still mark a title that has no text.
        if (!TextUtils.isEmpty(text)) {
            this.title = text;
            hasTitle = true;
        }

        return this;
    }

    /**
     * 设置标题左边的icon图标
     *
     * @param resId icon图标res
     */
    public YlDialog setTitleStartIcon(int resId) {
        this.titleStartIconRes = resId;
        hasTitle = true;
        return this;
    }

    /**
     * 设置标题上的图片
     *
     * @param id 图片
     */
    public YlDialog setTitleImage(int id) {
        this.titleImageRes = id;
        hasTitle = true;
        return this;
    }

    /**
     * 设置标题上的图片
     *
     * @param url 图片URL
     */
    public YlDialog setTitleImage(String url) {
        this.titleImageUrl = url;
        hasTitle = true;
        return this;
    }

    /**
     * 设置标题上的图片
     *
     * @param url      图片URL
     */
    public YlDialog setTitleImage(String url, ImageOptions options) {
        this.titleImageUrl = url;
        this.titleImageOptions = options;
        hasTitle = true;
        return this;
    }

    /**
     * 设置内容
     *
     * @param text 文本
     */
    public YlDialog setContent(CharSequence text) {
        this.content = text;
        hasContent = true;
        return this;
    }

    /**
     * 设置底部按钮
     *
     * @param text 按钮文本
     */
    public YlDialog setBottomButton(CharSequence... text) {
        // Null or empty input leaves any earlier labels and hasButtons untouched; otherwise the
        // varargs array is stored as given.
        if (text != null && text.length > 0) {
            this.buttonTexts = text;
            this.hasButtons = true;
        }
        return this;
    }

    /**
     * 设置底部按钮
     *
     * @param text 按钮文本
     */
    public YlDialog setBottomButton(List<? extends CharSequence> text) {
        if (text != null && text.size() > 0) {
            // Copies the list element by element, so later edits to the list do not change the
            // buttons.
            this.buttonTexts = new CharSequence[text.size()];
            for (int i = 0; i < text.size(); i++) {
                this.buttonTexts[i] = text.get(i);
            }
            this.hasButtons = true;
        }
        return this;
    }

    /**
     * Colors one button only. build() expands this into a full array with the sentinel in every
     * other slot, replacing any array from setBottomButtonColor(int...). An index outside the
     * labels is ignored.
     */
    public YlDialog setBottomButtonColor(int index, int colors) {
        this.buttonColor = colors;
        this.buttonColorIndex = index;
        return this;
    }

    /**
     * 设置按钮颜色，必须和 setBottomButton 联合使用，colors的长度必须和text一致。
     *
     * @param colors 按钮颜色
     */
    public YlDialog setBottomButtonColor(int... colors) {
        // Stored as given. A shorter array leaves the remaining buttons on the default color, and
        // a longer one is read only up to the label count.
        this.buttonColors = colors;
        return this;
    }

    /**
     * 设置底部按钮
     *
     * @param isHorizontal 布局是否水平放置
     * @param text         按钮文本
     */
    public YlDialog setBottomButton(boolean isHorizontal, CharSequence... text) {
        if (text != null && text.length > 0) {
            this.buttonTexts = text;
            // Only this overload changes orientation; otherwise buttonHorizontal stays true.
            this.buttonHorizontal = isHorizontal;
            this.hasButtons = true;
        }
        return this;
    }

    /**
     * 设置底部按钮事件，顺序必须和 setBottomButton一致
     *
     * @param liss 监听
     */
    public YlDialog setBottomButtonClickListener(List<OnClickListener> liss) {
        if (liss != null) {
            // A null list keeps the previous listeners. Listeners beyond the label count are never
            // used.
            this.buttonListeners = new OnClickListener[liss.size()];
            for (int i = 0; i < liss.size(); i++) {
                this.buttonListeners[i] = liss.get(i);
            }
        }
        return this;
    }

    /**
     * 设置底部按钮事件，顺序必须和 setBottomButton一致
     *
     * @param liss 监听
     */
    public YlDialog setBottomButtonClickListener(OnClickListener... liss) {
        if (liss != null) {
            this.buttonListeners = liss;
        }
        return this;
    }

    /**
     * onTouch屏幕后是否隐藏
     *
     * @param isCan 是否
     */
    public YlDialog setCanceledOnTouchOutside(boolean isCan) {
        dialog.setCanceledOnTouchOutside(isCan);
        return this;
    }

    /**
     * 设置能否取消，即放回键是否可以取消
     */
    public YlDialog setCancelable(boolean isCancel) {
        dialog.setCancelable(isCancel);
        return this;
    }

    /**
     * 设置内容界面
     *
     * @param content 内容界面
     */
    public YlDialog setView(View content) {
        this.customView = content;
        return this;
    }

    /**
     * 显示
     */
    public void show() {
        // Builds a new DialogView from the current settings unless the dialog is already showing.
        if (!showing) {
            if (dialogView != null) {
                // Clears the previous view's children before replacing it. This detaches a custom
                // view added last time, so it can be added to the new DialogView.
                dialogView.removeAllViews();
            }
            dialogView = new DialogView(context);
            dialogView.build();
            dialog.setContentView(dialogView);
            dialog.show();
            showing = true;
        }
    }

    public YlDialog setOnDismissListener(DialogInterface.OnDismissListener lis) {
        this.dismissListener = lis;
        return this;
    }

    /**
     * 消失
     */
    public void dismiss() {
        // Goes through the Dialog, so the dismiss callback above still runs and resets showing.
        dialog.dismiss();
    }

    /**
     * 点击listener
     *
     * @param <T> T
     */
    public static abstract class OnClickListener<T> {
        /**
         * 临时对象
         */
        private T tag;

        /**
         * 点击事件
         *
         * @param view view
         * @return true为拦截
         */
        public abstract boolean onClick(View view);

        /**
         * tag is an arbitrary value a caller can attach to a listener and read back later.
         */
        public T getTag() {
            return tag;
        }

        public void setTag(T tag) {
            this.tag = tag;
        }
    }

    /**
     * Dialog View
     */
    class DialogView extends LinearLayout {

        public DialogView(Context context) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);
            // Full-width dialogs get a plain white background; fixed-width ones get the
            // bg_corners_light drawable.
            if (fillWidth) {
                this.setBackgroundResource(R.color.white);
            } else {
                this.setBackgroundResource(R.drawable.bg_corners_light);
            }

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width is forced EXACTLY to 273 (through dip2px) or to the screen width, whatever the
            // parent offers; the height spec is passed through unchanged. The 273 is the same
            // width BottomButton splits among horizontal buttons.
            super.onMeasure(!fillWidth ? MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(273),
                    MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(DensityUtil.getScreenWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
        }


        private void addTitle() {
            View titleView = null;
            if (hasTitle) {
                TitleView yhTitleView = new TitleView(getContext());
                yhTitleView.setTitle(title);
                yhTitleView.setStartIcon(titleStartIconRes);
                if (titleImageRes > 0) {
                    yhTitleView.setImage(titleImageRes);
                } else if (!TextUtils.isEmpty(titleImageUrl)) {
                    yhTitleView.setImage(titleImageUrl, titleImageOptions);
                }
                // Without content the title switches to its no-content padding. With a custom
                // view, hasContent can still be true and keep the default padding.
                if (!hasContent) {
                    yhTitleView.setHasContentView(false);
                }
                titleView = yhTitleView;
            }
            if (titleView != null) {
                addView(titleView);
            }
        }

        /**
         * 构建布局
         */
        private void build() {

            BottomButton yhBottomButtons = null;
            // A custom view replaces the content text entirely, so setContent is ignored here,
            // though hasContent still affects the title padding.
            if (customView != null) {
                addTitle();
                addView(customView);
            } else {
                ContentView contentView = null;
                if (hasContent) {
                    contentView = new ContentView(getContext());
                    contentView.setContentText(content);
                }
                // The content view is built first but added after the title, so the on-screen
                // order is title, content, buttons.
                addTitle();
                if (contentView != null) {
                    addView(contentView);
                }
            }

            if (hasButtons) {
                // Example: 3 labels with setBottomButtonColor(1, c) give [MAX, c, MAX]. With no
                // colors set at all the result is [MAX, MAX, MAX], which BottomButton draws in its
                // default color. An array from setBottomButtonColor(int...) is kept only when no
                // valid single override exists.
                if (buttonTexts != null && buttonColorIndex > -1 &&
                        buttonColorIndex < buttonTexts.length && buttonColor != Integer.MAX_VALUE) {
                    buttonColors = new int[buttonTexts.length];
                    initArray();
                    buttonColors[buttonColorIndex] = buttonColor;
                } else if (buttonColors == null && buttonTexts != null) {
                    buttonColors = new int[buttonTexts.length];
                    initArray();
                }
                yhBottomButtons = new BottomButton(getContext(), fillWidth);
                yhBottomButtons.setButtons(buttonTexts, buttonListeners, buttonHorizontal, buttonColors, YlDialog.this);
            }

            if (yhBottomButtons != null) {
                addView(yhBottomButtons);
            }
        }

        /**
         * Fills every slot with the Integer.MAX_VALUE sentinel, which means the default color.
         */
        private void initArray() {
            for (int i = 0; i < buttonColors.length; i++) {
                buttonColors[i] = Integer.MAX_VALUE;
            }
        }
    }
}
