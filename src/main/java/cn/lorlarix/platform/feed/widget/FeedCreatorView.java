/*
 * Shows a post author's header row: avatar, sex icon, nickname, community and distance, creation
 * time, gratitude points and a thank control. setDatas stores the creator and post in fields that
 * the click listeners from initView read later, so taps act on the most recent bind. Styled
 * attributes choose one of two fixed heights, whether the bottom divider shows and whether the
 * thank control may appear. onMeasure then forces the chosen height unless the parent gives an
 * exact one.
 */
package cn.lorlarix.platform.feed.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.feed.model.PostFeedItem;
import cn.lorlarix.platform.feed.ui.AbsFeedListFragment;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.app.widget.thank.ThankView;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;

public class FeedCreatorView extends RelativeLayout {
    ImageView avatar;
    ImageView sex;
    TextView nickname;
    TextView location;
    TextView time;
    View userDeleted;

    private ThankView thankView;
    private View titleDivider;
    private TextView thankButton;
    private TextView thankCount;

    private ImageOptions avatarOptions;

    /**
     * Picked from the styled attribute in the constructor and not changed afterwards.
     */
    private ItemHeight itemHeight;
    /**
     * 是否显示感谢按钮
     */
    private boolean thankBtnVisible;

    /**
     * Kept so the avatar and thank listeners use the data from the latest setDatas call; both may
     * be null.
     */
    private PostFeedItem.PostCreator creator;
    private PostFeedItem.PostInfo post;

    public FeedCreatorView(Context context) {
        this(context, null);
    }

    public FeedCreatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedCreatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by position in the R.styleable.FeedCreatorView array: 0 is the
        // bottom divider, 1 the item height and 2 the thank button visibility.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FeedCreatorView, defStyleAttr, 0);
        // The default 0 selects HIGH.
        int itemHeight = a.getInt(1, 0);
        boolean bottomDivider = a.getBoolean(0, true);
        // Compared against View.VISIBLE, so any other value, including the default GONE, disables
        // the thank control.
        int thankbtnVisible = a.getInt(2, View.GONE);
        a.recycle();

        // initView must run first. It looks up titleDivider, which setBottomDivider uses, and it
        // resets the thank flag to GONE, which the next line overrides with the attribute value.
        initView();

