/*
 * Binds one conversation's chat messages to RecyclerView rows. It picks text, image, rich-card or
 * tip rows from each message's class and its send or receive direction. getRecyclerItemViewType
 * picks a type number, onCreateViewHolder builds the matching holder, and onBindItemViewHolder
 * sends each row to a per-type binder; these binders share common code for timestamps, avatars,
 * sender names and send status. Sender details come from memberCache, which ChatMemberCache fills
 * lazily and a local broadcast updates; the user's own avatar comes from login prefs or a
 * personal-center request. The adapter is itself the click, long-click and touch listener for its
 * rows, and it reads positions or text from view tags set during binding. recycle must be called
 * to unregister the broadcast receiver that the constructor registers.
 */
package cn.lorlarix.platform.im.adapter;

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
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.model.UserInfo;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.texthelper.TextHyperlink;
import cn.lorlarix.platform.commons.widget.texthelper.TwitterSpan;
import cn.lorlarix.platform.im.model.chat.ChatImageMessage;
import cn.lorlarix.platform.im.model.chat.ChatMessage;
import cn.lorlarix.platform.im.model.chat.ChatNotificationMessage;
import cn.lorlarix.platform.im.model.chat.ChatRichMessage;
import cn.lorlarix.platform.im.model.chat.ChatTextMessage;
import cn.lorlarix.platform.im.model.chat.ChatTipMessage;
import cn.lorlarix.platform.im.model.db.GroupMember;
import cn.lorlarix.platform.im.task.ChatMemberCache;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.msg.model.PersonalCenter;
import cn.lorlarix.platform.webview.H5Configs;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.util.BitmapUtils;
import cn.lorlarix.sdk.app.util.DateUtil;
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
 * Every row view that gets a listener uses this one adapter instance, and each handler tells views
 * apart by view id or by what the tag holds.
 */
