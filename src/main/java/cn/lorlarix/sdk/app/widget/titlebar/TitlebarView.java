/*
 * Builds a title bar from an inflated layout with a clickable home area (icon, red-dot tip, text),
 * a title with subtitle, and a horizontal menu bar, and forwards each ITitlebarView setter to the
 * matching child view. Menu views are tracked by string key in menuViews, so adding under an
 * existing key swaps the view in at the same position in the menu bar. A single template button
 * background is kept, and every home or menu view gets its own copy made from the template's
 * constant state. The constructor loads the default template before inflating, because later menu
 * additions rely on it.
 */
package cn.lorlarix.sdk.app.widget.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.sdk.app.R;

import java.util.HashMap;

public class TitlebarView extends RelativeLayout implements ITitlebarView {
    private TextView titleView;
    private TextView subTitleView;
    private TextView homeText;
    private ImageView homeIcon;
    private View homeIconTips;
    private LinearLayout menuBar;
    private ViewGroup container;
    private View homeLayout;
    /**
     * Maps each menu key to the view last added under it. Entries are only ever put here, and this
     * map is not what getMenuCount() counts.
     */
    private HashMap<String, View> menuViews = new HashMap<String, View>();

    private View.OnClickListener homeClickListener;

    @Deprecated
    private Drawable buttonBackground;

    public TitlebarView(Context context) {
        this(context, null);
    }

    public TitlebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loaded before initView() so a template exists before any addMenu() or
        // setButtonBackground() call needs to copy it.
        buttonBackground = context.getResources().getDrawable(R.drawable.bg_titlebar_item);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.yl_widget_commons_titlebar, this);
        homeLayout = findViewById(R.id.yl_layout_home);
        container = (ViewGroup) findViewById(R.id.yl_titlebar_container);
        homeIcon = (ImageView) findViewById(R.id.yl_titlebar_home);
        homeIconTips = findViewById(R.id.yl_titlebar_home_icon_tips);
        homeText = (TextView) findViewById(R.id.yl_titlebar_home_text);
        menuBar = (LinearLayout) findViewById(R.id.yl_titlebar_menubar);
        titleView = (TextView) findViewById(R.id.yl_titlebar_title);
        subTitleView = (TextView) findViewById(R.id.yl_titlebar_subheading);

        // The bar itself takes focus only when none of its descendants want it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }


    public void setHomeClickListener(View.OnClickListener listener) {
        homeClickListener = listener;
        // The field only keeps a reference; clicks are delivered through homeLayout's listener.
        homeLayout.setOnClickListener(homeClickListener);
    }

    @Override
    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    @Override
    public void setTitleShadowLayer(float radius, float dx, float dy, int color) {
        titleView.setShadowLayer(radius, dx, dy, color);
    }


    @Override
    public void setTitle(int titleResource) {
        // getText keeps any styling in the string resource, where getString would drop it.
        setTitle(getResources().getText(titleResource));
    }

    @Override
    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }


    @Override
    public void setSubTitle(CharSequence charSequence) {
        subTitleView.setText(charSequence);
    }

    @Override
    public void setSubTitle(int titleResource) {
        subTitleView.setText(titleResource);
    }

    @Override
    public void setSubTitleVisible(int visibility) {
        subTitleView.setVisibility(visibility);
    }

    @Override
    public void setSubTitleColor(int color) {
        subTitleView.setTextColor(color);
    }

    @Override
    public void setHomeIcon(int res) {
        setHomeIcon(getResources().getDrawable(res));
    }

    @Override
    public void setHomeIconVisible(int visible) {
        homeIcon.setVisibility(visible);
    }

    @Override
    public void setHomeIconTips(String tips) {
        // The tip text itself is never displayed. Null or empty hides the red dot, and anything
        // else shows it.
        if (TextUtils.isEmpty(tips)) {
            homeIconTips.setVisibility(GONE);
        } else {
            homeIconTips.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setHomeIcon(Drawable icon) {
        homeIcon.setImageDrawable(icon);
    }

    @Override
    public void setHomeText(CharSequence text) {
        homeText.setText(text);
    }

    @Override
    public void setHomeText(int id) {
        setHomeText(getResources().getText(id));
    }

    @Override
    public void setHomeTextColor(int color) {
        homeText.setTextColor(color);
    }

    @Override
    public void setTitlebarBackgroundColor(int color) {
        // Colours only the inner container child, not this view's own background.
        container.setBackgroundColor(color);
    }

    @Override
    public void setTitlebarBackgroundDrawable(int resId) {
        container.setBackgroundResource(resId);
    }

    public void fadeIn() {
        // Fades only the container from fully transparent to opaque over 400 ms, slowing toward
        // the end.
        AlphaAnimation fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(400);
        fadeAnimation.setInterpolator(new DecelerateInterpolator());
        container.startAnimation(fadeAnimation);
    }

    private ViewGroup getMenuContainer() {
        return menuBar;
    }

    @Override
    public void addMenu(String itemId, View view) {
        // A null view is ignored.
        if (view != null) {
            int index = -1;
            // When the key already has a view, its slot in the menu bar is looked up; indexOfChild
            // gives -1 once it is no longer a child. Re-adding the same view while it is still in
            // place returns early.
            if (menuViews.containsKey(itemId)) {
                View currView = menuViews.get(itemId);
                index = getMenuContainer().indexOfChild(currView);
                if (index > -1 && view == currView) { // 已经存在
                    return;
                }
            }

            // A view can have only one parent, so it is detached from any current one before being
            // added.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            if (index >= 0) {
                getMenuContainer().removeViewAt(index);
            }
            initMenuLayoutPamras(view);

            // With index -1, addView appends at the end. Otherwise the new view takes the slot of
            // the one it replaced, e.g. replacing the key at slot 1 of three menus keeps it
            // second.
            getMenuContainer().addView(view, index);
            menuViews.put(itemId, view);
        }
    }

    private void initMenuLayoutPamras(View view) {
        // LinearLayout params because the menu bar is a LinearLayout: the width wraps the content,
        // the height fills the bar, and the minimum width comes from the titlebar_button
        // dimension.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
        view.setMinimumWidth((int) getResources().getDimension(R.dimen.titlebar_button));

        // setBackground exists from API 16 (JELLY_BEAN); older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(getButtonBackground());
        } else {
            view.setBackgroundDrawable(getButtonBackground());
        }
    }

    private Drawable getButtonBackground() {
        // newDrawable builds a separate Drawable that shares the template's constant state, so
        // each view keeps its own bounds and pressed state.
        return buttonBackground.getConstantState().newDrawable();
    }

    /**
     * Replaces the template and restyles the home area and every current menu child with fresh
     * copies. Menus added later pick up the new template through initMenuLayoutPamras.
     */
    @Override
    public void setButtonBackground(Drawable d) {
        buttonBackground = d;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            homeLayout.setBackground(getButtonBackground());
        } else {
            homeLayout.setBackgroundDrawable(getButtonBackground());
        }
        int count = menuBar.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = menuBar.getChildAt(i);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                v.setBackground(getButtonBackground());
            } else {
                v.setBackgroundDrawable(getButtonBackground());
            }
        }
        buttonBackground = d;
    }

    @Override
    public int getMenuCount() {
        // Counts children of the menu bar, which can differ from the keys held in menuViews.
        return getMenuContainer().getChildCount();
    }

}
