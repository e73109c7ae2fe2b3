/*
 * Inflates the footer loading layout and writes the params' content into its text view; showView
 * relies on onCreateView having stored that view first.
 */
package cn.lorlarix.sdk.app.widget.tools.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;

public class FooterToolLoadingView implements PageToolView {

    View rootView;
    TextView textView;

    public View onCreateView(Context context, ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.yl_widget_footer_tool_loading, container, false);
        textView = (TextView)rootView.findViewById(R.id.yl_tv_text);
        return rootView;
    }

    @Override
    public void showView(PageToolsParams params) {
        // Null content leaves the text empty but the view visible, since visibility is never
        // changed here.
        textView.setText(params.getContent());
    }

}
