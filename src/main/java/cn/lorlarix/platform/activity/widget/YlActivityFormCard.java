/*
 * Lays out a form card with an edit label, a title and an optional content line, taking their
 * values from XML styled attributes or the setters. Setup inflates the layout, adds a hidden 33dp
 * edit icon on the right, applies the three string attributes and sets 56dp side margins on the
 * inner card. setContent switches both the content line's visibility and the card background
 * between a filled and a plain style.
 */
package cn.lorlarix.platform.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.YlTextView;
import cn.lorlarix.sdk.util.DensityUtil;

public class YlActivityFormCard extends FrameLayout {

    private YlTextView editView;
    private TextView titleView;
    private YlTextView contentView;
    private ImageView editIcon;
    private LinearLayout cardView;


    public YlActivityFormCard(Context context) {
        super(context);
        // All three constructors run the same init, which may receive null attributes.
        init(context, null);
    }

    public YlActivityFormCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public YlActivityFormCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this view as root makes the layout's views children of this card, so the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.yl_widget_activity_form_card, this);
        // 编辑图标
        editIcon = new ImageView(context);
        // Right-aligned and vertically centred, 10dp from the edge; added after inflation, so it
        // is drawn above the layout's views, and it starts GONE.
        LayoutParams layoutParams = new LayoutParams(DensityUtil.dip2px(33), DensityUtil.dip2px(33), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        layoutParams.rightMargin = DensityUtil.dip2px(10);
        editIcon.setLayoutParams(layoutParams);
        editIcon.setImageResource(R.drawable.ico_post_event_edit);
        addView(editIcon);
        editIcon.setVisibility(GONE);

        editView = (YlTextView) findViewById(R.id.widget_activity_form_edt);
        titleView = (TextView) findViewById(R.id.widget_activity_form_title);
        contentView = (YlTextView) findViewById(R.id.widget_activity_form_content);
        cardView = (LinearLayout) findViewById(R.id.yl_ll_card_view);

        // With null attrs every value comes back null; indices 0, 1 and 2 follow the attribute
        // order of the YlActivityFormCard styleable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YlActivityFormCard);
        if (typedArray != null) {
            setEditName(typedArray.getString(0));
            setTitle(typedArray.getString(1));
            // A missing content attribute goes through setContent's empty branch, giving the plain
            // background.
            setContent(typedArray.getString(2));
            typedArray.recycle();
        }

        // The cast assumes the card view's parent is a FrameLayout, since these are FrameLayout
        // layout params.
        LayoutParams cardViewLayoutParams = (LayoutParams) cardView.getLayoutParams();
        cardViewLayoutParams.leftMargin = DensityUtil.dip2px(56);
        cardViewLayoutParams.rightMargin = DensityUtil.dip2px(56);
        cardView.setLayoutParams(cardViewLayoutParams);
    }

    public void setEditName(String editName) {
        editView.setText(editName);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        // Null or empty content hides the line and uses the unfilled background; any text shows it
        // with the filled background.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            contentView.setVisibility(VISIBLE);
            cardView.setBackgroundResource(R.drawable.bg_activity_card_fill);
        } else {
            contentView.setVisibility(GONE);
            cardView.setBackgroundResource(R.drawable.bg_activity_card);
        }
    }

}
