/*
 * Renders a profile header with a blurred, full-size copy of the head image as background. It also
 * shows a circular avatar with a certification flag, name, sex and studio icons, community with
 * distance, a gratitude line, and three counters for topics, attention and fans. setData keeps the
 * given model and fills the views; the counter setters clamp negatives and write back into that
 * model, which the click handlers and configGetData read. The counter rows, the gratitude row and
 * the avatar open pages for the model's user, and no tracking events are logged.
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
import cn.lorlarix.sdk.app.widget.AvatarView;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.ViewTools;

import java.util.ArrayList;

/**
 * 用户profile header view
 */
public class UserProfileHeaderViewLatest extends RelativeLayout implements View.OnClickListener {

    private ImageView backgroundView;
    private AvatarView avatarView;
    private TextView nameView;
    private ImageView sexView;
    private ImageView studioView;
    private TextView communityView;
    private View thankLayout;
    private TextView thankView;
    private TextView topicCountView;
    private TextView attentionCountView;
    private TextView fansCountView;

    private ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
            .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
            .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
            .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
            .setCircular(true)
            .build();

    /**
     * The background loads the raw-size image, blurred and centre-cropped, from the same head
     * image URL as the avatar.
     */
    private ImageOptions backgroundOptions = new YlImageOptions.Builder(ImageSize.RAW)
            .setBlur(true)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .build();

    /**
     * Starts empty so clicks work before setData; setData swaps in the caller's instance, which
     * the counter setters then change.
     */
    @Deprecated
    private UserProfileHeaderModel headerModel = new UserProfileHeaderModel();

    public UserProfileHeaderViewLatest(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public UserProfileHeaderViewLatest(Context context) {
        this(context, null);
    }

    public UserProfileHeaderViewLatest(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        inflate(getContext(), R.layout.yl_fragment_user_profile_header_latest, this);

        backgroundView = (ImageView) findViewById(R.id.yl_iv_user_profile_bg);
        avatarView = (AvatarView) findViewById(R.id.yl_iv_avatar);
        nameView = (TextView) findViewById(R.id.yl_tv_name);
        sexView = (ImageView) findViewById(R.id.yl_iv_sex);
        studioView = (ImageView) findViewById(R.id.yl_iv_studio);
        communityView = (TextView) findViewById(R.id.yl_tv_community);
        thankView = (TextView) findViewById(R.id.yl_tv_thank);
        thankLayout = findViewById(R.id.yl_layout_thank);

        // The thank row is not registered here; setData attaches its listener only when there is a
        // positive gratitude count.
        findViewById(R.id.yl_layout_topic).setOnClickListener(this);
        findViewById(R.id.yl_layout_attention).setOnClickListener(this);
        findViewById(R.id.yl_layout_fans).setOnClickListener(this);

        topicCountView = (TextView) findViewById(R.id.yl_tv_topic_count);
        attentionCountView = (TextView) findViewById(R.id.yl_tv_attention_count);
        fansCountView = (TextView) findViewById(R.id.yl_tv_fans_count);

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image browser with the head image as its only entry and the avatar's
                // window bounds as its position; with no URL, the tap does nothing.
                if (!TextUtils.isEmpty(headerModel.getHeadImageUrl())) {
                    String headImageUrl = headerModel.getHeadImageUrl();
                    // 图片
                    ArrayList<Rect> positions = new ArrayList<>();
                    Bundle bundle = new Bundle();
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
        // Null input is ignored, leaving the previous model and display in place.
        if (data != null) {
            headerModel = data;
            String comm = data.getCommunity();
            if (data.getDistance() > 0) {
                String distance = UtilFormat.formatDistance(data.getDistance());
                if (!TextUtils.isEmpty(distance)) {
                    comm = comm + "  " + distance;
                }
            }
            // The certification flag is true only when the certification status equals 1.
            avatarView.setAvatar(data.getHeadImageUrl(), avatarOptions,data.getCertificationStatus()==1);
            Sdk.image().bind(backgroundView, data.getHeadImageUrl(), backgroundOptions);
            nameView.setText(data.getName());
            sexView.setImageResource(data.getSex() == 0 ? R.drawable.ico_list_girl
                    : R.drawable.ico_list_boy);
            // The studio icon is always set; only its visibility depends on the studio flag.
            studioView.setImageResource(R.drawable.ic_studio_jiang);
            studioView.setVisibility(data.isHasStudio() ? VISIBLE : GONE);
            communityView.setText(comm);

            int thankCount = data.getGratitudePoint();
            if (thankCount > 0) {
                thankLayout.setVisibility(VISIBLE);
                // Combines the gratitude count and the community rank: 12 and 3 give "感谢12
                // 本小区排名3".
                thankView.setText(String.format("感谢%d 本小区排名%d", thankCount, data.getRank()));
                // The listener and the wider touch area are added only in the positive case; if a
                // later call has zero, the row is hidden but keeps its listener.
                thankLayout.setOnClickListener(this);
                // Extends the row's touch area beyond its bounds by the four given amounts.
                ViewTools.increaseClickRegion(thankLayout, 20, 40, 20, 20);
            } else {
                thankLayout.setVisibility(GONE);
            }

            // This layout has no thank counter, so only three counters are refreshed.
            setTopicCount(data.getTopicCount());
            setAttentionCount(data.getAttentionCount());
            setFansCount(data.getFansCount());
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed match no case; the thank case can only fire after setData has registered
        // that row.
        switch (v.getId()) {
            case R.id.yl_layout_topic:
                Bundle args = new Bundle();
                args.putString("userID", headerModel.getUserId());
                // sex is sent as a string here, but as an int to the fan list.
                args.putString("sex", String.valueOf(headerModel.getSex()));
                args.putInt("postCount", headerModel.getTopicCountPublish());
                args.putInt("replyCount", headerModel.getTopicCountReply());
                args.putInt("participateCount", headerModel.getParticipateCount());
                YlPageManager.INSTANCE.openPage("person/topic", args);
                break;

            case R.id.yl_layout_thank:
                PageIntent pi = new PageIntent("thank/record/list");
                pi.putExtra("userId", headerModel.getUserId());
                Sdk.page().gotoPage(pi, null);
                break;

            case R.id.yl_layout_attention:
                Bundle args2 = new Bundle();
                args2.putString("userId", headerModel.getUserId());
                args2.putInt("count", headerModel.getAttentionCount());
                YlPageManager.INSTANCE.openPage("person/followList", args2);
                break;

            case R.id.yl_layout_fans:
                Bundle args3 = new Bundle();
                args3.putString("userId", headerModel.getUserId());
                args3.putInt("sex", headerModel.getSex());
                args3.putInt("count", headerModel.getFansCount());
                YlPageManager.INSTANCE.openPage("person/fanList", args3);
                break;
        }
    }

    /**
     * Clamps negative values to zero: -5 is stored in headerModel and shown as "0". The two
     * setters below follow the same rule.
     */
    public void setTopicCount(int count) {
        count = count < 0 ? 0 : count;
        headerModel.setTopicCount(count);
        topicCountView.setText(String.valueOf(count));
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


    /**
     * Returns the live model, creating an empty one if the field is null. Edits through it change
     * what later clicks send, while the views change only through setData or the counter setters.
     */
    public UserProfileHeaderModel configGetData() {
        if (headerModel == null) {
            headerModel = new UserProfileHeaderModel();
        }
        return headerModel;
    }
}
