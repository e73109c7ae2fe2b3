/*
 * Builds the large empty-page layout and fills it from params: an image with a default fallback, a
 * title and content that disappear when empty, and an optional single button. onCreateView keeps
 * the context and binds the child views. showView may then be called repeatedly with new params,
 * each call setting every child's visibility and text again.
 */
package cn.lorlarix.sdk.app.widget.tools.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;

public class PageToolEmptyView implements PageToolView {

    Context context;
    View rootView;
    ImageView imageView;
    TextView titleView;
    TextView contentView;
    View btnLayout;
    Button leftButton;

    public View onCreateView(Context context, ViewGroup container) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.yl_widget_page_tool_empty_large, container, false);
        imageView = (ImageView)rootView.findViewById(R.id.yl_iv_image);
        titleView = (TextView)rootView.findViewById(R.id.yl_tv_title);
        contentView = (TextView)rootView.findViewById(R.id.yl_tv_content);
        btnLayout = rootView.findViewById(R.id.yl_layout_btn);
        leftButton = (Button)rootView.findViewById(R.id.yl_btn_left);
        return rootView;
    }

    public void showView(PageToolsParams params) {
        int drawable = params.getDrawable();
        // A drawable of 0, the unset default, selects R.drawable.blank_default.
        if (drawable == 0) {
            imageView.setImageResource(R.drawable.blank_default);
        } else {
            imageView.setImageResource(drawable);
        }
        CharSequence title = params.getTitle();
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        CharSequence content = params.getContent();
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        CharSequence leftBtn = params.getBtnText();
        // One flag drives both the button and its surrounding layout, so empty button text hides
        // the whole button row; the listener is still attached, possibly as null.
        boolean visible = !TextUtils.isEmpty(leftBtn);
        leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        leftButton.setText(leftBtn);
        leftButton.setOnClickListener(params.getBtnListener());
        btnLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Background 0 leaves whatever background the root already has, including one set by an
        // earlier showView call.
        if(params.getBackground() != 0) {
            rootView.setBackgroundResource(params.getBackground());
        }
    }

}
