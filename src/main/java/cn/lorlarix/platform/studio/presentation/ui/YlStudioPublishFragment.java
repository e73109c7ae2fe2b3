/*
 * Lets the user write a post of text, emoji and up to four pictures, then publishes it. Pictures
 * come back from the album page through onFragmentResult and are shown as thumbnails by addImages
 * and addImage. Those methods keep selectedUris, imageUris and the container's child views in the
 * same order, with the add-picture view always last. Pressing publish uploads every picture in
 * parallel, then sends one POST carrying the text and the uploaded images. If the keyboard is open
 * when publish is pressed, the submit waits until onKeyboardHide reports that the keyboard is
 * gone.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.SimpleTextWatcher;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.widget.KeyboardListenRelativeLayout;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.StudioPublish;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.text.emojicon.EmojiGroupView;
import cn.lorlarix.sdk.app.widget.text.emojicon.EmojiconHandler;
import cn.lorlarix.sdk.app.widget.text.emojicon.emoji.Emojicon;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.yl_fragment_studio_post_topic)
public class YlStudioPublishFragment extends PageFragment implements KeyboardListenRelativeLayout.OnKeyboardStateChangedListener, EmojiGroupView.OnEmojiconBackspaceClickedListener, EmojiGroupView.OnEmojiconClickedListener {

    /**
     * Set when publish is pressed while the keyboard is showing; onKeyboardHide clears it and runs
     * the submit once.
     */
    private boolean pendingSubmit;
    /**
     * The URIs currently shown, in display order. They are saved across recreation and passed to
     * the album page as the preselected items.
     */
    private ArrayList<String> selectedUris = new ArrayList<>();
    private EmojiGroupView emojiGroup;
    private View loadingView;
    private EditText contentEdit;
    private TextView remainingCountText;
    private YlBaseFragment.MenuText publishMenu;
    private ViewGroup imageContainer;
    /**
     * Same URIs as selectedUris in the same order; used for the emptiness check and as the upload
     * list. removeImage removes the same index from both lists.
     */
    private ArrayList<String> imageUris;
    private KeyboardListenRelativeLayout keyboardLayout;
    private ImageView addPictureView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_NOTHING keeps the layout from resizing while the keyboard is open; onDestroy puts
        // ADJUST_RESIZE back.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onViewCreated under the same key, so the chosen pictures survive recreation.
        outState.putStringArrayList("selectItems", selectedUris);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("发布动态");
        setHomeText("取消");
        setHomeIconVisible(View.GONE);
        publishMenu = addMenuTextLight("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validData has already shown the empty-content toast; only the keyboard is
                // dismissed.
                if (!validData()) {
                    KeyboardUtil.hideKeyboard(getAttachedActivity());
                } else {
                    // Disabled at once so repeated taps cannot start a second publish; the publish
                    // callback's onFinished, or an upload failure, enables it again.
                    publishMenu.setEnabled(false);
                    if (keyboardLayout.isHasKeyboard()) {
                        // submit once the keyboard has been hidden
                        pendingSubmit = true;
                        KeyboardUtil.hideKeyboard(getAttachedActivity());
                    } else {
                        requestFeedCreate();
                        KeyboardUtil.hideKeyboard(getAttachedActivity());

                    }
                }
            }
        });

        imageUris = new ArrayList<>();
        emojiGroup = (EmojiGroupView) view.findViewById(R.id.yl_emoji_group);
        emojiGroup.setOnEmojiconBackspaceClickedListener(this);
        emojiGroup.setOnEmojiconClickedListener(this);

        loadingView = view.findViewById(R.id.yl_layout_loading);

        keyboardLayout = (KeyboardListenRelativeLayout) view.findViewById(R.id.yl_layout_keyboard_state);
        keyboardLayout.setOnKeyboardStateChangedListener(this);

        remainingCountText = (TextView) view.findViewById(R.id.yl_text_hin_note_remaining_str_num);

        contentEdit = (EditText) view.findViewById(R.id.yl_text_content_post_topic);
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {

                    // The limit is 1000 characters and the counter appears only in the last 100.
                    // For example, 950 characters shows 50 remaining, while 850 hides the counter;
                    // past the limit the value goes negative.
                    int count = 1000 - s.length();
                    if (count < 100) {
                        remainingCountText.setVisibility(View.VISIBLE);
                        remainingCountText.setText("剩余" + Integer.toString(count) + "字");
                    } else {
                        remainingCountText.setText("");
                        remainingCountText.setVisibility(View.GONE);
                    }

                }
            }
        });

        addPictureView = (ImageView) view.findViewById(R.id.yl_create_topic_add_picture_iv);
        // Four cells fit across the screen minus 20dp of padding, and the add-picture cell is 8dp
        // smaller to leave room for its top margin. On a 1080-pixel screen where 20dp is 60
        // pixels, an image cell is (1080 - 60) / 4 = 255 pixels.
        int width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(20.0F)) / 4 - DensityUtil.dip2px(8.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(0, DensityUtil.dip2px(8.0F), 0, 0);
        addPictureView.setLayoutParams(params);
        imageContainer = (ViewGroup) view.findViewById(R.id.yl_layout_feed_create_image_container);
        // After recreation the saved URIs rebuild the thumbnails. Otherwise the container keeps
        // its inflated children until the first album result.
        if (savedInstanceState != null) {
            ArrayList<String> uris = savedInstanceState.getStringArrayList("selectItems");
            addImages(uris);
        }

        // The keyboard is raised one second later rather than immediately after the view is
        // created.
        Sdk.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(contentEdit, getAttachedActivity());
            }
        }, 1000L);

    }

    @Override
    public View getProgressView() {
        return loadingView;
    }

    private void openPagePhotoAlbum() {
        Bundle args = new Bundle();
        // Up to four pictures in multi-choice mode. Request code 1000 is the one onFragmentResult
        // checks.
        args.putInt("maxCount", 4);
        args.putStringArrayList("selectItems", selectedUris);
        args.putInt("choice_mode", Constants.PhotoAlbum.CHOICE_MULTI);
        YlPageManager.INSTANCE.openPageForResult("image/library", args, 1000);
    }

    private boolean validData() {
        String text = contentEdit.getText().toString().trim();
        // A post is empty only when the trimmed text is empty and no picture is attached.
        // Whitespace-only text with one picture still passes.
        if (TextUtils.isEmpty(text) && (imageUris == null || imageUris.size() <= 0)) {
            ToastUtil.show("发布内容不能为空哦");
            return false;
        }
        return true;
    }

    @OnClick(R.id.yl_create_topic_add_picture_iv)
    public void onClickTopicAddPic(View view) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        openPagePhotoAlbum();
    }

    @OnClick(R.id.yl_btn_emoji)
    public void onClickEmojiView(View view) {
        toggleEmojiView();
    }

    private void toggleEmojiView() {
        if (emojiGroup.getVisibility() == View.VISIBLE) {
            // INVISIBLE rather than GONE, so the panel keeps its space in the layout while hidden.
            emojiGroup.setVisibility(View.INVISIBLE);
        } else {
            emojiGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 1000) {
            // The result replaces the whole selection, because addImages clears first; the album
            // received the current selection as its starting point.
            ArrayList<String> uris = data.getStringArrayList("images");
            addImages(uris);
        }
    }

    private void requestFeedCreate() {
        publishMenu.setEnabled(false);
        // The progress view is shown only if it is not already up, since this can run again
        // through onKeyboardHide.
        if (!isProgressShowing()) {
            showProgress();
        }
        String content = contentEdit.getText().toString().trim();
        requestStudioCreate(content, imageUris);
    }

    private void requestStudioCreate(final String content, final ArrayList<String> bitmapUris) {
        // With no pictures the post goes out directly. Otherwise one upload task is sent per
        // picture and the post waits for all of them.
        if (bitmapUris != null && !bitmapUris.isEmpty()) {
            final SparseArray<Image> images = new SparseArray<>();
            // A one-element array lets the anonymous callbacks set a flag that the other callbacks
            // can read.
            final boolean[] uploadFailed = new boolean[1];
            for (int i = 0; i < bitmapUris.size(); i++) {
                final int index = i;
                uploadImage(bitmapUris.get(i), new TaskCallback() {
                    @Override
                    public void onSuccess(TaskMessage msg) {
                        super.onSuccess(msg);
                        Bundle out = msg.getOutParams();
                        String url = out.getString("url");
                        int width = out.getInt("width");
                        int height = out.getInt("height");
                        Image image = new Image(width, height, url);
                        // Keyed by the picture's position, not by completion order, so the final
                        // list matches the display order.
                        images.put(index, image);
                    }

                    @Override
                    public void onError(TaskException e, boolean isOnCallback) {
                        super.onError(e, isOnCallback);
                        YLLog.e(e.getMessage());
                        // A failed upload still fills its slot with an empty Image, so the count
                        // can reach the total; the flag then stops the post.
                        uploadFailed[0] = true;
                        images.put(index, new Image());
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // publish once every upload has finished
                        if (images.size() == bitmapUris.size()) {
                            if (uploadFailed[0]) {
                                ToastUtil.show("抱歉!图片上传失败");
                                dismissProgress();
                                publishMenu.setEnabled(true);
                                return;
                            }
                            // Slots hold keys 0 to n-1, so reading by index rebuilds the list in
                            // display order.
                            ArrayList<Image> list = new ArrayList<Image>(bitmapUris.size());
                            for (int i = 0; i < images.size(); i++) {
                                list.add(images.get(i));
                            }
                            requestStudio(content, list);
                        }
                    }
                });
            }

        } else {
            requestStudio(content, null);
        }

    }

    private void requestStudio(String content, ArrayList<Image> images) {
        StudioPublish.Request request = new StudioPublish.Request();
        StudioPublish.Request.Topic topic = new StudioPublish.Request.Topic();
        topic.setContent(content);
        // The topic is posted under the logged-in user's studio id from the stored login prefs.
        topic.setStudioId(LoginUserPrefs.getInstance().getStudioId());
        topic.setImages(images);
        request.setTopic(topic);

        HttpTaskMessage msg = new HttpPostTaskMessage(request, StudioPublish.Response.class);
        msg.setCallback(publishCallback);
        sendMessage(msg);
    }

    private HttpTaskCallback publishCallback = new HttpTaskCallback() {

        @Override
        public void onError(TaskException e, boolean isOnCallback) {
            super.onError(e, isOnCallback);
            ToastUtil.show(e.getMessage());
        }

        @Override
        public void onSuccess(HttpTaskMessage msg) {
            super.onSuccess(msg);
            StudioPublish.Response response = (StudioPublish.Response) msg.getResponseBody();
            // setResultOk pops this page; onFinished then still dismisses the progress view and
            // enables the menu.
            setResultOk(response.getData().getTopic());
        }

        @Override
        public void onFinished() {
            super.onFinished();
            dismissProgress();
            publishMenu.setEnabled(true);
        }
    };

    private void uploadImage(String path, TaskCallback callback) {
        TaskMessage msg = new TaskMessage("image/upload_qiniu");
        // The uploader receives the local file path, and its output bundle supplies the url, width
        // and height read above.
        msg.getInParams().putString("local_path", path);
        msg.setCallback(callback);
        sendMessage(msg);
    }

    private void addImages(List<String> uris) {
        // Clears everything before rebuilding, so the list passed in becomes the full selection,
        // not an addition to it.
        selectedUris.clear();

        removeImageAll();
        if (uris != null) {
            for (String uri : uris) {
                if (addImage(uri)) {
                    selectedUris.add(uri);
                } else {
                    ToastUtil.show("抱歉!图片加载失败");
                }
            }
        }
        // With no pictures, or when every load failed, the container is left holding only the
        // add-picture view.
        if (imageContainer.getChildCount() == 0) {
            imageContainer.addView(addPictureView);
        }
    }

    private boolean addImage(String uri) {
        if (uri != null) {
            ViewGroup itemLayout = (ViewGroup) LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_feed_post_topic_bottom_images_item, null, false);
            ImageView itemImageView = (ImageView) itemLayout.findViewById(R.id.yl_img_post_topic);
            ImageButton itemDeleteView = (ImageButton) itemLayout.findViewById(R.id.yl_btn_delelt_img_in_post_topic);
            // Same cell width as the add-picture view but without the 8dp reduction.
            int width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(20.0F)) / 4;
            itemLayout.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            ImageOptions options = new YlImageOptions.Builder(ImageSize.NORMAL)
                    .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                    .setLoadingDrawableId(R.drawable.bg_pic_placeholder).build();

            // The URIs are local paths, so the file scheme is prefixed before binding the
            // thumbnail.
            Sdk.image().bind(itemImageView, "file://" + uri,options, null);

            int count = imageContainer.getChildCount();

            // Added to imageUris here; the caller adds the same URI to selectedUris when this
            // returns true.
            imageUris.add(uri);

            itemDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View viewParent = (View) v.getParent();

                    // The container index also serves as the list index, because images fill the
                    // slots before the add-picture view, which is last.
                    int index = imageContainer.indexOfChild(viewParent);
                    removeImage(index);
                }
            });
            // images go before the add-picture view, which stays last
            if (count == 0) {
                imageContainer.addView(itemLayout);
                imageContainer.addView(addPictureView, 1);
            } else if (count <= 4) {
                imageContainer.addView(itemLayout, count - 1);
            }

            return true;
        }
        return false;
    }

    private void removeImage(int index) {
        // If the container holds only one child, that child is the add-picture view and nothing is
        // removed. The index is -1 if the view was not found.
        if (imageContainer.getChildCount() != 1) {
            if (index != -1) {
                selectedUris.remove(index);
                imageUris.remove(index);
                imageContainer.removeViewAt(index);
            }
        }
    }

    private void removeImageAll() {
        imageContainer.removeAllViews();
        selectedUris.clear();
        imageUris.clear();
    }

    @Override
    public void onKeyboardInit() {
    }

    @Override
    public void onKeyboardShow() {
    }

    @Override
    public void onKeyboardHide() {
        // The flag is cleared before posting, so a later hide does not publish again. Posting runs
        // the submit after the current hide callback returns.
        if (pendingSubmit) {
            pendingSubmit = false;
            Sdk.task().post(new Runnable() {
                @Override
                public void run() {
                    requestFeedCreate();
                }
            });
        }
    }

    @Override
    public void onKeyboardSizeChanged(int width, int height, int oldWidth, int oldHeight) {

    }


    @Override
    public boolean onBackPressedPre() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        String content = contentEdit.getText().toString().trim();
        // With nothing written and no pictures, back goes through normally. Otherwise a confirm
        // dialog appears and true is returned, so the back press is consumed.
        if (TextUtils.isEmpty(content) && (imageUris == null || imageUris.size() <= 0)) {
            return super.onBackPressedPre();

        }
        YlDialog.getInstance(getAttachedActivity()).setTitle("退出此次编辑?").setBottomButton(new CharSequence[]{"确定", "取消"}).setBottomButtonClickListener(new YlDialog.OnClickListener() {
            @Override
            public boolean onClick(View view) {
                // Confirming pops the page without saving anything. The second button has no
                // listener.
                popToBack();
                return false;
            }

        }, null).show();

        return true;
    }

    private void setResultOk(StudioTimeline.Response.Topic topic) {
        Bundle bundle = new Bundle();
        // The topic is added only when the page was opened with arguments.
        if (getArguments() != null) {
            bundle.putSerializable("topic", topic);
        }
        setResult(Activity.RESULT_OK, bundle);
        popToBack();
        removeImageAll();
    }

    @Override
    public void onDestroy() {
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        super.onDestroy();
    }

    @Override
    public void onEmojiconBackspaceClicked() {
        EmojiconHandler.backspace(contentEdit);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconHandler.input(contentEdit, emojicon);
    }
}
