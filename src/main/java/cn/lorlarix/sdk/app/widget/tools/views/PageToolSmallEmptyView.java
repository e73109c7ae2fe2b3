/*
 * Inflates the small empty-page layout and fills an image, title and content from params. It works
 * like the large empty view but has no button row. Each child view bound in onCreateView is
 * written by showView, so the calls must come in that order.
 */
package cn.lorlarix.sdk.app.widget.tools.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;

public class PageToolSmallEmptyView implements PageToolView {

    Context context;
    View rootView;
    ImageView imageView;
    TextView titleView;
    TextView contentView;

    public View onCreateView(Context context, ViewGroup container) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.yl_widget_page_tool_small_empty_large, container, false);
        imageView = (ImageView)rootView.findViewById(R.id.yl_iv_image);
        titleView = (TextView)rootView.findViewById(R.id.yl_tv_title);
        contentView = (TextView)rootView.findViewById(R.id.yl_tv_content);
        return rootView;
    }

    public void showView(PageToolsParams params) {
        int drawable = params.getDrawable();
        // An unset drawable (0) uses R.drawable.blank_default; any other id is shown as given.
        if (drawable == 0) {
            imageView.setImageResource(R.drawable.blank_default);
        } else {
            imageView.setImageResource(drawable);
        }
        CharSequence title = params.getTitle();
        // Title and content become GONE when null or empty, so they take no space in the layout.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        CharSequence content = params.getContent();
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        // Background 0 keeps the root's current background.
        if(params.getBackground() != 0) {
            rootView.setBackgroundResource(params.getBackground());
        }
    }

}
