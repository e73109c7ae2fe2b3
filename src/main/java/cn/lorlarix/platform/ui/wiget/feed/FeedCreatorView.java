/*
 * A feed-item header that shows a post author's avatar, nickname, sex icon, deleted marker and
 * gratitude count, plus the post's location, creation time and a thank button. The constructor
 * reads three XML attributes, inflates the layout in initView, and then applies the thank-button
 * visibility, the item height and the bottom divider. setDatas stores the creator and post that
 * the avatar and thank click handlers read later, so those handlers do nothing until it has been
 * called with non-null data. onMeasure forces a fixed height from ItemHeight unless the parent
 * imposes an exact one.
 */
package cn.lorlarix.platform.ui.wiget.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.feed.PostFeedItem;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.app.widget.thank.ThankView;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ViewTools;

/**
 * Feed item - creator
 *
 */
public class FeedCreatorView extends RelativeLayout {

    ImageView avatarView, sexView;
    TextView nicknameView, locationView, timeView;
    View deletedView;
    private ThankView thankView;

    private View dividerView;
    private TextView thankBtn;

    private PostFeedItem.PostCreator creator;
    private PostFeedItem.PostInfo postInfo;

    /**
     * Whether the thank button is enabled for this view; setDatas shows it only when this is true.
     * Hiding the button for a null creator leaves this flag set, so a later non-null creator shows
     * it again.
     */
    private boolean thankBtnShown;

    private ImageOptions avatarOptions;

    private ItemHeight itemHeight;

    public FeedCreatorView(Context context) {
        this(context, null);
    }