        setThankBtnVisible(thankbtnVisible);
        // Only 0 (HIGH, 67dp) and 1 (LOW, 53dp) are valid; any other value throws
        // ArrayIndexOutOfBoundsException.
        this.itemHeight = ItemHeight.values()[itemHeight];
        setBottomDivider(bottomDivider);
    }

    private void initView() {
        inflate(getContext(), R.layout.yl_widget_feed_creator, this);

        avatar = (ImageView) findViewById(R.id.yl_iv_feed_list_item_user_avatar);
        nickname = (TextView) findViewById(R.id.yl_tv_feed_list_item_user_nickname);
        sex = (ImageView) findViewById(R.id.yl_iv_feed_list_item_user_sex);
        location = (TextView) findViewById(R.id.yl_tv_feed_list_item_user_location);
        time = (TextView) findViewById(R.id.yl_tv_feed_list_item_time);

        thankView = (ThankView) findViewById(R.id.yl_view_thank);

        titleDivider = findViewById(R.id.yl_layout_feed_list_item_title_divider);

        thankButton = (TextView) findViewById(R.id.yl_tv_thank);
        thankCount = (TextView) findViewById(R.id.yl_tv_thank_count);

        setThankBtnVisible(View.GONE);

        userDeleted = findViewById(R.id.yl_tv_user_deleted);

        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (creator != null) {
                    Bundle bun = new Bundle();
                    bun.putString("userId", creator.getPostUID());
                    bun.putString("attachment", creator.getUserUrl());
                    bun.putInt("sex", creator.getSex());
                    bun.putString("nickName", creator.getNickName());
                    YlPageManager.INSTANCE.openPage("person/profile", creator.getPostUID(), bun);
                }
            }
        });

        thankButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens once the post is marked thanked; the result comes back under
                // AbsFeedListFragment.REQUEST_CODE_THANK.
                if (post != null && creator != null && post.getIsThank() != 1) {
                    PageIntent intent = new PageIntent("thank/post");
                    intent.setAnimations(Anims.FADE_IN);
                    intent.putExtra("postUserId", creator.getPostUID());
                    intent.putExtra("postId", post.getPostID());
                    Sdk.page().openPageForResult(AbsFeedListFragment.REQUEST_CODE_THANK, intent, null);
                }
            }
        });

        thankCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PageIntent pi = new PageIntent("thank/record/detail");
                // Uses the post from the last bind.
                pi.putExtra("postId", post.getPostID());
                Sdk.page().gotoPage(pi, null);
            }
        });

        // Circular avatar that uses the same placeholder for loading and for failure.
        avatarOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFadeIn(true).setCircular(true)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .build();
    }

    /**
     * Only the flag changes; the button's visibility is applied on the next setDatas.
     */
    public void setThankBtnVisible(int visible) {
        this.thankBtnVisible = visible == View.VISIBLE;
    }

    public void setDatas(PostFeedItem.PostCreator creator, PostFeedItem.PostInfo post) {
        this.creator = creator;
        this.post = post;

        // The null branch resets each widget so a reused view shows no leftover author data.
        if (creator != null) {
            // User
            userDeleted.setVisibility(creator.getUserdr() == 1 ? View.VISIBLE : View.GONE);
            Sdk.image().bind(avatar, creator.getUserUrl(), avatarOptions);
            nickname.setText(creator.getNickName());
            // Sex 0 maps to the girl icon and any other value to the boy icon.
            sex.setImageResource(creator.getSex() == 0 ?
                                         R.drawable.ico_list_girl : R.drawable.ico_list_boy);
            thankView.setThankCount(creator.getGratitudePoint());
        } else {
            thankButton.setVisibility(View.GONE);
            userDeleted.setVisibility(View.GONE);
            thankView.setThankCount(0);
            avatar.setImageResource(R.drawable.bg_avatar_placeholder);
            nickname.setText("");
            sex.setImageResource(R.drawable.ico_list_girl);
        }

        if (post != null) {
            // location
            String locationStr = post.getCommunityName();
            // A non-positive distance is left out, which leaves the community name with a trailing
            // space.
            String distStr = post.getDistance() > 0.0d ? UtilFormat.formatDistance(post.getDistance()) : "";
            location.setText(locationStr + " " + distStr);

            // time
            time.setText(DateUtil.formatCreateTime(post.getCreateTime()));

            boolean postThanked = post.getIsThank() == 1;
            // The thank control appears only when it is enabled and the creator is known.
            // Otherwise the button is gone and thankCount keeps whatever visibility it had.
            if (thankBtnVisible && creator != null) {
                String uid = LoginUserPrefs.getInstance().getId();
                // When the logged-in user views their own post, they see the thank count instead
                // of the button. INVISIBLE keeps the button's space so the row does not shift.
                if (uid.equals(creator.getPostUID())) {
                    thankButton.setVisibility(View.INVISIBLE);
                    if (post.getThankCount() <= 0) {
                        thankCount.setVisibility(View.INVISIBLE);
                    } else {
                        thankCount.setVisibility(View.VISIBLE);
                        // Three trailing spaces leave room for the arrow icon, which is placed at
                        // length - 2, the middle space. If formatThankCount gives "5", the text
                        // "5人感谢   " has length 7 and the icon lands at index 5.
                        String countStr = String.format("%s人感谢", UtilFormat.formatThankCount(post.getThankCount()));
                        countStr += "   ";
                        CharSequence cs = SpanBuilder.getInstance(countStr)
                                .icon(countStr.length() - 2, R.drawable.ico_thank_record_rankinglist_goto, DensityUtil.dip2px(12))
                                .build();
                        thankCount.setText(cs);
                    }
                } else {
                    // Other users see the button, which is selected and labelled "已感谢" once they
                    // have thanked.
                    thankCount.setVisibility(View.INVISIBLE);
                    thankButton.setVisibility(View.VISIBLE);
                    thankButton.setSelected(postThanked);
                    thankButton.setText(postThanked ? "已感谢" : "感谢");
                }
            } else {
                thankButton.setVisibility(View.GONE);
            }

        } else {
            // With no post, the thank button's visibility stays as the creator branch left it.
            location.setText("");
            time.setText("");
            thankCount.setVisibility(View.INVISIBLE);
            thankButton.setText("感谢");
            thankButton.setSelected(false);
        }
    }

    public void setBottomDivider(boolean visible) {
        titleDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // A parent giving an AT_MOST or UNSPECIFIED height gets the fixed ItemHeight instead; an
        // EXACTLY height is honoured.
        if (heightMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight.height, MeasureSpec.EXACTLY);
        }

        // The width is always re-wrapped as EXACTLY at the size the parent passed, whatever its
        // mode.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    /**
     * Heights are converted from dp to pixels once, when the enum is first loaded.
     */
    enum ItemHeight {
        HIGH(67), LOW(53);

        int height;

        ItemHeight(int dip) {
            this.height = DensityUtil.dip2px(dip);
        }
    }
}
