/*
 * Fills one thank entry in a list with the thanking user's avatar, nickname, message, time and
 * icons, and opens that user's profile on click. onBindViewHolder stores the item in currentItem.
 * onClick reads currentItem rather than its own arguments, so a click before the first bind does
 * nothing.
 */
package cn.lorlarix.platform.thank.recycler.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.thank.model.ThankRecordDetailResponse;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;

public class ThankHolderRecordDetail extends AbsViewHolder implements IViewHolder<ThankRecordDetailResponse.ThankListItem> {

    /**
     * The last bound item; it stays null until the first bind.
     */
    private ThankRecordDetailResponse.ThankListItem currentItem;

    @BindView(R.id.yl_iv_avatar)
    ImageView yl_iv_avatar;

    @BindView(R.id.yl_iv_title_icon_small)
    ImageView yl_iv_title_icon_small;

    @BindView(R.id.yl_iv_title_icon)
    ImageView yl_iv_title_icon;

    @BindView(R.id.yl_tv_title)
    TextView yl_tv_title;

    @BindView(R.id.yl_tv_time)
    TextView yl_tv_time;

    @BindView(R.id.yl_tv_summary)
    TextView yl_tv_summary;

    private ImageOptions avatarOptions;

    public ThankHolderRecordDetail(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_thank_record_detail_item);
        avatarOptions = YlImageOptions.createAvatarBuilder().build();
    }

    @Override
    public void onClick(int position, ThankRecordDetailResponse.ThankListItem data) {
        if (currentItem != null) {
            ThankRecordDetailResponse.UserInfo item = currentItem.getUserInfo();
            PageIntent intent = new PageIntent("person/profile", item.getId());
            intent.putExtra("userId", item.getId());
            intent.putExtra("nickName", item.getNickName());
            Sdk.page().gotoPage(intent, null);
        }
    }

    @Override
    public boolean onLongClick(int position, ThankRecordDetailResponse.ThankListItem data) {
        return false;
    }

    @Override
    public void onBindViewHolder(ThankRecordDetailResponse.ThankListItem data) {
        currentItem = data;
        ThankRecordDetailResponse.UserInfo userInfo = data.getUserInfo();
        yl_tv_title.setText(userInfo.getNickName());
        yl_tv_summary.setText("说: " + data.getContent());

        // The formatted time is written back into the item, so later binds of the same item skip
        // the formatting.
        if (TextUtils.isEmpty(data.getTime())) {
            data.setTime(UtilFormat.formatCreateTime(data.getCreateTime()));
        }
        yl_tv_time.setText(data.getTime());

        // INVISIBLE, rather than GONE, keeps the icon's space, so the row does not shift between
        // users with and without a studio id.
        if (TextUtils.isEmpty(userInfo.getStudioId())) {
            yl_iv_title_icon.setVisibility(View.INVISIBLE);
        } else {
            yl_iv_title_icon.setVisibility(View.VISIBLE);
        }

        // Sex 0 picks the girl icon; every other value, including unknown ones, picks the boy
        // icon.
        yl_iv_title_icon_small.setImageResource(userInfo.getSex() == 0 ? R.drawable.ico_list_girl_large
                : R.drawable.ico_list_boy_large);

        Sdk.image().bind(yl_iv_avatar, userInfo.getPhotoUrl(), avatarOptions);
    }
}
