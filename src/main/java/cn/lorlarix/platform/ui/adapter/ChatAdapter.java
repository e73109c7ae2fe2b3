/*
 * Drives a chat screen's RecyclerView: each ChatMessage is mapped by direction and subtype to one
 * of eleven row layouts, then bound in two stages, first the shared parts (timestamp, avatar,
 * sender name or send status) and then the content for that kind of message. Clicks are routed by
 * view id, and the adapter position or the raw text travels in each view's tag. Sender details
 * live in the groupMembers map, which ChatMemberCache fills asynchronously and a local broadcast
 * can rename or clear; each change triggers notifyDataSetChanged. The constructor registers that
 * broadcast receiver, so the owner must call recycle() when the page goes away.
 */
package cn.lorlarix.platform.ui.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.db.GroupMember;
import cn.lorlarix.platform.model.db.UserInfo;
import cn.lorlarix.platform.model.http.chat.ChatImageMessage;
import cn.lorlarix.platform.model.http.chat.ChatMessage;
import cn.lorlarix.platform.model.http.chat.ChatNotificationMessage;
import cn.lorlarix.platform.model.http.chat.ChatRichMessage;
import cn.lorlarix.platform.model.http.chat.ChatTextMessage;
import cn.lorlarix.platform.model.http.chat.ChatTipMessage;
import cn.lorlarix.platform.model.http.msgcenter.PersonalCenter;
import cn.lorlarix.platform.service.chat.ChatMemberCache;
import cn.lorlarix.platform.ui.wiget.texthelper.TextHyperlink;
import cn.lorlarix.platform.ui.wiget.texthelper.TwitterSpan;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.config.H5Configs;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.util.BitmapUtils;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.app.widget.TextImageSpan;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天界面的 Adapter
 */