public class ChatAdapter extends AbsRecyclerAdapter<ChatMessage> implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * Maps a sender user id to group member details. The avatar and name lookups read it,
     * memberCacheCallback fills it, and the mark-name receiver edits or clears it.
     */
    Map<String, GroupMember> memberCache = new HashMap<>();

    private OnChatAdapterListener listener;
    /**
     * Set by onLongClick on message text and cleared 200 ms after the finger lifts;
     * spanClickListener returns it to the link spans.
     */
    private boolean longPressed;
    private BroadcastReceiver unreadReceiver;
    private PageFragment page;
    /**
     * listHasTouch and dataSetChanged decide together whether a finished image load scrolls to the
     * end: it does so only after setDataSet was called and before setListHasTouch is. Neither flag
     * is reset in this class.
     */
    private boolean listHasTouch = false;
    private boolean dataSetChanged = false;
    /**
     * Given to every span parsed in initText; it reports the current longPressed value.
     */
    TwitterSpan.OnSpanClickListener spanClickListener = new TwitterSpan.OnSpanClickListener() {
        @Override
        public boolean onClick() {
            return longPressed;
        }
    };

    /**
     * When true, received rows show the sender name and move the avatar down by
     * receiveNameTopMargin; set by setIsShowReceiveName.
     */
    private boolean showReceiveName = false;
    /**
     * 6 dp converted to pixels for the screen density.
     */
    private int receiveNameTopMargin = DensityUtil.dip2px(6);
    private int noNameTopMargin = 0;


    /**
     * Conversation id. It is passed to ChatMemberCache lookups, and the mark-name receiver acts
     * only on broadcasts whose targetID equals it.
     */
    private String targetId;
    /**
     * Used only to scroll to the end after an image load changes a row's size.
     */
    private LinearLayoutManager layoutManager;

    // 头像、图片的加载选项
    private ImageOptions avatarOptions, pictureOptions, loadedPictureOptions;
    // 个人头像
    String selfAvatarUrl;

    /**
     * Shared by every lookup that getMemberLogo starts. Each finished member is stored under its
     * id, and a full refresh is posted with zero delay, so it runs after this callback returns
     * rather than inside it.
     */
    private ChatMemberCache.ChatMemberCacheCallback memberCacheCallback = new ChatMemberCache.ChatMemberCacheCallback() {
        @Override
        public void onComplete(GroupMember member) {
            if (memberCache != null && member != null) {
                memberCache.put(member.getId(), member);
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    notifyDataSetChanged();
                    }
                },0);
            }
        }
    };

    /**
     * 构造
     *
     * @param pageFragment        当前会话的page
     * @param data
     * @param layoutManager
     * @param targetID
     */
    public ChatAdapter(final PageFragment pageFragment, final ArrayList<ChatMessage> data, LinearLayoutManager layoutManager, String targetID) {
        // The layouts are listed in the order of the view type numbers returned below: received
        // text, sent text, received picture, sent picture, received rich, sent rich, and the
        // notification row as the last type.
        super(pageFragment.getAttachedActivity(), data,
                R.layout.yl_widget_chat_row_received_message,
                R.layout.yl_widget_chat_row_sent_message,
                R.layout.yl_widget_chat_row_received_picture,
                R.layout.yl_widget_chat_row_sent_picture,
                R.layout.yl_widget_chat_row_received_rich,
                R.layout.yl_widget_chat_row_sent_rich,
                R.layout.yl_widget_chat_row_notification
        );


        this.targetId = targetID;
        // Avatars are drawn circular, with a placeholder while loading and on failure; rich cards
        // of item type 15 reuse these options.
        avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setCircular(true)
                .build();
        // Options for an image's first load; they show the picture placeholder.
        pictureOptions = new YlImageOptions.Builder(ImageSize.AVATAR).setLoadingDrawableId(R.drawable.bg_pic_placeholder).setFailureDrawableId(R.drawable.bg_pic_placeholder).setAutoRotate(true).build();

        // Options for images already marked with isHasInitImg, so that binding them again does not
        // force a loading drawable.
        loadedPictureOptions = new YlImageOptions.Builder(ImageSize.AVATAR).setForceLoadingDrawable(false).setAutoRotate(true).build();

        // Avatar for sent rows. When prefs hold none, requestPersonalCenter fetches it and then
        // refreshes the list.
        selfAvatarUrl = LoginUserPrefs.getInstance().getAvatarUrl();
        page = pageFragment;
        this.layoutManager = layoutManager;
        if (TextUtils.isEmpty(selfAvatarUrl)) {
            requestPersonalCenter();
        }
        // Registered here and unregistered only by recycle.
        registerUnreadReceiver();
    }


    /**
     * Even numbers are received rows and odd numbers are sent rows of the same kind; for example,
     * a received ChatImageMessage gets 2 and a sent one gets 3. Notification, tip and any other
     * message class, and any direction other than send or receive, fall to the last type, which
     * onCreateViewHolder turns into a TipViewHolder.
     */
    @Override
    public int getRecyclerItemViewType(int position) {
        ChatMessage chatMessage = getDataSet().get(position);
        int type;
        switch (chatMessage.getDirection()) {
            case receive: {
                if (chatMessage instanceof ChatTextMessage)
                    type = 0;
                else if (chatMessage instanceof ChatImageMessage)
                    type = 2;
                else if (chatMessage instanceof ChatRichMessage)
                    type = 4;
                else if (chatMessage instanceof ChatNotificationMessage)
                    type = getViewTypeCount() - 1;
                else
                    type = getViewTypeCount() - 1;
                break;
            }
            case send: {
                if (chatMessage instanceof ChatTextMessage)
                    type = 1;
                else if (chatMessage instanceof ChatImageMessage)
                    type = 3;
                else if (chatMessage instanceof ChatRichMessage)
                    type = 5;
                else if (chatMessage instanceof ChatNotificationMessage)
                    type = getViewTypeCount() - 1;
                else
                    type = getViewTypeCount() - 1;
                break;
            }
            default:
                type = getViewTypeCount() - 1;
                break;
        }
        return type;
    }

    /**
     * Any number outside 0 to 5 becomes a TipViewHolder, so the last type from
     * getRecyclerItemViewType always gets one.
     */
    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
        AbsViewHolder holder;
        switch (viewType) {
            case 0:
                holder = new ReceiveTextHolder(view, this);
                break;
            case 1:
                holder = new SentTextHolder(view, this);
                break;
            case 2:
                holder = new ReceiveImageHolder(view, this);
                break;
            case 3:
                holder = new SentImageHolder(view, this);
                break;
            case 4:
                holder = new ReceiveRichHolder(view, this);
                break;
            case 5:
                holder = new SentRichHolder(view, this);
                break;
            default:
                holder = new TipViewHolder(view, this);
                break;
        }
        return holder;
    }

    /**
     * The leaf holder classes are all distinct, so at most one branch runs. Each binder casts the
     * message to the class that its view type was chosen for.
     */
    @Override
    public void onBindItemViewHolder(AbsViewHolder viewHolder, ChatMessage data, int position, int realPosition) {
        if (viewHolder instanceof ReceiveTextHolder) { //文本
            onBindReceiveTextHolder((ReceiveTextHolder) viewHolder, data, position, realPosition);
        } else if (viewHolder instanceof SentTextHolder) {
            onBindSentTextHolder((SentTextHolder) viewHolder, data, position, realPosition);
        } else if (viewHolder instanceof ReceiveImageHolder) { //图片
            onBindReceiveImageHolder((ReceiveImageHolder) viewHolder, data, position, realPosition);
        } else if (viewHolder instanceof SentImageHolder) {
            onBindSentImageHolder((SentImageHolder) viewHolder, data, position, realPosition);
        } else if (viewHolder instanceof TipViewHolder) {  //tip
            onBindTipHolder((TipViewHolder) viewHolder, data, position, realPosition);
        } else if (viewHolder instanceof ReceiveRichHolder) {
            onBindReceiveRichHolder((ReceiveRichHolder) viewHolder, data, position, realPosition);
        } else if (viewHolder instanceof SentRichHolder) {
            onBindSentRichHolder((SentRichHolder) viewHolder, data, position, realPosition);
        }
    }

    /**
     * @param holder 公共的Holder行为
     * @param data
     * @param position
     */
    private void onBindCommonHolder(CommonViewHolder holder, ChatMessage data, int position, String imgUrl) {
        //时间
        initTime(holder.timeView, position, data);

        // The tip line under a bubble shows only when the message has tip text; otherwise it is
        // GONE and takes no space. The null check covers layouts that lack this view, since
        // findViewById then returns null.
        if (holder.tipBottomView != null) {
            if (!TextUtils.isEmpty(data.getTipBottom())) {
                holder.tipBottomView.setVisibility(View.VISIBLE);
                holder.tipBottomView.setText(data.getTipBottom());
            } else
                holder.tipBottomView.setVisibility(View.GONE);

        }

        //头像
        if (holder.avatarView != null) {
            // A positive resource id from the cached member wins over the URL. Otherwise imgUrl is
            // loaded; for received rows it is empty until the member lookup finishes.
            int resId = getMemberLogoRes(data);
            if (resId > 0) {
                holder.avatarView.setImageResource(resId);
            } else {
                Sdk.image().bind(holder.avatarView, imgUrl, avatarOptions, null);

            }
            // The position tag lets onClick find the message whose sender was tapped.
            holder.avatarView.setTag(Integer.valueOf(position));
            holder.avatarView.setOnClickListener(this);
        }

    }

    /**
     * 接收消息的公共Holder行为
     *
     * @param holder
     * @param data
     * @param position
     * @param realPosition
     */
    private void onBindReceiveHolder(ReceivedViewHolder holder, ChatMessage data, int position, int realPosition) {
        // On a cache miss getMemberLogo also starts a member lookup, so the first bind of a new
        // sender shows the placeholder and a later refresh fills in the avatar.
        onBindCommonHolder(holder, data, position, getMemberLogo(data));
        if (holder.avatarView != null) {
            // The avatar margin follows the same flag as the name line, so the two stay aligned: 6
            // dp when names show and 0 otherwise.
            if (isShowReceiveName()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.avatarView.getLayoutParams();
                layoutParams.topMargin = this.receiveNameTopMargin;
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.avatarView.getLayoutParams();
                layoutParams.topMargin = this.noNameTopMargin;
            }
        }

        // getMemberName returns an empty string until the member is cached.
        if (holder.nameView != null) {
            if (isShowReceiveName()) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(getMemberName(data));
            } else {
                holder.nameView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 发送消息的公共Holder行为
     *
     * @param holder
     * @param data
     * @param position
     * @param realPosition
     */
    private void onBindSentHolder(SentViewHolder holder, ChatMessage data, int position, int realPosition) {
        // Sent rows always use the user's own avatar URL and never look in memberCache.
        onBindCommonHolder(holder, data, position, selfAvatarUrl);
        //状态
        if (holder.sendingView != null) {
            // When not sending, the progress view is INVISIBLE rather than GONE, so the bubble
            // keeps its place as the status changes.
            if (data.getSendStatus() == ChatMessage.SendStatus.sending) {
                holder.sendingView.setVisibility(View.VISIBLE);
            } else {
                holder.sendingView.setVisibility(View.INVISIBLE);
            }
        }

        if (holder.statusView != null) {
            // Only a failed message shows the status view and makes it clickable; its position tag
            // lets onClick open the resend dialog for that message.
            if (data.getSendStatus() == ChatMessage.SendStatus.failed) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setTag(Integer.valueOf(position));
                holder.statusView.setOnClickListener(this);
            } else {
                holder.statusView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The cast holds because types 0 and 1 are chosen only for ChatTextMessage.
     */
    private void onBindReceiveTextHolder(ReceiveTextHolder holder, ChatMessage data, int position, int realPosition) {
        onBindReceiveHolder(holder, data, position, realPosition);
        initText(((ChatTextMessage) data).getContent(), holder.textView);
    }


    private void onBindReceiveImageHolder(ReceiveImageHolder holder, ChatMessage data, int position, int realPosition) {
        onBindReceiveHolder(holder, data, position, realPosition);
        initImage(position, holder.pictureView, (ChatImageMessage) data);
    }

    private void onBindSentTextHolder(SentTextHolder holder, ChatMessage data, int position, int realPosition) {
        onBindSentHolder(holder, data, position, realPosition);
        initText(((ChatTextMessage) data).getContent(), holder.textView);

    }

    private void onBindSentImageHolder(SentImageHolder holder, ChatMessage data, int position, int realPosition) {
        onBindSentHolder(holder, data, position, realPosition);
        // The loading view is hidden on every bind of a sent image; only sendingView shows
        // progress for these rows.
        if (holder.loadingView != null)
            holder.loadingView.setVisibility(View.INVISIBLE);

        initImage(position, holder.pictureView, (ChatImageMessage) data);

    }

    private void onBindReceiveRichHolder(ReceiveRichHolder holder, ChatMessage data, int position, int realPosition) {
        onBindReceiveHolder(holder, data, position, realPosition);
        initRich(position, (ChatRichMessage) data, holder.cardView);
    }

    private void onBindSentRichHolder(SentRichHolder holder, ChatMessage data, int position, int realPosition) {
        onBindSentHolder(holder, data, position, realPosition);
        initRich(position, (ChatRichMessage) data, holder.cardView);
    }

    private void onBindTipHolder(TipViewHolder holder, ChatMessage data, int position, int realPosition) {
        if (data != null) {
            // Only ChatTipMessage sets text here: its title, or a fixed upgrade prompt when the
            // title is empty.
            if (data instanceof ChatTipMessage) {
                String msg = ((ChatTipMessage) data).getTitle();
                if (!TextUtils.isEmpty(msg)) {
                    holder.tipView.setText(msg);
                } else {
                    holder.tipView.setText("当前不支持此消息，请升级");
                }
            }
        }
    }

    private void initText(String text, TextView textView) {
        // Links become clickable spans through LinkMovementMethod. The raw text goes into the tag
        // for onLongClick to copy, and onTouch clears longPressed after the press ends.
        Spannable word = TextHyperlink.parse(text, page.getAttachedActivity(), spanClickListener);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(word);
        textView.setOnTouchListener(this);
        textView.setTag(text);
        textView.setOnLongClickListener(this);
    }

    private void initImage(int position, ImageView imageView, ChatImageMessage chatMessage) {
        // The position tag lets onClick find the tapped image for the image browser.
        imageView.setTag(Integer.valueOf(position));
        imageView.setOnClickListener(this);
        if (chatMessage != null) {
            // Prefers the local file, then the thumbnail, then the full image URI; a message with
            // none of these is not loaded.
            Uri uri = chatMessage.getLocalUri();
            if (uri == null)
                uri = chatMessage.getThumUri();
            if (uri == null)
                uri = chatMessage.getImageUri();
            loadImage(uri, imageView, chatMessage);
        }
    }

    private void initRich(int position, ChatRichMessage msg, RichCardView cardView) {
        if (msg != null) {
            // Default picture options; type 15 switches to the circular avatar options.
            ImageOptions opt = pictureOptions;
            String cardName = msg.getCardName();
            String title = msg.getTitle();
            String content = msg.getContent();
            // Types 9, 10 and 15 replace an empty or generic card name with a label for their
            // type; other types show card name, title and content as they are. For type 10, empty
            // content is filled from the address and written back into the message, so it persists
            // across binds.
            switch (msg.getItemType()) {
                case 9: {
                    if (TextUtils.isEmpty(cardName) || cardName.equals("分享")) {
                        cardName = "分享小铺";
                    }
                    break;
                }
                case 10: {
                    if (TextUtils.isEmpty(cardName) || cardName.equals("分享")) {
                        cardName = "分享群组";
                    }
                    if (TextUtils.isEmpty(msg.getContent()))
                        msg.setContent(msg.getAddress());
                    content = msg.getContent();
                    break;
                }
                case 15: {
                    if (TextUtils.isEmpty(cardName) || cardName.equals("分享")) {
                        cardName = "分享邻居";
                    }
                    opt = avatarOptions;
                    break;
                }
            }
            cardView.setCardName(cardName);
            cardView.setTitle(title);
            cardView.setContent(content);
            cardView.setImage(msg.getImageURL(), opt);
            // The position tag lets onClick find the card's message when choosing the page to
            // open.
            cardView.setTag(Integer.valueOf(position));
            cardView.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Every view given this click listener carries an Integer position tag. Text views carry a
        // String tag but get only the long-click and touch listeners.
        int pos = (int) v.getTag();
        switch (v.getId()) {
            case R.id.yl_iv_picture://点击图片，打开浏览器
                // Opens the image browser with every chat image URL and the index of the tapped
                // one. Only the tapped view's window rectangle is passed, as the single entry of
                // positions.
                ArrayList<Rect> bounds = new ArrayList<>();
                Bundle bundle = new Bundle();
                bounds.add(Utils.getRectInWindow(v));
                ArrayList<String> images = new ArrayList<>();
                bundle.putInt("index", filterImages(getItem(pos), images));
                bundle.putParcelableArrayList("positions", bounds);
                bundle.putStringArrayList("dataSource", images);
                YlPageManager.INSTANCE.openPage("image/browser", bundle, Anims.NONE);
                break;
            case R.id.yl_iv_user_head://点击头像
                // The keyboard is hidden on every avatar tap, even when no listener is set.
                KeyboardUtil.hideKeyboard(page.getAttachedActivity());
                if (listener != null) {
                    ChatMessage msg = getDataSet().get(pos);
                    listener.onHeaderClick(msg.getSenderUserId());
                }
                break;
            case R.id.yl_rich_card://点击分享的消息，跳转页面
                if (getDataSet().get(pos) instanceof ChatRichMessage) {
                    ChatRichMessage message = (ChatRichMessage) getDataSet().get(pos);
                    String pageName;
                    bundle = new Bundle();
                    // The item type chooses the page: 11 opens its URL in a webview, 10 a group
                    // home, 9 a studio home and 15 a person profile. Any other type opens its URL
                    // in a webview, or the upgrade page when the URL is empty.
                    if (message.getItemType() == 11) {
                        pageName = "webview";
                        bundle.putString("url", message.getUrl());
                    } else if (message.getItemType() == 10) {
                        bundle.putString("groupId", message.getId());
                        pageName = "group/home";
                    }else if (message.getItemType() == 9) {
                        pageName = "studio/home";
                        bundle.putString("studioId", message.getId());
                    } else if (message.getItemType() == 15) {
                        pageName = "person/profile";
                        bundle.putString("userId", message.getId());
                        bundle.putString("nickName", message.getTitle());
                    } else {
                        pageName = "webview";
                        if (!TextUtils.isEmpty(message.getUrl())) {
                            bundle.putString("url", message.getUrl());
                        }else {
                            bundle.putString("url", H5Configs.getUpgradePageUrl());
                        }
                    }
                    YlPageManager.INSTANCE.openPage(pageName, bundle, Anims.DEFAULT);
                }
                break;

            // The failed-status view asks for confirmation before resending.
            case R.id.yl_msg_status:
                YLLog.e("", "重新发送！");
                showReSendDialog(pos);
                break;
        }

    }

    /**
     * Fills images with the URLs of all image messages in list order, skipping those without a
     * URL, and returns the index of chatMessage among them, matched by identity. Example: for the
     * list text, imgA, imgB with no URL, imgC, a tap on imgC gives images A, C and a result of 1.
     * Returns 0 when the message is not found.
     */
    private int filterImages(ChatMessage chatMessage, ArrayList<String> images) {
        int pos = 0;
        for (int index = 0; index < getDataSet().size(); index++) {
            if (getItem(index) instanceof ChatImageMessage) {
                String url = getImageUrlByChatMessage(getItem(index));
                if (!TextUtils.isEmpty(url)) {
                    images.add(url);
                }
                if (getItem(index) == chatMessage) {
                    pos = images.size() - 1;
                }
            }
        }
        return pos;
    }

    /**
     * The order differs from initImage: the full image URI comes first, then the local one, then
     * the thumbnail. Returns null when all three are null; the cast relies on filterImages
     * checking the class first.
     */
    private String getImageUrlByChatMessage(ChatMessage chatMessage) {
        String result = null;
        if (chatMessage != null) {
            ChatImageMessage message = (ChatImageMessage) chatMessage;
            Uri uri = message.getImageUri();
            if (uri == null)
                uri = message.getLocalUri();
            if (uri == null)
                uri = message.getThumUri();
            if (uri != null)
                result = uri.toString();
        }
        return result;
    }


    @Override
    public boolean onLongClick(View v) {
        String str = (String) v.getTag();
        if (!TextUtils.isEmpty(str)) {
            if (Utils.text2Clipboard(getContext(), str)) {
                ToastUtil.show("已复制到剪切板");
            } else {
                ToastUtil.show("复制失败");
            }
            longPressed = true;
        }
        return true;
    }

    /**
     * On finger up or cancel after a long press, longPressed stays set for 200 ms; then the view
     * is redrawn and the flag cleared. Returns false, so the text view's own touch handling, link
     * clicks and long press still run.
     */
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (longPressed) {
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.invalidate();
                        longPressed = false;
                    }
                }, 200);
            }
        }
        return false;
    }

    @Override
    public void setDataSet(ArrayList<ChatMessage> mDataSet) {
        dataSetChanged = true;
        super.setDataSet(mDataSet);
    }

    /**
     * Once called, finished image loads no longer scroll the list to the end.
     */
    public void setListHasTouch() {
        listHasTouch = true;
    }

    private void initTime(TextView time, int position, ChatMessage data) {

        if (time != null) {
            boolean isHide;
            // The first row always shows its time because it has no previous row; later rows hide
            // it when within one minute of the row above.
            if (position == 0) {
                isHide = isCloseEnough(null, data);
            } else {
                ChatMessage lastData = getDataSet().get(position - 1);
                isHide = isCloseEnough(lastData, data);
            }
            if (isHide) {
                time.setVisibility(View.GONE);
            } else {
                time.setVisibility(View.VISIBLE);
                String text;
                // Received messages are labeled with their receive time and sent ones with their
                // send time, the same choice isCloseEnough makes.
                if (data.getDirection() == ChatMessage.Direction.receive)
                    text = DateUtil.formatChatTime(data.getReceivedTime());
                else
                    text = DateUtil.formatChatTime(data.getSentTime());
                time.setText(text);
            }
        }
    }

    /**
     * Binds uri into image; on success it sizes the view to the picture plus padding and records
     * that size on the message.
     */
    public void loadImage(Uri uri, final ImageView image, final ChatImageMessage chatMessage) {
        if (uri != null && image != null) {
            String url = uri.toString();
            ImageOptions options = pictureOptions;
            System.identityHashCode(image);
            if (chatMessage != null) {
                // After the first successful load the message is marked, so later binds use the
                // options without a forced placeholder.
                if (chatMessage.isHasInitImg()) {
                    options = loadedPictureOptions;
                }
            }

            Sdk.image().bind(image, url, options, new Callback.CommonCallback<Drawable>() {

                @Override
                public void onSuccess(Drawable result) {
                    if (result instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
                        int[] wh = new int[2];
                        // BitmapUtils.initImageMessageWH computes the size from the bitmap once
                        // and it is stored on the message; later loads reuse the stored width and
                        // height, so the row keeps one size.
                        if (chatMessage != null && chatMessage.getDrawableWith() > 0 && chatMessage.getDrawableHeight() > 0) {
                            wh[0] = chatMessage.getDrawableWith();
                            wh[1] = chatMessage.getDrawableHeight();
                        } else {
                            BitmapUtils.initImageMessageWH(bitmap, wh);
                            if (chatMessage != null) {
                                chatMessage.setDrawableWith(wh[0]);
                                chatMessage.setDrawableHeight(wh[1]);
                            }
                        }

                        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                        // Layout size includes padding: a 200 by 150 picture in a view with 8 px
                        // padding on each side gets 216 by 166.
                        layoutParams.width = wh[0] + image.getPaddingLeft() + image.getPaddingRight();
                        layoutParams.height = wh[1] + image.getPaddingTop() + image.getPaddingBottom();

                        if (chatMessage != null) {
                            chatMessage.setHasInitImg(true);
                        }

                        // Scrolls to the end only after setDataSet and before any touch on the
                        // list, so a list the user has touched stays where it is when a picture
                        // changes a row's height.
                        if (dataSetChanged && !listHasTouch) {
                            if (layoutManager != null) {
                                layoutManager.scrollToPosition(getCount());
                            }

                        }

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // On failure the view becomes a square of the maximum chat image size showing
                    // the placeholder.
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

    /**
     * Uses each message's own time: receive or send, by direction. Example: previous sent at
     * 100000 ms and current received at 145000 ms differ by 45000, within 60000, so the label is
     * hidden; at 170000 ms the difference is 70000 and the label shows. A current time earlier
     * than the previous one also counts as close, because the difference is negative.
     */
    private boolean isCloseEnough(ChatMessage previous, ChatMessage current) {
        boolean result = false;
        if (previous != null) {
            long previousTime;
            long currentTime;
            if (previous.getDirection() == ChatMessage.Direction.receive)
                previousTime = previous.getReceivedTime();
            else
                previousTime = previous.getSentTime();
            if (current.getDirection() == ChatMessage.Direction.receive)
                currentTime = current.getReceivedTime();
            else
                currentTime = current.getSentTime();

            if (currentTime - previousTime <= 60 * 1000) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Shown only when a listener is set and pos is not negative. The first click listener given to
     * the dialog calls onMessageReSend with the message at pos; the second is null.
     */
    private void showReSendDialog(final int pos) {
        if (listener != null) {
            if (pos >= 0) {
                YlDialog.getInstance(page.getAttachedActivity())
                        .setTitle("确定重新发送吗?")
                        .setBottomButton(new CharSequence[]{"发送", "取消"})
                        .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                            @Override
                            public boolean onClick(View view) {
                                listener.onMessageReSend(getDataSet().get(pos));
                                return false;
                            }
                        }, null).show();

            }
        }
    }

    public void setOnChatAdapterListener(OnChatAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Called only when prefs hold no avatar. On success it stores the avatar URL in selfAvatarUrl,
     * refreshes all rows so sent avatars appear, and passes the nickname and avatar to
     * saveUserInfo. On error it shows the error message as a toast.
     */
    private void requestPersonalCenter() {
        // 请求个人中心信息以获取自己的头像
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
                selfAvatarUrl = userInfo.getAvatar();
                notifyDataSetChanged();
                saveUserInfo(userInfo);
            }
        });
        msg.send();
    }

    private void saveUserInfo(UserInfo userInfo) {
        // Sends the user info through the page's task messaging under the route
        // user_center/set_user_info; the handler of that route decides what is stored.
        TaskMessage message = new TaskMessage("user_center/set_user_info");
        message.getInParams().putParcelable("userInfo", userInfo);
        page.sendMessage(message);
    }

     /**
      * Returns the cached member's photo URL, or an empty string when the message, its sender id
      * or the cached member is missing. A cache miss starts an asynchronous lookup whose result
      * arrives through memberCacheCallback, which refreshes the list; while the member is missing,
      * each bind calls ChatMemberCache.get again.
      */
     private String getMemberLogo(ChatMessage chatMessage) {
            String photoUrl;
            if (chatMessage == null || chatMessage.getSenderUserId() == null || memberCache == null) {
                photoUrl = "";
            } else {
                String userId = chatMessage.getSenderUserId();
                GroupMember member = memberCache.get(userId);

                if (member == null) {
                    photoUrl = "";
                    // The shared callback is pointed at this conversation before each lookup.
                    memberCacheCallback.setTargetID(targetId);
                    ChatMemberCache.getInstance().get(userId, memberCacheCallback, page);
                } else {
                    photoUrl = member.getPhotoUrl();
                }
            }
            return photoUrl;
    }

    /**
     * Returns the cached member's resource id, or 0 when there is none. It starts no lookup and
     * relies on getMemberLogo for that.
     */
    private int getMemberLogoRes(ChatMessage chatMessage) {
        int logoRes = 0;
        if (chatMessage == null || chatMessage.getSenderUserId() == null || memberCache == null) {
            logoRes = 0;
        } else {
            GroupMember member = memberCache.get(chatMessage.getSenderUserId());
            if (member == null) {
                logoRes = 0;
            } else {
                logoRes = member.getPhotoResId();
            }
        }
        return logoRes;
    }

    /**
     * Builds "name community distance" from the cached member and leaves out the empty parts; with
     * neither extra part it returns the nickname alone. Returns an empty string when the member is
     * not cached.
     */
    public String getMemberName(ChatMessage chatMessage) {
        String result;
        if (chatMessage == null || chatMessage.getSenderUserId() == null || memberCache == null) {
            result = "";
        } else {
            GroupMember member = memberCache.get(chatMessage.getSenderUserId());
            if (member == null) {
                result = "";
            } else {
                String name = member.getNickName();
                String comm = member.getCommName();
                final int COMM_NAME_LENGTH = 9;
                if (!TextUtils.isEmpty(comm)) {
                    // A community name longer than 9 characters is cut to 9 and given "..."; for
                    // example, a 12-character name becomes its first 9 characters plus "...", 12
                    // characters in all.
                    if (comm.length() > COMM_NAME_LENGTH) {
                        comm = comm.substring(0, COMM_NAME_LENGTH);
                        comm = String.format("%s...", comm);
                    }
                }
                String end = member.getDistance();
                // The distance is computed once from the member's coordinates relative to the
                // user's community and cached on the member as formatted text, so later calls
                // reuse it.
                if (TextUtils.isEmpty(end)) {
                    member.setDistance(UtilFormat.formatDistance(Utils.calculateDistanceBaseMyCommunity(member.getLatitude(), member.getLongitude())));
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

            }
        }
        return result;
    }

    public boolean isShowReceiveName() {
        return showReceiveName;
    }

    /**
     * Takes effect on the next bind; this setter does not refresh the list.
     */
    public void setIsShowReceiveName(boolean isShowReceiveName) {
        this.showReceiveName = isShowReceiveName;
    }

    /**
     * Listens on the app's local broadcast manager for mark-name updates, using the receiver that
     * getUnreadReceiver builds lazily.
     */
    private void registerUnreadReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("lorlarix.action.broadcast.mark.name.update");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(page.getAttachedActivity()).registerReceiver(getUnreadReceiver(), filter);
    }

    private void unregisterUnreadReceiver() {
        if (unreadReceiver != null) {
            YlApplication.getLocalBroadcastManager(page.getAttachedActivity()).unregisterReceiver(unreadReceiver);
        }
        // The field is nulled afterwards, so a second call does nothing and getUnreadReceiver
        // would build a new receiver.
        unreadReceiver = null;

    }

    private BroadcastReceiver getUnreadReceiver() {
        if (unreadReceiver == null) {
            unreadReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // For this conversation, a cached member with a non-empty mark name is renamed
                    // in place. Otherwise the whole cache is cleared, so every sender is looked up
                    // again on the next bind.
                    if (intent.getAction().equals("lorlarix.action.broadcast.mark.name.update")) {
                        String tID = intent.getStringExtra("targetID");
                        if (!TextUtils.isEmpty(tID) && targetId.equals(tID)) {
                            String userId = intent.getStringExtra("userId");
                            String markName = intent.getStringExtra("markName");
                            GroupMember groupMember = memberCache.get(userId);
                            if (groupMember != null && !TextUtils.isEmpty(markName)) {
                                groupMember.setNickName(markName);
                                notifyDataSetChanged();
                            } else {
                                memberCache.clear();
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            };
        }
        return unreadReceiver;

    }

    /**
     * This is the only path that unregisters the broadcast receiver; call it when the page is done
     * with the adapter.
     */
    public void recycle() {
        unregisterUnreadReceiver();
    }

    /**
     * Holds the notification text view of the last view type.
     */
    class TipViewHolder extends AbsViewHolder {
        TextView tipView;

        public TipViewHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            tipView = (TextView) itemView.findViewById(R.id.yl_tv_notification);
        }
    }

    /**
     * Views shared by sent and received rows. Any of them may be null when the inflated layout
     * lacks its id, so the binders check each before use.
     */
    class CommonViewHolder extends AbsViewHolder {
        ImageView avatarView;
        TextView timeView;
        TextView tipBottomView;


        public CommonViewHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            avatarView = (ImageView) itemView.findViewById(R.id.yl_iv_user_head);
            timeView = (TextView) itemView.findViewById(R.id.yl_tv_timestamp);
            tipBottomView = (TextView) itemView.findViewById(R.id.yl_tv_tip_bottom);
        }
    }

    /**
     * Adds the sender name line, which shows only when showReceiveName is set.
     */
    class ReceivedViewHolder extends CommonViewHolder {
        TextView nameView;

        public ReceivedViewHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            nameView = (TextView) itemView.findViewById(R.id.yl_tv_chat_name);
        }
    }

    /**
     * statusView is the failed-send marker and sendingView the progress indicator;
     * onBindSentHolder switches them by send status.
     */
    class SentViewHolder extends CommonViewHolder {
        View statusView;
        View sendingView;

        public SentViewHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            statusView = itemView.findViewById(R.id.yl_msg_status);
            sendingView = itemView.findViewById(R.id.yl_pb_sending);
        }
    }

    class ReceiveTextHolder extends ReceivedViewHolder {

        TextView textView;


        public ReceiveTextHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            textView = (TextView) itemView.findViewById(R.id.yl_tv_chat_content);

        }
    }

    class SentTextHolder extends SentViewHolder {
        TextView textView;

        public SentTextHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            textView = (TextView) itemView.findViewById(R.id.yl_tv_chat_content);
        }
    }

    class ReceiveImageHolder extends ReceivedViewHolder {
        ImageView pictureView;

        public ReceiveImageHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            pictureView = (ImageView) itemView.findViewById(R.id.yl_iv_picture);
        }
    }

    class SentImageHolder extends SentViewHolder {
        ImageView pictureView;
        View loadingView;

        public SentImageHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            pictureView = (ImageView) itemView.findViewById(R.id.yl_iv_picture);
            loadingView = itemView.findViewById(R.id.yl_ll_loading);
        }

    }

    /**
     * The card is found by the yl_rich_card id, which onClick also uses to recognise card taps.
     */
    class ReceiveRichHolder extends ReceivedViewHolder {
        RichCardView cardView;

        public ReceiveRichHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            cardView = (RichCardView) itemView.findViewById(R.id.yl_rich_card);
        }
    }

    class SentRichHolder extends SentViewHolder {
        RichCardView cardView;

        public SentRichHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            cardView = (RichCardView) itemView.findViewById(R.id.yl_rich_card);
        }
    }


    /**
     * The methods have empty bodies, so a page overrides only the callbacks it needs. Without a
     * listener, avatar taps only hide the keyboard and the resend dialog is never shown.
     */
    public static abstract class OnChatAdapterListener {
        /**
         * 点击头像
         *
         * @param userId
         */
        public void onHeaderClick(String userId) {
        }

        /**
         * 点击提示，重新发送
         *
         * @param msg
         */
        public void onMessageReSend(ChatMessage msg) {
        }
    }

}
