/*
 * Base fragment that keeps its host activity and forwards titlebar calls to the TitlebarView found
 * in its layout; each of these calls does nothing if the layout has no titlebar. A nested progress
 * counter means the first showProgress shows a loader, which is a dialog, a subclass-handled view,
 * the page tools layout or a progress view, while later calls only count; dismissProgress hides
 * the loader once the count falls from one. It also builds titlebar menu items, which are returned
 * as Menu handles, shows and hides a blank placeholder layout, and turns two quick titlebar taps
 * into onTitleDoubleClick. Activity starts are wrapped so that exceptions are printed instead of
 * thrown.
 */
package cn.lorlarix.sdk.app.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.widget.dialog.YlProgressDialog;
import cn.lorlarix.sdk.app.widget.titlebar.ITitlebarView;
import cn.lorlarix.sdk.app.widget.titlebar.TitlebarView;
import cn.lorlarix.sdk.app.widget.tools.PageToolsLayout;
import cn.lorlarix.sdk.page.BaseFragment;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.YLLog;

/**
 * Fragment基类
 *
 *
 */
public class YlBaseFragment extends BaseFragment implements ITitlebarView {

    /**
     * Same values as the result codes of android.app.Activity (cancelled 0, ok -1, first user code
     * 1), for use with onFragmentResult.
     */
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_OK = -1;
    public static final int RESULT_FIRST_USER = 1;

    /** 所依附的Activity */
    private YlBaseActivity attachedActivity;

    /** 加载弹窗 */
    private YlProgressDialog progressDialog;
    /**
     * Number of showProgress calls not yet matched by dismissProgress; the loader counts as
     * showing while this is above zero.
     */
    private int progressCount;

    private TitlebarView titlebar;

