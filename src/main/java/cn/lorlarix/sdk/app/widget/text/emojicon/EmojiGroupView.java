/*
 * Shows emoji as pages in a view pager, each page a seven-column grid, with a dot indicator bound
 * to the pager. Five fixed emoji sets become five pages: the adapter starts with icon-only items,
 * while a background thread renders each item's Spannable and then posts a refresh through
 * Sdk.task(). Height changes from onSizeChanged or setLayoutParams recompute itemHeight, which
 * page and cell views read when they are created, and a delayed refresh follows. A tap is resolved
 * against the pager's current page and sent to either the backspace listener or the emoji
 * listener.
 */
package cn.lorlarix.sdk.app.widget.text.emojicon;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.adapter.AbsBasePagerAdapter;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.widget.photo.PhotoViewPager;
import cn.lorlarix.sdk.app.widget.text.emojicon.emoji.Display1;
import cn.lorlarix.sdk.app.widget.text.emojicon.emoji.Display2;
import cn.lorlarix.sdk.app.widget.text.emojicon.emoji.Display3;
import cn.lorlarix.sdk.app.widget.text.emojicon.emoji.Display4;
import cn.lorlarix.sdk.app.widget.text.emojicon.emoji.Display5;
import cn.lorlarix.sdk.app.widget.text.emojicon.emoji.Emojicon;
import cn.lorlarix.sdk.app.widget.viewpager.indicator.CirclePageIndicator;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiGroupView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private PhotoViewPager viewPager;
    private CirclePageIndicator indicator;
    private EmojiPagerAdapter pagerAdapter;

    private OnEmojiconClickedListener clickListener;
    private OnEmojiconBackspaceClickedListener backspaceListener;

    /**
     * Lets init run its body only once, whichever constructor calls it.
     */
    private boolean initialized = false;

    /**
     * Height in pixels of one grid row; 0 means no height is known yet, and views then keep the
     * heights from their layouts.
     */
    private int itemHeight = 0;


    public EmojiGroupView(Context context) {
        super(context);
        init();
    }

    public EmojiGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Constructing the adapter calls initData, so the background rendering starts as soon as the
     * view is built.
     */
    private void init() {
        if (!this.initialized) {
            this.initialized = true;
            inflate(getContext(), R.layout.yl_widget_emoji_group_view, this);
            this.viewPager = (PhotoViewPager) findViewById(R.id.yl_emoji_view_pager);
            this.indicator = (CirclePageIndicator) findViewById(R.id.yl_emoji_indicator);

            pagerAdapter = new EmojiPagerAdapter(getContext());

            viewPager.setAdapter(pagerAdapter);
            // Keeps two pages on each side alive, so all five pages can be held at once.
            viewPager.setOffscreenPageLimit(2);

            indicator.setViewPager(viewPager);
            indicator.setIndicatorIcon(BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_point_normal));
            indicator.setIndicatorPointer(BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_point_selected));
            viewPager.setCurrentItem(0,false);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        this.clickListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(
            OnEmojiconBackspaceClickedListener listener) {
        this.backspaceListener = listener;
    }


    /**
     * Builds one list per emoji set in display order, so page i shows set i + 1. The returned
     * lists carry icons only. A background thread renders each item at a font height taken from 24
     * dp, then, through Sdk.task(), gives the adapter a second outer list and refreshes it.
     */
    private ArrayList<ArrayList<PakageEmoji>> initData() {
        ArrayList<ArrayList<PakageEmoji>> icons = new ArrayList<ArrayList<PakageEmoji>>();
        addToArray(Display1.DATA, icons);
        addToArray(Display2.DATA, icons);
        addToArray(Display3.DATA, icons);
        addToArray(Display4.DATA, icons);
        addToArray(Display5.DATA, icons);
        // Only the outer list is copied; the inner lists and items are shared with the returned
        // one, so setContent on the thread is seen through both.
        final ArrayList<ArrayList<PakageEmoji>> data = new ArrayList<ArrayList<PakageEmoji>>();
        data.addAll(icons);
        new Thread(){
            @Override
            public void run() {
                int fontSize = DensityUtil.getFontHeight(DensityUtil.dip2px(24));
                for (int i = 0; i < data.size(); i++) {
                    List<PakageEmoji> sub = data.get(i);
                    for (int j = 0; j < sub.size(); j++) {
                        PakageEmoji model = sub.get(j);
                        model.setContent(EmojiconHandler.initEmojis(getContext(),model.getIcon().getEmoji(), fontSize));
                    }
                }
                Sdk.task().post(new Runnable() {
                    @Override
                    public void run() {
                        pagerAdapter.setDataSet(data);
                        pagerAdapter.notifyDataSetChanged();
                    }
                });
                super.run();
            }
        }.start();

        return  icons;

    }

    /**
     * Wraps each Emojicon in a new PakageEmoji, keeping their order, and appends the result as one
     * page's list; an empty array adds an empty page.
     */
    private void addToArray(Emojicon[] array, ArrayList<ArrayList<PakageEmoji>> data) {
        List<Emojicon> sub = Arrays.asList(array);
        ArrayList<PakageEmoji> parent = new ArrayList<PakageEmoji>();
        for (int i = 0; i < sub.size(); i++) {
            PakageEmoji model = new PakageEmoji();
            model.setIcon(sub.get(i));
            parent.add(model);
        }
        data.add(parent);
    }

    /**
     * Pager adapter whose items are whole groups; each page view holds a grid backed by its own
     * EmojiAdapter.
     */
    class EmojiPagerAdapter extends AbsBasePagerAdapter<ArrayList<PakageEmoji>> implements View.OnTouchListener, AbsRecyclerAdapter.OnItemClickListener {


        public EmojiPagerAdapter(Context context) {
            super(context, initData ());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
            // The root of the child layout is cast to RecyclerView, so that layout must have one
            // as its root.
            if(convertView == null)
            {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.yl_widget_emoji_group_child, parent, false);
            }
            RecyclerView mRecyclerView;
            mRecyclerView = (RecyclerView) convertView;

            // Seven items per row.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 7);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(mLayoutManager);
            EmojiAdapter adapter = new EmojiAdapter(getContext(),getItem(position));
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
            // Sizes the grid to three rows, e.g. itemHeight 60 px gives 180 px; while itemHeight
            // is 0 the layout's own height stays.
            if (itemHeight > 0) {
                mRecyclerView.getLayoutParams().height = itemHeight * 3;
            }
            // Every page uses this pager adapter as its click listener, and onItemClick finds the
            // item through the pager's current page.
            adapter.setOnItemClickListener(this);
            return convertView;
        }

        @Override
        public void onItemClick(View view, int position) {

            // position indexes the current page's group; the back icon triggers backspace, and any
            // other item passes its Emojicon on.
            PakageEmoji emojicon = pagerAdapter.getItem(viewPager.getCurrentItem()).get(position);
            if (emojicon != null) {
                if (emojicon.getIcon().isBackIcon()) {
                    if (backspaceListener != null) {
                        backspaceListener.onEmojiconBackspaceClicked();
                    }
                } else {
                    if (clickListener != null) {
                        clickListener.onEmojiconClicked(emojicon.getIcon());
                    }
                }
            }

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }

    }

    class PakageEmoji {

        private Emojicon icon;
        private Spannable content;

        private PakageEmoji() {
        }

        public Spannable getContent() {
            return content;
        }

        public void setContent(Spannable content) {
            this.content = content;
        }

        public Emojicon getIcon() {
            return icon;
        }

        public void setIcon(Emojicon icon) {
            this.icon = icon;
        }
    }

    public interface OnEmojiconClickedListener {

        void onEmojiconClicked(Emojicon emojicon);

    }

    public interface OnEmojiconBackspaceClickedListener {

        void onEmojiconBackspaceClicked();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each new measured height recomputes the row height and schedules a refresh.
        initItemHeight(h);
    }

    /**
     * Takes 20, 15 and 10 dp from the height, splits the rest into three rows, and caps a row at
     * 2.4 × 30 dp = 72 dp. At density 2 with height 400 px: (400 − 40 − 30 − 20) / 3 = 103 px,
     * under the 144 px cap. With 1000 px: (1000 − 90) / 3 = 303, which is capped to 144.
     */
    private void initItemHeight(int height) {
        if (height > 0) {
            int emojiDefHeight = DensityUtil.dip2px(30);
            itemHeight = (height - DensityUtil.dip2px(20) - DensityUtil.dip2px(15) - DensityUtil.dip2px(10)) / 3;
            float MAX_ITEM_HEIGHT = 2.4f;

            if (itemHeight > emojiDefHeight * MAX_ITEM_HEIGHT) {
                itemHeight = (int)(emojiDefHeight * MAX_ITEM_HEIGHT);
            }
            // The refresh comes 200 ms later so pages are rebuilt and getView applies the new row
            // height to each grid.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.notifyDataSetChanged();
                }
            },200);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params != null) {
            // Lets a fixed height in the params set the rows before measuring; MATCH_PARENT (−1)
            // and WRAP_CONTENT (−2) are skipped by the height > 0 check.
            initItemHeight(params.height);
        }
    }

    /**
     * Grid adapter for one page, holding that page's group of items.
     */
    public final class EmojiAdapter extends AbsRecyclerAdapter<PakageEmoji> {


        public EmojiAdapter(Context context,ArrayList<PakageEmoji> data) {
            super(context, data, R.layout.yl_widget_emoji_group_child_item);
        }


        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new NormalCardViewHolder(view,this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, PakageEmoji data, int position, int realPosition) {
            NormalCardViewHolder holder = (NormalCardViewHolder) viewHolder;
            // The back icon shows only the image slot; other items show only text, which is set
            // once their content has been rendered and otherwise left as it was.
            if (data.getIcon().isBackIcon()) {
                holder.text.setVisibility(View.INVISIBLE);
                holder.image.setVisibility(View.VISIBLE);
            }else {
                holder.text.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.INVISIBLE);
                if (data.getContent() != null) {
                    holder.text.setText(data.getContent());
                }
            }
        }

        class NormalCardViewHolder extends AbsViewHolder {
            TextView text;
            ImageView image;
            NormalCardViewHolder(View itemView, AbsRecyclerAdapter<PakageEmoji> adapter) {
                super(itemView,adapter);
                this.text = (TextView) itemView.findViewById(R.id.yl_emoji_child_item_tv);
                this.image = (ImageView) itemView.findViewById(R.id.yl_emoji_child_item_iv);

                // Cells take itemHeight only when created, so cells built before a height is known
                // keep their layout height until the pages are rebuilt.
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                if (params.height != itemHeight && itemHeight > 0) {
                    params.height = itemHeight;
                    itemView.setLayoutParams(params);
                }
            }
        }
    }

}
