/*
 * Fills a channel detail header from a ChannelDetailResponse and lets the user follow or unfollow
 * that channel. setData only stores the detail; each call to onBindViewHolderAttachment reads it
 * to set the cover, title, collapsible intro, topic count, range name, related-channel strip and
 * follow button. A follow click posts a request, rewrites the detail's follow status, follower
 * count and follower list locally, then rebinds the whole adapter. showChannelRemarkInfo replaces
 * the follow button with a contact button that dials one number or offers a chooser. The flags
 * requesting, introExpanded and attentionVisible persist across rebinds.
 */
package cn.lorlarix.platform.channel.recycler.holders;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.model.ChannelDetailResponse;
import cn.lorlarix.platform.channel.model.ChannelFollowParams;
import cn.lorlarix.platform.channel.model.ChannelFollowResponse;
import cn.lorlarix.platform.channel.model.ChannelTag;
import cn.lorlarix.platform.channel.model.ChannelUnFollowParams;
import cn.lorlarix.platform.channel.recycler.listeners.ChannelListener;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.homepage.widget.CustomTextView;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.attachment.AttachmentViewHolder;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.text.LinkMovementClickMethod;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelFeedHeaderHolder extends AttachmentViewHolder {

    /**
     * These view fields are package-visible so ChannelFeedHeaderHolder_ViewBinding can assign them
     * from the header layout; the constructor uses them right after super returns, so they must be
     * bound by then.
     */
    @BindView(R.id.yl_iv_cover)
    ImageView yl_iv_cover;
    @BindView(R.id.yl_tv_title)
    TextView yl_tv_title;
    @BindView(R.id.yl_tv_intro)
    CustomTextView yl_tv_intro;
    @BindView(R.id.yl_tv_summary)
    TextView yl_tv_summary;
    @BindView(R.id.yl_btn_attention)
    TextView yl_btn_attention;
    @BindView(R.id.yl_tv_rangeName)
    TextView yl_tv_rangeName;
    @BindView(R.id.yl_recycler_channel)
    RecyclerView yl_recycler_channel;
    /**
     * Sits over the right edge of the related-channel strip; the scroll listener hides it once the
     * last tag is visible.
     */
    @BindView(R.id.yl_iv_right_shade)
    View yl_iv_right_shade;

    /** 关联频道容器，无关联频道时隐藏，有则显示 */
    @BindView(R.id.yl_layout_binnd_channels)
    View yl_layout_binnd_channels;

    /**
     * Null until setData is called; binding and follow clicks do nothing while it is null.
     */
    private ChannelDetailResponse detail;
    /**
     * Passed to each tag item through the listener and sent with the dial tracking event.
     */
    private String trackerPageName;

    ImageOptions avatarOptions = YlImageOptions.createAvatarBuilder().build();
    /**
     * Cover image options: square, with corners rounded by 3dp converted to pixels.
     */
    ImageOptions coverOptions = YlImageOptions.createPictureBuilder()
            .setRadius(DensityUtil.dip2px(3.0F))
            .setSquare(true)
            .build();

    /**
     * Kept to build the chooser dialog and to start the dial activity.
     */
    private Context context;
    @BindView(R.id.btn_community_tell)
    LinearLayout mBtnCommunityTell;

    public ChannelFeedHeaderHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_channel_detail_header);
        this.context = context;
        // Horizontal and not reversed, so the strip scrolls left to right.
        final LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        yl_recycler_channel.setLayoutManager(lm);
        // The adapter shares this DataSet, so replacing its contents during a bind and notifying
        // is enough to refresh the strip.
        this.channelTags = new DataSet<>();
        this.tagAdapter = new AbsAdapter(context, channelTags, ChannelTagItemHolder.class);
        // The listener reads trackerPageName and detail only when asked, so values set after
        // construction still reach the tag items.
        tagAdapter.setViewHolderListener(new ChannelListener() {
            @Override
            public String getTrackerPageName() {
                return trackerPageName;
            }

            @Override
            public String getChannelId() {
                return detail.getId();
            }
        });
        yl_recycler_channel.setAdapter(tagAdapter);
        yl_recycler_channel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 滚动到最后一项时隐藏右侧遮罩
                if (lm.findLastVisibleItemPosition() == tagAdapter.getItemCount() - 1) {
                    yl_iv_right_shade.setVisibility(View.GONE);
                } else {
                    yl_iv_right_shade.setVisibility(View.VISIBLE);
                }

            }
        });
        yl_btn_attention.setOnClickListener(attentionClickListener);

    }

    /**
     * Empty hook called after each successful follow toggle with the state the server returned;
     * override it to react.
     */
    public void onAttentionChanged(boolean attention) {
    }

    /**
     * Assigned once in the constructor; the adapter renders ChannelTagItemHolder rows from this
     * set.
     */
    private final DataSet<ChannelTag> channelTags;
    private final AbsAdapter tagAdapter;

    public void setTrackerPageName(String pageName) {
        this.trackerPageName = pageName;
    }

    /**
     * Clears attentionVisible so later binds stop showing the follow button, which stays hidden. A
     * list with one entry dials that entry directly; any other size, including zero, opens the
     * chooser dialog, which has no rows when the list is empty.
     */
    public void showChannelRemarkInfo(final List<HashMap<String, String>> tellList) {
        attentionVisible = false;
        yl_btn_attention.setVisibility(View.GONE);
        mBtnCommunityTell.setVisibility(View.VISIBLE);
        mBtnCommunityTell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (tellList.size() == 1) {
                    makeCall(tellList.get(0).get("title"), tellList.get(0).get("tel"));
                } else {
                    showCommunityTellDialog(tellList);
                }
            }
        });
    }

    private void showCommunityTellDialog(final List<HashMap<String, String>> tellList) {
        // Titles are copied in list order, so the row index i clicked in the dialog maps back to
        // the same entry in tellList.
        String[] communityTellTitle = new String[tellList.size()];
        for (int i = 0; i < tellList.size(); i++) {
            communityTellTitle[i] = tellList.get(i).get("title");
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, communityTellTitle);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                makeCall(tellList.get(i).get("title"), tellList.get(i).get("tel"));
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Logs a tracking event with the title and number, then opens the dialer prefilled with the
     * number via ACTION_DIAL, so the user still has to confirm the call.
     */
    private void makeCall(String title, String tell) {
        Bundle bundleTracker = new Bundle();
        bundleTracker.putString("community_tell_title", title);
        bundleTracker.putString("community_tell_tell", tell);
        Tracker.onControlEvent("Wuye_dianhua", trackerPageName, bundleTracker);
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tell));
        context.startActivity(intent);
    }

    View.OnClickListener attentionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores clicks before data arrives and while a request is in flight, so one click
            // produces at most one request.
            if (detail == null || requesting) {
                return;
            }
            boolean isFollow;
            // Type 0 channels are always treated as followed and cannot be toggled, so a toast is
            // shown instead of sending a request.
            if (detail.getType() == 0) {
                ToastUtil.show("默认关注不可取消", Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0);
                return;
            } else {
                // Status 1 means followed, so the click unfollows; any other value follows.
                isFollow = detail.getFollowStatus() == 1;
            }
            RequestParams requestParams;
            if (isFollow) {
                ChannelUnFollowParams unFollowParams = new ChannelUnFollowParams();
                unFollowParams.setChannelId(detail.getId());
                requestParams = unFollowParams;
            } else {
                ChannelFollowParams params = new ChannelFollowParams();
                params.setChannelId(detail.getId());
                requestParams = params;
            }
            // Set before posting and cleared in onFinished, which runs after success or error.
            requesting = true;
            Sdk.http().post(requestParams, new Callback.CommonCallback<ChannelFollowResponse>() {
                @Override
                public void onSuccess(ChannelFollowResponse result) {
                    // The server's followStatus decides the new state, not the action that was
                    // requested.
                    boolean isFollow = result.getFollowStatus() == 1;
                    detail.setFollowStatus(result.getFollowStatus());
                    onAttentionChanged(isFollow);
                    ArrayList<ChannelDetailResponse.FollowUser> users = detail.getFollowUsers();
                    if (users == null) {
                        users = new ArrayList<>();
                        detail.setFollowUsers(users);
                    }
                    // A FollowUser for the logged-in user; contains and remove rely on
                    // FollowUser.equals, so matching depends on how that class defines equality.
                    ChannelDetailResponse.FollowUser user = new ChannelDetailResponse.FollowUser();
                    LoginUserPrefs loginPf = LoginUserPrefs.getInstance();
                    user.setId(loginPf.getId());
                    user.setName(loginPf.getNickName());
                    user.setPhotoUrl(loginPf.getAvatarUrl());
                    int followCount = detail.getFollowCount();
                    // With followCount 10 and a new follow where the user is absent, the count
                    // becomes 11 and the user is placed first. Unfollowing with a count of 0 keeps
                    // 0, so the count never goes negative. If the list already matches the new
                    // state, the count is left unchanged.
                    if (isFollow && !users.contains(user)) {
                        followCount++;
                        users.add(0, user);
                    } else if (!isFollow && users.contains(user)) {
                        followCount = followCount == 0 ? 0 : followCount - 1;
                        users.remove(user);
                    }
                    detail.setFollowCount(followCount);
                    ToastUtil.show(isFollow ? "已关注" : "取消关注");
                    // Rebinds every holder in the parent adapter so this header redraws from the
                    // updated detail.
                    getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Shows the exception message and leaves the detail unchanged.
                    ToastUtil.show(ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    requesting = false;
                }
            });
        }
    };

    private boolean requesting;
    /**
     * Kept across binds so an expanded intro is not collapsed again on the next bind.
     */
    private boolean introExpanded = false;
    /**
     * Only showChannelRemarkInfo turns this off; while it is false, binding leaves the follow
     * button alone.
     */
    private boolean attentionVisible = true;

    /**
     * Takes effect on the next bind; nothing is redrawn here.
     */
    public void setData(ChannelDetailResponse data) {
        this.detail = data;
    }

    @Override
    public void onBindViewHolderAttachment(int position) {
        super.onBindViewHolderAttachment(position);

        if (detail == null) {
            return;
        }
        String coverUrl = detail.getCover();
        Sdk.image().bind(yl_iv_cover, coverUrl, coverOptions);
        yl_tv_title.setText(detail.getName());

        // Tapping the link shows the full intro with a 100-line cap and records the expanded
        // state.
        final LinkMovementClickMethod.ClickableTouchSpan span = new LinkMovementClickMethod.ClickableTouchSpan() {
            @Override
            public void onClick(View widget) {
                // The three leading spaces match the collapsed text, so the indent stays the same
                // after expanding.
                yl_tv_intro.setText("   " + detail.getIntro());
                yl_tv_intro.setMaxLines(100);
                introExpanded = true;
            }
        };
        yl_tv_intro.setMovementMethod(LinkMovementClickMethod.getInstance());
        // Only the collapsed state sets the text here; once expanded, the text set by the click is
        // kept.
        if (!introExpanded) {
            yl_tv_intro.setMaxLines(2);
            yl_tv_intro.setText("   " + detail.getIntro(), new CustomTextView.MoreLinkParser() {
                @Override
                public CharSequence parse(CharSequence in) {
                    String indicator = "...查看全部";
                    String finalStr = in + indicator;
                    SpannableString ss = new SpannableString(finalStr);
                    // The span covers the last 4 characters, the link label, and not the dots: for
                    // in = abc the result has length 10 and the span runs from 6 to 10.
                    ss.setSpan(span, finalStr.length() - 4, finalStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return ss;
                }
            });
        }
        yl_tv_summary.setText(detail.getFeedCount() + "条话题");
        yl_tv_rangeName.setText(detail.getRangeName());

        ArrayList<ChannelTag> rChannels = detail.getRelationChannels();
        // rChannels may be null; the container is hidden for null or empty and shown otherwise.
        channelTags.setDataSet(rChannels);
        yl_layout_binnd_channels.setVisibility((rChannels == null || rChannels.isEmpty()) ? View.GONE : View.VISIBLE);
        tagAdapter.notifyDataSetChanged();

        if (attentionVisible) {
            // Type 0 counts as followed whatever its status; the button is selected only when the
            // channel is not followed.
            boolean isFollow = detail.getFollowStatus() == 1 || detail.getType() == 0;
            yl_btn_attention.setSelected(!isFollow);
            // For type 3 the button is made INVISIBLE, which, unlike GONE, keeps its space in the
            // layout.
            if (detail.getType() == 3) {
                // 类型为3的频道不显示关注按钮
                yl_btn_attention.setVisibility(View.INVISIBLE);

            } else {
                // Type 0 gets the default-follow label; other types show the followed or follow
                // label according to isFollow.
                String awatTxt = detail.getType() == 0 ? "默认关注" : isFollow ? "已关注" : "关注";
                yl_btn_attention.setText(awatTxt);
                yl_btn_attention.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the related-channel strip's bounds as computed by Utils.getRectInWindow.
     */
    public Rect getChannelsRect() {
        return Utils.getRectInWindow(yl_recycler_channel);
    }
}
