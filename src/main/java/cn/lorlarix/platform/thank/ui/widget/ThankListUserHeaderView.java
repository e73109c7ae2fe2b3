/*
 * Shows a user header with avatar, blurred background, nickname, sex icon, an optional badge, a
 * thank count and a ranking row. The view inflates its own layout, and callers then push data in
 * through the setters. setAvatar stores the URL as the avatar's tag, and a tap on the avatar reads
 * it back to open the image browser. A tap on the ranking row opens the persons page. The row's
 * visibility follows whichever of setRanking or setVisibleRank ran last.
 */
package cn.lorlarix.platform.thank.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.ViewTools;

import java.util.ArrayList;

/**
 * 谢信列表页面用户头像
 */
public class ThankListUserHeaderView extends RelativeLayout {
    /**
     * Each field names the id of the view it is bound to in the inflated layout.
     */
    @BindView(R.id.yl_iv_avatar_bg)
    ImageView yl_iv_avatar_bg;
    @BindView(R.id.yl_layout_content)
    View yl_layout_content;
    @BindView(R.id.yl_iv_avatar)
    ImageView yl_iv_avatar;
    @BindView(R.id.yl_tv_user_nickname)
    TextView yl_tv_user_nickname;
    @BindView(R.id.yl_iv_sex)
    ImageView yl_iv_sex;
    @BindView(R.id.yl_iv_jiang)
    ImageView yl_iv_jiang;
    @BindView(R.id.yl_layout_thank_total_count)
    View yl_layout_thank_total_count;
    @BindView(R.id.yl_tv_thank_total_count)
    TextView yl_tv_thank_total_count;
    @BindView(R.id.yl_layout_ranking)
    View yl_layout_ranking;
    @BindView(R.id.yl_tv_ranking)
    TextView yl_tv_ranking;

    public ThankListUserHeaderView(Context context) {
        this(context, null);
    }

    public ThankListUserHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated exactly once whichever
     * constructor is used.
     */
    public ThankListUserHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // The layout is inflated into this view first, so its child views exist when inject runs
        // on the next line.
        inflate(getContext(), R.layout.yl_widget_thank_list_user_header, this);
        Sdk.view().inject(this);

        ViewTools.increaseClickRegion(yl_layout_ranking, 0, 10, 0, 30);
        yl_layout_ranking.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                YlPageManager.INSTANCE.openPage("community/persons", null);
            }
        });
    }

    public void setAvatar(String url, ImageOptions imageOptions) {
        // The URL is stored before loading so that onAavatarClick opens the image set last; a null
        // URL leaves the tag null and makes the tap do nothing.
        yl_iv_avatar.setTag(url);
        Sdk.image().bind(yl_iv_avatar, url, imageOptions);

        //设置模糊背景
        ImageOptions bgOptions = new YlImageOptions.Builder(ImageSize.SCREEN_SIZE)
                .setBlur(true)
                .build();
        // The background gets the same URL with its own blurred, screen-sized options instead of
        // the caller's imageOptions.
        Sdk.image().bind(yl_iv_avatar_bg, url, bgOptions);
    }

    public void setNickName(CharSequence nickName) {
        yl_tv_user_nickname.setText(nickName);
    }

    public void setSex(boolean boy) {
        yl_iv_sex.setImageResource(boy ? R.drawable.ico_list_boy : R.drawable.ico_list_girl);
    }

    public void setJiang(boolean jiang) {
        yl_iv_jiang.setVisibility(jiang ? VISIBLE : GONE);
    }

    public void setThankTotalCount(int thankTotalCount) {
        // For example, 12 gives "哇塞! 收到了12个感谢诶!".
        yl_tv_thank_total_count.setText(String.format("哇塞! 收到了%1$d个感谢诶!", thankTotalCount));
    }

    public void setRanking(int ranking) {
        // A rank of zero or below hides the row, but the text is still set: 0 gives hidden
        // "热心邻居排行榜0", while 3 shows "热心邻居排行榜3".
        setVisibleRank(ranking > 0);
        yl_tv_ranking.setText(String.format("热心邻居排行榜%1$d", ranking));
    }

    public void setVisibleRank(boolean visible) {
        yl_layout_ranking.setVisibility(visible ? VISIBLE : GONE);
    }

    @OnClick(R.id.yl_iv_avatar)
    public void onAavatarClick(View view) {
        // Only setAvatar sets this tag, to a String or null; a null or empty value ignores the
        // tap.
        String uri = (String) yl_iv_avatar.getTag();
        if (!TextUtils.isEmpty(uri)) {
            ArrayList<Rect> positions = new ArrayList<Rect>();
            Bundle bundle = new Bundle();
            // The browser gets three aligned entries: index 0, a one-element list with the
            // avatar's rectangle in the window, and a one-element list with its URL.
            Rect pos = Utils.getRectInWindow(view);
            positions.add(pos);
            ArrayList<String> images = new ArrayList<String>();
            images.add(uri);
            bundle.putInt("index", 0);
            bundle.putParcelableArrayList("positions", positions);
            bundle.putStringArrayList("dataSource", images);
            YlPageManager.INSTANCE.openPage("image/browser", bundle, Anims.NONE);
        }
    }
}