    public FeedCreatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedCreatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FeedCreatorView, defStyleAttr, 0);
        // Index into ItemHeight.values(): 0 (the default) is HIGH and 1 is LOW; any other value
        // makes the lookup below throw.
        int height = a.getInt(R.styleable.FeedCreatorView_feedCreatorItemHeight, 0);
        boolean bottomDivider = a.getBoolean(R.styleable.FeedCreatorView_feedCreatorBottomDivider, true);
        // Read as a raw View visibility constant, defaulting to GONE.
        int thankBtnVisible = a.getInt(R.styleable.FeedCreatorView_feedCreatorThankVisibility, GONE);
        a.recycle();

        // initView must run first, because setThankBtnVisible and setBottomDivider use views that
        // it looks up.
        initView();
        setThankBtnVisible(thankBtnVisible);
        itemHeight = ItemHeight.values()[height];
        setBottomDivider(bottomDivider);
    }

    private void initView() {
        inflate(getContext(), R.layout.yl_widget_feed_creator, this);

        avatarView = (ImageView) findViewById(R.id.yl_iv_feed_list_item_user_avatar);
        nicknameView = (TextView) findViewById(R.id.yl_tv_feed_list_item_user_nickname);
        sexView = (ImageView) findViewById(R.id.yl_iv_feed_list_item_user_sex);
        locationView = (TextView) findViewById(R.id.yl_tv_feed_list_item_user_location);
        timeView = (TextView) findViewById(R.id.yl_tv_feed_list_item_time);
        thankView = (ThankView) findViewById(R.id.yl_view_thank);
        dividerView = findViewById(R.id.yl_layout_feed_list_item_title_divider);
        thankBtn = (TextView) findViewById(R.id.yl_tv_thank);
        // Hidden at first; the constructor applies the XML visibility right after initView
        // returns.
        setThankBtnVisible(GONE);

        // thank button clickable region
        int inc = DensityUtil.dip2px(4);
        // The same 4 dp value, converted to pixels, is passed for all four sides of the thank
        // button.
        ViewTools.increaseClickRegion(thankBtn, inc, inc, inc, inc);

        deletedView = findViewById(R.id.yl_tv_user_deleted);

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // creator is null until setDatas supplies one, so clicks before then are ignored;
                // the profile page is opened for the author's id with the author's details in the
                // bundle.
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

        thankBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the thank page only for a post that is not yet thanked (isThank 1 means
                // thanked); request code 108 tags the result.
                if (postInfo != null && creator != null && postInfo.getIsThank() != 1) {
                    PageIntent intent = new PageIntent("thank/post");
                    intent.setAnimations(Anims.FADE_IN);
                    intent.putExtra("postUserId", creator.getPostUID());
                    intent.putExtra("postId", postInfo.getPostID());
                    Sdk.page().openPageForResult(108, intent, null);
                }
            }
        });

        avatarOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFadeIn(true)
                .setCircular(true)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .build();
    }

    public void setThankBtnVisible(int visible) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both clear the flag.
        thankBtnShown = VISIBLE == visible;
        thankBtn.setVisibility(visible);
    }

    public void setDatas(PostFeedItem.PostCreator creator, PostFeedItem.PostInfo post) {
        this.creator = creator;
        this.postInfo = post;
        if (creator != null) {
            // A userdr of 1 shows the deleted-user marker; any other value hides it.
            deletedView.setVisibility(creator.getUserdr() == 1 ? VISIBLE : GONE);
            Sdk.image().bind(avatarView, creator.getUserUrl(), avatarOptions);
            nicknameView.setText(creator.getNickName());
            // Sex 0 maps to the girl icon and every other value to the boy icon.
            sexView.setImageResource(creator.getSex() == 0 ? R.drawable.ico_list_girl : R.drawable.ico_list_boy);

            thankView.setThankCount(creator.getGratitudePoint());

            if (thankBtnShown) {
                // When the thank button is enabled, it stays hidden if the logged-in user's id
                // equals the post's author id, so authors are not offered a thank on their own
                // posts.
                if (LoginUserPrefs.getInstance().getId().equals(creator.getPostUID())) {
                    thankBtn.setVisibility(GONE);
                } else {
                    thankBtn.setVisibility(VISIBLE);
                }
            }
        } else {
            // Resets every creator-driven view so values from an earlier setDatas call do not
            // linger.
            thankBtn.setVisibility(GONE);
            deletedView.setVisibility(GONE);
            thankView.setThankCount(0);
            avatarView.setImageResource(R.drawable.bg_avatar_placeholder);
            nicknameView.setText("");
            sexView.setImageResource(R.drawable.ico_list_girl);
        }

        if (post != null) {
            final String postComm = post.getCommunityName();
            // The distance is appended only when it is positive; for a distance of 0 the text
            // becomes the community name followed by one space.
            final String distance = post.getDistance() > 0 ? Utils.formatDistance(post.getDistance()) : "";
            locationView.setText(postComm + " " + distance);

            timeView.setText(DateUtil.formatCreateTime(post.getCreateTime()));

            // The selected state and the label both follow isThank: 1 gives the selected, thanked
            // label, and anything else gives the plain label.
            boolean isThanked = post.getIsThank() == 1;
            thankBtn.setSelected(isThanked);
            thankBtn.setText(isThanked ? "已感谢" : "感谢");
        } else {
            locationView.setText("");
            timeView.setText("");
            thankBtn.setText("感谢");
            thankBtn.setSelected(false);
        }
    }

    public void setBottomDivider(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height from the parent wins; under AT_MOST or UNSPECIFIED the height is forced
        // to the chosen ItemHeight in pixels.
        if (MeasureSpec.EXACTLY != heightMode) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight.heightPx, MeasureSpec.EXACTLY);
        }

        // Width is always passed on as EXACTLY with the offered size, even when the mode was
        // AT_MOST or UNSPECIFIED.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Order matters, because the feedCreatorItemHeight attribute picks a constant by its ordinal.
     * Pixel heights are computed once, when the enum is first loaded.
     */
    enum ItemHeight {
        HIGH(67),
        LOW(53);
        int heightPx;

        ItemHeight(int dp) {
            this.heightPx = DensityUtil.dip2px(dp);
        }
    }
}
