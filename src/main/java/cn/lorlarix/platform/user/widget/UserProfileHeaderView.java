/*
 * Renders a profile header: an avatar row with name, sex and studio icons, community and distance,
 * an optional gratitude badge, plus four counters for topics, thanks, attention and fans. setData
 * stores the supplied model and fills the views from it. The counter setters clamp negative values
 * to zero and write each value back into that same model, so the click handlers later send the
 * counts last shown. Each counter row opens a page for the model's user, first logging a tracking
 * event when a page name was set. Tapping the avatar image opens the image browser on the head
 * image.
 */
package cn.lorlarix.platform.user.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.UserProfileHeaderModel;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemAvatarView;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;

import java.util.ArrayList;

/**
 * 用户profile header view
 */
public class UserProfileHeaderView extends RelativeLayout implements View.OnClickListener {

    private HorizontalItemAvatarView avatarItem;
    private TextView topicCountView;
    private TextView thankCountView;
    private TextView attentionCountView;
    private TextView fansCountView;
    private ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
            .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
            .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
            .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
            .setCircular(true)
            .build();
    /**
     * Page label for tracking events; while it is null or empty, clicks open pages without
     * logging.
     */
    private String pageName;


    @Deprecated
    private UserProfileHeaderModel headerModel = new UserProfileHeaderModel();

    public UserProfileHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public UserProfileHeaderView(Context context) {
        this(context, null);
    }

    public UserProfileHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // Inflates into this view, so every findViewById below searches the header layout.
        inflate(getContext(), R.layout.yl_fragment_user_profile_header, this);

        avatarItem = (HorizontalItemAvatarView) findViewById(R.id.yl_layout_profile);

        findViewById(R.id.yl_layout_topic).setOnClickListener(this);
        findViewById(R.id.yl_layout_thank).setOnClickListener(this);
        findViewById(R.id.yl_layout_attention).setOnClickListener(this);
        findViewById(R.id.yl_layout_fans).setOnClickListener(this);

        topicCountView = (TextView) findViewById(R.id.yl_tv_topic_count);
        // The thank count text is looked up inside the thank row rather than from the root.
        thankCountView = (TextView) findViewById(R.id.yl_layout_thank).findViewById(R.id.yl_tv_thank_count);
        attentionCountView = (TextView) findViewById(R.id.yl_tv_attention_count);
        fansCountView = (TextView) findViewById(R.id.yl_tv_fans_count);

