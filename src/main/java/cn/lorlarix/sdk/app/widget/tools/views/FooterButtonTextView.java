/*
 * Inflates the footer button layout and shows the params' content in its single TextView;
 * onCreateView must run before showView, which uses the view it stores.
 */
package cn.lorlarix.sdk.app.widget.tools.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;

public class FooterButtonTextView implements PageToolView {

    View rootView;
    TextView textView;

    public View onCreateView(Context context, ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.yl_widget_footer_tool_button, container, false);
        textView = (TextView)rootView.findViewById(R.id.yl_tv_text);
        return rootView;
    }

    @Override
    public void showView(PageToolsParams params) {
        // Only content is read here; the button text and listener in the params are ignored.
        textView.setText(params.getContent());
    }

}
