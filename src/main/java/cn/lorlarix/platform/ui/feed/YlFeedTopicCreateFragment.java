/*
 * Screen for writing a feed post: text with a remaining-count warning measured against 1000
 * characters, emoji input, up to four picked images shown as tiles, and a choice of posting range.
 * onViewCreated reads the arguments, wires the publish menu item and the keyboard and emoji
 * listeners, and restores any saved image selection. Publishing goes through validData, then
 * requestFeedCreate, then uploadImages, which sends one upload task per image and calls
 * requestTopic once every upload has reported. The tile views and the two path lists must stay in
 * the same order, because deleting a tile removes the same index from all three. On success
 * setResultOk returns a result, opens a callback page or goes to the feed home, and then clears
 * the images.
 */
package cn.lorlarix.platform.ui.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.Image;
import cn.lorlarix.platform.model.http.feed.PostDetail;
import cn.lorlarix.platform.ui.assist.listener.SimpleTextWatcher;
import cn.lorlarix.platform.ui.wiget.KeyboardListenRelativeLayout;
import cn.lorlarix.sdk.ProtocolManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.util.emojicon.EmojiGroupView;
import cn.lorlarix.sdk.app.util.emojicon.EmojiconHandler;
import cn.lorlarix.sdk.app.util.emojicon.emoji.Emojicon;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.protocol.LorlarixURL;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * Views are injected into the annotated fields from this layout. The fragment itself listens for
 * keyboard state changes and for emoji panel clicks.
 */
@ContentView(R.layout.yl_fragment_feed_post_topic)
public class YlFeedTopicCreateFragment extends PageFragment implements View.OnClickListener, KeyboardListenRelativeLayout.OnKeyboardStateChangedListener, EmojiGroupView.OnEmojiconBackspaceClickedListener, EmojiGroupView.OnEmojiconClickedListener {
    @ViewInject(R.id.yl_create_topic_add_picture_iv)
    protected ImageView yl_create_topic_add_picture_iv;
    @ViewInject(R.id.yl_text_hin_note_remaining_str_num)
    protected TextView yl_text_hin_note_remaining_str_num;
    @ViewInject(R.id.yl_text_content_post_topic)
    protected EditText yl_text_content_post_topic;
    /**
     * Holds the image tiles followed by the add-picture button. The button is taken out once five
     * children exist.
     */
    @ViewInject(R.id.yl_layout_feed_create_image_container)
    protected ViewGroup yl_layout_feed_create_image_container;
    @ViewInject(R.id.yl_topic_range_rl)
    protected HorizontalItemTextView yl_topic_range_rl;
    @ViewInject(R.id.yl_layout_loading)
    protected View yl_layout_loading;
    /**
     * Reports when the keyboard shows and hides. isHasKeyboard decides whether publishing must
     * wait for onKeyboardHide.
     */
    @ViewInject(R.id.yl_layout_keyboard_state)
    protected KeyboardListenRelativeLayout yl_layout_keyboard_state;
    @ViewInject(R.id.yl_emoji_group)
    protected EmojiGroupView yl_emoji_group;
    //参数集合
    protected String mTopicType;
    /**
     * 0 means only this community and any other value means the wider range. It starts from the
     * "range" argument (default 1), is replaced by the range picker's result, and is shown through
     * setRangeText.
     */
    protected int postRange = 1; //发布范围
    protected String communityId;
    protected TextView yl_widget_titlebar_left_menu_text;    //发布按钮
    protected TextView yl_share_desc_tv;
    protected ImageOptions optionsGroup;
    /**
     * Paths of the picked images, in tile order. They are saved across recreation under
     * "selectItems" and handed to the album picker so that it opens with the current selection.
     */
    protected ArrayList<String> mSelectorImages = new ArrayList<String>();
    /**
     * Paths that are uploaded when publishing, kept in step with mSelectorImages. addImage appends
     * here, and removeImage and removeImageAll remove from both lists.
     */
    protected ArrayList<String> mBitmapUris;
    /**
     * Set when publish is tapped while the keyboard is up. onKeyboardHide clears it and starts the
     * request, so sending waits until the keyboard is gone.
     */
    protected boolean mIsClickPost;

    /**
     * Kept in a field so the tip button's click listener can dismiss it.
     */
    private Dialog firstTipDialog;
    private ArrayList<String> tags;
    private String subjectId;
    private String subjectTag;

