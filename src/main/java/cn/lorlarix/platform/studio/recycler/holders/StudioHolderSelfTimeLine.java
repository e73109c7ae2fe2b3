/*
 * Topic row for a studio's home timeline: it supplies its own layout and takes binding and click
 * handling from AbsStudioHolderTopicItem unchanged.
 */
package cn.lorlarix.platform.studio.recycler.holders;

import android.content.Context;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;

/**
 * 内容简介：农会主页的时间线 item
 */
public class StudioHolderSelfTimeLine extends AbsStudioHolderTopicItem {
    public StudioHolderSelfTimeLine(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_studio_home_time_line_item);
    }


}
