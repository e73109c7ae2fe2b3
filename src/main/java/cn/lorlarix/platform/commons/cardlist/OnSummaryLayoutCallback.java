/*
 * Pairs a factory that builds a summary layout from a Context with a method that binds
 * ISummaryData into it. AbsGroupCardAdapter keeps it in a public field.
 */
package cn.lorlarix.platform.commons.cardlist;

import android.content.Context;

import cn.lorlarix.sdk.app.widget.template.ISummaryLayout;

public interface OnSummaryLayoutCallback<Type extends ISummaryLayout,ItemData extends ISummaryData> {
    Type getSummaryLayout(Context context);
    void onBindSummaryLayout(Type layout, ItemData data);
}
