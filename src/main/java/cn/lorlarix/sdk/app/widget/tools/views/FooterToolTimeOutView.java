/*
 * Inflates the footer timeout layout and, on each showView, fills its text, image and container
 * background from the params. onCreateView must have run first to bind the three views.
 */
package cn.lorlarix.sdk.app.widget.tools.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;

public class FooterToolTimeOutView implements PageToolView {

    View rootView;
    TextView textView;
    ImageView imageView;
    View widgetLayout;

    public View onCreateView(Context context, ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.yl_widget_footer_tool_timeout, container, false);
        textView = (TextView)rootView.findViewById(R.id.yl_tv_text);
        imageView = ButterKnife.findById(rootView, R.id.yl_iv_image);
        widgetLayout = ButterKnife.findById(rootView, R.id.yl_widget_layout);
        return rootView;
    }

    @Override
    public void showView(PageToolsParams params) {
        textView.setText(params.getContent());
        // Both resource calls run even for the default 0, where setImageResource and
        // setBackgroundResource clear the image and the background instead of keeping a default.
        imageView.setImageResource(params.getDrawable());
        widgetLayout.setBackgroundResource(params.getBackground());
    }

}
