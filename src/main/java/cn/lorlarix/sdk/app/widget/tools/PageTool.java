/*
 * Hosts one child view per page state (loading, empty, error and others) and keeps at most one of
 * them visible through show() and hide(). Each state's view is wrapped in a ToolViewProxy, built
 * when first needed from bindDefaultState() or a caller-supplied PageToolView and cached in
 * toolViews by state; the child view itself is created only on first display. A proxy watches its
 * PageToolsParams and re-renders the view when they report a change. Clicks on clickable state
 * views go to PageClickListener with the current state, and each state switch is reported to
 * StateChangeListener.
 */
package cn.lorlarix.sdk.app.widget.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.widget.tools.views.PageToolEmptyView;
import cn.lorlarix.sdk.app.widget.tools.views.PageToolErrorView;
import cn.lorlarix.sdk.app.widget.tools.views.PageToolLoadingView;
import cn.lorlarix.sdk.app.widget.tools.views.PageToolView;
import cn.lorlarix.sdk.util.YLLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PageTool extends RelativeLayout implements View.OnClickListener {


    /**
     * Retained only in source and has no members; it marks int parameters that take one of the
     * STATE_ values.
     */
    @Retention(value= RetentionPolicy.SOURCE)
    public @interface PageState { }

    /**
     * 空闲状态
     */
    public static final int STATE_IDLE = 0;
    /**
     * 加载数据状态
     */
    public static final int STATE_LOADING = 1;
    /**
     * 数据为空状态
     */
    public static final int STATE_EMPTY = 2;
    /**
     * 错误的状态 (网络，Server,逻辑)
     */
    public static final int STATE_ERROR = 3;
    /**
     * 其他状态
     */
    public static final int STATE_OTHER = 4;
    /**
     * PageTool's own bindDefaultState() binds no view for STATE_OTHER or STATE_TIME_OUT, so they
     * need bindState(), a view passed to show(), or a subclass override.
     */
    public static final int STATE_TIME_OUT = 5;

    private int state = STATE_IDLE;

    private StateChangeListener stateChangeListener;
    private PageClickListener pageClickListener;

    /**
     * Proxies keyed by state. Once a state has an entry, later lookups reuse it and the default is
     * not rebuilt.
     */
    private SparseArray<ToolViewProxy> toolViews = new SparseArray<>();

    public PageTool(Context context) {
        super(context);
    }

    public PageTool(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageTool(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        // 点击分发
        if (pageClickListener != null) {
            // Passes the state showing at click time; the listener's boolean result is ignored.
            pageClickListener.onClick(state);
        }
    }

    public void bindState(int state, PageToolsParams params, PageToolView toolView) {
        // Replaces any cached proxy for that state, so later show() calls use this view.
        toolViews.put(state, new ToolViewProxy(toolView, params));
    }

    public void show(@PageState int state) {
        show(state, null);
    }

    public void show(@PageState int state, PageToolsParams params) {
        show(state, params, null);
    }

    public void show(@PageState int state, PageToolsParams params, PageToolView toolView) {
        if (state == STATE_IDLE) {
            hide();
            return;
        }
        // Showing the current state again returns here, so params or a view passed along with it
        // are ignored.
        if (this.state == state) {
            return;
        }
        // 尝试获取当前 state绑定的  ToolViewProxy
        ToolViewProxy toolsProxy = toolViews.get(state);
        // A toolView argument is used only when nothing is cached for the state yet; otherwise the
        // cached proxy wins.
        if (toolsProxy == null) {
            toolsProxy = generateToolView(state, toolView, params);
            if (toolsProxy == null) {
                return; // 不进行后续操作
            }
        }
        // The old view is hidden once the lookup succeeds, so at most one state view is visible.
        hideCurrent();
        // 设置Params
        if (params != null) { // params 不为空时 set
            // Passed params replace the proxy's params for good, not only for this showing.
            toolsProxy.setParams(params);
        }
        // 显示       再次显示 时刷新操作.
        toolsProxy.visible();

        // 显示总的Tool
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // The state is updated before the listener runs, so getState() inside onChanged already
        // returns the new value.
        this.state = state;
        onStateChange(this.state);
    }

    public void hide() {
        // Does nothing when already idle, so the switch to idle is reported only once.
        if (state != STATE_IDLE) {
            hideCurrent();
            setVisibility(GONE); // hide总的
            if (state != STATE_IDLE) {
                onStateChange(STATE_IDLE);
            }
            state = STATE_IDLE;
        }
    }

    public void hide(@PageState int state) {
        // Hides only when the given state is the one showing; a late hide for an earlier state is
        // ignored.
        if (this.state == state) {
            hide();
        }
    }

    public int getState() {
        return state;
    }

    /**
     * 主动修改当前状态,不响应事件,慎用
     *
     * @param state 当前状态
     */
    public void setState(@PageState int state) {
        // No view is hidden or shown and no listener is called. Afterwards show() with this value
        // returns early, and the next switch hides the view bound to this value.
        this.state = state;
    }

    /**
     * 取得一个state的params,如果没有就会重新绑定一个
     *
     * @param state
     * @return
     */
    public PageToolsParams getParams(@PageState int state) {
        // Binding a default here caches it, so params edited before the first show() are the ones
        // used. For a state with no default, a fresh unattached PageToolsParams is returned, and
        // changes to it affect no view.
        ToolViewProxy proxy = toolViews.get(state);
        if (proxy == null) {
            proxy = bindDefaultState(state);
            if (proxy != null) {
                toolViews.put(state, proxy);
            }
        }
        return proxy == null ? new PageToolsParams() : proxy.getParams();
    }

    public PageTool setStateChangeListener(StateChangeListener listener) {
        this.stateChangeListener = listener;
        return this;
    }

    public PageTool setPageClickListener(PageClickListener listener) {
        this.pageClickListener = listener;
        return this;
    }

    /**
     * Returns null for STATE_IDLE, STATE_OTHER, STATE_TIME_OUT and any unknown value; subclasses
     * override this to supply other views.
     */
    protected ToolViewProxy bindDefaultState(int state) {
        PageToolView toolView = null;
        ToolViewProxy toolViewProxy = null;
        PageToolsParams params = new PageToolsParams();
        switch (state) {
            case STATE_LOADING:
                params.setBackground(R.color.bg_dark).setClickable(true);
                toolView = new PageToolLoadingView();
                break;
            case STATE_EMPTY:
                params.setBackground(R.color.bg_dark).
                        setClickable(false).
                        setContent("目前啥也没有哦");
                toolView = new PageToolEmptyView();
                break;
            case STATE_ERROR:
                params.setImage(R.drawable.bg_reload).
                        setBackground(R.color.bg_dark).
                        setClickable(true).
                        setContent("网络调皮了!\n轻触刷新");
                toolView = new PageToolErrorView();
                break;
        }
        if (toolView != null) {
            toolViewProxy = new ToolViewProxy(toolView, params);
        }
        return toolViewProxy;
    }

    private ToolViewProxy generateToolView(@PageState int state, PageToolView toolView, PageToolsParams params) {
        ToolViewProxy toolViewProxy;
        if (toolView == null) {
            toolViewProxy = bindDefaultState(state);
        } else {
            toolViewProxy = new ToolViewProxy(toolView, params);
        }
        if (toolViewProxy == null) {
            // The Throwable only records a stack trace in the log; show() then returns without
            // changing state.
            YLLog.e(getClass().getSimpleName(), "未绑定 PageToolView 的State", new Throwable());
        } else {
            toolViews.put(state, toolViewProxy);
        }
        return toolViewProxy;
    }

    private void onStateChange(int state) {
        if (stateChangeListener != null) {
            stateChangeListener.onChanged(state);
        }
    }

    private void hideCurrent() {
        if (state != STATE_IDLE) {
            // Looks up the view of the state being left; with no cached entry nothing is hidden.
            ToolViewProxy lastToolsState = toolViews.get(state);
            if (lastToolsState != null) {
                lastToolsState.gone();
            }
        }
    }

    /**
     * Non-static so it can add its view to this PageTool and route clicks to it.
     */
    public class ToolViewProxy {
        private PageToolView toolView;
        private View contentView;
        private PageToolsParams params;

        public ToolViewProxy(PageToolView toolView, PageToolsParams params) {
            this.toolView = toolView;
            setParams(params);
        }

        public PageToolsParams getParams() {
            // Null params give a new empty object on each call, and it is not stored.
            return params == null ? new PageToolsParams() : params;
        }

        public void setParams(PageToolsParams params) {
            // Moves the observer from the old params to the new ones; null params leave the proxy
            // unobserved.
            if (this.params != null) {
                this.params.unregisterDataSetObserver(dataSetObserver);
            }
            this.params = params;
            if (this.params != null) {
                this.params.registerDataSetObserver(dataSetObserver);
                notifyParams();
            }
        }

        public View getContentView() {
            if (contentView == null) {
                // Created on first visible() or gone() and added as a child of PageTool. With no
                // params, the default (not clickable) applies.
                contentView = toolView.onCreateView(getContext(), PageTool.this);
                PageTool.this.addView(contentView);
                contentView.setOnClickListener(getParams().isClickable() ? PageTool.this : null); // 为了外层能拿到 点击监听 所以限制 内部 Clickable estate
            }
            return contentView;
        }

        public void visible() {
            getContentView().setVisibility(VISIBLE);
            notifyParams();
        }

        public void gone() {
            getContentView().setVisibility(GONE);
        }

        /**
         * Field initializers run before the constructor body, so this observer already exists when
         * the constructor's setParams() registers it. It does nothing until the view has been
         * created.
         */
        PageToolsParams.DataSetObserver dataSetObserver = new PageToolsParams.DataSetObserver() {
            @Override
            public void onChanged() {
                if (contentView != null && params != null) {
                    contentView.setOnClickListener(params.isClickable() ? PageTool.this : null);
                    contentView.setClickable(params.isClickable());
                    toolView.showView(params);
                }
            }
        };

        private void notifyParams() {
            // Only a created and visible view is refreshed; a hidden one is brought up to date by
            // visible().
            if (contentView != null && contentView.getVisibility() == VISIBLE && params != null) {
                params.notifyDataSetChanged();
            }
        }
    }


    public interface StateChangeListener {
        /**
         * Called with the new state after each switch, including STATE_IDLE from hide(); the
         * return value is ignored.
         */
        public boolean onChanged(int state);
    }

    public interface PageClickListener {
        public boolean onClick(@PageState int state);
    }
}