    /**
     * Request codes that onFragmentResult uses to tell the album result apart from the range
     * picker result.
     */
    protected static final int REQUEST_CODE_PHOTO_ALBUM = 1000;
    protected static final int REQUEST_CODE_SELECT_RANGE = 1001;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewCreated, which rebuilds the tiles and both lists from this list.
        outState.putStringArrayList("selectItems", mSelectorImages);
    }

    @Override
    public boolean isOverlayFragment() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the window from resizing for the keyboard while this screen is up. onDestroy
        // switches back to adjust-resize.
        getAttachedActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        showTip();
        //初始化传递参数
        Bundle bundle = getArguments();
        // This value is parsed as an integer only when sending, in requestTopic, so a missing or
        // non-numeric value only causes a failure at that point.
        mTopicType = bundle.getString("postType");
        postRange = bundle.getInt("range", 1);
        tags = bundle.getStringArrayList("tags");
        subjectId = bundle.getString("subjectId");
        subjectTag = bundle.getString("subjectTag");
        String userTag = bundle.getString("userTag");
        // A non-empty userTag prefills the text as a hashtag; for example, userTag "abc" gives
        // "#abc# ".
        if (!TextUtils.isEmpty(userTag)) {
            yl_text_content_post_topic.setText("#" + userTag + "# ");
        }

        //Title Bar
        String publishTitle = bundle.getString("publishTitle");
        String publishDefaultTitle = bundle.getString("publishDefaultTitle");
        if (!TextUtils.isEmpty(publishTitle)) {
            setTitle(publishTitle);
        }
        setHomeText("取消");
        setHomeIconVisible(View.GONE);

        //初始化发布按钮
        yl_widget_titlebar_left_menu_text = (TextView) addMenuTextLight("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validData()) {
                    yl_widget_titlebar_left_menu_text.setEnabled(false);
                    // With the keyboard up, the request is deferred to onKeyboardHide through
                    // mIsClickPost. Otherwise it starts right away.
                    if (yl_layout_keyboard_state.isHasKeyboard()) {
                        mIsClickPost = true;
                        KeyboardUtil.hideKeyboard(getAttachedActivity());
                    } else {
                        requestFeedCreate();
                        KeyboardUtil.hideKeyboard(getAttachedActivity());
                    }
                } else {
                    KeyboardUtil.hideKeyboard(getAttachedActivity());
                }
            }
        });
        // Created before the saved selection is restored below, because addImage appends to it.
        mBitmapUris = new ArrayList<String>();
        yl_layout_keyboard_state.setOnKeyboardStateChangedListener(this);
        // The "hint" argument takes priority. publishDefaultTitle is used as the hint only when no
        // hint is given.
        String hint = bundle.getString("hint");
        if (!TextUtils.isEmpty(hint)) {
            yl_text_content_post_topic.setHint(hint);
        } else if (!TextUtils.isEmpty(publishDefaultTitle)) {
            yl_text_content_post_topic.setHint(publishDefaultTitle);
        }
        yl_text_content_post_topic.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (null != s) {
                    // 最多 1000 字，剩余不足 100 字时提示
                    int size = 1000 - s.length();
                    if (size < 100) {
                        yl_text_hin_note_remaining_str_num.setVisibility(View.VISIBLE);
                        yl_text_hin_note_remaining_str_num.setText("剩余" + Integer.toString(size) + "字");
                    } else {
                        yl_text_hin_note_remaining_str_num.setText("");
                        yl_text_hin_note_remaining_str_num.setVisibility(View.GONE);
                    }
                }
            }
        });
        setRangeText();
        // A quarter of the screen width after 56dp is taken off, so four tiles fit in a row. For
        // example, on a 1080px screen where 56dp is 168px, each side is (1080 - 168) / 4 = 228px.
        // addImage uses the same size for each tile.
        int imageWidth = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(56)) / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        yl_create_topic_add_picture_iv.setLayoutParams(params);

        // After recreation, the saved paths rebuild the tiles and both path lists.
        if (savedInstanceState != null) {
            ArrayList<String> uris = savedInstanceState.getStringArrayList("selectItems");
            addImages(uris);
        }
        yl_emoji_group.setOnEmojiconBackspaceClickedListener(this);
        yl_emoji_group.setOnEmojiconClickedListener(this);

        yl_text_content_post_topic.requestFocus();
        // Posted to the view's message queue, so the keyboard is requested on the UI thread 500ms
        // after focus is requested.
        yl_text_content_post_topic.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(yl_text_content_post_topic, getAttachedActivity());
            }
        }, 500);
    }

    /**
     * Shows a full-screen tip while the stored preference flag is true. The flag is cleared only
     * in the dismiss listener, so the tip appears again on a later visit if the dialog is never
     * dismissed.
     */
    protected void showTip() {
        final Preferences preferences = Preferences.getInstance(getAttachedActivity());
        if (preferences.getCreateFeedFirstTip()) {
            firstTipDialog = new Dialog(getAttachedActivity(), R.style.translucent_notitle);
            View dialogView = getAttachedActivity().getLayoutInflater().inflate(R.layout.yl_widget_home_first_tip, null);
            ImageView imageView = (ImageView) dialogView.findViewById(R.id.yl_img_first_tip);
            imageView.setImageResource(R.drawable.bg_post_top_site);
            Button yl_btn_home_first_tip = (Button) dialogView.findViewById(R.id.yl_btn_home_first_tip);
            yl_btn_home_first_tip.setText("双手同意");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) yl_btn_home_first_tip.getLayoutParams();
            // Places the button 283dp from the top of the tip layout. The cast requires the
            // button's parent in that layout to be a RelativeLayout.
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
                    // Back key events without repeats are consumed, so back does not close the
                    // tip. Together with setCanceledOnTouchOutside(false) below, this leaves the
                    // button as the way to close it.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }

            });
            firstTipDialog.setContentView(dialogView);
            firstTipDialog.setCanceledOnTouchOutside(false);
            firstTipDialog.show();
        }
    }

    private void setRangeText() {
        // Any value other than 0, including the default 1, shows the wider-range summary.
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
     * 打开相册选取照片界面
     *
     * @param view
     */
    @Event(R.id.yl_create_topic_add_picture_iv)
    private void openPagePhotoAlbum(View view) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        // Opens the picker with at most 4 choices and the current selection. Its result arrives in
        // onFragmentResult, which replaces every tile with the returned list.
        Bundle params = new Bundle();
        params.putInt("choice_mode", Constants.PhotoAlbum.CHOICE_MULTI);
        params.putInt("maxCount", 4);
        params.putStringArrayList("selectItems", mSelectorImages);
        YlPageManager.INSTANCE.openPageForResult("image/library", params, REQUEST_CODE_PHOTO_ALBUM);
    }

    /**
     * 判断数据是否有效
     *
     * @return boolean
     */
    private boolean validData() {
        // The content is trimmed, so whitespace-only text counts as empty. Images alone do not
        // make a post valid.
        String content = yl_text_content_post_topic.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            contentIsEmpty();
            return false;
        }
        return true;
    }

    /**
     * Overridable hook; by default it shows a toast.
     */
    protected void contentIsEmpty() {
        ToastUtil.show("发布内容不能为空哦");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * 更换范围
     *
     * @param view
     */
    @Event(R.id.yl_topic_range_rl)
    private void onClickChangeRange(View view) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        // Passes the current range to the picker. The chosen value comes back in onFragmentResult
        // under KEY_TOPIC_POST_RANGE.
        Bundle params = new Bundle();
        params.putInt("postRange", postRange);
        YlPageManager.INSTANCE.openPageForResult("feed/postRangeSelect", params, Anims.SLIDE_BOTTOM_IN, REQUEST_CODE_SELECT_RANGE);
    }

    /**
     * 切换表情显示
     */
    @Event(R.id.yl_widget_feed_post_topic_toggle_emoji)
    private void toggleEmojiView(View view) {
        // Uses INVISIBLE rather than GONE, so the panel keeps its space in the layout while
        // hidden.
        if (yl_emoji_group.getVisibility() == View.VISIBLE) {
            yl_emoji_group.setVisibility(View.INVISIBLE);
        } else {
            yl_emoji_group.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, which leaves the selection and
        // the range unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_PHOTO_ALBUM) {
                ArrayList<String> uris = data.getStringArrayList("images");
                addImages(uris);
            } else if (requestCode == REQUEST_CODE_SELECT_RANGE) {
                // getInt returns 0 when the key is missing, which selects the narrow range.
                postRange = data.getInt("KEY_TOPIC_POST_RANGE");
                setRangeText();
            }
        }
    }

    /**
     * 处理上传数据
     */
    protected void requestFeedCreate() {
        yl_widget_titlebar_left_menu_text.setEnabled(false);
        if (!isProgressShowing()) {
            showProgress();
        }

        // The text is trimmed the same way validData checks it. mBitmapUris is passed on as the
        // list of files to upload.
        final String content = yl_text_content_post_topic.getText().toString().trim();

        requestFeedTopicCreate(content, postRange, mBitmapUris);
    }

    /**
     * 上传话题的接口
     *
     * @param content
     * @param postRange
     * @param file
     */
    private void requestFeedTopicCreate(final String content, final int postRange, final ArrayList<String> file) {
        // Images are uploaded first. The post itself is sent from uploadImages, and is sent
        // directly when there are no images.
        uploadImages(file, content, postRange);
    }

    private void requestTopic(String content, int postRange, ArrayList<Image> images) {
        // Builds the post request and sends it as an HTTP POST whose response goes to
        // requestCallback. A null images argument means no pictures were selected; an empty list
        // means every upload failed.
        PostDetail.Request request = new PostDetail.Request();
        request.setComID(communityId);
        request.setContent(content);
        request.setPostRange(postRange);
        request.setImages(images);
        request.setSubjectId(subjectId);
        request.setSubjectTag(subjectTag);
        try {
            // parseInt throws NumberFormatException for a null or non-numeric postType. That
            // aborts the send and restores the progress view and the publish button.
            int topicType = Integer.parseInt(mTopicType);
            request.setPostType(topicType);
        } catch (NumberFormatException ex) {
            ToastUtil.show("出了点问题，再试一次吧!");
            dismissProgress();
            yl_widget_titlebar_left_menu_text.setEnabled(true);
            return;
        }
        request.setTags(tags);
        HttpTaskMessage msg = new HttpPostTaskMessage<PostDetail.Response>(request,
                PostDetail.Response.class);
        msg.setCallback(requestCallback);
        sendMessage(msg);
    }

    /**
     * Shared by every post request. onFinished hides progress and re-enables publishing on success
     * and on error, while only onSuccess leaves the screen through setResultOk.
     */
    private HttpTaskCallback requestCallback = new HttpTaskCallback<PostDetail.Response>() {
        @Override
        public void onError(TaskException e, boolean isOnCallback) {
            super.onError(e, isOnCallback);
            ToastUtil.show(e.getMessage());
        }

        @Override
        public void onSuccess(HttpTaskMessage msg) {
            super.onSuccess(msg);
            setResultOk();
        }

        @Override
        public void onFinished() {
            super.onFinished();
            dismissProgress();
            yl_widget_titlebar_left_menu_text.setEnabled(true);
        }
    };

    /**
     * 上传图片后发布话题
     *
     * @param file     图片资源地址
     * @param content  文案
     * @param postRange 发布范围
     */
    private void uploadImages(final ArrayList<String> file,
                              final String content,
                              final int postRange) {
        // A null or empty list skips uploading and sends the post with null images.
        if (file == null || file.isEmpty()) {
            requestTopic(content, postRange, null);
            return;
        }
        // Keyed by each path's position in file, so results that arrive in any order are still
        // collected in selection order, because keyAt walks the keys in ascending order.
        final SparseArray<Image> images = new SparseArray<>();
        for (int i = 0; i < file.size(); i++) {
            final int index = i;
            // One upload task is sent per path, all at once. Each callback captures its own index.
            uploadImage(file.get(i), new TaskCallback() {

                @Override
                public void onSuccess(TaskMessage msg) {
                    super.onSuccess(msg);
                    // The upload task's out-params carry the hosted url and the pixel size.
                    Bundle out = msg.getOutParams();
                    String url = out.getString("url");
                    int width = out.getInt("width");
                    int height = out.getInt("height");
                    Image image = new Image();

                    try {
                        image.setWidth(width);
                    } catch (NumberFormatException e1) {

                    }

                    try {
                        image.setHeight(height);
                    } catch (NumberFormatException e1) {

                    }

                    image.setUrl(url);
                    images.put(index, image);
                }

                @Override
                public void onError(TaskException e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    YLLog.e(e.getMessage());
                    // A failed upload still records its index, with null. This lets the count in
                    // onFinished reach file.size(), and the post is then sent without that image.
                    images.put(index, null);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // Counts the entries put by onSuccess and onError, so only the callback that
                    // completes the set sends the post. For example, with 3 paths the first two
                    // onFinished calls see sizes 1 and 2 and do nothing; the third sees 3 and
                    // sends. If one of the three uploads failed, the list holds two images.
                    if (images.size() == file.size()) {
                        ArrayList<Image> list = new ArrayList<>(file.size());
                        for (int i = 0; i < images.size(); i++) {
                            Image image = images.get(images.keyAt(i));
                            if (image != null) {
                                list.add(image);
                            }
                        }
                        requestTopic(content, postRange, list);
                    }
                }
            });
        }
    }

    private void uploadImage(String path, TaskCallback callback) {
        // Names the upload task and passes the local path as its input. The result comes back
        // through the given callback.
        TaskMessage msg = new TaskMessage("image/upload_qiniu");
        msg.getInParams().putString("local_path", path);
        msg.setCallback(callback);
        sendMessage(msg);
    }


    /**
     * 添加图片
     *
     * @param uris
     */
    private void addImages(ArrayList<String> uris) {
        // Replaces the whole selection. It clears all state, rebuilds one tile per non-null path,
        // and shows a toast for each null path, which addImage rejects.
        mSelectorImages.clear();
        removeImageAll();
        if (uris != null) {
            for (String uri : uris) {
                if (addImage(uri)) {
                    mSelectorImages.add(uri);
                } else {
                    ToastUtil.show("抱歉!图片加载失败");
                }
            }
        }
        // Makes sure the add-picture button is in the container when no child is left.
        if (yl_layout_feed_create_image_container.getChildCount() == 0) {
            yl_layout_feed_create_image_container.addView(yl_create_topic_add_picture_iv);
        }
    }

    /**
     * 添加1张图片
     *
     * @param uri
     */
    private boolean addImage(String uri) {
        // Returns false only for a null uri. Otherwise it inflates a tile, binds the file to it,
        // records the path in mBitmapUris and places the tile.
        boolean flag = false;
        if (uri != null) {
            // This count includes the add-picture button while it is attached. After
            // removeImageAll the count is 1, so the first tile goes at index 0, in front of the
            // button.
            final int size = yl_layout_feed_create_image_container.getChildCount();
            ViewGroup imageLayout = (ViewGroup) LayoutInflater.from(getAttachedActivity())
                    .inflate(R.layout.yl_widget_feed_post_topic_bottom_images_item, null);
            ImageView image = (ImageView) imageLayout.findViewById(R.id.yl_img_post_topic);
            ImageButton imageDeleteButton = (ImageButton) imageLayout.findViewById(R.id.yl_btn_delelt_img_in_post_topic);
            int imageWidth = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(56)) / 4;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(imageWidth, imageWidth);
            // Every tile except the one at index 0 gets an 8dp left gap. With the button present,
            // size is 1 for the first tile and 2 or more for later ones.
            if (size > 1) {
                param.setMargins(DensityUtil.dip2px(8), 0, 0, 0);
            }
            imageLayout.setLayoutParams(param);
            ImageOptions options = new YlImageOptions.Builder(ImageSize.NORMAL).setFailureDrawableId(R.drawable.bg_pic_placeholder_fail).setLoadingDrawableId(R.drawable.bg_pic_placeholder).build();
            // The path is loaded as a local file, with a placeholder drawable while loading and
            // another drawable on failure.
            Sdk.image().bind(image, "file://" + uri, options, null);
            mBitmapUris.add(uri);
            imageDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete button's parent is the tile, so the tile's index in the container
                    // is also the index into both path lists.
                    View viewParent = (View) v.getParent();
                    int index = yl_layout_feed_create_image_container.indexOfChild(viewParent);
                    removeImage(index);
                }
            });
            // First image: the tile goes at 0 and the add-picture button at 1. Later images go at
            // size - 1, just before the button. Once five children are present after insertion,
            // the button is taken out.
            if (size == 0) {
                yl_layout_feed_create_image_container.addView(imageLayout);
                yl_layout_feed_create_image_container.addView(yl_create_topic_add_picture_iv, 1);
            } else if (size <= 4) {
                yl_layout_feed_create_image_container.addView(imageLayout, size - 1);
            }
            if (yl_layout_feed_create_image_container.getChildCount() >= 5) {
                yl_layout_feed_create_image_container.removeView(yl_create_topic_add_picture_iv);
            }
            flag = true;
        }
        return flag;
    }

    /**
     * 删除图片
     *
     * @param index
     */
    private void removeImage(int index) {
        // index is -1 when the tile is no longer in the container. In that case nothing is
        // removed, but the button check below still runs.
        if (index != -1) {
            yl_layout_feed_create_image_container.removeViewAt(index);
            // Uses remove(int), so the tile's child index must match the paths' list position.
            // This holds because tiles are always inserted in order, in front of the button.
            mSelectorImages.remove(index);
            mBitmapUris.remove(index);
        }
        // Re-attaches the add-picture button, at the last position, when at most four
        // children remain and the button is detached.
        if (yl_layout_feed_create_image_container.getChildCount() <= 4
                && yl_create_topic_add_picture_iv.getParent() == null) {
            yl_layout_feed_create_image_container.addView(yl_create_topic_add_picture_iv);
        }
    }

    /**
     * Leaves only the add-picture button in the container and empties both path lists.
     */
    private void removeImageAll() {
        yl_layout_feed_create_image_container.removeAllViews();
        yl_layout_feed_create_image_container.addView(yl_create_topic_add_picture_iv);
        mSelectorImages.clear();
        mBitmapUris.clear();
    }

    /**
     * Keyboard callbacks other than hide need no action here.
     */
    @Override
    public void onKeyboardInit() {
    }

    @Override
    public void onKeyboardShow() {
    }

    @Override
    public boolean onBackPressedPre() {
        // Returning true consumes the back press. With no text and no images the default handling
        // runs; otherwise a dialog asks whether to quit, and its first button pops this page.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        String content = yl_text_content_post_topic.getText().toString().trim();
        if (TextUtils.isEmpty(content) && (mBitmapUris == null || mBitmapUris.size() <= 0)) {
            return super.onBackPressedPre();
        } else {
            YlDialog.getInstance(getAttachedActivity()).setTitle("退出此次编辑?")
                    .setBottomButton(new CharSequence[]{"确定", "取消"}).setBottomButtonClickListener(
                    new YlDialog.OnClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            YlFeedTopicCreateFragment.this.popToBack();
                            return false;
                        }
                    }, null).show();
            return true;
        }
    }

    @Override
    public void onKeyboardHide() {
        // Runs only for a publish tap made while the keyboard was up. The flag is cleared first,
        // so a later keyboard hide does not send again, and the request is posted as a task
        // instead of running inside the keyboard callback.
        if (mIsClickPost) {
            mIsClickPost = false;
            Sdk.task().post(new Runnable() {
                @Override
                public void run() {
                    requestFeedCreate();
                }
            });
        }
    }

    @Override
    public void onKeyboardSizeChanged(int w, int h, int oldw, int oldh) {
    }

    protected void setResultOk() {
        // Chooses where to go after a successful post. A page opened for a result (request code
        // above 0) gets RESULT_OK with an empty bundle and closes. Otherwise a callbackUrl with a
        // recognised scheme is opened, falling back to the feed home if opening it fails, and
        // anything else goes straight to the feed home. The finally block clears the images on
        // every path, including an exception.
        try {
            String callback = getArguments().getString("callbackUrl");
            if (getRequestCode() > 0) {
                Bundle bundle = new Bundle();
                setResult(Activity.RESULT_OK, bundle);
                finish();
            } else if (!TextUtils.isEmpty(callback) && LorlarixURL.checkoutScheme(callback)) {
                LorlarixURL url = LorlarixURL.newInstance(callback);
                Sdk.protocol().openPage(url, new ProtocolManager.ProtocolMsgCallback() {
                    @Override
                    public void onSuccess(LorlarixURL lorlarixURL) {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        gotoDefaultPage();
                    }
                });
            } else {
                gotoDefaultPage();
            }
        } finally {
            removeImageAll();
        }
    }

    private void gotoDefaultPage() {
        // Opens the feed home on its first tab, with a refresh flag.
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", 0);//强制跳到默认页
        bundle.putBoolean("refresh", true);
        YlPageManager.INSTANCE.gotoPage("feed/home", bundle);
    }

    @Override
    public void onDestroy() {
        // Restores adjust-resize, undoing the adjust-nothing mode set in onViewCreated, and hides
        // the keyboard before the fragment goes away.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        super.onDestroy();
    }

    /**
     * Backspace and emoji taps from the panel both edit the post text through EmojiconHandler.
     */
    @Override
    public void onEmojiconBackspaceClicked() {
        EmojiconHandler.backspace(yl_text_content_post_topic);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconHandler.input(yl_text_content_post_topic, emojicon);
    }
}
