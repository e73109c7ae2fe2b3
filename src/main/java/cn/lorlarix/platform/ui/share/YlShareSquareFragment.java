/*
 * Builds a page for sharing a card (a studio, group or web page, chosen by the numeric "postType"
 * argument) to the community square, with optional text. onViewCreated reads the share fields from
 * the arguments, fills the attached card preview and wires the publish menu item. Publishing first
 * validates; if the keyboard is open it only sets mIsClickPost and hides the keyboard, and
 * onKeyboardHide later sends the request. requestShareCardCreate packs the share fields, text,
 * postRange and type into one HTTP post, and shareCallback reports the outcome, re-enables
 * publishing and, on success, returns RESULT_OK and closes the page.
 */
package cn.lorlarix.platform.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.share.ShareCard;
import cn.lorlarix.platform.model.http.share.ShareInfo;
import cn.lorlarix.platform.ui.assist.listener.SimpleTextWatcher;
import cn.lorlarix.platform.ui.wiget.KeyboardListenRelativeLayout;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.util.emojicon.EmojiGroupView;
import cn.lorlarix.sdk.app.util.emojicon.EmojiconHandler;
import cn.lorlarix.sdk.app.util.emojicon.emoji.Emojicon;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

/**
 * 分享到广场
 */
@ContentView(R.layout.yl_fragment_feed_post_topic)
public class YlShareSquareFragment extends PageFragment implements View.OnClickListener,
        KeyboardListenRelativeLayout.OnKeyboardStateChangedListener,
        EmojiGroupView.OnEmojiconBackspaceClickedListener,
        EmojiGroupView.OnEmojiconClickedListener {

    /**
     * Request code for the range picker page; onFragmentResult only updates postRange when this
     * code comes back.
     */
    protected static final int REQUEST_CODE_SELECT_RANGE = 1001;

    @ViewInject(R.id.yl_emoji_group)
    protected EmojiGroupView yl_emoji_group;

    @ViewInject(R.id.yl_topic_range_rl)
    protected HorizontalItemTextView yl_topic_range_rl;
    @ViewInject(R.id.yl_create_topic_add_picture_iv)
    protected ImageView yl_create_topic_add_picture_iv;
    @ViewInject(R.id.yl_layout_attach_card)
    private TemplateCardMiddleView attachCard;

    @ViewInject(R.id.yl_layout_loading)
    protected View yl_layout_loading;
    @ViewInject(R.id.yl_text_content_post_topic)
    protected EditText yl_text_content_post_topic;
    /**
     * Not injected: assigned from addMenuTextLight in onViewCreated. It is disabled while a post
     * is in flight and re-enabled in the callback's onFinished.
     */
    protected TextView yl_widget_titlebar_left_menu_text;
    @ViewInject(R.id.yl_layout_keyboard_state)
    protected KeyboardListenRelativeLayout yl_layout_keyboard_state;

    @ViewInject(R.id.yl_layout_feed_create_image_container)
    protected ViewGroup yl_layout_feed_create_image_container;
    @ViewInject(R.id.yl_text_hin_note_remaining_str_num)
    protected TextView yl_text_hin_note_remaining_str_num;
    /**
     * 0 shows the "only this community" label and any other value the wider one; starts at 1, is
     * sent as the feed's post range and is replaced by the range picker's result.
     */
    protected int postRange = 1;
    /**
     * Set when publish is tapped with the keyboard open; onKeyboardHide clears it before sending,
     * so one tap yields one request.
     */
    protected boolean mIsClickPost;
    /**
     * Parsed from "postType"; selects hints, fallback titles, image options, default content and
     * success toasts. Types 9, 10 and 11 may be posted with empty text.
     */
    protected int mTopicType;

    /**
     * These three strings serve as hints and also as the posted text when the user leaves the
     * field empty.
     */
    private String defaultGroupContent = "分享了一个群哦 ^_^";
    private String defaultStudioContent = "分享了一个工作室哦 ^_^";
    private String defaultWebContent = "分享了一个网页哦 ^_^";

    private Dialog firstTipDialog;

    /**
     * The share fields are copied from the arguments and sent unchanged inside ShareInfo; shareUrl
     * is also attached to the tracking event.
     */
    private String shareId;
    private String imageUrl;

    private String shareTitle;
    private String shareContent;
    // 分享url
    private String shareUrl;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ADJUST_NOTHING keeps the window from resizing while the keyboard is up; onDestroy
        // switches back to ADJUST_RESIZE.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        showTip();

        String type = getArguments().getString("postType");
        // "postType" must hold a decimal integer string, otherwise parseInt throws
        // NumberFormatException here.
        mTopicType = Integer.parseInt(type);//-->9为工作室哦，10为分享群哦

        setHomeText("取消");
        setHomeIconVisible(View.GONE);
        yl_widget_titlebar_left_menu_text = (TextView) addMenuTextLight("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validData has already shown a toast when it fails, so this branch only closes
                // the keyboard.
                if (!validData()) {
                    KeyboardUtil.hideKeyboard(getAttachedActivity());
                } else {
                    // Disabled to block repeated taps until the request finishes.
                    yl_widget_titlebar_left_menu_text.setEnabled(false);
                    // With the keyboard showing, the send is deferred to onKeyboardHide instead of
                    // running now.
                    if (yl_layout_keyboard_state.isHasKeyboard()) {
                        // 存在键盘
                        mIsClickPost = true;
                        KeyboardUtil.hideKeyboard(getAttachedActivity());
                    } else {
                        requestShareCardCreate();
                        KeyboardUtil.hideKeyboard(getAttachedActivity());
                    }
                }
            }

        });

        yl_layout_keyboard_state.setOnKeyboardStateChangedListener(this);
        String placeholder = getArguments().getString("placeholder");
        yl_text_content_post_topic.setText(placeholder);

        yl_text_content_post_topic.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Limit is 1000 characters; the counter appears only below 100 remaining.
                    // Example: 950 characters gives 50, shown as "剩余50字"; 900 characters gives 100
                    // and the counter is hidden.
                    int count = 1000 - s.length();
                    if (count < 100) {
                        yl_text_hin_note_remaining_str_num.setVisibility(View.VISIBLE);
                        yl_text_hin_note_remaining_str_num.setText("剩余" + Integer.toString(count) + "字");
                    } else {
                        yl_text_hin_note_remaining_str_num.setText("");
                        yl_text_hin_note_remaining_str_num.setVisibility(View.GONE);
                    }
                }
            }
        });

        setRangeText();
        yl_create_topic_add_picture_iv.setOnClickListener(this);
        // Square side is a quarter of the screen width after 56dp. Example: a 1080px screen at
        // density 3 gives (1080 - 168) / 4 = 228px.
        int width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(56)) / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        yl_create_topic_add_picture_iv.setLayoutParams(params);
        yl_emoji_group.setOnEmojiconBackspaceClickedListener(this);
        yl_emoji_group.setOnEmojiconClickedListener(this);

        // The share card is shown and the image container hidden, since this page posts a card
        // rather than pictures.
        attachCard.setVisibility(View.VISIBLE);
        yl_layout_feed_create_image_container.setVisibility(View.GONE);

        setTitle("分享到小区广场");

        // 构造分享卡片
        Bundle bundle = getArguments();
        if (bundle == null) {
            popToBack();
        } else {
            shareId = bundle.getString("id");
            imageUrl = bundle.getString("imageUrl");
            shareTitle = bundle.getString("title");
            shareContent = bundle.getString("content");
            shareUrl = bundle.getString("url");

            // A missing or empty title falls back to a label picked by type, so the card never
            // shows a blank title.
            if (TextUtils.isEmpty(shareTitle)) {
                if (mTopicType == 9) {
                    shareTitle = "工作室";
                } else if (mTopicType == 10) {
                    shareTitle = "群组";
                } else {
                    shareTitle = "分享了";
                }
            }
            attachCard.setSummary(shareContent);
            attachCard.setSubSummary(null);
            attachCard.setTitle(shareTitle);
            // Normal-size options are the default; types 9 and 10 replace them below with
            // screen-size options and a different placeholder drawable.
            optionsGroup = new YlImageOptions.Builder(ImageSize.NORMAL)
                    .setFailureDrawableId(R.drawable.bg_studio_display_fell)
                    .setLoadingDrawableId(R.drawable.bg_studio_display_fell)
                    .build();
            if (mTopicType == 10 || mTopicType == 9) {
                if (mTopicType == 10) {
                    yl_text_content_post_topic.setHint(defaultGroupContent);
                } else if (mTopicType == 9) {
                    yl_text_content_post_topic.setHint(defaultStudioContent);
                }
                optionsGroup = new YlImageOptions.Builder(ImageSize.SCREEN_SIZE)
                        .setFailureDrawableId(R.drawable.bg_groupchat_updatainfo_ourspic)
                        .setLoadingDrawableId(R.drawable.bg_groupchat_updatainfo_ourspic)
                        .build();
            }
            attachCard.setImage(imageUrl, optionsGroup);

            // Focus is taken now, but the keyboard is requested only 500 ms later through a
            // delayed post on the field.
            yl_text_content_post_topic.requestFocus();
            yl_text_content_post_topic.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showKeyboard(yl_text_content_post_topic, getAttachedActivity());
                }
            }, 500);
        }
    }

    /**
     * 显示第一次进入提示
     */
    protected void showTip() {
        // Runs only while the first-tip preference is true. Any dismissal sets it false, so the
        // tip appears once; with the back key swallowed and outside touches ignored, the button is
        // the way to close it.
        final Preferences preferences = Preferences.getInstance(getAttachedActivity());
        if (preferences.getCreateFeedFirstTip()) {
            firstTipDialog = new Dialog(getAttachedActivity(), R.style.translucent_notitle);
            View dialogView = getAttachedActivity().getLayoutInflater().inflate(R.layout.yl_widget_home_first_tip, null);

            ImageView imageView = (ImageView) dialogView.findViewById(R.id.yl_img_first_tip);
            imageView.setImageResource(R.drawable.bg_post_top_site);

            Button yl_btn_home_first_tip = (Button) dialogView.findViewById(R.id.yl_btn_home_first_tip);
            yl_btn_home_first_tip.setText("双手同意");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) yl_btn_home_first_tip.getLayoutParams();
            // Changes the inflated button's existing layout params in place, placing it 283dp from
            // the top.
            layoutParams.topMargin = DensityUtil.dip2px(283);
            yl_btn_home_first_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    firstTipDialog.dismiss();
                }
            });

            firstTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    preferences.setCreateFeedFirstTip(false);
                }
            });

            firstTipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the first back press, so back cannot close the tip;
                    // other keys pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            firstTipDialog.setContentView(dialogView);
            firstTipDialog.setCanceledOnTouchOutside(false);
            firstTipDialog.show();
        }
    }


    /**
     * Called at setup and after each range result so the label follows postRange.
     */
    private void setRangeText() {
        if (this.postRange == 0) {
            yl_topic_range_rl.setSummary("仅本小区");
        } else {
            yl_topic_range_rl.setSummary("本小区及周边小区");
        }
    }

    @Override
    public View getProgressView() {
        return yl_layout_loading;
    }


    /**
     * Content is trimmed, so whitespace counts as empty. Only types other than 9, 10 and 11 need
     * text, because requestShareCardCreate fills defaults for those three.
     */
    private boolean validData() {
        boolean isValid = true;
        String content = yl_text_content_post_topic.getText().toString().trim();
        if (9 != mTopicType && 10 != mTopicType && 11 != mTopicType && TextUtils.isEmpty(content)) {
            ToastUtil.show("发布内容不能为空哦");
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onKeyboardInit() {

    }

    @Override
    public void onKeyboardShow() {

    }

    @Override
    public void onKeyboardHide() {
        // Fires after a deferred publish once the keyboard is gone; the flag is cleared first so
        // later hides don't resend.
        if (mIsClickPost) {
            mIsClickPost = false;
            // Queues the request through Sdk.task() rather than calling it inside the keyboard
            // callback.
            Sdk.task().post(new Runnable() {
                @Override
                public void run() {
                    requestShareCardCreate();
                }
            });
        }
    }

    @Override
    public void onKeyboardSizeChanged(int w, int h, int oldw, int oldh) {

    }


    /**
     * Passes the current range to the picker page; its answer arrives in onFragmentResult under
     * REQUEST_CODE_SELECT_RANGE.
     */
    @Event(R.id.yl_topic_range_rl)
    private void onClickLeftMenu(View v) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());

        Bundle bundle = new Bundle();
        bundle.putInt("postRange", postRange);
        YlPageManager.INSTANCE
                .openPageForResult("feed/postRangeSelect", bundle, Anims.SLIDE_BOTTOM_IN, REQUEST_CODE_SELECT_RANGE);
    }

    @Event(R.id.yl_emoji_widget)
    private void onClickEmoji(View v) {
        toggleEmojiView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     * Non-empty text (including an untouched placeholder set in onViewCreated) shows a confirm
     * dialog and returns true without calling super; "确定" pops the page, "取消" has no listener.
     * Empty text defers to the superclass.
     */
    @Override
    public boolean onBackPressedPre() {
        boolean isPressBack = true;
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        String content = yl_text_content_post_topic.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            YlDialog.getInstance(getAttachedActivity()).setTitle("退出此次编辑?")
                    .setBottomButton(new CharSequence[]{"确定", "取消"})
                    .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            popToBack();
                            return false;
                        }
                    }, null).show();
        } else {
            isPressBack = super.onBackPressedPre();
        }
        return isPressBack;

    }

    @Override
    public void onDestroy() {
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onDestroy();
    }

    @Override
    public void onEmojiconBackspaceClicked() {
        // Both emoji callbacks route the edit through EmojiconHandler against the content field.
        EmojiconHandler.backspace(yl_text_content_post_topic);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconHandler.input(yl_text_content_post_topic, emojicon);
    }

    /**
     * INVISIBLE keeps the emoji panel's layout space when hidden, so surrounding views don't shift
     * on toggle.
     */
    private void toggleEmojiView() {
        if (yl_emoji_group.getVisibility() == View.VISIBLE) {
            yl_emoji_group.setVisibility(View.INVISIBLE);
        } else {
            yl_emoji_group.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Cancelled or empty results leave postRange unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_RANGE:
                    // The result key differs from "postRange" used when opening the picker;
                    // Bundle.getInt returns 0 if the key is absent, which selects "only this
                    // community".
                    postRange = data.getInt("KEY_TOPIC_POST_RANGE");
                    setRangeText();
                default:
                    break;
            }
        }
    }


    /**
     * Set in onViewCreated according to the type and passed to attachCard.setImage.
     */
    protected ImageOptions optionsGroup;

    /**
     * 卡片创建
     */
    private void requestShareCardCreate() {
        // Shows progress, then builds ShareInfo from the argument fields and a feed holding text,
        // range, type and that info. Example: type 10 with empty text posts defaultGroupContent; a
        // type outside 9, 10 and 11 cannot reach here with empty text because validData stops it.
        showProgress();
        ShareCard.Request requestOperator = new ShareCard.Request();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setContent(shareContent);
        shareInfo.setId(shareId);
        shareInfo.setImageUrl(imageUrl);
        shareInfo.setTitle(shareTitle);
        shareInfo.setUrl(shareUrl);

        ShareCard.Request.RequestFeed feed = new ShareCard.Request.RequestFeed();

        String content = yl_text_content_post_topic.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            if (10 == mTopicType) {
                content = defaultGroupContent;
            } else if (9 == mTopicType) {
                content = defaultStudioContent;
            } else if (11 == mTopicType) {
                content = defaultWebContent;
            }

        }
        feed.setContent(content);
        feed.setPostRange(this.postRange);
        feed.setPostType(mTopicType);
        feed.setShareInfo(shareInfo);
        requestOperator.setFeed(feed);
        // The request is sent as an HTTP post whose reply is parsed as ShareCard.Response, with
        // shareCallback receiving the outcome.
        HttpTaskMessage httpTaskMessage = new HttpPostTaskMessage(requestOperator, ShareCard.Response.class);
        httpTaskMessage.setCallback(shareCallback);
        sendMessage(httpTaskMessage);
    }

    /**
     * On success setResultOk closes the page; on error the exception message is toasted and the
     * page stays; onFinished hides progress and re-enables publish so the user can retry.
     */
    private HttpTaskCallback shareCallback = new HttpTaskCallback() {

        @Override
        public void onSuccess(HttpTaskMessage taskMessage) {
            super.onSuccess(taskMessage);
            setResultOk();
        }

        @Override
        public void onError(TaskException ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            ToastUtil.show(ex.getMessage());

        }

        @Override
        public void onFinished() {
            super.onFinished();
            dismissProgress();
            yl_widget_titlebar_left_menu_text.setEnabled(true);
        }
    };

    /**
     * The returned bundle is empty; callers learn only RESULT_OK. A "ShareSNS" control event
     * carrying the share url is tracked before the result is set and the page popped.
     */
    protected void setResultOk() {
        Bundle result = new Bundle();
        if (mTopicType == 10) {
            ToastUtil.show("分享群成功");
        } else if (mTopicType == 9) {
            ToastUtil.show("分享工作室成功");
        } else {
            ToastUtil.show("分享成功");
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", shareUrl);
        Tracker.onControlEvent("ShareSNS", getPageName(), bundle);
        setResult(Activity.RESULT_OK, result);
        popToBack();
    }


}
