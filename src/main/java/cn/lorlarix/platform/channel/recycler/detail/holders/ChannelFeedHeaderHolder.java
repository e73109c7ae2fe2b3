/*
 * Binds a channel's detail response into the header row of the channel feed list: the cover,
 * title, collapsible intro, topic count, range name, follow button and a horizontal strip of
 * related channels. setData stores the response, and onBindViewHolderAttachment reads it to fill
 * the views. The follow click listener and the tag adapter's listener read and update that same
 * stored object later. A button tap posts a follow or unfollow request based on the current
 * status, writes the result back into the response and asks the adapter to redraw.
 */
package cn.lorlarix.platform.channel.recycler.detail.holders;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.model.ChannelDetailResponse;
import cn.lorlarix.platform.channel.model.ChannelFollowParams;
import cn.lorlarix.platform.channel.model.ChannelFollowResponse;
import cn.lorlarix.platform.channel.model.ChannelTag;
import cn.lorlarix.platform.channel.model.ChannelUnFollowParams;
import cn.lorlarix.platform.channel.recycler.detail.listeners.ChannelListener;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.homepage.widget.CustomTextView;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.attachment.AttachmentViewHolder;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.widget.text.LinkMovementClickMethod;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 频道详情Header ViewHolder.
 *
 */
public class ChannelFeedHeaderHolder extends AttachmentViewHolder {

    @ViewInject(R.id.yl_iv_cover)
    private ImageView coverImage;
    @ViewInject(R.id.yl_tv_title)
    private TextView titleText;
    @ViewInject(R.id.yl_tv_intro)
    private CustomTextView introText;
    @ViewInject(R.id.yl_tv_summary)
    private TextView summaryText;
    @ViewInject(R.id.yl_btn_attention)
    private TextView attentionButton;
    @ViewInject(R.id.yl_tv_rangeName)
    private TextView rangeNameText;
    @ViewInject(R.id.yl_recycler_channel)
    private RecyclerView channelRecycler;
    @ViewInject(R.id.yl_layout_binnd_channels)
    private View bindChannelsLayout;
    @ViewInject(R.id.yl_iv_right_shade)
    private View rightShade;

    /**
     * Shared by binding, the follow click handler and the tag listener. It stays null until
     * setData is called, and binding returns early while it is null.
     */
    private ChannelDetailResponse channelDetail;
    private final DataSet<ChannelTag> tagDataSet;
    private final AbsAdapter tagAdapter;
    /**
     * Set just before a follow request is posted and cleared in onFinished, so taps made while a
     * request is in flight are ignored.
     */
    private boolean requesting;
    private String trackerPage;

    /**
     * Not read by any method here; the cover uses pictureOptions.
     */
    ImageOptions avatarOptions = YlImageOptions.createAvatarBuilder().build();
    ImageOptions pictureOptions = YlImageOptions.createPictureBuilder()
            .setRadius(DensityUtil.dip2px(3f))
            .setSquare(true).build();

