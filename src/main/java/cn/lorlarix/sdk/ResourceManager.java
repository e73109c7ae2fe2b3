/*
 * Declares lookups of a string, drawable or color by resource id.
 */
package cn.lorlarix.sdk;

import android.graphics.drawable.Drawable;

/**
 * 资源获取
 */
public interface ResourceManager {

    String getString(int stringId);

    Drawable getDrawable(int drawableId);

    int getColor(int colorId);
}
