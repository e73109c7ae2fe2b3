/*
 * Inflates the footer text layout and shows the params' content in its text view; onCreateView
 * must run before showView, which uses the view it stores.
 */
package cn.lorlarix.sdk.app.widget.tools.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;

public class FooterToolTextView implements PageToolView {

    View rootView;
    TextView textView;

    public View onCreateView(Context context, ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.yl_widget_footer_tool_text, container, false);
        textView = (TextView)rootView.findViewById(R.id.yl_tv_text);
        return rootView;
    }

    @Override
    public void showView(PageToolsParams params) {
        // Unlike the page-level views, no visibility or background is touched; only the text
        // changes.
        textView.setText(params.getContent());
    }

}