public class ChatAdapter extends AbsRecyclerAdapter<ChatMessage> implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    private OnChatAdapterListener chatListener;
    private LinearLayoutManager layoutManager;
    private int screenWidth;
    private ImageOptions avatarOptions, pictureOptions, noPlaceholderOptions;
    private String targetId;
    /**
     * Set by onLongClick after copying text and read by spanClickListener; onTouch clears it 200
     * ms after the finger lifts or the gesture is cancelled.
     */
    private boolean longClickActive;
    /**
     * Once set through setListHasTouch, image loads stop scrolling the list to the bottom; nothing
     * in this adapter sets it back to false.
     */
    private boolean listTouched = false;
    /**
     * Becomes true on the first setDataSet call; until then a finished image load never
     * auto-scrolls the list.
     */
    private boolean dataSetReplaced = false;
    /**
     * Created lazily by getUnreadReceiver and set back to null by unregisterUnreadReceiver.
     */
    private BroadcastReceiver unreadReceiver;
    private boolean showReceiveName = false;
    /**
     * Built on the first studio profile bind, sized from that row's text, and then shared by every
     * later studio row.
     */
    private TextImageSpan studioIcon; // 工作室图标

    public ChatAdapter(PageFragment page, ArrayList<ChatMessage> mDataSet, LinearLayoutManager layoutManager, String targetID) {
        // The position of each layout in this list matches the type numbers used by
        // getRecyclerItemViewType and onCreateViewHolder: received text 0, sent text 1, received
        // picture 2, sent picture 3, and so on up to the notification layout at 10.
        super(page.getAttachedActivity(), mDataSet, R.layout.yl_widget_chat_row_received_message, R.layout.yl_widget_chat_row_sent_message,
                R.layout.yl_widget_chat_row_received_picture, R.layout.yl_widget_chat_row_sent_picture,
                R.layout.yl_widget_chat_row_received_rich, R.layout.yl_widget_chat_row_sent_rich,
                R.layout.yl_widget_chat_row_received_rich_profile_group, R.layout.yl_widget_chat_row_sent_rich_profile_group,
                R.layout.yl_widget_chat_row_received_rich_profile, R.layout.yl_widget_chat_row_sent_rich_profile,
                R.layout.yl_widget_chat_row_notification);
        this.targetId = targetID;
        screenWidth = DensityUtil.getScreenWidth();
        // Avatars are cropped to a circle and show the avatar placeholder both while loading and
        // after a failure.
        avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR).setLoadingDrawableId(R.drawable.bg_avatar_placeholder).setFailureDrawableId(R.drawable.bg_avatar_placeholder).setCircular(true).build();
        // Chat pictures and share thumbnails show the failure placeholder while loading and are
        // auto-rotated.
        pictureOptions = new YlImageOptions.Builder(ImageSize.AVATAR).setLoadingDrawableId(R.drawable.bg_pic_placeholder_fail).
                setFailureDrawableId(R.drawable.bg_pic_placeholder_fail).setAutoRotate(true).build();
        // Used by loadImage once a message's image has already been sized, so a rebind shows no
        // loading drawable over the picture.
        noPlaceholderOptions = new YlImageOptions.Builder(ImageSize.AVATAR).setForceLoadingDrawable(false).setAutoRotate(true).build();
        // The user's own avatar comes from login prefs. When it is empty, the constructor fetches
        // it from the server, and sent rows show it after the refresh.
        myAvatarUrl = LoginUserPrefs.getInstance().getAvatarUrl();
        // page has to be set before requestPersonalCenter and registerUnreadReceiver run, because
        // both reach the activity or page through it.
        this.page = page;
        this.layoutManager = layoutManager;
        if (TextUtils.isEmpty(myAvatarUrl)) {
            requestPersonalCenter();
        }
        registerUnreadReceiver();
    }

    @Override
    public int getRecyclerItemViewType(int position) {
        // Received types are even and sent types odd. For rich messages itemType 10 selects the
        // group card and 15 the personal card; any other value gets the plain share row. Example:
        // a sent ChatRichMessage with itemType 15 yields 9 and so gets a SentRichProfileHolder.
        int result;
        ChatMessage chatMessage = getDataSet().get(position);
        switch (chatMessage.getDirection()) {
            case receive:
                if (chatMessage instanceof ChatTextMessage) {
                    // 接收文本消息
                    result = 0;
                } else if (chatMessage instanceof ChatImageMessage) {
                    // 接收图片消息
                    result = 2;
                } else if (chatMessage instanceof ChatRichMessage) {
                    // RICH接收消息
                    int itemType = ((ChatRichMessage) chatMessage).getItemType();
                    switch (itemType) {
                        case 10:
                            // 接收群组名片消息
                            result = 6;
                            break;
                        case 15:
                            // 接收个人名片消息
                            result = 8;
                            break;
                        default:
                            // 图文消息
                            result = 4;
                            break;
                    }
                } else if (chatMessage instanceof ChatNotificationMessage) {
                    // 接收提醒消息
                    result = getViewTypeCount() - 1;
                } else {
                    result = getViewTypeCount() - 1;
                }
                break;
            case send:
                if (chatMessage instanceof ChatTextMessage) {
                    // 发送文本消息
                    result = 1;
                } else if (chatMessage instanceof ChatImageMessage) {
                    // 发送图片消息
                    result = 3;
                } else if (chatMessage instanceof ChatRichMessage) {
                    // RICH发送消息
                    int itemType = ((ChatRichMessage) chatMessage).getItemType();
                    switch (itemType) {
                        case 10:
                            // 发送群组名片消息
                            result = 7;
                            break;
                        case 15:
                            // 发送个人名片消息
                            result = 9;
                            break;
                        default:
                            // 图文消息
                            result = 5;
                            break;
                    }
                } else if (chatMessage instanceof ChatNotificationMessage) {
                    // 发送提醒消息
                    result = getViewTypeCount() - 1;
                } else {
                    result = getViewTypeCount() - 1;
                }
                break;
            default:
                result = getViewTypeCount() - 1;
                break;
        }
        return result;
    }

    @Override
    public AbsRecyclerAdapter.AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
        // Each holder looks up its views once here. Any unknown type, including the fallback from
        // getRecyclerItemViewType, gets the tip row.
        AbsRecyclerAdapter.AbsViewHolder holder;
        switch (viewType) {
            case 0: // 接收文本消息
                holder = new ReceiveTextHolder(view, this);
                break;
            case 1: // 发送文本消息
                holder = new SentTextHolder(view, this);
                break;
            case 2: // 接收图片消息
                holder = new ReceiveImageHolder(view, this);
                break;
            case 3: // 发送图片消息
                holder = new SentImageHolder(view, this);
                break;
            case 4: // RICH图文接收消息
                holder = new ReceiveRichHolder(view, this);
                break;
            case 5: // RICH图文发送消息
                holder = new SentRichHolder(view, this);
                break;
            case 6: // 接收群组名片消息
                holder = new ReceiveRichProfileGroupHolder(view, this);
                break;
            case 7: // 发送群组名片消息
                holder = new SentRichProfileGroupHolder(view, this);
                break;
            case 8: // 接收个人名片消息
                holder = new ReceiveRichProfileHolder(view, this);
                break;
            case 9: // 发送个人名片消息
                holder = new SentRichProfileHolder(view, this);
                break;
            case 10: // 通知类消息
            default:
                holder = new TipViewHolder(view, this);
                break;
        }
        return holder;
    }

    @Override
    public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, ChatMessage data, int position, int realPosition) {
        // ReceiveRichHolder is a subclass of ReceiveRichProfileHolder, and SentRichHolder of
        // SentRichProfileHolder, so the plain rich checks must stay ahead of the profile checks.
        // Moving them below would send share rows to the personal-card binder.
        if (viewHolder instanceof ReceiveTextHolder) { // 接收文本消息
            onBindReceiveTextHolder((ReceiveTextHolder) viewHolder, data, position, realPosition);
        } else if (viewHolder instanceof SentTextHolder) { // 发送文本消息
            onBindSentTextHolder((SentTextHolder) viewHolder, data, position, realPosition);
        } else if (viewHolder instanceof ReceiveImageHolder) { // 接收图片消息
            onBindReceiveImageHolder((ReceiveImageHolder) viewHolder, data, position, realPosition);
        } else if (viewHolder instanceof SentImageHolder) { // 发送图片消息
            onBindSentImageHolder((SentImageHolder) viewHolder, data, position, realPosition);
        } else if (viewHolder instanceof ReceiveRichHolder) { // 接收Rich消息
            onBindReceiveRichHolder((ReceiveRichHolder) viewHolder, data, position, realPosition);
        } else if (viewHolder instanceof SentRichHolder) { // 发送Rich消息
            onBindSentRichHolder((SentRichHolder) viewHolder, data, position, realPosition);
        } else if (viewHolder instanceof TipViewHolder) { // 通知类消息
            onBindTipHolder((TipViewHolder) viewHolder, data, position, realPosition);
        } else if (viewHolder instanceof ReceiveRichProfileGroupHolder) { // 接收Rich群组消息
            onBindReceiveRichProfileGroupHolder((ReceiveRichProfileGroupHolder) viewHolder, data, position, realPosition);
        } else if (viewHolder instanceof SentRichProfileGroupHolder) { // 发送Rich群组消息
            onBindSentRichProfileGroupHolder((SentRichProfileGroupHolder) viewHolder, data, position, realPosition);
        } else if (viewHolder instanceof ReceiveRichProfileHolder) { // 接收Rich个人消息
            onBindReceiveRichProfileHolder((ReceiveRichProfileHolder) viewHolder, data, position, realPosition);
        } else if (viewHolder instanceof SentRichProfileHolder) { // 发送Rich个人消息
            onBindSentRichProfileHolder((SentRichProfileHolder) viewHolder, data, position, realPosition);
        }
    }

    /**
     * Binds what every non-tip row shares. The timestamp is hidden or shown by comparing with the
     * previous item, and the avatar's tag carries the position that onClick reads back.
     */
    private void onBindCommonHolder(CommonViewHolder holder, ChatMessage data, int position, String imgUrl) {
        // time
        initTime(holder.timeText, position, data);
        // avatar
        if (holder.avatarView != null) {
            // A local drawable from the cached group member takes priority over the URL; 0 means
            // the member has none or is not cached yet.
            int resId = getMemberLogoRes(data);
            if (resId > 0) {
                holder.avatarView.setImageResource(resId);
            } else {
                Sdk.image().bind(holder.avatarView, imgUrl, avatarOptions, null);
            }
            holder.avatarView.setTag(Integer.valueOf(position));
            holder.avatarView.setOnClickListener(this);
        }
    }

    private void onBindReceiveHolder(ReceivedViewHolder holder, ChatMessage data, int position, int realPosition) {
        // getMemberLogo runs before the common bind. On a cache miss it starts a fetch and returns
        // an empty URL, so the avatar stays on its placeholder until the member arrives and the
        // list is refreshed.
        onBindCommonHolder(holder, data, position, getMemberLogo(data));
        if (holder.nameText != null) {
            // The sender line appears only when the owner has enabled it through
            // setIsShowReceiveName, and it is built from cached member data.
            if (isShowReceiveName()) {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(getMemberName(data));
            } else {
                holder.nameText.setVisibility(View.GONE);
            }
        }
    }

    private void onBindSentHolder(SentViewHolder holder, ChatMessage data, int position, int realPosition) {
        // Sent rows always show the user's own avatar, taken from prefs or from
        // requestPersonalCenter.
        onBindCommonHolder(holder, data, position, myAvatarUrl);
        // msg status
        if (holder.sendingView != null) {
            // INVISIBLE, unlike GONE, still takes layout space, so the bubble keeps its place when
            // the spinner or the failure icon toggles.
            if (data.getSendStatus() == ChatMessage.SendStatus.sending) {
                holder.sendingView.setVisibility(View.VISIBLE);
            } else {
                holder.sendingView.setVisibility(View.INVISIBLE);
            }
        }
        if (holder.statusView != null) {
            if (data.getSendStatus() == ChatMessage.SendStatus.failed) {
                holder.statusView.setVisibility(View.VISIBLE);
                // Only a failed message gets a clickable status icon; onClick reads this position
                // back to offer a resend.
                holder.statusView.setTag(Integer.valueOf(position));
                holder.statusView.setOnClickListener(this);
            } else {
                holder.statusView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void onBindReceiveTextHolder(ReceiveTextHolder holder, ChatMessage data, int position, int realPosition) {
        onBindReceiveHolder(holder, data, position, realPosition);
        // The cast is safe because view type 0 and 1 holders are only created for ChatTextMessage.
        initText(((ChatTextMessage) data).getContent(), holder.contentText);
    }

    private void onBindReceiveImageHolder(ReceiveImageHolder holder, ChatMessage data, int position, int realPosition) {
        onBindReceiveHolder(holder, data, position, realPosition);
        initImage(position, holder.picture, (ChatImageMessage) data);
    }

    private void onBindReceiveRichHolder(ReceiveRichHolder holder, ChatMessage data, int position, int realPosition) {
        onBindReceiveHolder(holder, data, position, realPosition);
        // Plain rich messages are labelled "分享" (share) and laid out by initRich.
        holder.typeText.setText("分享");
        initRich(position, (ChatRichMessage) data, holder.picture, holder.line1Text, holder.line2Text, holder.messageLayout);
    }

    private void onBindSentTextHolder(SentTextHolder holder, ChatMessage data, int position, int realPosition) {
        onBindSentHolder(holder, data, position, realPosition);
        initText(((ChatTextMessage) data).getContent(), holder.contentText);
    }

    private void onBindSentImageHolder(SentImageHolder holder, ChatMessage data, int position, int realPosition) {
        onBindSentHolder(holder, data, position, realPosition);

        if (holder.loadingView != null) {
            // The loading overlay is hidden on every bind; a sending picture shows only the
            // spinner from onBindSentHolder.
            holder.loadingView.setVisibility(View.INVISIBLE);
        }

        initImage(position, holder.picture, (ChatImageMessage) data);
    }

    private void onBindSentRichHolder(SentRichHolder holder, ChatMessage data, int position, int realPosition) {
        onBindSentHolder(holder, data, position, realPosition);
        holder.typeText.setText("分享");
        initRich(position, (ChatRichMessage) data, holder.picture, holder.line1Text, holder.line2Text, holder.messageLayout);
    }

    private void onBindReceiveRichProfileGroupHolder(ReceiveRichProfileGroupHolder holder, ChatMessage data, int position, int realPosition) {
        onBindReceiveHolder(holder, data, position, realPosition);
        ChatRichMessage msg = (ChatRichMessage) data;
        // Group cards load with the square picture options and show title, content and address on
        // three lines, while personal cards use the circular avatar options.
        Sdk.image().bind(holder.picture, msg.getImageURL(), pictureOptions, null);
        holder.typeText.setText("群组名片");
        holder.line1Text.setText(msg.getTitle());
        holder.line2Text.setText(msg.getContent());
        holder.line3Text.setText(msg.getAddress());
        holder.messageLayout.setTag(Integer.valueOf(position));
        holder.messageLayout.setOnClickListener(this);
    }

    private void onBindSentRichProfileGroupHolder(SentRichProfileGroupHolder holder, ChatMessage data, int position, int realPosition) {
        onBindSentHolder(holder, data, position, realPosition);
        ChatRichMessage msg = (ChatRichMessage) data;
        Sdk.image().bind(holder.picture, msg.getImageURL(), pictureOptions, null);
        holder.typeText.setText("群组名片");
        holder.line1Text.setText(msg.getTitle());
        holder.line2Text.setText(msg.getContent());
        holder.line3Text.setText(msg.getAddress());
        holder.messageLayout.setTag(Integer.valueOf(position));
        holder.messageLayout.setOnClickListener(this);
    }

    private void onBindReceiveRichProfileHolder(ReceiveRichProfileHolder holder, ChatMessage data, int position, int realPosition) {
        onBindReceiveHolder(holder, data, position, realPosition);
        ChatRichMessage msg = (ChatRichMessage) data;
        Sdk.image().bind(holder.picture, msg.getImageURL(), avatarOptions, null);
        holder.typeText.setText("个人名片");
        // 工作室用户在名字后显示图标
        if (msg.isStudio()) {
            // Three spaces are appended and the icon span covers the middle one, leaving a space
            // on each side. Example: title "Ann" gives "Ann   " of length 6, and the span covers
            // index 4 up to 5.
            SpannableString content = new SpannableString(msg.getTitle() + "   ");
            if (studioIcon == null) {
                // The icon height is this row's text size plus one pixel. Being cached, it keeps
                // that size for all later rows.
                studioIcon = new TextImageSpan(page.getAttachedActivity(), R.drawable.ic_studio_jiang, (int) holder.line1Text.getPaint().getTextSize() + 1);
            }
            content.setSpan(studioIcon, content.length() - 2, content.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.line1Text.setText(content);
        } else {
            holder.line1Text.setText(msg.getTitle());
        }
        // Personal cards have no third line, so the address goes on line two and the content is
        // not shown.
        holder.line2Text.setText(msg.getAddress());
        holder.messageLayout.setTag(Integer.valueOf(position));
        holder.messageLayout.setOnClickListener(this);
    }

    private void onBindSentRichProfileHolder(SentRichProfileHolder holder, ChatMessage data, int position, int realPosition) {
        onBindSentHolder(holder, data, position, realPosition);
        ChatRichMessage msg = (ChatRichMessage) data;
        Sdk.image().bind(holder.picture, msg.getImageURL(), avatarOptions, null);
        holder.typeText.setText("个人名片");
        // 工作室用户在名字后显示图标
        if (msg.isStudio()) {
            // Same icon placement as the received card: the span sits on the middle of the three
            // appended spaces.
            SpannableString content = new SpannableString(msg.getTitle() + "   ");
            if (studioIcon == null) {
                studioIcon = new TextImageSpan(page.getAttachedActivity(), R.drawable.ic_studio_jiang, (int) holder.line1Text.getPaint().getTextSize() + 1);
            }
            content.setSpan(studioIcon, content.length() - 2, content.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.line1Text.setText(content);
        } else {
            holder.line1Text.setText(msg.getTitle());
        }
        holder.line2Text.setText(msg.getAddress());
        holder.messageLayout.setTag(Integer.valueOf(position));
        holder.messageLayout.setOnClickListener(this);
    }

    private void onBindTipHolder(TipViewHolder holder, ChatMessage data, int position, int realPosition) {
        // Only ChatTipMessage text is written. An empty title shows "当前不支持此消息，请升级", which asks the
        // user to upgrade because the message is not supported.
        if (data != null) {
            if (data instanceof ChatTipMessage) {
                String msg = ((ChatTipMessage) data).getTitle();
                if (!TextUtils.isEmpty(msg)) {
                    holder.notificationText.setText(msg);
                } else {
                    holder.notificationText.setText("当前不支持此消息，请升级");
                }
            }
        }
    }

    private void initText(String text, TextView textView) {
        // TextHyperlink.parse builds the clickable spans and hands each one spanClickListener, so
        // a span can tell whether a long press is in progress.
        Spannable word = TextHyperlink.parse(text, page.getAttachedActivity(), spanClickListener);
        // LinkMovementMethod is what lets the spans receive taps; without it links would render
        // but do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(word);
        // The touch listener resets longClickActive after the gesture ends. The tag keeps the raw
        // text, not the spanned one, for onLongClick to copy.
        textView.setOnTouchListener(this);
        textView.setTag(text);
        textView.setOnLongClickListener(this);
    }

    private void initImage(int position, ImageView imageView, ChatImageMessage chatMessage) {
        imageView.setTag(Integer.valueOf(position));
        imageView.setOnClickListener(this);
        if (chatMessage != null) {
            // The local file is tried first, then the thumbnail, then the full remote image; index
            // (0, 1 or 2) records in the log which source was picked.
            Uri uri = chatMessage.getLocalUri();
            int index = 0;
            if (uri == null) {
                uri = chatMessage.getThumUri();
                index = 1;
            }
            if (uri == null) {
                uri = chatMessage.getImageUri();
                index = 2;
            }
            YLLog.e("ImageInit(" + position + "): " + " " + index + "   " + uri);
            loadImage(uri, imageView, chatMessage);
        }
    }

    private void initRich(int position, ChatRichMessage chatRichMessage, ImageView imageView, TextView title, TextView intro, View itemView) {
        if (chatRichMessage != null) {
            // The picture goes through the square picture options. The whole bubble is tagged with
            // its position so onClick can open its target.
            Sdk.image().bind(imageView, chatRichMessage.getImageURL(), pictureOptions, null);
            title.setText(chatRichMessage.getTitle());
            intro.setText(chatRichMessage.getContent());

            itemView.setTag(Integer.valueOf(position));
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener is tagged with an Integer position; text views carry a
        // String tag but get only long-click and touch listeners.
        int pos = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.yl_iv_picture:  // 消息图片
                // The image browser gets the tapped view's on-screen rectangle, every image URL in
                // the chat, and the index of the tapped one, and opens with no animation.
                ArrayList<Rect> bounds = new ArrayList<Rect>();
                Bundle bundle = new Bundle();
                bounds.add(Utils.getRectInWindow(v)); // 点击图片坐标的计算
                ArrayList<String> images = new ArrayList<String>();
                bundle.putInt("index", filterImages(getItem(pos), images));
                bundle.putParcelableArrayList("positions", bounds);
                bundle.putStringArrayList("dataSource", images);
                YlPageManager.INSTANCE.openPage("image/browser", bundle, Anims.NONE);
                break;
            case R.id.yl_iv_userhead: // 头像点击事件
                KeyboardUtil.hideKeyboard(page.getAttachedActivity());
                if (chatListener != null) {
                    ChatMessage msg = getDataSet().get(pos);
                    chatListener.onHeaderClick(msg.getSenderUserId());
                }
                break;
            case R.id.yl_layout_rich_message: // RICH 消息点击事件
                // itemType picks the target: 11 opens its URL in a webview, 10 the group home, 9
                // the studio home, and 15 the personal profile with the title as nickname. Any
                // other type opens its URL in a webview, or the upgrade page when the URL is
                // empty.
                if (getDataSet().get(pos) instanceof ChatRichMessage) {
                    ChatRichMessage message = (ChatRichMessage) getDataSet().get(pos);
                    Bundle bd = new Bundle();
                    String pageName;
                    if (message.getItemType() == 11) {
                        pageName = "webview";
                        bd.putString("url", message.getUrl());
                    } else if (message.getItemType() == 10) {
                        bd.putString("groupId", message.getId());
                        pageName = "group/home";
                    } else if (message.getItemType() == 9) {
                        pageName = "studio/home";
                        bd.putString("studioId", message.getId());
                    } else if (message.getItemType() == 15) {
                        pageName = "person/profile";
                        bd.putString("userId", message.getId());
                        bd.putString("nickName", message.getTitle());
                    } else {
                        pageName = "webview";
                        if (!TextUtils.isEmpty(message.getUrl())) {
                            bd.putString("url", message.getUrl());
                        } else {
                            bd.putString("url", H5Configs.getUpgradePageUrl());
                        }
                    }
                    YlPageManager.INSTANCE.openPage(pageName, bd, Anims.DEFAULT);
                }
                break;
            case R.id.yl_msg_status:
                // The failed-status icon only asks for confirmation; the actual resend is left to
                // the listener.
                YLLog.e("", "重新发送！");
                showReSendDialog(pos);
                break;
            default:
                break;
        }
    }

    /**
     * 获取所有图片消息的地址，返回当前点击的消息在其中的位置
     */
    private int filterImages(ChatMessage chatMessage, ArrayList<String> images) {
        // Walks the whole data set in order and collects the URL of every image message, skipping
        // empty ones. The clicked message is matched by reference. Example: [text, imgA, imgB
        // (clicked), imgC] gives images [A, B, C] and returns 1; if nothing matches the result
        // stays 0.
        int pos = 0;
        for (int i = 0; i < getDataSet().size(); i++) {
            String temp = null;
            if (getItem(i) instanceof ChatImageMessage) {
                temp = getImageUrlByChatMessage(getItem(i));
                if (!TextUtils.isEmpty(temp)) {
                    images.add(temp);
                }
                if (getItem(i) == chatMessage) {
                    pos = images.size() - 1;
                }
            }
        }
        return pos;
    }

    private String getImageUrlByChatMessage(ChatMessage chatMessage) {
        // Callers pass only ChatImageMessage, since the cast below assumes it. For the browser the
        // order is the reverse of initImage: remote image first, then thumbnail, then local file;
        // null if all three are missing.
        String url = null;
        if (chatMessage != null) {
            Uri uri;
            ChatImageMessage message = (ChatImageMessage) chatMessage;
            uri = message.getImageUri();
            if (uri == null) {
                uri = message.getThumUri();
            }
            if (uri == null) {
                uri = message.getLocalUri();
            }
            if (uri != null) {
                url = uri.toString();
            }
        }
        return url;
    }

    @Override
    public boolean onLongClick(View v) {
        // The tag is the raw message text set by initText. A true return consumes the long press
        // whether or not the copy succeeded.
        String text = (String) v.getTag();
        if (!TextUtils.isEmpty(text)) {
            if (Utils.text2Clipboard(getContext(), text)) {
                // Shows "已复制到剪切板" (copied to clipboard) on success and "复制失败" (copy failed)
                // otherwise.
                ToastUtil.show("已复制到剪切板");
            } else {
                ToastUtil.show("复制失败");
            }
            // Marks a long press as in progress so a link under the finger does not also react
            // when spanClickListener is asked.
            longClickActive = true;
        }
        return true;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // LinkMovementMethod fires span clicks on ACTION_UP, and this listener runs before the
        // view's own touch handling. Clearing the flag after a 200 ms delay keeps it true while
        // that click is checked.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (longClickActive) {
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.invalidate();
                        longClickActive = false;
                    }
                }, 200);
            }
        }
        // false lets the TextView and its movement method go on handling the event.
        return false;
    }

    @Override
    public void setDataSet(ArrayList<ChatMessage> mDataSet) {
        // Marks that real data has arrived, which turns on auto-scrolling to the bottom after an
        // image finishes loading.
        dataSetReplaced = true;
        super.setDataSet(mDataSet);
    }

    /**
     * Called by the owner once the user scrolls; from then on image loads no longer jump to the
     * bottom.
     */
    public void setListHasTouch() {
        listTouched = true;
    }

    private void initTime(TextView time, int position, ChatMessage data) {
        if (time != null) {
            boolean isHide;
            // The first item compares against null, which never counts as close, so it always
            // shows its timestamp.
            if (position == 0) {
                isHide = isCloseEnough(null, data);
            } else {
                isHide = isCloseEnough(getDataSet().get(position - 1), data);
            }
            // Example: previous item sent at 10:00:00, this one received at 10:00:45; the 45000 ms
            // gap is within 60000, so the timestamp is hidden.
            if (isHide) {// 本条信息与上一条信息时间很接近，则不显示时间戳
                time.setVisibility(View.GONE);
            } else {// 显示时间戳
                time.setVisibility(View.VISIBLE);
                String text;
                // Incoming messages are stamped with their received time and outgoing ones with
                // their sent time, the same choice isCloseEnough makes.
                if (data.getDirection() == ChatMessage.Direction.receive) {
                    text = DateUtil.formatChatTime(data.getReceivedTime());
                } else {
                    text = DateUtil.formatChatTime(data.getSentTime());
                }
                time.setText(text);
            }
        }
    }

    public void loadImage(Uri uri, final ImageView image, final ChatImageMessage chatMessage) {
        if (uri != null && image != null) {
            String url = uri.toString();
            // Once a message's picture has been sized, later binds use the options without a
            // loading drawable.
            ImageOptions options = pictureOptions;
            System.identityHashCode(image);
            if (chatMessage != null && chatMessage.isHasInitImg())
                options = noPlaceholderOptions;
            Sdk.image().bind(image, url, options, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    // Only a BitmapDrawable result resizes the view; any other drawable keeps the
                    // current layout size.
                    if (result instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
                        int[] wh = new int[2];
                        // Width and height are computed once per message from the bitmap and
                        // stored on it, so later binds reuse the same size without measuring
                        // again.
                        if (chatMessage != null && (chatMessage.getDrawableWith() > 0 && chatMessage.getDrawableHeight() > 0)) {
                            wh[0] = chatMessage.getDrawableWith();
                            wh[1] = chatMessage.getDrawableHeight();
                        } else {
                            BitmapUtils.initImageMessageWH(bitmap, wh);
                            if (chatMessage != null) {
                                chatMessage.setDrawableWith(wh[0]);
                                chatMessage.setDrawableHeight(wh[1]);
                            }
                        }

                        // The view's size is the image size plus its padding. Example: wh of 200
                        // by 150 with 8 px padding on every side gives 216 by 166.
                        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                        layoutParams.width = wh[0] + image.getPaddingLeft() + image.getPaddingRight();
                        layoutParams.height = wh[1] + image.getPaddingTop() + image.getPaddingBottom();

                        if (chatMessage != null) {
                            // Marking the message here makes the next bind of this row pick
                            // noPlaceholderOptions.
                            chatMessage.setHasInitImg(true);
                        }
                        //  如果图片能正常显示，用户也未手动滑动过聊天页面，就自动滑动到底部
                        if (dataSetReplaced && !listTouched && layoutManager != null) {
                            layoutManager.scrollToPosition(getCount());
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    //加载失败时，放大到最大跟高度显示一个默认图片（有最大最小值）
                    image.getLayoutParams().width = (int) BitmapUtils.getChatImageMaxWidthHeight();
                    image.getLayoutParams().height = (int) BitmapUtils.getChatImageMaxWidthHeight();
                    image.setImageResource(R.drawable.bg_pic_placeholder);
                    ex.printStackTrace();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

    }

    private boolean isCloseEnough(ChatMessage first, ChatMessage second) {
        // Returns false when first is null. A difference of 60000 ms or less counts as close, and
        // a negative difference (second older than first) counts as well.
        boolean result = false;
        long time1;
        long time2;
        if (first != null) {

            if (first.getDirection() == ChatMessage.Direction.receive) {
                time1 = first.getReceivedTime();
            } else {
                time1 = first.getSentTime();
            }
            if (second.getDirection() == ChatMessage.Direction.receive) {
                time2 = second.getReceivedTime();
            } else {
                time2 = second.getSentTime();
            }
            if (time2 - time1 <= 60000) {
                result = true;
            }
        }
        return result;
    }

    private void showReSendDialog(final int pos) {
        // Does nothing without a listener or with a negative position; the listener performs the
        // resend.
        if (chatListener != null && pos >= 0) {
            // The first button, "发送" (send), passes the message at pos to onMessageReSend; the
            // second, "取消" (cancel), has no listener.
            YlDialog.getInstance(page.getAttachedActivity()).setTitle("确定重新发送吗?").setBottomButton(new CharSequence[]{"发送", "取消"})
                    .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                @Override
                public boolean onClick(final View view) {
                    chatListener.onMessageReSend(getDataSet().get(pos));
                    return false;
                }
            }, null).show();

        }
    }

    public void setOnChatAdapterListener(OnChatAdapterListener listener) {
        chatListener = listener;
    }

    /**
     * Tells each link span created by initText whether a long press is in progress.
     */
    TwitterSpan.OnSpanClickListener spanClickListener = new TwitterSpan.OnSpanClickListener() {
        @Override
        public boolean onClick() {
            return longClickActive;
        }
    };

    /**
     * Both callbacks default to no-ops, so a subclass overrides only what it needs.
     */
    public abstract static class OnChatAdapterListener {
        public void onMessageReSend(ChatMessage msg) {
        }

        public void onHeaderClick(String userId) {
        }
    }

    class TipViewHolder extends AbsRecyclerAdapter.AbsViewHolder {

        TextView notificationText;

        public TipViewHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            notificationText = (TextView) itemView.findViewById(R.id.yl_tv_notification);
        }
    }

    /**
     * Either view may be missing from a layout, so the bind code checks both for null before use.
     */
    class CommonViewHolder extends AbsRecyclerAdapter.AbsViewHolder {
        TextView timeText;
        ImageView avatarView;

        public CommonViewHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            avatarView = (ImageView) itemView.findViewById(R.id.yl_iv_userhead);
            timeText = (TextView) itemView.findViewById(R.id.yl_tv_timestamp);
        }
    }

    class ReceivedViewHolder extends CommonViewHolder {
        TextView nameText;

        public ReceivedViewHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            nameText = (TextView) itemView.findViewById(R.id.yl_tv_chat_name);
        }
    }

    class SentViewHolder extends CommonViewHolder {
        /**
         * statusView doubles as the resend button; sendingView is the in-progress spinner.
         */
        View statusView;
        View sendingView;

        public SentViewHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            statusView = itemView.findViewById(R.id.yl_msg_status);
            sendingView = itemView.findViewById(R.id.yl_pb_sending);
        }
    }

    class ReceiveTextHolder extends ReceivedViewHolder {
        TextView contentText;

        public ReceiveTextHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            contentText = (TextView) itemView.findViewById(R.id.yl_tv_chatcontent);
        }
    }

    class ReceiveImageHolder extends ReceivedViewHolder {
        ImageView picture;

        public ReceiveImageHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            picture = (ImageView) itemView.findViewById(R.id.yl_iv_picture);
        }
    }

    /**
     * Reuses the personal card holder's views, because the share layout has the same ids.
     */
    class ReceiveRichHolder extends ReceiveRichProfileHolder {

        public ReceiveRichHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
        }
    }

    class ReceiveRichProfileHolder extends ReceivedViewHolder {
        ImageView picture;
        TextView typeText;
        TextView line1Text;
        TextView line2Text;
        View messageLayout;

        public ReceiveRichProfileHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            picture = (ImageView) itemView.findViewById(R.id.yl_iv_picture);
            typeText = (TextView) itemView.findViewById(R.id.yl_tv_type);
            line1Text = (TextView) itemView.findViewById(R.id.yl_tv_line1);
            line2Text = (TextView) itemView.findViewById(R.id.yl_tv_line2);
            messageLayout = itemView.findViewById(R.id.yl_layout_rich_message);
            // The bubble is fixed at two thirds of the screen width, with the division done first
            // in integers. Example: 1080 / 3 * 2 = 720, and 1081 also gives 720.
            messageLayout.getLayoutParams().width = screenWidth / 3 * 2;
        }
    }

    class ReceiveRichProfileGroupHolder extends ReceivedViewHolder {
        ImageView picture;
        TextView typeText;
        TextView line1Text;
        TextView line2Text;
        TextView line3Text;
        View messageLayout;

        public ReceiveRichProfileGroupHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            picture = (ImageView) itemView.findViewById(R.id.yl_iv_picture);
            typeText = (TextView) itemView.findViewById(R.id.yl_tv_type);
            line1Text = (TextView) itemView.findViewById(R.id.yl_tv_line1);
            line2Text = (TextView) itemView.findViewById(R.id.yl_tv_line2);
            line3Text = (TextView) itemView.findViewById(R.id.yl_tv_line3);
            messageLayout = itemView.findViewById(R.id.yl_layout_rich_message);
            // Group cards use the same two-thirds width as the other rich bubbles.
            messageLayout.getLayoutParams().width = screenWidth / 3 * 2;
        }
    }

    class SentTextHolder extends SentViewHolder {

        TextView contentText;

        public SentTextHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            contentText = (TextView) itemView.findViewById(R.id.yl_tv_chatcontent);
        }
    }

    class SentImageHolder extends SentViewHolder {
        ImageView picture;
        View loadingView;

        public SentImageHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            picture = (ImageView) itemView.findViewById(R.id.yl_iv_picture);
            loadingView = itemView.findViewById(R.id.yl_ll_loading);
        }
    }

    /**
     * Reuses the sent personal card holder's views, because the sent share layout has the same
     * ids.
     */
    class SentRichHolder extends SentRichProfileHolder {

        public SentRichHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
        }
    }

    class SentRichProfileHolder extends SentViewHolder {
        ImageView picture;
        TextView typeText;
        TextView line1Text;
        TextView line2Text;
        View messageLayout;

        public SentRichProfileHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            picture = (ImageView) itemView.findViewById(R.id.yl_iv_picture);
            typeText = (TextView) itemView.findViewById(R.id.yl_tv_type);
            line1Text = (TextView) itemView.findViewById(R.id.yl_tv_line1);
            line2Text = (TextView) itemView.findViewById(R.id.yl_tv_line2);
            messageLayout = itemView.findViewById(R.id.yl_layout_rich_message);
            messageLayout.getLayoutParams().width = screenWidth / 3 * 2;
        }
    }

    class SentRichProfileGroupHolder extends SentViewHolder {
        ImageView picture;
        TextView typeText;
        TextView line1Text;
        TextView line2Text;
        TextView line3Text;
        View messageLayout;

        public SentRichProfileGroupHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            picture = (ImageView) itemView.findViewById(R.id.yl_iv_picture);
            typeText = (TextView) itemView.findViewById(R.id.yl_tv_type);
            line1Text = (TextView) itemView.findViewById(R.id.yl_tv_line1);
            line2Text = (TextView) itemView.findViewById(R.id.yl_tv_line2);
            line3Text = (TextView) itemView.findViewById(R.id.yl_tv_line3);
            messageLayout = itemView.findViewById(R.id.yl_layout_rich_message);
            messageLayout.getLayoutParams().width = screenWidth / 3 * 2;
        }
    }

    /**
     * Sender details keyed by user id, read by getMemberLogo, getMemberLogoRes and getMemberName.
     * Filled by memberCacheCallback, and renamed or cleared by the broadcast receiver.
     */
    Map<String, GroupMember> groupMembers = new HashMap<>();

    /**
     * Shared by every lookup getMemberLogo starts. After a member is stored, the refresh rebinds
     * rows that now find it in the map, so no further fetch is made for that sender.
     */
    private ChatMemberCache.ChatMemberCacheCallback memberCacheCallback = new ChatMemberCache.ChatMemberCacheCallback() {
        @Override
        public void onComplete(GroupMember groupMember) {
            if (groupMembers != null) {
                if (groupMember != null) {
                    groupMembers.put(groupMember.getId(), groupMember);
                    // The refresh is posted through the task queue instead of being called
                    // directly from the cache callback.
                    Sdk.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    }, 0);
                }
            }
        }
    };

    /**
     * Package-visible and replaced by requestPersonalCenter once the server responds.
     */
    String myAvatarUrl;
    private PageFragment page;

    /**
     * Fetches the user's profile only when prefs had no avatar. On success it updates the sent-row
     * avatar, refreshes the list and saves the nickname and avatar through the page. On failure it
     * shows the error message as a toast.
     */
    private void requestPersonalCenter() {
        PersonalCenter.Request request = new PersonalCenter.Request();
        HttpTaskMessage msg = new HttpGetTaskMessage(request, PersonalCenter.Response.class);
        msg.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                PersonalCenter.Response.PersonalCenterData data = (PersonalCenter.Response.PersonalCenterData) msg.getResponseBody().getData();
                UserInfo userInfo = new UserInfo();
                userInfo.setNickName(data.getNickName());
                userInfo.setAvatar(data.getUserUrl());
                myAvatarUrl = userInfo.getAvatar();
                notifyDataSetChanged();
                saveUserInfo(userInfo);
            }
        });
        msg.send();
    }

    private void saveUserInfo(UserInfo userInfo) {
        // Hands the new user info to the "user_center/set_user_info" task through the page, not by
        // writing to prefs here.
        TaskMessage message = new TaskMessage("user_center/set_user_info");
        message.getInParams().putParcelable("userInfo", userInfo);
        page.sendMessage(message);
    }

    private String getMemberLogo(ChatMessage chatMessage) {
        String photoUrl;
        // An empty string means no URL yet. On a miss the member is requested from ChatMemberCache
        // for this conversation, so every bind of an uncached sender asks again until the callback
        // fills the map.
        if (chatMessage != null && chatMessage.getSenderUserId() != null && groupMembers != null) {
            String userId = chatMessage.getSenderUserId();
            GroupMember member = groupMembers.get(userId);
            if (member != null) {
                photoUrl = member.getPhotoUrl();
            } else {
                memberCacheCallback.setTargetID(targetId);
                ChatMemberCache.getInstance().get(userId, memberCacheCallback, page);
                photoUrl = "";
            }
        } else {
            photoUrl = "";
        }
        return photoUrl;
    }

    private int getMemberLogoRes(ChatMessage chatMessage) {
        // 0 means no local drawable; onBindCommonHolder only uses values above 0.
        int logoRes = 0;
        if (chatMessage != null && chatMessage.getSenderUserId() != null && groupMembers != null) {
            GroupMember member = groupMembers.get(chatMessage.getSenderUserId());
            if (member != null) {
                logoRes = member.getPhotoResId();
            }
        }
        return logoRes;
    }

    public String getMemberName(ChatMessage chatMessage) {
        String result;
        // Builds "nickname community distance" and leaves out any empty part. A community name
        // over 9 characters is cut to 9 and followed by "...". Example: "ABCDEFGHIJK" becomes
        // "ABCDEFGHI...", and with distance text d the result is "Ann ABCDEFGHI... d".
        if (chatMessage != null && chatMessage.getSenderUserId() != null && groupMembers != null) {
            GroupMember member = groupMembers.get(chatMessage.getSenderUserId());
            if (member != null) {
                String name = member.getNickName();
                String comm = member.getCommName();
                if (!TextUtils.isEmpty(comm) && comm.length() > 9) {
                    comm = comm.substring(0, 9);
                    comm = String.format("%s...", comm);
                }
                String end = member.getDistance();
                // The distance is worked out from the member's latitude and longitude relative to
                // the user's own community, then stored on the member so later binds reuse it.
                if (TextUtils.isEmpty(end)) {
                    member.setDistance(Utils.formatDistance(Utils.calculateDistanceBaseMyCommunity(member.getLatitude(), member.getLongitude())));
                    end = member.getDistance();
                }
                if (!TextUtils.isEmpty(comm) && !TextUtils.isEmpty(end)) {
                    result = String.format("%s %s %s", name, comm, end);
                } else if (!TextUtils.isEmpty(comm)) {
                    result = String.format("%s %s", name, comm);
                } else if (!TextUtils.isEmpty(end)) {
                    result = String.format("%s %s", name, end);
                } else {
                    result = member.getNickName();
                }
            } else {
                // An uncached sender gets an empty name line; the row is refreshed once
                // memberCacheCallback stores the member.
                result = "";
            }
        } else {
            result = "";
        }
        return result;
    }

    public boolean isShowReceiveName() {
        return showReceiveName;
    }

    public void setIsShowReceiveName(boolean isShowReceiveName) {
        this.showReceiveName = isShowReceiveName;
    }

    private void registerUnreadReceiver() {
        // Listens on the app's local broadcast manager for nickname changes; DEFAULT is the only
        // category added to the filter.
        IntentFilter filter = new IntentFilter();
        filter.addAction("lorlarix.action.broadcast.mark.name.update");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(page.getAttachedActivity()).registerReceiver(getUnreadReceiver(), filter);
    }

    private void unregisterUnreadReceiver() {
        // Safe to call twice: the second call finds the field null and skips unregistering.
        if (unreadReceiver != null) {
            YlApplication.getLocalBroadcastManager(page.getAttachedActivity()).unregisterReceiver(unreadReceiver);
        }
        unreadReceiver = null;
    }

    private BroadcastReceiver getUnreadReceiver() {
        if (unreadReceiver == null) {
            unreadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Acts only on broadcasts for this conversation's targetId.
                    if (intent.getAction().equals("lorlarix.action.broadcast.mark.name.update")) {
                        String tID = intent.getStringExtra("targetID");
                        if (!TextUtils.isEmpty(tID)) {
                            if (targetId.equals(tID)) {
                                String userId = intent.getStringExtra("userId");
                                String markName = intent.getStringExtra("markName");
                                GroupMember groupMember = groupMembers.get(userId);
                                // A cached member with a non-empty new name is renamed in place.
                                // Any other case clears the whole cache, so every sender is
                                // fetched again on the next bind.
                                if (groupMember != null && !TextUtils.isEmpty(markName)) {
                                    groupMember.setNickName(markName);
                                    notifyDataSetChanged();
                                } else {
                                    groupMembers.clear();
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            };
        }
        return unreadReceiver;
    }

    /**
     * The owner must call this when the page is torn down; until then the receiver stays
     * registered with the local broadcast manager.
     */
    public void recycle() {
        unregisterUnreadReceiver();
    }

}