    /**
     * Time of the last single titlebar tap in milliseconds; set to 0 after a double tap, so a
     * third quick tap starts a new pair.
     */
    private long lastClickTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 恢复进度条计数
        if (savedInstanceState != null) {
            progressCount = savedInstanceState.getInt("_fragment_progress_dialog_cout");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 记录进度条计数
        outState.putInt(getClass().getSimpleName() + "_progress_dialog_cout", progressCount);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Makes the root view consume clicks, so taps do not pass through to the views of a page
        // underneath.
        view.setClickable(true);
        titlebar = (TitlebarView) view.findViewById(R.id.yl_titlebar);

        if (titlebar != null) {
            titlebar.setHomeClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    YlBaseFragment.this.onHomePressed();
                    YLLog.e("xxxxzz", " ----- " + YlBaseFragment.this);
                }
            });

            titlebar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    long currTime = System.currentTimeMillis();
                    // Two taps under 300 ms apart count as a double tap. Taps at 1000 and 1200 ms
                    // give 200 < 300 and fire onTitleDoubleClick; lastClickTime then becomes 0, so
                    // a tap at 1400 ms counts as a new first tap.
                    if ((currTime - lastClickTime) < 300) {
                        onTitleDoubleClick();
                        lastClickTime = 0;
                        return;
                    }
                    lastClickTime = currTime;
                }
            });
        }
    }

    public void onTitleDoubleClick() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a YlBaseActivity; any other activity throws
        // ClassCastException during attach.
        this.attachedActivity = (YlBaseActivity) activity;
    }

    public YlBaseActivity getAttachedActivity() {
        return attachedActivity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void startActivity(Intent intent) {
        // Exceptions from starting the activity, such as no matching activity being found, are
        // printed and swallowed, so the page does not crash.
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragment之间带回数据
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public boolean isProgressShowing() {
        return progressCount > 0;
    }

    /**
     * Null by default, so without an override, showProgress falls back to the dialog.
     */
    @Deprecated
    public View getProgressView() {
        return null;
    }

    /**
     * 显示加载界面
     *
     */
    public void showProgress() {
        // Non-dialog mode: tries the subclass hook, the tools layout and the progress view before
        // falling back to a dialog.
        showProgress(false);
    }

    /**
     * Null by default; a subclass that returns a layout makes showProgress and dismissProgress
     * show and hide it.
     */
    public PageToolsLayout getPageToolsLayout() {
        return null;
    }

    /**
     * 传true时显示对话框方式加载
     */
    public void showProgress(boolean isShowDialog) {
        showProgress(isShowDialog, null);
    }

    /**
     * Return true when the subclass has shown its own loader; showProgress then skips the tools
     * layout, the progress view and the fallback dialog.
     */
    public boolean onShowProgress() {
        return false;
    }

    /**
     * Return true when the subclass has hidden its own loader; dismissProgress then leaves the
     * progress view alone.
     */
    public boolean onDismissProgress() {
        return false;
    }

    public void showProgress(boolean isShowDialog, String msg) {
        // Only the first call displays a loader, and nested calls just add to the count. Dialog
        // mode bypasses onShowProgress; otherwise the order is the subclass hook, then the tools
        // layout, the progress view and finally a dialog. An exception during display is printed
        // and does not stop the count.
        if (progressCount <= 0) {
            try {
                if (isShowDialog) {
                    showProgressDialog(msg);
                } else if (!onShowProgress()) {
                    if (getPageToolsLayout() != null) {
                        getPageToolsLayout().show(0);
                        return;

                    } else if (getProgressView() != null) {
                        getProgressView().setVisibility(View.VISIBLE);
                    } else {
                        showProgressDialog(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A negative count, for example after the dialog was cancelled, is reset here so that
            // the increment below leaves exactly 1.
            progressCount = 0; // 强制重置
        }
        progressCount++;
    }

    /**
     * Builds a new dialog each time. Touching outside does not close it, and cancelling it lowers
     * the count by one.
     */
    private void showProgressDialog(String msg) {
        progressDialog = new YlProgressDialog(getAttachedActivity());
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressCount--;
            }
        });
        progressDialog.show();
    }

    public void dismissProgress() {
        // The tools layout is hidden on every call, even while the count is still above one.
        if (getPageToolsLayout() != null) {
            getPageToolsLayout().gone(0);
        }
        {
            // Counts down nested calls: starting from 3, two calls leave 1 and the loader stays
            // up; the next call hides the dialog and the progress view and resets the count to 0.
            // At 0 or below, nothing further happens.
            if (progressCount > 0) {
                if (progressCount > 1) {
                    progressCount--;
                } else {
                    try {
                        if (progressDialog != null) {
                            // The field is cleared before dismiss(), so it is null even if dismiss
                            // throws.
                            YlProgressDialog dialog = progressDialog;
                            progressDialog = null;
                            dialog.dismiss();
                        }

                        if (!onDismissProgress()) {
                            if (getProgressView() != null) {
                                getProgressView().setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    progressCount = 0; // 强制重置
                }
            }
        }
    }

    /**
     * 发送消息
     */
    public void sendMessage(TaskMessage message) {
        // The message sends itself; the fragment adds nothing to it.
        message.send();
    }

    /**
     * 当点击HOME图标时的处理<br/> 默认执行finish
     */
    public void onHomePressed() {
        // The default home action closes the page; PageFragment first routes it through
        // onBackPressedPre.
        finish();
    }

    @Override
    public void setTitle(CharSequence text) {
        // Every setter that reads titlebar checks it first, so these calls do nothing before the
        // view is created or when the layout has no yl_titlebar view.
        if (titlebar != null) {
            titlebar.setTitle(text);
        }
    }

    @Override
    public void setTitleShadowLayer(float radius, float dx, float dy, int color) {
        if (titlebar != null) {
            titlebar.setTitleShadowLayer(radius, dx, dy, color);
        }
    }

    @Override
    public void setTitle(int resId) {
        if (titlebar != null) {
            titlebar.setTitle(resId);
        }
    }

    @Override
    public void setTitleTextColor(int color) {
        if (titlebar != null) {
            titlebar.setTitleTextColor(color);
        }
    }

    @Override
    public void setSubTitle(CharSequence text) {
        if (titlebar != null) {
            titlebar.setSubTitle(text);
        }
    }

    @Override
    public void setSubTitle(int resId) {
        if (titlebar != null) {
            titlebar.setSubTitle(resId);
        }
    }

    @Override
    public void setSubTitleVisible(int visible) {
        if (titlebar != null) {
            titlebar.setSubTitleVisible(visible);
        }
    }

    @Override
    public void setSubTitleColor(int color) {
        if (titlebar != null) {
            titlebar.setSubTitleColor(color);
        }
    }

    @Override
    public void setHomeIcon(int resId) {
        if (titlebar != null) {
            titlebar.setHomeIcon(resId);
        }
    }

    @Override
    public void setHomeIconTips(String text) {
        if (titlebar != null) {
            titlebar.setHomeIconTips(text);
        }
    }

    @Override
    public void setHomeIconVisible(int visiable) {
        if (titlebar != null) {
            titlebar.setHomeIconVisible(visiable);
        }
    }

    @Override
    public void setHomeIcon(Drawable drawable) {
        if (titlebar != null) {
            titlebar.setHomeIcon(drawable);
        }
    }

    @Override
    public void setHomeText(CharSequence text) {
        if (titlebar != null) {
            titlebar.setHomeText(text);
        }
    }

    @Override
    public void setHomeText(int resId) {
        if (titlebar != null) {
            titlebar.setHomeText(resId);
        }
    }

    @Override
    public void setHomeTextColor(int color) {
        if (titlebar != null) {
            titlebar.setHomeTextColor(color);
        }
    }

    @Override
    public void setTitlebarBackgroundColor(int color) {
        if (titlebar != null) {
            titlebar.setTitlebarBackgroundColor(color);
        }
    }

    @Override
    public void setTitlebarBackgroundDrawable(int resId) {
        if (titlebar != null) {
            titlebar.setTitlebarBackgroundDrawable(resId);
        }
    }

    @Deprecated
    @Override
    public void addMenu(String tag, View view) {
        if (titlebar != null) {
            titlebar.addMenu(tag, view);
        }
    }

    /**
     * 加一个自定义的menu view
     */
    @Deprecated
    public void addMenu(View view) {
        if (titlebar != null) {
            // The tag is generated from the current count: with two menus already added, the tag
            // is "menu: 2".
            titlebar.addMenu("menu: " + getMenuCount(), view);
        }
    }

    public MenuText addMenuText(CharSequence text, View.OnClickListener lsn) {
        return addMenuText(null, text, lsn);
    }

    public MenuText addMenuTextLight(CharSequence text, View.OnClickListener lsn) {
        return addMenuTextLight(null, text, lsn);
    }

    /** 浅色，非激活的颜色 */
    public MenuText addMenuTextLight(String tag, CharSequence text, View.OnClickListener lsn) {
        return addMenuText(tag, text, Sdk.app().getResources().getColor(R.color.text_menu_right_text_light), lsn);
    }

    public MenuText addMenuText(String tag, CharSequence text, View.OnClickListener lsn) {
        return addMenuText(tag, text, 0, lsn);
    }

    public MenuText addMenuTextWhite(String tag, CharSequence text, View.OnClickListener lsn) {
        return addMenuText(tag, text, Sdk.app().getResources().getColor(R.color.white), lsn);
    }

    /**
     * Inflates the text menu layout, sets its text and colour, adds it to the titlebar under the
     * given tag, and returns a handle over the layout, the red tips view and the label. A
     * textColor of 0 keeps the layout's own colour. The view is inflated even when there is no
     * titlebar.
     */
    public MenuText addMenuText(String tag, CharSequence text, int textColor, View.OnClickListener lsn) {
        ViewGroup group = (ViewGroup) LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_menu_right_text, null, false);
        TextView yl_tv_titlebar_tv = (TextView) group.findViewById(R.id.yl_tv_titlebar_tv);
        View yl_iv_icon_tips = group.findViewById(R.id.yl_iv_icon_tips);
        yl_tv_titlebar_tv.setText(text);
        if (textColor != 0) {
            yl_tv_titlebar_tv.setTextColor(textColor);
        }
        group.setOnClickListener(lsn);
        addMenu(tag, group);
        return new MenuText(group, yl_iv_icon_tips, yl_tv_titlebar_tv);
    }

    public MenuIcon addMenuIcon(int drawable, View.OnClickListener lsn) {
        return addMenuIcon(null, drawable, lsn);
    }

    public MenuIcon addMenuIcon(String tag, int drawable, View.OnClickListener lsn) {
        // Icon menus are given no red tips view, so setVisibleRedTips on the returned handle does
        // nothing.
        ViewGroup group = (ViewGroup) LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_menu_right_icon, null, false);
        ImageView yl_iv_titlebar_icon = (ImageView) group.findViewById(R.id.yl_iv_titlebar_icon);
        yl_iv_titlebar_icon.setImageResource(drawable);
        group.setOnClickListener(lsn);
        addMenu(tag, group);
        return new MenuIcon(group, null, yl_iv_titlebar_icon);
    }

    /**
     * 设置成透明风格
     */
    public void setTitleTransStyle() {
        // Opaque white title with a faint black shadow of radius 1, shifted 1 down, over a fully
        // transparent bar.
        setTitleTextColor(0xFFFFFFFF);
        setTitleShadowLayer(1, 0, 1, 0x21000000);
        setTitlebarBackgroundColor(0x00000000);
    }

    /**
     * 设置成主题背景风格
     */
    public void setTitleThemeStyle() {
        setTitleTextColor(0xFFFFFFFF);
        setTitleShadowLayer(1, 0, 1, 0x21000000);
        // Same title and shadow as the transparent style, but with the theme drawable as the bar
        // background.
        setTitlebarBackgroundDrawable(R.drawable.bg_titlebar_theme);
    }

    @Override
    public void setButtonBackground(Drawable drawable) {
        if (titlebar != null) {
            titlebar.setButtonBackground(drawable);
        }
    }

    @Override
    public int getMenuCount() {
        return titlebar != null ? titlebar.getMenuCount() : 0;
    }

    /**
     * 设置深色按钮背景
     */
    public void setButtonBackgroundDark() {
        // Loads the dark item background from the attached activity's resources, so the fragment
        // must be attached.
        setButtonBackground(getAttachedActivity().getResources().getDrawable(R.drawable.bg_titlebar_item_dark));
    }

    public TitlebarView getYlTitlebar() {
        return titlebar;
    }

    /**
     * 显示空白页
     */
    public void showBlankView(int imgId, boolean isTab, CharSequence title, String content, String btnTxt1, final Runnable r1,
                              String btnTxt2, final Runnable r2) {

        // Does nothing until the view exists and contains yl_layout_blank.
        View thisView = getView();
        if (thisView != null) {

            View blankView = thisView.findViewById(R.id.yl_layout_blank);
            if (blankView != null) {
                blankView.setVisibility(View.VISIBLE);
                // Pages that are not inside a tab get 30dp of top padding.
                blankView.setPadding(0, isTab ? 0 : DensityUtil.dip2px(30), 0, 0);

                ImageView imageViewDef = (ImageView) blankView.findViewById(R.id.iv_blank_default);
                ImageView imageViewBig = (ImageView) blankView.findViewById(R.id.iv_blank_big);
                // 未指定图片时显示默认空白图
                if (imgId < 1) {
                    imageViewDef.setVisibility(View.VISIBLE);
                    imageViewBig.setVisibility(View.GONE);
                } else {
                    imageViewDef.setVisibility(View.GONE);
                    imageViewBig.setVisibility(View.VISIBLE);
                    imageViewBig.setImageResource(imgId);
                }

                TextView titleView = (TextView) blankView.findViewById(R.id.yl_tv_blank_title);
                titleView.setText(title);

                TextView contentView = (TextView) blankView.findViewById(R.id.yl_tv_blank_content);
                contentView.setText(content);
                // With no content, the content line is hidden and the title switches to the
                // c_747474 colour.
                if (TextUtils.isEmpty(content)) {
                    contentView.setVisibility(View.GONE);
                    titleView.setTextColor(Sdk.app().getResources().getColor(R.color.c_747474));
                } else {
                    contentView.setVisibility(View.VISIBLE);
                }

                Button button1 = (Button) blankView.findViewById(R.id.btn_blank1);

                int value130dp = DensityUtil.dip2px(130);
                int value190dp = DensityUtil.dip2px(190);
                // Each button appears only when it has both a non-empty label and a runnable.
                if (!TextUtils.isEmpty(btnTxt1) && r1 != null) {
                    button1.setVisibility(View.VISIBLE);
                    button1.setText(btnTxt1);
                    button1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            r1.run();
                        }
                    });
                } else {
                    button1.setVisibility(View.GONE);
                }
                Button button2 = (Button) blankView.findViewById(R.id.btn_blank2);
                // With a second button, both buttons are set to 130dp wide; with only one, button1
                // is set to 190dp, and this width is applied even when button1 itself is hidden.
                if (!TextUtils.isEmpty(btnTxt2) && r2 != null) {
                    button1.setMinWidth(value130dp);
                    ViewGroup.LayoutParams lp = button1.getLayoutParams();
                    lp.width = value130dp;
                    button1.setLayoutParams(lp);

                    button2.setMinWidth(value130dp);
                    lp = button2.getLayoutParams();
                    lp.width = value130dp;
                    button2.setLayoutParams(lp);
                    button2.setVisibility(View.VISIBLE);
                    button2.setText(btnTxt2);
                    button2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            r2.run();
                        }
                    });
                } else {
                    button1.setMinWidth(value190dp);
                    ViewGroup.LayoutParams lp = button1.getLayoutParams();
                    lp.width = value190dp;
                    button1.setLayoutParams(lp);
                    button2.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * 隐藏空白页面
     */
    public void hideBlankView() {
        // Does nothing when the view or the blank layout is missing.
        View thisView = getView();
        if (thisView != null) {
            View blankView = thisView.findViewById(R.id.yl_layout_blank);
            if (blankView != null) {
                blankView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Menu
     */
    public abstract static class Menu {
        /**
         * Handle around one titlebar menu view; redTips is the optional badge view and may be
         * null.
         */
        final ViewGroup layout;
        final View redTips;

        /**
         * Package-private, so handles come from the public subclass constructors, such as those
         * used by addMenuText and addMenuIcon.
         */
        Menu(ViewGroup layout, View redTips) {
            this.layout = layout;
            this.redTips = redTips;
        }

        public void setVisibility(int visibility) {
            layout.setVisibility(visibility);
        }

        public void setEnabled(boolean enabled) {
            layout.setEnabled(enabled);
        }

        public void setClickable(boolean clickable) {
            layout.setClickable(clickable);
        }

        public void setOnClickListener(View.OnClickListener l) {
            layout.setOnClickListener(l);
        }

        public void setVisibleRedTips(boolean visible) {
            // Does nothing for handles without a badge view, such as those returned by
            // addMenuIcon.
            if (redTips != null) {
                redTips.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static final class MenuText extends Menu {
        /**
         * Label inside layout that setText and setTextColor change.
         */
        final TextView textView;

        public MenuText(ViewGroup layout, View redTips, TextView textView) {
            super(layout, redTips);
            this.textView = textView;
        }

        public void setText(String text) {
            textView.setText(text);
        }

        public void setTextColor(int textColor) {
            textView.setTextColor(textColor);
        }
    }


    public static final class MenuIcon extends Menu {
        /**
         * Icon inside layout that setImageResource changes.
         */
        final ImageView imageView;

        public MenuIcon(ViewGroup layout, View redTips, ImageView imageView) {
            super(layout, redTips);
            this.imageView = imageView;
        }

        public void setImageResource(int resId) {
            imageView.setImageResource(resId);
        }
    }
}
