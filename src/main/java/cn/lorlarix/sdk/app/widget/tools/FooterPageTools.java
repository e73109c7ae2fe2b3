/*
 * Supplies footer versions of the default state views that PageTool builds on demand: a loading
 * line, an end-of-list text, a clickable reload button for errors, and a clickable refresh view
 * for time-outs. Any other state yields null, so PageTool logs it and shows nothing.
 */
package cn.lorlarix.sdk.app.widget.tools;

import android.content.Context;
import android.util.AttributeSet;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.widget.tools.views.FooterButtonTextView;
import cn.lorlarix.sdk.app.widget.tools.views.FooterToolLoadingView;
import cn.lorlarix.sdk.app.widget.tools.views.FooterToolTextView;
import cn.lorlarix.sdk.app.widget.tools.views.FooterToolTimeOutView;
import cn.lorlarix.sdk.app.widget.tools.views.PageToolView;
import cn.lorlarix.sdk.util.NetworkUtil;

public class FooterPageTools extends PageTool {
    public FooterPageTools(Context context) {
        this(context, null);
    }

    public FooterPageTools(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterPageTools(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ToolViewProxy bindDefaultState(int state) {
        PageToolView toolView = null;
        ToolViewProxy toolViewProxy = null;
        PageToolsParams params = new PageToolsParams();
        switch (state) {
            case STATE_LOADING:
                params.setContent("数据加载中...");
                toolView = new FooterToolLoadingView();
                break;
            case STATE_EMPTY:
                params.setContent("--  The End  --");
                toolView = new FooterToolTextView();
                break;
            case STATE_ERROR:
                // The network check runs when this proxy is built. PageTool then caches the proxy
                // per state, so the message reflects the network at first creation.
                params.setImage(R.drawable.bg_reload).
                        setBackground(R.color.bg_dark).
                        setClickable(true).
                        setContent(NetworkUtil.isNetworkAvailable() ? "出了点问题,再试一次吧" : "网络不给力！稍后再来一次吧");
                toolView = new FooterButtonTextView();
                break;
            // 5 is the value of STATE_TIME_OUT.
            case 5:
                params.setBackground(R.drawable.bg_corners_theme).
                        setImage(R.drawable.ico_feed_refresh_btu).
                        setContent("点击刷新 查看更多内容")
                        .setClickable(true);
                toolView = new FooterToolTimeOutView();
                break;
        }
        // Only states with a view get a proxy; its params are applied when the view is shown.
        if (toolView != null) {
            toolViewProxy = new ToolViewProxy(toolView, params);
        }
        return toolViewProxy;
    }
}
