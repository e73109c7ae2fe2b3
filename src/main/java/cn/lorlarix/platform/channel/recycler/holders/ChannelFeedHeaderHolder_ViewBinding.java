/*
 * Connects each @BindView field of ChannelFeedHeaderHolder to its view in source by id, and unbind
 * clears them again. findRequiredView and findRequiredViewAsType throw when an id is missing from
 * the layout or the view has another type, so every listed view must exist in the header layout.
 */
package cn.lorlarix.platform.channel.recycler.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.homepage.widget.CustomTextView;

/**
 * Generic in T so the same binding serves subclasses of the holder.
 */
public class ChannelFeedHeaderHolder_ViewBinding<T extends ChannelFeedHeaderHolder> implements Unbinder {
    protected T target;

    /**
     * Each quoted field name is used in the error message when its lookup fails.
     */
    public ChannelFeedHeaderHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.yl_iv_cover = Utils.findRequiredViewAsType(source, R.id.yl_iv_cover, "field 'yl_iv_cover'", ImageView.class);
        target.yl_tv_title = Utils.findRequiredViewAsType(source, R.id.yl_tv_title, "field 'yl_tv_title'", TextView.class);
        target.yl_tv_intro = Utils.findRequiredViewAsType(source, R.id.yl_tv_intro, "field 'yl_tv_intro'", CustomTextView.class);
        target.yl_tv_summary = Utils.findRequiredViewAsType(source, R.id.yl_tv_summary, "field 'yl_tv_summary'", TextView.class);
        target.yl_btn_attention = Utils.findRequiredViewAsType(source, R.id.yl_btn_attention, "field 'yl_btn_attention'", TextView.class);
        target.yl_tv_rangeName = Utils.findRequiredViewAsType(source, R.id.yl_tv_rangeName, "field 'yl_tv_rangeName'", TextView.class);
        target.yl_recycler_channel = Utils.findRequiredViewAsType(source, R.id.yl_recycler_channel, "field 'yl_recycler_channel'", RecyclerView.class);
        // No typed lookup is needed for this field or for yl_iv_right_shade, because both are
        // declared as plain View.
        target.yl_layout_binnd_channels = Utils.findRequiredView(source, R.id.yl_layout_binnd_channels, "field 'yl_layout_binnd_channels'");
        target.mBtnCommunityTell = Utils.findRequiredViewAsType(source, R.id.btn_community_tell, "field 'mBtnCommunityTell'", LinearLayout.class);
        target.yl_iv_right_shade = Utils.findRequiredView(source, R.id.yl_iv_right_shade, "field 'yl_iv_right_shade'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            return;
        }
        target.yl_iv_cover = null;
        target.yl_tv_title = null;
        target.yl_tv_intro = null;
        target.yl_tv_summary = null;
        target.yl_btn_attention = null;
        target.yl_tv_rangeName = null;
        target.yl_recycler_channel = null;
        target.yl_layout_binnd_channels = null;
        target.mBtnCommunityTell = null;
        target.yl_iv_right_shade = null;
        this.target = null;
    }

}
