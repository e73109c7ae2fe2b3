/*
 * Registers default footer views for three flags on a PageToolsLayout subclass: 0 for loading, 1
 * for the end of the list and 2 for an error. Registration happens at most once per instance, and
 * any flag that isContainFlag already reports is left untouched.
 */
package cn.lorlarix.sdk.app.widget.tools;

import android.content.Context;
import android.util.AttributeSet;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.widget.tools.views.FooterButtonTextView;
import cn.lorlarix.sdk.app.widget.tools.views.FooterToolLoadingView;
import cn.lorlarix.sdk.app.widget.tools.views.FooterToolTextView;

public class FooterToolsLayout extends PageToolsLayout {

    /**
     * Set on the first initViews call, so later calls add nothing even if flags change afterwards.
     */
    private boolean initialized = false;

    public FooterToolsLayout(Context context) {
        this(context, null);
    }

    public FooterToolsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterToolsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        if (!initialized) {
            initialized = true;
            // loading
            if (!isContainFlag(0)) {
                PageToolsParams params = new PageToolsParams();
                params.setContent("数据加载中...");
                addPageToolView(0, new FooterToolLoadingView(), params);
            }
            // empty
            if (!isContainFlag(1)) {
                PageToolsParams params = new PageToolsParams();
                params.setContent("--  The End  --");
                addPageToolView(1, new FooterToolTextView(), params);
            }
            // error
            if (!isContainFlag(2)) {
                // Unlike the other two, the error footer also gets an image and background
                // resource alongside its text.
                PageToolsParams params = new PageToolsParams();
                params.setImage(R.drawable.bg_reload);
                params.setBackground(R.color.bg_dark);
                params.setContent("出了点问题,再试一次吧");
                addPageToolView(2, new FooterButtonTextView(), params);
            }
        }
    }
}
