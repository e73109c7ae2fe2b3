/*
 * Lets the user share an item into a feed, with an attached card showing the item and a text box
 * for a note. It reads the item's id, title, summary, image, url and tags from the fragment
 * arguments and shows them as a card. The user writes text with the keyboard or the emoji panel
 * and picks a post range. The next-step menu validates the text, then builds a ShareCard.Request
 * and opens the channel-selection page with it. If the soft keyboard is up at that moment, the
 * request waits: mIsClickPost is set, the keyboard is hidden, and onKeyboardHide makes the
 * request. The window's soft-input mode is set to adjust-nothing when the view is created and back
 * to adjust-resize in onDestroy.
 */
package cn.lorlarix.platform.share.ui;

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

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.SimpleTextWatcher;
import cn.lorlarix.platform.commons.widget.KeyboardListenRelativeLayout;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.share.model.ShareCard;
import cn.lorlarix.platform.share.model.ShareInfo;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.app.widget.text.emojicon.EmojiGroupView;
import cn.lorlarix.sdk.app.widget.text.emojicon.EmojiconHandler;
import cn.lorlarix.sdk.app.widget.text.emojicon.emoji.Emojicon;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;

/**
 * The fragment itself implements the keyboard-state and emoji listeners, so this one instance gets
 * keyboard show/hide events, emoji taps and emoji backspaces; the annotated fields are filled in
 * by YlShareSquareFragment_ViewBinding.
 */
@ContentView(R.layout.yl_fragment_feed_post_topic)
public class YlShareSquareFragment extends PageFragment implements View.OnClickListener, KeyboardListenRelativeLayout.OnKeyboardStateChangedListener, EmojiGroupView.OnEmojiconBackspaceClickedListener, EmojiGroupView.OnEmojiconClickedListener {

    @BindView(R.id.yl_layout_loading)
    View yl_layout_loading;// 加载布局
    @BindView(R.id.yl_layout_keyboard_state)
    KeyboardListenRelativeLayout yl_layout_keyboard_state;
    @BindView(R.id.yl_text_content_post_topic)
    EditText yl_text_content_post_topic;// 输入框
    @BindView(R.id.yl_text_hin_note_remaining_str_num)
    TextView yl_text_hin_note_remaining_str_num; //剩余字

    @BindView(R.id.yl_layout_feed_create_image_container)
    ViewGroup yl_layout_feed_create_image_container; //添加图片布局

    @BindView(R.id.yl_create_topic_add_picture_iv)
    ImageView yl_create_topic_add_picture_iv;//添加图
    @BindView(R.id.yl_emoji_group)
    EmojiGroupView yl_emoji_group;
    @BindView(R.id.yl_topic_range_rl)
    HorizontalItemTextView yl_topic_range_rl;
    @BindView(R.id.yl_layout_attach_card)
    TemplateCardMiddleView yl_layout_attach_card;
    /**
     * Holds the next-step menu item returned by addMenuTextLight; unlike the annotated fields, the
     * view binder does not set or clear it.
     */
    protected YlBaseFragment.MenuText yl_widget_titlebar_left_menu_text;


    /**
     * Set when next-step is pressed while the keyboard is up; onKeyboardHide resets it to false
     * before posting the request, so one press leads to one request.
     */
    protected boolean mIsClickPost;
    /**
     * Parsed from the "postType" argument; 9 selects the shop defaults, 10 the group defaults and
     * 11 the webpage default text, and these three types may be posted without text.
     */
    protected int mTopicType;
    /**
     * Sent with the feed; 0 shows the narrow-range summary and any other value the wider one. It
     * starts at 1 and is replaced by the result of the range-selection page.
     */
    protected int postRange = 1;

    private Dialog tipDialog;
    /**
     * Matched in onFragmentResult to recognise the answer from the range-selection page.
     */
    protected final static int REQUEST_CODE_SELECT_RANGE = 1001;

    /**
     * The shared item's fields are copied from the arguments and passed unchanged into ShareInfo;
     * only the title may be replaced by a default.
     */
    private String shareId;
    private String shareTitle;
    private String shareContent;
    private String shareBottomContent;
    private String shareUrl;
    private String imageUrl;
    private ArrayList<String> shareTags;
    /**
     * Options for the card image; for types 9 and 10, onViewCreated replaces them with screen-size
     * options.
     */
    protected ImageOptions optionsGroup;