    public ChannelFeedHeaderHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_channel_detail_header);
        final LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        channelRecycler.setLayoutManager(lm);
        tagDataSet = new DataSet<>();
        // Tag rows are built as ChannelTagItemHolder and get the listener set below, which passes
        // this header's page name and channel id to them.
        tagAdapter = new AbsAdapter<>(context, tagDataSet, ChannelTagItemHolder.class);
        tagAdapter.setViewHolderListener(new ChannelListener() {
            @Override
            public String getTrackerPageName() {
                return trackerPage;
            }

            @Override
            public String getChannelId() {
                // Only called from a tag click. Tags are filled only by a bind that found
                // channelDetail non-null, so it is set by then.
                return channelDetail.getId();
            }
        });
        channelRecycler.setAdapter(tagAdapter);
        channelRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // hide the right shade once the last item is visible
                if (lm.findLastVisibleItemPosition() == tagAdapter.getItemCount() - 1) {
                    rightShade.setVisibility(View.GONE);
                } else {
                    rightShade.setVisibility(View.VISIBLE);
                }
            }
        });

        // Attached once here, not per bind; the listener reads channelDetail when clicked, so it
        // always acts on the latest setData value.
        attentionButton.setOnClickListener(followClickListener);
    }

    /**
     * Called after a successful follow or unfollow with the new status; it does nothing here.
     */
    public void onAttentionChanged(boolean attention) {

    }

    public void setTrackerPageName(String pageName) {
        this.trackerPage = pageName;
    }

    public void setData(ChannelDetailResponse data) {
        channelDetail = data;
    }

    @Override
    public void onBindViewHolderAttachment(int position) {
        super.onBindViewHolderAttachment(position);

        if (channelDetail == null) {
            return;
        }

        String coverUrl = channelDetail.getCover();
        Sdk.image().bind(coverImage, coverUrl, pictureOptions);
        titleText.setText(channelDetail.getName());

        // Tapping the link shows the full intro by replacing the text without the more-link parser
        // and raising the line limit to 100.
        final LinkMovementClickMethod.ClickableTouchSpan span = new LinkMovementClickMethod.ClickableTouchSpan() {
            @Override
            public void onClick(View widget) {
                introText.setText("   " + channelDetail.getIntro());
                introText.setMaxLines(100);
            }
        };
        introText.setMovementMethod(LinkMovementClickMethod.getInstance());
        // Collapsed to two lines on every bind. CustomTextView then passes the shortened text to
        // the parser below.
        introText.setMaxLines(2);
        introText.setText("   " + channelDetail.getIntro(), new CustomTextView.MoreLinkParser() {
            @Override
            public CharSequence parse(CharSequence text) {
                String more = "...查看全部";
                String result = text + more;
                SpannableString ss = new SpannableString(result);
                // only the trailing "查看全部" is clickable
                ss.setSpan(span, result.length() - 4, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return ss;
            }
        });

        summaryText.setText(channelDetail.getFeedCount() + "条话题");
        this.rangeNameText.setText(channelDetail.getRangeName());
        // Type 0 channels count as followed whatever their followStatus. The button is selected
        // only when the channel is not followed, so the selected state marks the follow action.
        boolean isFollow = channelDetail.getFollowStatus() == 1 || channelDetail.getType() == 0;
        attentionButton.setSelected(!isFollow);


        String attenText;
        // Type 0 always shows the default-follow label. Other types pick their label from
        // followStatus == 1.
        if (channelDetail.getType() == 0) {
            attenText = "默认关注";
        } else {
            attenText = isFollow ? "已关注" : "关注";
        }
        attentionButton.setText(attenText);

        ArrayList<ChannelTag> rChannels = channelDetail.getRelationChannels();
        tagDataSet.setDataSet(rChannels);

        // emptyFlag is VISIBLE when the related list is null or empty. The layout takes the
        // opposite value, so the related strip shows only when there is at least one related
        // channel.
        int emptyFlag = (rChannels == null || rChannels.isEmpty()) ? View.VISIBLE : View.GONE;
        bindChannelsLayout.setVisibility(emptyFlag == View.VISIBLE ? View.GONE : View.VISIBLE);


        tagAdapter.notifyDataSetChanged();
    }

    public Rect getChannelsRect() {
        return Utils.getRectInWindow(channelRecycler);
    }

    View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (channelDetail != null && !requesting) {
                // Type 0 channels cannot be unfollowed. The toast appears and no request is sent,
                // so requesting stays false.
                if (channelDetail.getType() == 0) {
                    ToastUtil.show("默认关注不可取消",Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL,-0);
                    return;
                }
                RequestParams rp;
                boolean isFollow = channelDetail.getFollowStatus() == 1;
                // The current status picks the request: followStatus 1 sends an unfollow, and any
                // other value sends a follow.
                if (isFollow) {
                    ChannelUnFollowParams ufp = new ChannelUnFollowParams();
                    ufp.setChannelId(channelDetail.getId());
                    rp = ufp;
                } else {
                    ChannelFollowParams ufp = new ChannelFollowParams();
                    ufp.setChannelId(channelDetail.getId());
                    rp = ufp;
                }

                requesting = true;
                Sdk.http().post(rp, new Callback.CommonCallback<ChannelFollowResponse>() {
                    @Override
                    public void onSuccess(ChannelFollowResponse result) {
                        // The status comes from the server response, not from the request type, so
                        // the counts follow what the server reports.
                        boolean isFollow = result.getFollowStatus() == 1;
                        channelDetail.setFollowStatus(result.getFollowStatus());
                        onAttentionChanged(isFollow);
                        // The follower list is created on first use so the logged-in user can be
                        // inserted even when the response had none.
                        ArrayList<ChannelDetailResponse.FollowUser> users = channelDetail.getFollowUsers();
                        if (users == null) {
                            users = new ArrayList<ChannelDetailResponse.FollowUser>();
                            channelDetail.setFollowUsers(users);
                        }
                        ChannelDetailResponse.FollowUser user = new ChannelDetailResponse.FollowUser();
                        LoginUserPrefs loginPf = LoginUserPrefs.getInstance();
                        user.setId(loginPf.getId());
                        user.setName(loginPf.getNickName());
                        user.setPhotoUrl(loginPf.getAvatarUrl());

                        int followCount = channelDetail.getFollowCount();
                        // contains uses FollowUser.equals on the user built from login prefs. A
                        // duplicate follow does not add a second entry or raise the count, and an
                        // unfollow of a user not in the list leaves the count as it is.
                        if (isFollow && !users.contains(user)) {
                            followCount++;
                            users.add(0, user);
                        } else if (!isFollow && users.contains(user)) {
                            // The count never drops below zero: a count of 0 stays 0, and a count
                            // of 3 becomes 2.
                            followCount = (followCount == 0) ? 0 : followCount - 1;
                            users.remove(user);
                        }
                        channelDetail.setFollowCount(followCount);
                        ToastUtil.show(isFollow ? "已关注" : "取消关注");
                        // Redraws the whole list so that the next bind of this header shows the
                        // new button state and label from the updated channelDetail.
                        getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.show(ex.getMessage());
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // Runs after success or error, so the button accepts taps again in both
                        // cases.
                        requesting = false;
                    }
                });
            }
        }
    };

}
