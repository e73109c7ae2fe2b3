/*
 * Contract for a custom summary layout: supplies its view and its standard width.
 */
package cn.lorlarix.sdk.app.widget.template;

import android.view.View;

/**
 * 自定义摘要布局：提供布局视图及其标准宽度
 */
public interface ISummaryLayout {

    public View inflaterView();
    public int getMeasureWidth();

}
