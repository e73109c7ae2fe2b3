/*
 * Chat card-message view with a name line, picture, title and content. Setters push values into
 * the child views and also keep them in a Model. After each measure pass, onMeasure calls
 * initText, which picks the content's line count, padding and line spacing from how much room the
 * title and content text need. The annotated view fields are injected right after initView
 * inflates the layout.
 */
package cn.lorlarix.platform.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.view.annotation.ViewInject;

/**
 * 名片消息
 */
public class RichCardView extends RelativeLayout {

    /**
     * Holds the last values passed to the setters; initText reads title and content from here
     * rather than from the views.
     */
    private Model model;

    @ViewInject(R.id.yl_tv_card_name)
    private TextView cardNameView;
    @ViewInject(R.id.yl_iv_picture)
    private ImageView pictureView;
    @ViewInject(R.id.yl_tv_title)
    private TextView titleView;
    @ViewInject(R.id.yl_tv_content)
    private TextView contentView;

    /**
     * Converted from dp to pixels at construction; onMeasure passes it as the exact height spec.
     */
    private int maxWidth = DensityUtil.dip2px(100);
    /**
     * 适配内容填满后的padding
     */
    private int fitContentTopPadding = DensityUtil.dip2px(7);
    /**
     * 适配溢出后的padding
     */
    private int overflowBottomPadding = 0;
    /**
     * 内容lineSpacing
     */
    private int lineSpacing = DensityUtil.dip2px(2);
    /**
     * 内容paddingTop
     */
    private int contentTopPadding = DensityUtil.dip2px(2);

    public RichCardView(Context context) {
        super(context);
        initView();
    }

    public RichCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RichCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        model = new Model();

        inflate(getContext(), R.layout.yl_widget_chat_rich_card, this);
        // Injection fills the @ViewInject fields and must follow the inflate, because the views
        // exist only after it.
        Sdk.view().inject(this);

        int padding = DensityUtil.dip2px(1f);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The given width spec is kept, but the height is forced to exactly maxWidth pixels.
        // initText runs after super.onMeasure because it reads the measured widths of the title
        // and content views.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY));
        initText();
    }

    private void initText() {
        // default
        contentView.setPadding(0, contentTopPadding, 0, 0);
        contentView.setLineSpacing(0, 1);

        if (!TextUtils.isEmpty(model.title)) {
            // width
            final int w = titleView.getMeasuredWidth();
            final int textW = (int) titleView.getPaint().measureText(model.title.toString());
            // A title wider than its view takes up the space, so the content is limited to one
            // line.
            if (textW > w) {
                // content must be one line when title is overflow.
                contentView.setMaxLines(1);
            } else {
                // default
                contentView.setMaxLines(2);
                // content
                final int contentTextW = (int) contentView.getPaint().measureText(model.content.toString());
                final int contentW = contentView.getMeasuredWidth();
                // Content that fits on one line gets the larger 7dp top padding; longer content,
                // up to two lines, gets 2dp extra line spacing and overflowBottomPadding at the
                // bottom.
                if (contentTextW <= contentW) {
                    contentView.setPadding(0, fitContentTopPadding, 0, 0);
                } else {
                    contentView.setLineSpacing(lineSpacing, 1);
                    contentView.setPadding(0, contentTopPadding, 0, overflowBottomPadding);
                }
            }
        } else {
            // default
            contentView.setLineSpacing(lineSpacing, 1);
            // With no title, the content can use three lines.
            contentView.setMaxLines(3);
        }
    }

    public void setCardName(CharSequence text) {
        model.cardName = text;
        cardNameView.setText(text);
    }

    public void setTitle(CharSequence text) {
        model.title = text;
        titleView.setText(text);

        // An empty or null title hides the title view, matching the emptiness check initText uses
        // to choose the no-title layout.
        if (TextUtils.isEmpty(text)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
        }
    }

    public void setContent(CharSequence text) {
        model.content = text;
        contentView.setText(text);
    }

    public void setImage(String url, ImageOptions opt) {
        model.imageUrl = url;
        model.imageOptions = opt;
        Sdk.image().bind(pictureView, url, opt);
    }

    public float getTitleTextSize() {
        return titleView.getPaint().getTextSize();
    }

    class Model {
        CharSequence cardName;
        CharSequence title;
        CharSequence content;
        String imageUrl;
        ImageOptions imageOptions;

        private Model() {
        }
    }
}