        // This listener covers the avatar image only; setOnAvatarClickListener sets a separate
        // listener on the whole row.
        avatarItem.setAvatarOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(pageName)) {
                    Tracker.onControlEvent("myself_avatar", pageName);
                }
                // Nothing opens when the model has no head image URL.
                if (!TextUtils.isEmpty(headerModel.getHeadImageUrl())) {
                    String headImageUrl = headerModel.getHeadImageUrl();
                    // 图片
                    ArrayList<Rect> positions = new ArrayList<>();
                    Bundle bundle = new Bundle();
                    // The avatar's window rectangle is the single entry in positions, matching
                    // index 0 and the one URL in dataSource, so the browser gets start bounds for
                    // that image.
                    positions.add(Utils.getRectInWindow(v));
                    ArrayList<String> dataSource = new ArrayList<>();
                    dataSource.add(headImageUrl);
                    bundle.putInt("index", 0);
                    bundle.putParcelableArrayList("positions", positions);
                    bundle.putStringArrayList("dataSource", dataSource);
                    YlPageManager.INSTANCE.openPage("image/browser", bundle, Anims.NONE);
                }
            }
        });
    }

    public void setData(UserProfileHeaderModel data) {
        // Null input is ignored, and the previous display and model stay.
        if (data != null) {
            headerModel = data;
            String comm = data.getCommunity();
            // Distance is appended only when it is positive and formatting yields text, after two
            // spaces: a community "A" with formatted distance "D" gives "A  D".
            if (data.getDistance() > 0) {
                String distance = UtilFormat.formatDistance(data.getDistance());
                if (!TextUtils.isEmpty(distance)) {
                    comm = comm + "  " + distance;
                }
            }
            avatarItem.setAvatar(data.getHeadImageUrl(), avatarOptions);
            avatarItem.setTitle(data.getName());
            // Sex 0 selects the girl icon; any other value selects the boy icon.
            avatarItem.setIconSmall(data.getSex() == 0 ? R.drawable.ico_list_girl_large
                    : R.drawable.ico_list_boy_large);
            // Resource id 0 is passed instead of a drawable when there is no studio, and likewise
            // below when there is no QR code.
            avatarItem.setIcon(data.isHasStudio() ? R.drawable.ic_studio_jiang : 0);

            avatarItem.setSummary(comm);

            avatarItem.setRightIcon(data.isHasQR() ? R.drawable.ico_qr : 0);
            // The arrow's visibility follows the QR flag, the same as the right icon.
            avatarItem.setArrowVisible(data.isHasQR() ? View.VISIBLE : View.GONE);

            // The badge on the avatar row appears only for a positive gratitude point; the thank
            // counter below is set either way.
            int thankCount = data.getGratitudePoint();
            if (thankCount > 0) {
                avatarItem.setThankVisible(View.VISIBLE);
                avatarItem.setThank(thankCount);
            } else {
                avatarItem.setThankVisible(View.GONE);
            }

            // Counters go through the public setters, which clamp each value and copy it back into
            // headerModel.
            setTopicCount(data.getTopicCount());
            setThankCount(data.getGratitudePoint());
            setAttentionCount(data.getAttentionCount());
            setFansCount(data.getFansCount());
        }
    }

    @Override
    public void onClick(View v) {
        // Each case logs its tracking event only if pageName is set, then navigates with fields of
        // headerModel; clicks on other views match no case and do nothing.
        switch (v.getId()) {
            case R.id.yl_layout_topic:
                if (!TextUtils.isEmpty(pageName)) {
                    Tracker.onControlEvent("myself_topic", pageName);
                }
                Bundle args = new Bundle();
                args.putString("userID", headerModel.getUserId());
                // The topic page receives sex as a string, whereas the fan list below receives it
                // as an int.
                args.putString("sex", String.valueOf(headerModel.getSex()));
                args.putInt("postCount", headerModel.getTopicCountPublish());
                args.putInt("replyCount", headerModel.getTopicCountReply());
                args.putInt("participateCount", headerModel.getParticipateCount());
                YlPageManager.INSTANCE.openPage("person/topic", args);
                break;

            case R.id.yl_layout_thank:
                if (!TextUtils.isEmpty(pageName)) {
                    Tracker.onControlEvent("myself_thanks", pageName);
                }
                PageIntent pi = new PageIntent("thank/record/list");
                pi.putExtra("userId", headerModel.getUserId());
                Sdk.page().gotoPage(pi, null);
                break;

            case R.id.yl_layout_attention:
                if (!TextUtils.isEmpty(pageName)) {
                    Tracker.onControlEvent("myself_attention", pageName);
                }
                Bundle args2 = new Bundle();
                args2.putString("userId", headerModel.getUserId());
                args2.putInt("count", headerModel.getAttentionCount());
                YlPageManager.INSTANCE.openPage("person/followList", args2);
                break;

            case R.id.yl_layout_fans:
                if (!TextUtils.isEmpty(pageName)) {
                    Tracker.onControlEvent("myself_fans", pageName);
                }
                Bundle args3 = new Bundle();
                args3.putString("userId", headerModel.getUserId());
                args3.putInt("sex", headerModel.getSex());
                args3.putInt("count", headerModel.getFansCount());
                YlPageManager.INSTANCE.openPage("person/fanList", args3);
                break;
        }
    }

    /**
     * Attaches to the whole avatar row; the avatar image keeps its own listener from initView.
     */
    public void setOnAvatarClickListener(OnClickListener listener) {
        avatarItem.setOnClickListener(listener);
    }

    /**
     * Clamps negative values to zero: -2 is stored in headerModel and shown as "0", so the topic
     * page later receives the same value. The three setters below follow the same rule.
     */
    public void setTopicCount(int count) {
        count = count < 0 ? 0 : count;
        headerModel.setTopicCount(count);
        topicCountView.setText(String.valueOf(count));
    }

    public void setThankCount(int count) {
        count = count < 0 ? 0 : count;
        headerModel.setGratitudePoint(count);
        thankCountView.setText(String.valueOf(count));
    }

    public void setAttentionCount(int count) {
        count = count < 0 ? 0 : count;
        headerModel.setAttentionCount(count);
        attentionCountView.setText(String.valueOf(count));
    }

    public void setFansCount(int count) {
        count = count < 0 ? 0 : count;
        headerModel.setFansCount(count);
        fansCountView.setText(String.valueOf(count));
    }


    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
