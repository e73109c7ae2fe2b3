package cn.lorlarix.sdk.app.widget.titlebar;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Title bar contract: a home button (icon, text, red-dot tip), a title and subtitle, and menu
 * views keyed by name.
 */
public interface ITitlebarView {

    /**
     * 设置 Home图标
     */
    public void setHomeIcon(int res);

    /**
     * 设置是否显示 Home图标
     */
    public void setHomeIconVisible(int visible);

    /**
     * 设置是否显示 Home图标 小红点
     */
    public void setHomeIconTips(String tips);

    /**
     * 设置 Home图标
     */
    public void setHomeIcon(Drawable icon);

    /**
     * 设置主页按钮的文字信息
     */
    public void setHomeText(CharSequence text);

    /**
     * 设置主页按钮的文字信息
     */
    public void setHomeText(int id);

    /**
     * 设置 HomeText的颜色
     */
    public void setHomeTextColor(int color);

    /**
     * 设置 标题颜色
     */
    public void setTitleTextColor(int color);

    /**
     * 设置 背景颜色
     */
    void setTitlebarBackgroundColor(int color);

    /**
     * 设置 背景Drawable
     */
    void setTitlebarBackgroundDrawable(int color);

    /**
     * 设置标题信息
     */
    public void setTitle(CharSequence text);

    /**
     * 设置标题的阴影信息
     */
    public void setTitleShadowLayer(float radius, float dx, float dy, int color);

    /**
     * 设置标题信息
     */
    public void setTitle(int titleResource);

    /**
     * 设置子标题信息
     */
    void setSubTitle(CharSequence charSequence);

    void setSubTitle(int titleResource);

    /**
     * 设置子标题是否显示
     */
    void setSubTitleVisible(int visibility);

    /**
     * 设置子标题的颜色
     */
    void setSubTitleColor(int color);

    /**
     * 添加工具按钮
     *
     * @param itemKey
     * @param view
     */
    public void addMenu(String itemKey, View view);


    /**
     * background
     *
     * @param d background.
     */
    public void setButtonBackground(Drawable d);

    /**
     * 获取  titlebar  menu  的个数
     *
     * @return titlebar  menu  的个数
     */
    public int getMenuCount();


}
