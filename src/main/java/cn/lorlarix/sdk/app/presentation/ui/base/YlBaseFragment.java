/*
 * Base fragment for SDK pages that wires up an optional title bar, a counted loading indicator,
 * title-bar menu items and an empty-state view. onAttach stores the host as a YlBaseActivity, and
 * onViewCreated captures the root view and the title bar. The progress, menu and blank-view
 * helpers read those fields, so they work only once the fragment is attached and its view exists.
 * Progress requests are counted: the first showProgress chooses a dialog or an inline PageTool
 * overlay, and only the matching final dismissProgress removes it. Title-bar setters forward to
 * the TitlebarView and do nothing when the layout has none.
 */
package cn.lorlarix.sdk.app.presentation.ui.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.presentation.presenter.IPresenterHost;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.widget.dialog.YlProgressDialog;
import cn.lorlarix.sdk.app.widget.titlebar.ITitlebarView;
import cn.lorlarix.sdk.app.widget.titlebar.TitlebarView;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.page.BaseFragment;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * Implements ITitlebarView by delegating to the layout's title bar, so the same title API works
 * whether or not a page's layout includes one.
 */
public class YlBaseFragment extends BaseFragment implements IPresenterHost, ITitlebarView {

    /**
     * Set in onViewCreated. getDefaultPageTool casts it to ViewGroup to insert the overlay, so the
     * layout root must be a ViewGroup.
     */
    protected View mRootView;
    /**
     * Set only by showProgressDialog and cleared by the final dismissProgress, so it stays null
     * when the inline indicator was used.
     */
    private YlProgressDialog progressDialog;
    /**
     * Number of outstanding showProgress calls. The indicator is up while this is above zero, and
     * only the call that takes it from 1 to 0 tears the indicator down.
     */
    private int progressDialogCount;
    /**
     * Created lazily by getDefaultPageTool and then reused for the life of the fragment.
     */
    private PageTool pageTool;
    /**
     * Null when the layout has no view with id yl_titlebar; every title-bar method below checks
     * for that.
     */
    private TitlebarView titlebar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress count is not restored: no indicator survives a recreation, and the
        // requests that raised the count belonged to the old instance.
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 防止穿透效果的再次点击。
        mRootView = view;
        view.setClickable(true);

