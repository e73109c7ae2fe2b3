/*
 * Inflates the page loading layout with a circular progress indicator and a caption. showView
 * shows the params' content as the caption and applies a background only when one is set.
 */
package cn.lorlarix.sdk.app.widget.tools.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.widget.ProgressBarCircularIndicator;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;

public class PageToolLoadingView implements PageToolView {

    private View rootView;
    private ProgressBarCircularIndicator loadingIndicator;
    private TextView loadingText;

    @Override
    public View onCreateView(Context context, ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.yl_widget_page_tool_loading, container, false);
        loadingIndicator = (ProgressBarCircularIndicator)rootView.findViewById(R.id.yl_loading);
        loadingText = (TextView)rootView.findViewById(R.id.yl_tv_loading);
        return rootView;
    }

    public void showView(PageToolsParams params) {
        CharSequence content = params.getContent();
        // Null or empty content hides the caption, so params with no setContent call show the
        // indicator alone.
        loadingText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        loadingText.setText(content);
        int background;
        // Only a nonzero background id is applied, so 0 keeps the background the root already has.
        if((background=params.getBackground()) != 0) {
            rootView.setBackgroundResource(params.getBackground());
        }
    }

}
