/*
 * Compose-and-publish screen for a studio post. The user types text, adds emoji from the emoji
 * panel, and picks up to four images from the album page. On publish, the input is validated and
 * every selected image is uploaded through an "image/upload_qiniu" task. The results are gathered
 * by position, and a StudioPublish request is then posted with the studio id of the logged-in
 * user. selectedImageUris, pendingImagePaths and the thumbnails in imageContainer are kept in step
 * by addImages, removeImage and removeImageAll. onViewCreated must run first, because it creates
 * pendingImagePaths, which addImage appends to.
 */
package cn.lorlarix.platform.studio.ui;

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
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.page.YlBaseFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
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
import cn.lorlarix.sdk.view.annotation.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态
 * 
 */
@ContentView(R.layout.yl_fragment_studio_post_topic)
public class YlStudioPublishFragment extends PageFragment implements
        KeyboardListenRelativeLayout.OnKeyboardStateChangedListener,
        EmojiGroupView.OnEmojiconBackspaceClickedListener, EmojiGroupView.OnEmojiconClickedListener {

    // 底部图片列表整体Container
    private ViewGroup imageContainer;
    // 进度条
    private View loadingView;
    /**
     * The add-picture tile sits in imageContainer after the thumbnails. removeImageAll takes it
     * out, and addImage or addImages puts it back.
     */
    private ImageView addPictureView;
    private EmojiGroupView emojiGroupView;
    private KeyboardListenRelativeLayout keyboardLayout;

    /**
     * This item is disabled while a publish is in flight. The upload-failure path and
     * publishCallback.onFinished enable it again.
     */
    private YlBaseFragment.MenuText publishMenuItem;
    private EditText contentEditText;
    // 小于100显示提示
    private TextView remainingCountText;

    /**
     * Set when publish is tapped while the soft keyboard is up. onKeyboardHide clears it and then
     * sends the request.
     */
    private boolean pendingSubmit;// 等待提交
    // 选中的图片列表
    private ArrayList<String> selectedImageUris = new ArrayList<String>();
    // 待上传的图片路径
    private ArrayList<String> pendingImagePaths;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_NOTHING keeps the window from resizing when the keyboard opens. onDestroy sets
        // ADJUST_RESIZE back on the shared activity window.
        getAttachedActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The selection is saved under "selectItems". onViewCreated reads it back and passes it to
        // addImages to rebuild the thumbnails.
        outState.putStringArrayList("selectItems", selectedImageUris);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("发布动态");
        setHomeText("取消");
        setHomeIconVisible(View.GONE);

        // 发表
        publishMenuItem = addMenuTextLight("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation fails, only the keyboard is hidden. The menu stays enabled and
                // nothing is sent.
                if (!validData()) {
                    KeyboardUtil.hideKeyboard(YlStudioPublishFragment.this.getAttachedActivity());
                    return;
                }

                // 禁用菜单
                publishMenuItem.setEnabled(false);

                // With the keyboard showing, sending is deferred: the keyboard is hidden and
                // onKeyboardHide starts the request. Otherwise the request starts at once.
                if (keyboardLayout.isHasKeyboard()) {
                    // 是否键盘等待发送
                    pendingSubmit = true;
                    KeyboardUtil.hideKeyboard(YlStudioPublishFragment.this.getAttachedActivity());
                } else {
                    requestFeedCreate();
                    KeyboardUtil.hideKeyboard(YlStudioPublishFragment.this.getAttachedActivity());
                }
            }
        });

        // This list must exist before the saved state is restored below, because addImage appends
        // every shown path to it.
        pendingImagePaths = new ArrayList<String>();

        emojiGroupView = (EmojiGroupView) view.findViewById(R.id.yl_emoji_group);
        emojiGroupView.setOnEmojiconBackspaceClickedListener(this);
        emojiGroupView.setOnEmojiconClickedListener(this);

        loadingView = view.findViewById(R.id.yl_layout_loading);
        keyboardLayout = (KeyboardListenRelativeLayout) view.findViewById(R.id.yl_layout_keyboard_state);
        keyboardLayout.setOnKeyboardStateChangedListener(this);

        remainingCountText = (TextView) view.findViewById(R.id.yl_text_hin_note_remaining_str_num);
        contentEditText = (EditText) view.findViewById(R.id.yl_text_content_post_topic);
        contentEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // The hint counts down from 1000 characters. For example, 950 characters gives
                    // 50 and shows "剩余50字". At 900 or fewer characters the count is 100 or more,
                    // so the hint is cleared and hidden.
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
        // The add tile takes a quarter of the screen width minus a 20dp margin, less 8dp more. For
        // example, on a 1080-pixel screen at density 3: (1080 − 60) / 4 − 24 = 231 pixels square.
        int width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(20)) / 4
                - DensityUtil.dip2px(8);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(0, DensityUtil.dip2px(8), 0, 0);
        addPictureView.setLayoutParams(params);

        imageContainer = (ViewGroup) view.findViewById(R.id.yl_layout_feed_create_image_container);

        // After recreation, the saved selection replaces the empty one so that the thumbnails and
        // both path lists come back.
        if (savedInstanceState != null) {
            ArrayList<String> uris = savedInstanceState.getStringArrayList("selectItems");
            addImages(uris);
        }

        // The keyboard is opened on the text field one second after the view is set up, not right
        // away.
        Sdk.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(contentEditText, YlStudioPublishFragment.this.getAttachedActivity());
            }
        }, 1000);
    }

    @Override
    public View getProgressView() {
        return loadingView;
    }

    private void openPagePhotoAlbum() {
        Bundle args = new Bundle();
        // Request code 1000 is matched in onFragmentResult. The current selection is passed so the
        // album can show it as already chosen, with a limit of four.
        args.putInt("maxCount", 4);
        args.putStringArrayList("selectItems", selectedImageUris);
        args.putInt("choice_mode", Constants.PhotoAlbum.CHOICE_MULTI);
        YlPageManager.INSTANCE.openPageForResult("image/library", args, 1000);
    }

    private boolean validData() {
        boolean flag = true;
        String text = contentEditText.getText().toString().trim();
        // Input is valid when the trimmed text is non-empty or at least one image is pending.
        // Whitespace-only text with no images is refused with a toast.
        if (TextUtils.isEmpty(text) && (pendingImagePaths == null || pendingImagePaths.size() <= 0)) {
            flag = false;
            ToastUtil.show("发布内容不能为空哦");
        }
        return flag;
    }

    @Event({R.id.yl_create_topic_add_picture_iv})
    private void onClickTopicAddPic(View view) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        openPagePhotoAlbum();
    }

    @Event({R.id.yl_feed_create_emoji_iv})
    private void onClickEmojiView(View view) {
        toggleEmojiView();
    }

    private void toggleEmojiView() {
        // Hiding uses INVISIBLE, not GONE, so the panel keeps its space in the layout.
        if (emojiGroupView.getVisibility() == View.VISIBLE) {
            emojiGroupView.setVisibility(View.INVISIBLE);
        } else {
            emojiGroupView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // A cancelled or empty result leaves the current selection untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        // 图片
        if (requestCode == 1000) {
            // The album returns the whole selection under "images", so addImages replaces the
            // selection rather than adding to it.
            ArrayList<String> uris = data.getStringArrayList("images");
            addImages(uris);
        }
    }

    private void requestFeedCreate() {
        // The menu is disabled here as well, because this method is also reached from
        // onKeyboardHide. The progress view is shown only if it is not already up.
        publishMenuItem.setEnabled(false);
        if (!isProgressShowing()) {
            showProgress();
        }

        String content = contentEditText.getText().toString().trim();

        requestStudioCreate(content, pendingImagePaths);
    }

    private void requestStudioCreate(final String content, final ArrayList<String> bitmapUris) {
        // With no images, the post is sent at once with a null image list.
        if (bitmapUris == null || bitmapUris.isEmpty()) {
            // 没图片
            requestStudio(content, null);
            return;
        }

        // 上传的返回值
        final SparseArray<Image> images = new SparseArray<Image>();
        // A one-element array lets the anonymous callbacks set a flag that the final local cannot
        // be reassigned to hold.
        final boolean[] uploadFailed = new boolean[1];

        // Every upload is sent without waiting for the others. Each callback captures its own
        // index, so a result lands in its slot whatever order the uploads finish in.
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
                    images.put(index, image);
                }

                @Override
                public void onError(TaskException e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    YLLog.e(e.getMessage());
                    // A failed upload still stores an empty Image under its index. This lets the
                    // count reach the total; the flag then stops the post.
                    uploadFailed[0] = true;
                    images.put(index, new Image());
                }

                @Override
                public void onFinished() {
                    super.onFinished();

                    // 所有图片上传完成
                    if (images.size() == bitmapUris.size()) {
                        if (uploadFailed[0]) {
                            ToastUtil.show("抱歉!图片上传失败");
                            dismissProgress();
                            publishMenuItem.setEnabled(true);
                            return;
                        }
                        ArrayList<Image> list = new ArrayList<Image>(bitmapUris.size());
                        // The keys are exactly 0 to n−1, so get(i) rebuilds the list in the same
                        // order as bitmapUris.
                        for (int i = 0; i < images.size(); i++) {
                            list.add(images.get(i));
                        }

                        requestStudio(content, list);
                    }
                }
            });
        }
    }

    private void requestStudio(String content, ArrayList<Image> images) {
        StudioPublish.Request request = new StudioPublish.Request();
        StudioPublish.Request.Topic topic = new StudioPublish.Request.Topic();
        topic.setContent(content);
        // The studio id comes from the login preferences. images stays null when nothing was
        // attached.
        topic.setStudioId(LoginUserPrefs.getInstance().getStudioId());
        topic.setImages(images);
        request.setTopic(topic);

        HttpTaskMessage msg = new HttpPostTaskMessage(request, StudioPublish.Response.class);
        // All publish outcomes go through the shared publishCallback field.
        msg.setCallback(publishCallback);

        sendMessage(msg);
    }

    /**
     * On error, the exception message is shown. On success, the returned topic goes back to the
     * opener. onFinished always hides the progress view and re-enables the menu.
     */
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
            // The created topic from the response body is handed to setResultOk, which also closes
            // this page.
            setResultOk(response.getData().getTopic());
        }

        @Override
        public void onFinished() {
            super.onFinished();

            dismissProgress();
            publishMenuItem.setEnabled(true);
        }

    };

    private void uploadImage(String path, TaskCallback callback) {
        // The local file path goes in as "local_path". The upload callbacks read "url", "width"
        // and "height" from the out params.
        TaskMessage msg = new TaskMessage("image/upload_qiniu");
        msg.getInParams().putString("local_path", path);
        msg.setCallback(callback);

        sendMessage(msg);
    }

    /**
     * Replaces the whole selection, because both the album result and the restored state carry the
     * full list. removeImageAll also takes out the add-picture button, and the first addImage puts
     * it back, or it is put back alone when no picture is added.
     */
    private void addImages(List<String> uris) {
        selectedImageUris.clear();
        removeImageAll();
        if (uris != null) {
            for (String uri : uris) {
                if (addImage(uri)) {
                    selectedImageUris.add(uri);
                } else {
                    ToastUtil.show("抱歉!图片加载失败");
                }
            }
        }
        if (imageContainer.getChildCount() == 0) {
            imageContainer.addView(addPictureView);
        }
    }

    /**
     * Returns false only for a null uri. Otherwise it adds a thumbnail, appends the path to
     * pendingImagePaths, wires up its delete button and returns true.
     */
    private boolean addImage(String uri) {
        if (uri == null) {
            return false;
        }

        ViewGroup itemLayout = (ViewGroup) LayoutInflater.from(getAttachedActivity()).inflate(
                R.layout.yl_widget_feed_post_topic_bottom_images_item, null, false);

        ImageView itemImageView = (ImageView) itemLayout.findViewById(R.id.yl_img_post_topic);
        ImageButton itemDeleteView = (ImageButton) itemLayout
                .findViewById(R.id.yl_btn_delelt_img_in_post_topic);

        // A thumbnail is a quarter of the width after the 20dp margin, without the extra 8dp the
        // add tile loses. For example, 255 pixels on a 1080-pixel screen at density 3.
        int width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(20)) / 4;
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(width, width));

        ImageOptions options = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder).build();
        Sdk.image().bind(itemImageView, "file://" + uri, options, null);

        int count = imageContainer.getChildCount();
        pendingImagePaths.add(uri);

        itemDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button's parent is the item layout. Its position in imageContainer is
                // used as the index into both path lists.
                View viewParent = (View) v.getParent();
                int index = imageContainer.indexOfChild(viewParent);
                removeImage(index);
            }
        });

        // For the first image, the container is empty, so the item goes to 0 and the add tile to
        // 1. After that, each item is inserted at count − 1, just before the add tile. For
        // example, with one image plus the tile (count 2), the new item goes in at 1.
        if (count == 0) {
            imageContainer.addView(itemLayout);
            imageContainer.addView(addPictureView, 1);
        } else if (count <= 4) {
            imageContainer.addView(itemLayout, count - 1);
        }
        return true;
    }

    private void removeImage(int index) {
        // When only one child is left, nothing is removed.
        if (imageContainer.getChildCount() == 1) {
            return;
        }

        if (index != -1) {
            selectedImageUris.remove(index);
            pendingImagePaths.remove(index);
            imageContainer.removeViewAt(index);
        }
    }

    private void removeImageAll() {
        // This also removes the add-picture tile. addImages puts it back afterwards.
        imageContainer.removeAllViews();
        selectedImageUris.clear();
        pendingImagePaths.clear();
    }

    @Override
    public void onKeyboardInit() {
        // nothing
    }

    @Override
    public void onKeyboardShow() {
        // nothing
    }

    @Override
    public void onKeyboardHide() {
        // The flag is cleared first so that a later keyboard hide does not publish again. The
        // request is then posted to the task runner, not run inside this callback.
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
    public void onKeyboardSizeChanged(int w, int h, int oldw, int oldh) {
        // nothing
    }

    /**
     * The topic is put under "topic" only when the page was opened with arguments. The result is
     * then set to OK, the page is popped and the image state is cleared.
     */
    private void setResultOk(StudioTimeline.Response.Topic topic) {
        Bundle bundle = new Bundle();
        Bundle arguments = getArguments();
        if (arguments != null) {
            bundle.putSerializable("topic", topic);
        }

        setResult(Activity.RESULT_OK, bundle);
        popToBack();
        removeImageAll();
    }

    /**
     * 按back优先响应
     */
    @Override
    public boolean onBackPressedPre() {
        // The keyboard is hidden first, whichever branch is taken.
        KeyboardUtil.hideKeyboard(getAttachedActivity());

        String content = contentEditText.getText().toString().trim();

        boolean flag;
        // With no text and no images, the default back handling applies. Otherwise a confirm
        // dialog is shown and true is returned, so this press does nothing more. Only "确定" closes
        // the page.
        if (TextUtils.isEmpty(content) && (pendingImagePaths == null || pendingImagePaths.size() <= 0)) {
            // 没编辑过
            flag = super.onBackPressedPre();
        } else {
            String title = "退出此次编辑?";
            YlDialog.getInstance(getAttachedActivity())
                    .setTitle(title)
                    .setBottomButton(new CharSequence[] {"确定", "取消"})
                    .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            popToBack();
                            return false;
                        }
                    }, null).show();
            flag = true;
        }
        return flag;
    }

    @Override
    public void onDestroy() {
        // Restores ADJUST_RESIZE, since onCreateView changed the mode of the activity's window.
        getAttachedActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        KeyboardUtil.hideKeyboard(getAttachedActivity());

        super.onDestroy();
    }

    @Override
    public void onEmojiconBackspaceClicked() {
        // The emoji panel's backspace deletes from contentEditText through EmojiconHandler.
        EmojiconHandler.backspace(contentEditText);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // The tapped emoji is inserted into contentEditText through EmojiconHandler.
        EmojiconHandler.input(contentEditText, emojicon);
    }

}