        // findViewById returns null when the layout lacks a title bar, so the click listeners are
        // installed only when one exists.
        titlebar = (TitlebarView) view.findViewById(R.id.yl_titlebar);
        if (titlebar != null) {
            titlebar.setHomeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHomePressed();
                }
            });

            titlebar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currTime = System.currentTimeMillis();
                    // Two clicks within 300 ms count as a double click, and resetting
                    // lastClickTime to 0 makes a third quick click start a new pair. Example:
                    // clicks at 1000 and 1200 ms fire onTitleDoubleClick; a click at 1350 ms is
                    // then compared with 0 and only recorded.
                    if (currTime - lastClickTime < 300) {
                        onTitleDoubleClick();
                        lastClickTime = 0;
                    } else {
                        lastClickTime = currTime;
                    }
                }
            });
        }
    }

    /**
     * Creates the overlay on the first call and adds it to the root view, filling it, pushed below
     * the title bar by titlebar_height when hasTitle is true. Later calls return the existing tool
     * and ignore hasTitle, so the first caller decides the margin. Requires onViewCreated to have
     * run, because mRootView is cast and used.
     */
    private PageTool getDefaultPageTool(boolean hasTitle) {
        if (pageTool == null) {
            pageTool = new PageTool(getAttachedActivity());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (hasTitle) {
                lp.topMargin = (int) getResources().getDimension(R.dimen.titlebar_height);
            }
            ((ViewGroup) mRootView).addView(pageTool, lp);
        }
        return pageTool;
    }

    public PageTool getPageTools() {
        // Defaults to leaving room for a title bar.
        return getDefaultPageTool(true);
    }

    public PageTool getPageTools(boolean hasTitle) {
        return getDefaultPageTool(hasTitle);
    }

    /**
     * Time in milliseconds of the last unpaired title click, or 0 right after a double click was
     * detected.
     */
    private long lastClickTime;

    /**
     * Called on a double click of the title bar.
     */
    public void onTitleDoubleClick() {
        // sub override.
    }

    // ======== life cycle ========= //

    private YlBaseActivity attachedActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host activity to be a YlBaseActivity; any other host fails here
        // with a ClassCastException.
        this.attachedActivity = ((YlBaseActivity) activity);
    }

    /**
     * Returns null before onAttach. The progress dialog, the menu builders and the page tool use
     * it as their context.
     */
    public YlBaseActivity getAttachedActivity() {
        return this.attachedActivity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // ======== activity for result ========== //

    public static final int RESULT_OK = Activity.RESULT_OK;
    /**
     * These constants and RESULT_OK repeat the Activity result codes, so subclasses can refer to
     * them through this class.
     */
    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;
    public static final int RESULT_FIRST_USER = Activity.RESULT_FIRST_USER;

    @Override
    public void startActivity(Intent intent) {
        // Any exception from launching, for example when no activity matches the intent, is
        // printed and swallowed so the caller carries on.
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // As in startActivity, a failed launch is printed rather than thrown, and then no result
        // arrives for requestCode.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ======== fragment for result ========== //

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        /**
         * Subclass should override this method to handle a result from a child fragment.
         */
    }

    /**
     * True while at least one showProgress call has not yet been matched by dismissProgress.
     */
    public boolean isProgressShowing() {
        return progressDialogCount > 0;
    }

    @Deprecated
    public View getProgressView() {
        // Returns null here. Subclasses can override it to supply their own indicator view, which
        // showProgress and dismissProgress then toggle.
        return null;
    }

    public void showProgress() {
        // Requests the inline indicator rather than a dialog.
        showProgress(false);
    }

    public void showProgress(boolean showDiaog) {
        showProgress(showDiaog, null);

    }

    /**
     * Subclasses return true to suppress the inline indicator; a request with showDiaog set still
     * opens the dialog.
     */
    public boolean isProgressDisable() {
        return false;
    }

    /**
     * Subclasses return true when they hide their own indicator, which skips hiding the
     * getProgressView view in dismissProgress.
     */
    public boolean onDismissProgress() {
        return false;
    }

    /**
     * Only the first of overlapping requests shows anything; later ones just raise the count, so
     * two calls leave one indicator and a count of 2. With showDiaog the dialog is used;
     * otherwise, unless disabled, the PageTool loading state is shown. Exceptions while showing
     * are printed, so the count still rises and stays paired with dismissProgress.
     */
    public void showProgress(boolean showDiaog, String msg) {
        if (progressDialogCount <= 0) {
            try {
                if (showDiaog) {
                    showProgressDialog(msg);
                } else if (!isProgressDisable()) {
                    if (getPageTools() != null) {
                        getPageTools().show(PageTool.STATE_LOADING);
                    } else if (getProgressView() != null) {
                        getProgressView().setVisibility(View.VISIBLE);
                    } else {
                        showProgressDialog(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clamps a non-positive count to 0 so the increment below leaves it at exactly 1.
            progressDialogCount = 0;
        }
        progressDialogCount++;
    }

    /**
     * Builds a new dialog on the attached activity. Touching outside does not close it, but
     * cancelling it, for example with back, lowers the count by one.
     */
    private void showProgressDialog(String msg) {
        progressDialog = new YlProgressDialog(getAttachedActivity());
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Example: after one showProgress the count is 1; cancelling brings it to 0, so a
                // later dismissProgress finds nothing to do.
                progressDialogCount--;
            }
        });
        progressDialog.show();
    }

    /**
     * Counterpart of showProgress: calls before the last outstanding one only lower the count, and
     * with the count at 0 the call does nothing. Example: the count goes 2 → 1 with the indicator
     * still visible, then the next call tears it down and leaves 0.
     */
    public void dismissProgress() {
        if (progressDialogCount > 0) {
            if (progressDialogCount > 1) {
                progressDialogCount--;
            } else {
                try {
                    if (progressDialog != null) {
                        // The field is cleared before dismiss, so the reference is gone even if
                        // dismiss throws.
                        YlProgressDialog tmp = progressDialog;
                        progressDialog = null;
                        tmp.dismiss();
                    }
                    if (!onDismissProgress() && getProgressView() != null) {
                        getProgressView().setVisibility(View.GONE);
                    }
                    // getPageTools is lazy, so this also creates the overlay if it did not exist
                    // yet.
                    if (getPageTools() != null) {
                        getPageTools().hide(PageTool.STATE_LOADING);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reset even if hiding failed, so the next showProgress starts fresh.
                progressDialogCount = 0;
            }
        }
    }

    public void sendMessage(TaskMessage message) {
        // Delegates to the message itself; the fragment adds nothing to sending.
        message.send();
    }

    // ================= titlebar =================== //

    public void onHomePressed() {
        // Default action of the title bar's home button; subclasses override onHomePressed to
        // intercept it.
        finish();
    }

    @Override
    public void setTitle(CharSequence text) {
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
    public void setSubTitleVisible(int visiable) {
        if (titlebar != null) {
            titlebar.setSubTitleVisible(visiable);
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

    @Override
    @Deprecated
    public void addMenu(String menu, View v) {
        if (titlebar != null) {
            titlebar.addMenu(menu, v);
        }
    }

    @Deprecated
    public void addMenu(View v) {
        if (titlebar != null) {
            // Names the menu after the current count, for example "menu: 2" when two menus already
            // exist.
            titlebar.addMenu("menu: " + getMenuCount(), v);
        }
    }

    public MenuText addMenuText(CharSequence text, View.OnClickListener lsn) {
        return addMenuText(null, text, lsn);
    }

    public MenuText addMenuTextLight(CharSequence text, View.OnClickListener lsn) {
        return addMenuTextLight(null, text, lsn);
    }

    public MenuText addMenuTextLight(String menu, CharSequence text, View.OnClickListener lsn) {
        // The light variant takes text_menu_right_text_light from the SDK application's resources.
        return addMenuText(menu, text, Sdk.app().getResources().getColor(R.color.text_menu_right_text_light), lsn);
    }

    public MenuText addMenuText(String menu, CharSequence text, View.OnClickListener lsn) {
        return addMenuText(menu, text, 0, lsn);
    }

    public MenuText addMenuTextWhite(String menu, CharSequence text, View.OnClickListener lsn) {
        return addMenuText(menu, text, Sdk.app().getResources().getColor(R.color.white), lsn);
    }

    /**
     * Inflates the text menu layout without a parent, colours the text, makes the whole layout the
     * click target and adds it to the title bar under the key menu. A textColor of 0 keeps the
     * layout's own colour. Without a title bar nothing is added, but the handle is still returned.
     */
    public MenuText addMenuText(String menu, CharSequence text, int textColor, View.OnClickListener lsn) {
        ViewGroup group = (ViewGroup) LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_menu_right_text, null, false);

        TextView yl_tv_titlebar_tv = (TextView) group.findViewById(R.id.yl_tv_titlebar_tv);

        View yl_iv_icon_tips = group.findViewById(R.id.yl_iv_icon_tips);

        yl_tv_titlebar_tv.setText(text);
        if (textColor != 0) {
            yl_tv_titlebar_tv.setTextColor(textColor);
        }
        group.setOnClickListener(lsn);
        addMenu(menu, group);
        return new MenuText(group, yl_iv_icon_tips, yl_tv_titlebar_tv);
    }

    public MenuIcon addMenuIcon(int drawable, View.OnClickListener lsn) {
        return addMenuIcon(null, drawable, lsn);
    }

    /**
     * Works like addMenuText but with an image. The handle gets no tip view, so setVisibleRedTips
     * has no effect on it.
     */
    public MenuIcon addMenuIcon(String menu, int drawable, View.OnClickListener lsn) {
        ViewGroup group = (ViewGroup) LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_menu_right_icon, null, false);

        ImageView yl_iv_titlebar_icon = (ImageView) group.findViewById(R.id.yl_iv_titlebar_icon);

        yl_iv_titlebar_icon.setImageResource(drawable);
        group.setOnClickListener(lsn);
        addMenu(menu, group);
        return new MenuIcon(group, null, yl_iv_titlebar_icon);
    }

    /**
     * White title with a shadow offset one unit downward, over a transparent bar.
     */
    public void setTitleTransStyle() {
        setTitleTextColor(Color.WHITE);
        setTitleShadowLayer(1, 0, 1, 0x21000000);
        setTitlebarBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Same text styling as setTitleTransStyle, but over the bg_titlebar_theme drawable.
     */
    public void setTitleThemeStyle() {
        setTitleTextColor(Color.WHITE);
        setTitleShadowLayer(1, 0, 1, 0x21000000);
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

    public void setButtonBackgroundDark() {
        // Needs the fragment attached, because it loads the drawable from the activity's
        // resources.
        setButtonBackground(getAttachedActivity().getResources().getDrawable(R.drawable.bg_titlebar_item_dark));
    }

    public TitlebarView getYlTitlebar() {
        return this.titlebar;
    }

    // ========== menu button ========= //

    public static final class MenuText extends Menu {

        final TextView textView;

        public MenuText(ViewGroup layout, View redTips, TextView textView) {
            super(layout, redTips);
            this.textView = textView;
        }

        /**
         * Changes only the text view, unlike the base version, so the layout keeps its enabled
         * state and click listener.
         */
        @Override
        public void setEnabled(boolean enabled) {
            textView.setEnabled(enabled);
        }

        public void setText(String text) {
            textView.setText(text);
        }

        public void setTextColor(int textColor) {
            textView.setTextColor(textColor);
        }
    }

    public static final class MenuIcon extends Menu {

        final ImageView icon;

        public MenuIcon(ViewGroup layout, View redTips, ImageView imageView) {
            super(layout, redTips);
            this.icon = imageView;
        }

        public void setImageResource(int resId) {
            icon.setImageResource(resId);
        }

    }

    /**
     * Handle over an inflated menu layout. Visibility, enabled, clickable and listener calls act
     * on the whole layout, and redTips may be null.
     */
    public static abstract class Menu {

        final ViewGroup layout;
        final View redTips;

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

        public void setOnClickListener(View.OnClickListener listener) {
            layout.setOnClickListener(listener);
        }

        public void setVisibleRedTips(boolean visible) {
            // Does nothing when the menu has no tip view, as for icon menus.
            if (redTips != null) {
                redTips.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

    }

    /**
     * Shows the yl_layout_blank view inside this fragment's layout and does nothing if the layout
     * or that view is absent. An imgId below 1 selects the default image. Empty content hides the
     * content line and recolours the title. Each button appears only when it has both a label and
     * a callback.
     */
    public void showBlankView(int imgId, boolean hasTab, CharSequence title, String content,
                              final String btnLabel1, final Runnable btnCallback1,
                              final String btnLabel2, final Runnable btnCallback2) {
        View thisView = this.getView();
        if (thisView != null) {
            View blankView = thisView.findViewById(R.id.yl_layout_blank);
            if (blankView != null) {
                blankView.setVisibility(View.VISIBLE);
                // Adds 30 dp of top padding when there is no tab.
                blankView.setPadding(0, hasTab ? 0 : DensityUtil.dip2px(30), 0, 0);

                ImageView imageViewDef = (ImageView) blankView.findViewById(R.id.iv_blank_default);
                ImageView imageViewBig = (ImageView) blankView.findViewById(R.id.iv_blank_big);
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
                if (TextUtils.isEmpty(content)) {
                    contentView.setVisibility(View.GONE);
                    titleView.setTextColor(Sdk.app().getResources().getColor(R.color.c_747474));
                } else {
                    contentView.setVisibility(View.VISIBLE);
                }

                Button button1 = (Button) blankView.findViewById(R.id.btn_blank1);
                if (!TextUtils.isEmpty(btnLabel1) && btnCallback1 != null) {
                    button1.setVisibility(View.VISIBLE);
                    button1.setText(btnLabel1);
                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            btnCallback1.run();
                        }
                    });
                } else {
                    button1.setVisibility(View.GONE);
                }

                // Two buttons share the row at 130 dp each; a lone first button widens to 190 dp.
                int value130dp = DensityUtil.dip2px(130);
                int value190dp = DensityUtil.dip2px(190);

                Button button2 = (Button) blankView.findViewById(R.id.btn_blank2);
                if (!TextUtils.isEmpty(btnLabel2) && btnCallback2 != null) {
                    button1.setMinWidth(value130dp);
                    ViewGroup.LayoutParams lp = button1.getLayoutParams();
                    lp.width = value130dp;
                    button1.setLayoutParams(lp);

                    button2.setMinWidth(value130dp);
                    lp = button2.getLayoutParams();
                    lp.width = value130dp;
                    button2.setLayoutParams(lp);

                    button2.setVisibility(View.VISIBLE);
                    button2.setText(btnLabel2);
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            btnCallback2.run();
                        }
                    });
                } else {
                    // The width applies to button1 whether or not it was shown above.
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
     * Does nothing when the fragment's view or the blank layout does not exist.
     */
    public void hideBlankView() {
        View thisView = this.getView();
        if (thisView != null) {
            View blankView = thisView.findViewById(R.id.yl_layout_blank);
            if (blankView != null) {
                blankView.setVisibility(View.GONE);
            }
        }
    }

    public boolean isStillAttached() {
        // True only when the fragment is added and not detached.
        return (!this.isAdded() || this.isDetached()) ? false : true;
    }

}
