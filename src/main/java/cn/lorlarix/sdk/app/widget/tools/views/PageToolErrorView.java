/*
 * Inflates the default page-tool layout and shows an image plus content text. onCreateView keeps
 * the context because showView loads drawables through its resources.
 */
package cn.lorlarix.sdk.app.widget.tools.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;

public class PageToolErrorView implements PageToolView {

    Context context;
    View rootView;
    ImageView imageView;
    TextView contentView;

    public View onCreateView(Context context, ViewGroup container) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.yl_widget_page_tool_default, container, false);
        imageView = (ImageView)rootView.findViewById(R.id.yl_iv_image);
        contentView = (TextView)rootView.findViewById(R.id.yl_tv_content);
        return rootView;
    }

    public void showView(PageToolsParams params) {
        int drawable;
        // Image id 0 falls back to R.drawable.bg_reload; any other id is loaded as given.
        if ((drawable=params.getDrawable()) == 0) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_reload));
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(drawable));
        }
        contentView.setText(params.getContent());
        // Applied even when the id is 0, in which case setBackgroundResource removes the root
        // background.
        rootView.setBackgroundResource(params.getBackground());
    }

}