    /**
     * Each default text is used both as the input hint and as the feed text when the user leaves
     * the input empty.
     */
    private String defaultGroupContent = "分享了一个群哦 ^_^";
    private String defaultShopContent = "分享了一个小铺哦 ^_^";
    private String defaultWebpageContent = "分享了一个网页哦 ^_^";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With adjust-nothing the layout does not resize when the keyboard opens; onDestroy
        // switches back to adjust-resize.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        showTip();

        String type = getArguments().getString("postType");
        // Integer.parseInt throws NumberFormatException when "postType" is absent or not a number,
        // so the caller has to pass it as a numeric string.
        mTopicType = Integer.parseInt(type);

        setHomeText("取消");
        setHomeIconVisible(View.GONE);

        yl_widget_titlebar_left_menu_text = addMenuTextLight("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bad input only closes the keyboard; validData has already shown the toast.
                if (!validData()) {
                    KeyboardUtil.hideKeyboard(getAttachedActivity());

                } else {

                    if (yl_layout_keyboard_state.isHasKeyboard()) {
                        // the card is created once the keyboard has been hidden
                        mIsClickPost = true;
                        KeyboardUtil.hideKeyboard(getAttachedActivity());
                    } else {

                        // No keyboard is showing, so no hide event will come to start the request;
                        // it is made directly.
                        requestShareCardCreate();
                        KeyboardUtil.hideKeyboard(getAttachedActivity());
                    }
                }
            }
        });


        // Registering here is what lets onKeyboardHide finish a deferred next-step press.
        yl_layout_keyboard_state.setOnKeyboardStateChangedListener(this);
        String placeholder = getArguments().getString("placeholder"); //发布占位符
        // The placeholder is set as real text, not as a hint, so it counts toward validation, the
        // length counter and the posted content.
        yl_text_content_post_topic.setText(placeholder);
        yl_text_content_post_topic.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    int len = s.length();
                    // The limit is 1000 characters; for example, 950 characters give remain 50,
                    // which is under 100, so the counter shows; 900 characters give exactly 100
                    // and the counter is hidden.
                    int remain = 1000 - len;
                    if (remain < 100) {
                        yl_text_hin_note_remaining_str_num.setVisibility(View.VISIBLE);
                        yl_text_hin_note_remaining_str_num.setText("剩余" + Integer.toString(remain) + "字");
                    } else {
                        yl_text_hin_note_remaining_str_num.setText("");
                        yl_text_hin_note_remaining_str_num.setVisibility(View.GONE);
                    }
                }
            }
        });

        setRangeText();
        yl_create_topic_add_picture_iv.setOnClickListener(this);
        int screenWidth = DensityUtil.getScreenWidth();
        // Each thumbnail is a quarter of the screen width after 56dp of spacing; for example, a
        // 1080px screen at density 3 gives (1080 - 168) / 4 = 228px, used as a square.
        int width = (screenWidth - DensityUtil.dip2px(56)) / 4;
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, width);
        yl_create_topic_add_picture_iv.setLayoutParams(layoutParam);
        yl_emoji_group.setOnEmojiconBackspaceClickedListener(this);
        yl_emoji_group.setOnEmojiconClickedListener(this);




        // A share shows the attached card in place of the picture picker.
        yl_layout_attach_card.setVisibility(View.VISIBLE);
        yl_layout_feed_create_image_container.setVisibility(View.GONE);

        setTitle("分享到频道");
        Bundle intent = getArguments();
        if (intent == null) {
            popToBack();
        } else {
            shareId = intent.getString("id");
            imageUrl = intent.getString("imageUrl");
            shareTitle = intent.getString("title");
            shareContent = intent.getString("content");
            shareBottomContent = intent.getString("bottomContent");
            shareUrl = intent.getString("url");
            shareTags = intent.getStringArrayList("tags");

            // A missing title falls back by type: 9 and 10 get fixed names and every other type
            // gets a generic label.
            if (TextUtils.isEmpty(shareTitle)) {
                if (mTopicType == 9) {
                    shareTitle = "小铺";
                } else if (mTopicType == 10) {
                    shareTitle = "群组";
                } else {
                    shareTitle = "分享了";
                }
            }
            yl_layout_attach_card.setTitleLine(2);

            yl_layout_attach_card.setTitle(shareTitle);
            yl_layout_attach_card.setSummaryTextStyle(false);
            yl_layout_attach_card.setSummary(shareContent);

            // the bottom line is only shown when the title fits on one line
            float titleWidth = yl_layout_attach_card.measureTitleText(shareTitle);
            // The measured title width divided by 161dp, rounded up, gives the line count; at
            // density 3, 161dp is 483px, so a 400px title gives 1 and keeps the bottom text, while
            // a 600px title gives 2 and drops it.
            int titleNum = (int) Math.ceil(titleWidth / DensityUtil.dip2px(161));
            yl_layout_attach_card.setSubSummary(titleNum > 1 ? null : shareBottomContent, false);

            optionsGroup = new YlImageOptions.Builder(ImageSize.NORMAL)
                    .setFailureDrawableId(R.drawable.bg_studio_display_fell)
                    .setLoadingDrawableId(R.drawable.bg_studio_display_fell)
                    .build();

            // Shop and group shares get their own hint and replace the image options with
            // screen-size ones and a different placeholder drawable.
            if (mTopicType == 10 || mTopicType == 9) {
                if (mTopicType == 10) {
                    yl_text_content_post_topic.setHint(defaultGroupContent);
                } else if (mTopicType == 9) {
                    yl_text_content_post_topic.setHint(defaultShopContent);
                }
                optionsGroup = new YlImageOptions.Builder(ImageSize.SCREEN_SIZE)
                        .setFailureDrawableId(R.drawable.bg_groupchat_updatainfo_ourspic)
                        .setLoadingDrawableId(R.drawable.bg_groupchat_updatainfo_ourspic)
                        .build();
            }
            yl_layout_attach_card.setImage(imageUrl, optionsGroup);
            yl_text_content_post_topic.requestFocus();
            // The keyboard opens 500 ms later through the EditText's message queue, not straight
            // away in onViewCreated.
            yl_text_content_post_topic.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showKeyboard(yl_text_content_post_topic, getAttachedActivity());
                }
            }, 500);

        }
    }

    /**
     * Shows the tip dialog only while the first-tip preference is true.
     */
    protected void showTip() {
        final Preferences preferences = Preferences.getInstance();
        boolean fisrtTip = preferences.getCreateFeedFirstTip();
        if (fisrtTip) {
            tipDialog = new Dialog(getAttachedActivity(), R.style.translucent_notitle);
            View dialogView = getAttachedActivity().getLayoutInflater().inflate(R.layout.yl_widget_home_first_tip, null);
            ImageView yl_img_first_tip = (ImageView) dialogView.findViewById(R.id.yl_img_first_tip);
            yl_img_first_tip.setImageResource(R.drawable.bg_post_top_site);
            Button yl_btn_home_first_tip = (Button) dialogView.findViewById(R.id.yl_btn_home_first_tip);
            yl_btn_home_first_tip.setText("双手同意");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) yl_btn_home_first_tip.getLayoutParams();
            // Moves the button 283dp from the top of the tip layout.
            layoutParams.topMargin = DensityUtil.dip2px(283);
            yl_btn_home_first_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                }
            });
            // The flag is cleared in the dismiss listener, so any way the dialog closes stops it
            // from showing again.
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    preferences.setCreateFeedFirstTip(false);
                }
            });
            // the back key does not close the tip
            tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returns true for back events with repeat count 0, which covers the first
                    // key-down and the key-up; other keys are not handled here.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            tipDialog.setContentView(dialogView);
            // With outside touches also ignored, the button is the usual way to close the tip.
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.show();
        }
    }

    /**
     * Maps postRange to the summary text of the range row; call it again after postRange changes.
     */
    @SuppressWarnings("deprecation")
    private void setRangeText() {
        if (postRange == 0) {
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
     * Trimming makes text of only whitespace count as empty.
     */
    private boolean validData() {

        boolean valid = true;
        String content = yl_text_content_post_topic.getText().toString().trim();
        // shop, group and webpage shares may be posted without text
        if (9 != mTopicType &&
                10 != mTopicType &&
                11 != mTopicType) {
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("发布内容不能为空哦");
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Returning true takes over the back press. Non-empty trimmed text brings up a confirm dialog,
     * where the first button pops the page and the second, with a null listener, keeps the editor
     * open; empty text is left to the base class.
     */
    @Override
    public boolean onBackPressedPre() {

        KeyboardUtil.hideKeyboard(getAttachedActivity());
        String content = yl_text_content_post_topic.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {

            YlDialog.getInstance(getAttachedActivity())
                    .setTitle("退出此次编辑?")
                    .setBottomButton(new CharSequence[]{"确定", "取消"})
                    .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            popToBack();
                            return false;
                        }
                    }, null)
                    .show();

            return true;
        } else {
            return super.onBackPressedPre();
        }
    }


    /**
     * Opens the range page with the current range under "postRange"; the choice comes back through
     * onFragmentResult, read from "KEY_TOPIC_POST_RANGE".
     */
    @OnClick(R.id.yl_topic_range_rl)
    public void onClickLeftMenu(View view) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        Bundle extras = new Bundle();
        extras.putInt("postRange", postRange);
        YlPageManager.INSTANCE.openPageForResult("feed/postRangeSelect", extras, Anims.SLIDE_BOTTOM_IN, REQUEST_CODE_SELECT_RANGE);
    }


    @OnClick(R.id.yl_btn_emoji)
    public void onClickEmoji(View view) {
        toggleEmojiView();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * INVISIBLE, not GONE, so the panel keeps its space in the layout when hidden.
     */
    private void toggleEmojiView() {
        if (yl_emoji_group.getVisibility() == View.VISIBLE) {
            yl_emoji_group.setVisibility(View.INVISIBLE);
        } else {
            yl_emoji_group.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onKeyboardInit() {
    }

    @Override
    public void onKeyboardShow() {
    }

    @Override
    public void onKeyboardHide() {
        // The flag is reset before posting, so a later hide event does not start a second request.
        if (mIsClickPost) {
            mIsClickPost = false;
            // The request is posted as a Runnable through Sdk.task(), not made inside the keyboard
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

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A cancelled selection or missing data keeps the current range; if the key is missing
        // from the data, Bundle.getInt returns 0, which selects the narrow range.
        if (resultCode == android.app.Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_RANGE:
                    postRange = data.getInt("KEY_TOPIC_POST_RANGE");
                    setRangeText();
                    break;
            }
        }
    }

    /**
     * Puts the item data into ShareInfo and the user's text, range and type into a RequestFeed,
     * then passes the request to the share/channels/select page.
     */
    private void requestShareCardCreate() {
        ShareCard.Request request = new ShareCard.Request();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setContent(shareContent);
        shareInfo.setId(shareId);
        shareInfo.setImageUrl(imageUrl);
        shareInfo.setTitle(shareTitle);
        shareInfo.setUrl(shareUrl);
        shareInfo.setTags(shareTags);

        ShareCard.Request.RequestFeed feed = new ShareCard.Request.RequestFeed();
        String content = yl_text_content_post_topic.getText().toString().trim();
        // Empty text becomes the type's default for 9, 10 and 11; for other types it stays empty,
        // which the next-step check does not let through.
        if (TextUtils.isEmpty(content)) {
            if (10 == mTopicType) {
                content = defaultGroupContent;
            } else if (9 == mTopicType) {
                content = defaultShopContent;
            } else if (11 == mTopicType) {
                content = defaultWebpageContent;
            }
        }

        feed.setContent(content);
        feed.setPostRange(postRange);
        feed.setPostType(mTopicType);
        feed.setShareInfo(shareInfo);
        request.setFeed(feed);

        PageIntent pageIntent = new PageIntent("share/channels/select");
        pageIntent.putExtra("request", request);
        Sdk.page().gotoPage(pageIntent, null);
    }

    @Override
    public void onDestroy() {
        // Puts back the adjust-resize mode replaced in onViewCreated, so later screens in the same
        // activity resize for the keyboard again.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onDestroy();
    }

    @Override
    public void onEmojiconBackspaceClicked() {
        // Emoji panel input goes to the post text box through EmojiconHandler, both for deleting
        // and for inserting.
        EmojiconHandler.backspace(yl_text_content_post_topic);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconHandler.input(yl_text_content_post_topic, emojicon);
    }
}
