/*
 * Binds one hot-community entry to a list row. onBindViewHolder reads a HotComm and fills the rank
 * badge, name, area, distance and header image into the views that CommHolderHotItem_ViewBinding
 * assigns. The constructor passes the row layout to the base class, and clicks do nothing.
 */
package cn.lorlarix.platform.user.recycler.community.holders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.widget.rounded.RoundedImageView;
import cn.lorlarix.platform.user.model.comm.GetHotCommunity;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.image.ImageOptions;

/**
 * 用户中心 热门小区 item
 *
 */

public class CommHolderHotItem extends AbsViewHolder implements IViewHolder<GetHotCommunity.Response.HotComm> {

    @BindView(R.id.yl_iv_circle_bg)
    RoundedImageView yl_iv_circle_bg;
    @BindView(R.id.yl_tv_list_item_dynamic_num)
    TextView yl_tv_list_item_dynamic_num;
    @BindView(R.id.yl_img_header)
    ImageView yl_img_header;
    @BindView(R.id.yl_tv_title_end)
    TextView yl_tv_title_end;
    @BindView(R.id.yl_tv_village_name)
    TextView yl_tv_village_name;
    @BindView(R.id.yl_iv_flower)
    ImageView yl_iv_flower;
    @BindView(R.id.yl_tv_distance)
    TextView yl_tv_distance;

    /**
     * Built once per holder and reused on every bind of the header image.
     */
    ImageOptions avatarOptions = YlImageOptions.createAvatarBuilder().build();

    public CommHolderHotItem(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_usercenter_hot_comm_item);
    }

    /**
     * Empty, so tapping a row does nothing here; onLongClick likewise only returns false.
     */
    @Override
    public void onClick(int position, GetHotCommunity.Response.HotComm data) {

    }

    @Override
    public boolean onLongClick(int position, GetHotCommunity.Response.HotComm data) {
        return false;
    }

    @Override
    public void onBindViewHolder(GetHotCommunity.Response.HotComm data) {
        // White text and a visible badge are set first because the default branch changes both;
        // without this, a row once bound to rank 7 would keep grey text and a hidden badge when
        // later bound to rank 1.
        yl_tv_list_item_dynamic_num.setTextColor(getContext().getResources().getColor(R.color.white));
        yl_iv_circle_bg.setVisibility(View.VISIBLE);
        // Ranks 1, 2 and 3 each get a fixed badge fill; any other number, e.g. 7, takes the
        // default branch with grey text and an INVISIBLE badge that still keeps its space. Null or
        // non-numeric rank text makes parseInt throw.
        switch (Integer.parseInt(data.getActiveCityRank())) {
            case 1:
                yl_iv_circle_bg.setImageDrawable(new ColorDrawable(
                        Color.parseColor("#eecc5d")));
                break;

            case 2:
                yl_iv_circle_bg.setImageDrawable(new ColorDrawable(
                        Color.parseColor("#b3b3b3")));
                break;
            case 3:
                yl_iv_circle_bg.setImageDrawable(new ColorDrawable(
                        Color.parseColor("#b3813f")));
                break;
            default:
                yl_tv_list_item_dynamic_num.setTextColor(getContext().getResources().getColor(R.color.c_666666));
                yl_iv_circle_bg.setVisibility(View.INVISIBLE);
                break;
        }

        yl_tv_list_item_dynamic_num.setText(data.getActiveCityRank());
        yl_tv_title_end.setText(data.getCommunityName());
        yl_tv_village_name.setText(data.getAreaName());
        // Only a positive distance shows the formatted text and the flower icon; a value of 0 or
        // below hides both with GONE, so they take no space.
        if (data.getDistance() > 0) {
            String distance = UtilFormat.formatDistance(data.getDistance());
            yl_tv_distance.setText(distance);
            yl_iv_flower.setVisibility(View.VISIBLE);
            yl_tv_distance.setVisibility(View.VISIBLE);
        } else {
            yl_tv_distance.setVisibility(View.GONE);
            yl_iv_flower.setVisibility(View.GONE);
        }

        Sdk.image().bind(yl_img_header, data.getImgUrl(), avatarOptions);
    }
}
