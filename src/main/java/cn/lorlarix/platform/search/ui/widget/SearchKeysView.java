/*
 * A flow layout of tappable keyword chips. Config collects the keys and listener, and build()
 * replaces the children with one ItemTextView per key. onMeasure sizes the view tall enough for
 * the number of wrapped rows. onLayout places the chips left to right and starts a new row when
 * the space left is too small. Each chip's row is recorded in its ItemTag so the next chip can
 * choose its top, and a tap reports the chip's key to the listener.
 */
package cn.lorlarix.platform.search.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.YlTextView;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.ArrayList;

public class SearchKeysView extends ViewGroup implements View.OnClickListener {
    /**
     * Owned by this view; setData copies the caller's elements into it, so later changes to the
     * caller's list have no effect until setData runs again.
     */
    private ArrayList<String> keys = new ArrayList<>();
    private Config settings;

    public SearchKeysView(Context context) {
        super(context);
        init();
    }

    public SearchKeysView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchKeysView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        settings = new Config();
    }

    public Config config() {
        return settings;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when no listener is set; the cast holds because only ItemTextView
        // children register this view as their click listener.
        if (settings.listener != null) {
            ItemTextView view = (ItemTextView) v;
            settings.listener.onSearchKeyClick(view.tag.key);
        }
    }

    /**
     * An inner class, so its defaults read this view's resources and its setData writes this
     * view's keys; sizes are converted from dp to pixels when the view is constructed.
     */
    public class Config {
        private int textColor = getContext().getResources().getColor(R.color.c_36363d);
        private int textSize = DensityUtil.dip2px(13);
        private int padding = DensityUtil.dip2px(15);
        private int itemHeight = DensityUtil.dip2px(30);
        private int horizontalSpacing = DensityUtil.dip2px(13);
        private int verticalSpacing = DensityUtil.dip2px(15);
        private OnSearchKeyClickListener listener;

        public Config setData(ArrayList<String> data) {
            // Clearing first makes each call replace the keys, and a null list leaves none.
            keys.clear();
            if (data != null) {
                keys.addAll(data);
            }
            return this;
        }

        public Config setOnSearchKeyClickListener(OnSearchKeyClickListener lis) {
            listener = lis;
            return this;
        }

        public void build() {
            resetView();
        }
    }

    /**
     * Existing children are removed, and each call adds one view per current key.
     */
    private void resetView() {
        removeAllViews();
        for (int i = 0; i < keys.size(); i++) {
            addView(getText(keys.get(i)));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            // Children are measured with an unspecified width, so each chip takes its natural text
            // width; ItemTextView replaces the height spec with itemHeight.
            int hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            int wSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measureChildren(wSpec, hSpec);

            // 获取行数, 更改heightMeasureSpec
            int lines = getLines(MeasureSpec.getSize(widthMeasureSpec));
            // For example, 3 rows with chip height 90 and verticalSpacing 45 give 3 × 135 = 405,
            // and removing the trailing spacing gives 360.
            int height = lines * (getChildAt(0).getMeasuredHeight() + settings.verticalSpacing);
            if (height > 0) height -= settings.verticalSpacing;
            if (height < 0) height = 0;

            // 标签可以有多行
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // With no children the parent's height spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions are recomputed on every pass, so the chips of a later build() are placed even
        // when this view's bounds stay the same.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getItemLeft(i);
            int top = getItemTop(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private TextView getText(String key) {
        return new ItemTextView(getContext(), key);
    }

    class ItemTextView extends YlTextView {
        private ItemTag tag;

        public ItemTextView(Context context, String text) {
            super(context);
            init(text);
        }

        private void init(String key) {
            setBackgroundResource(R.drawable.bg_search_key);
            setText(key);
            setTextColor(settings.textColor);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.textSize);
            setGravity(Gravity.CENTER);
            setPadding(settings.padding, 0, settings.padding, 0);
            setSingleLine();
            ItemTag itemTag = new ItemTag();
            itemTag.key = key;
            setTag(itemTag);
            setOnClickListener(SearchKeysView.this);
        }

        @Override
        public void setTag(Object tag) {
            super.setTag(tag);
            if (tag instanceof ItemTag) this.tag = ((ItemTag) tag);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Every chip is forced to exactly itemHeight, which is why SearchKeysView.onMeasure
            // can take the row height from child 0 alone.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(settings.itemHeight, MeasureSpec.EXACTLY));
        }
    }

    /**
     * For example, rootWidth 300, no right padding, spacing 10 and three 100-wide chips: 100, then
     * 210, then 320 ≥ 300, so the width restarts at 100 and 2 rows are returned.
     */
    private int getLines(int rootWidth) {
        int lines = 0;
        int with = 0;
        boolean isStart = true;
        if (getChildCount() > 0) lines = 1;

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);

            // 累积
            with += childAt.getMeasuredWidth();
            if (!isStart) {
                with += settings.horizontalSpacing;
            }
            isStart = false;

            // 超过父控件最大宽度
            if (with >= rootWidth - getPaddingRight()) {
                with = childAt.getMeasuredWidth();
                lines++;
            }
        }
        return lines;
    }

    private int getItemLeft(int index) {
        int left = 0;

        if (index != 0) {
            ItemTextView item = (ItemTextView) getChildAt(index - 1);

            // The space free to the right of the previous chip, inside the right padding; it
            // relies on that chip having already been laid out in this pass, since onLayout goes
            // in index order.
            int end = getMeasuredWidth() - item.getRight() - getPaddingRight();

            // 上一个之后的剩余宽度能放下当前View, 则排在上一个后面
            ItemTextView itemCurr = (ItemTextView) getChildAt(index);
            // For example, width 300, previous right edge 210, spacing 10 and an 80-wide chip: end
            // is 90, and 90 − 10 = 80 is not greater than 80, so the chip moves to the next row at
            // left 0.
            if ((end - settings.horizontalSpacing) > itemCurr.getMeasuredWidth()) {
                itemCurr.tag.line = item.tag.line;
                left = item.getLeft() + item.getMeasuredWidth() + settings.horizontalSpacing;
            }
            // 下一行, 此时不需要修改left, 默认为0
            else {
                itemCurr.tag.line = item.tag.line + 1;
            }
        }

        return left;
    }

    private int getItemTop(int index) {
        int top = 0;
        if (index != 0) {
            ItemTextView item = (ItemTextView) getChildAt(index - 1);
            ItemTextView itemCurr = (ItemTextView) getChildAt(index);
            // getItemLeft must run first for this index, because it sets the line compared here; a
            // new row starts one chip height plus verticalSpacing below the previous chip.
            if (item.tag.line == itemCurr.tag.line) {
                top = item.getTop();
            } else {
                top = item.getTop() + item.getMeasuredHeight() + settings.verticalSpacing;
            }
        }
        return top;
    }

    class ItemTag {
        private String key;
        /**
         * Stays 0 for the first chip, which getItemLeft never assigns; later rows count up from
         * there.
         */
        private int line;
    }

    public interface OnSearchKeyClickListener {
        void onSearchKeyClick(String key);
    }
}
