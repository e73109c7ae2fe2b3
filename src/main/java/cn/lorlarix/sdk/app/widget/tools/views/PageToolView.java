package cn.lorlarix.sdk.app.widget.tools.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;

/**
 * A view that page tools create once and then fill from {@link PageToolsParams}.
 */
public interface PageToolView {

    /**
     * Inflates without attaching to container; the caller adds the returned view.
     */
    View onCreateView(Context context, ViewGroup container);

    /**
     * Called after onCreateView to refill the same views.
     */
    void showView(PageToolsParams object);

}
