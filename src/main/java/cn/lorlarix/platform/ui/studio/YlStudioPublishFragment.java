/*
 * Lets the user write a post for their studio with text, up to four album images and emoji, then
 * publishes it. Pressing publish validates the input and, while the soft keyboard is open, defers
 * the post through pendingSend until onKeyboardHide fires. requestFeedCreate shows progress and
 * hands off to requestStudioCreate. That method uploads each image as a separate task, gathers the
 * results by index, and sends a StudioPublish request only once every upload has reported back.
 * selectedImages, imagePaths and the image tiles in imageContainer are kept in step by position,
 * so a delete index applies to all three. A successful post returns the created topic as the page
 * result and closes the page.
 */
package cn.lorlarix.platform.ui.studio;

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
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.Image;
import cn.lorlarix.platform.model.http.studio.StudioPublish;
import cn.lorlarix.platform.model.http.studio.StudioTimeline;
import cn.lorlarix.platform.ui.assist.listener.SimpleTextWatcher;
import cn.lorlarix.platform.ui.wiget.KeyboardListenRelativeLayout;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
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
 * 发布话题的页面
 */
@ContentView(R.layout.yl_fragment_studio_post_topic)
public class YlStudioPublishFragment extends PageFragment
        implements KeyboardListenRelativeLayout.OnKeyboardStateChangedListener, EmojiGroupView.OnEmojiconBackspaceClickedListener, EmojiGroupView.OnEmojiconClickedListener {

    private TextView publishMenuView; // 发布菜单
    private TextView remainingNumText; // 剩余字数
    private EditText contentEdit; // 输入框控件
    private ViewGroup imageContainer; // 包含多张图片的容器
    private ImageView addPictureView; // 添加图片控件

    /**
     * Album URIs that loaded; saved across recreation and passed back to the album as the current
     * selection. imagePaths grows with it in addImage and holds the same strings used for upload
     * and validation.
     */
    private ArrayList<String> selectedImages = new ArrayList<String>(); // Uris
    private ArrayList<String> imagePaths;
    private View loadingView;
    private EmojiGroupView emojiGroupView; // 表情分组显示的列表容器
    private KeyboardListenRelativeLayout keyboardLayout;
    /**
     * Set only by the publish click while the keyboard is visible, and consumed in onKeyboardHide.
     */
    private boolean pendingSend; // true表示键盘收起后再发布

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_NOTHING keeps the window from resizing while the keyboard is open; onDestroy
        // switches the mode to ADJUST_RESIZE.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onViewCreated rebuild the image row through addImages after the page is recreated.
        outState.putStringArrayList("selectItems", selectedImages);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("发布动态");
        setHomeText("取消");
        setHomeIconVisible(View.GONE);

        publishMenuView = (TextView) addMenuTextLight("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On invalid input only the keyboard is hidden; the menu stays enabled so the user
                // can try again.
                if (!validData()) {
                    KeyboardUtil.hideKeyboard(getAttachedActivity());
                    return;
                }

                //防止多次点击
                publishMenuView.setEnabled(false);
                // With the keyboard up, the request waits until onKeyboardHide reports it closed;
                // otherwise it is sent at once.
                if (keyboardLayout.isHasKeyboard()) {
                    pendingSend = true;
                    KeyboardUtil.hideKeyboard(getAttachedActivity());
                } else {
                    requestFeedCreate();
                    KeyboardUtil.hideKeyboard(getAttachedActivity());
                }
            }
        });

        imagePaths = new ArrayList<String>();
        emojiGroupView = (EmojiGroupView) view.findViewById(R.id.yl_emoji_group);
        emojiGroupView.setOnEmojiconBackspaceClickedListener(this);
        emojiGroupView.setOnEmojiconClickedListener(this);

        loadingView = view.findViewById(R.id.yl_layout_loading);
        keyboardLayout = (KeyboardListenRelativeLayout) view.findViewById(R.id.yl_layout_keyboard_state);
        keyboardLayout.setOnKeyboardStateChangedListener(this);

        remainingNumText = (TextView) view.findViewById(R.id.yl_text_hin_note_remaining_str_num);

        contentEdit = (EditText) view.findViewById(R.id.yl_text_content_post_topic);
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Counts down from 1000, e.g. 950 chars gives 50 and shows "剩余50字", while 900
                    // gives 100 and hides the hint; past 1000 the number goes negative, e.g. -5.
                    int number = 1000 - s.length();
                    if (number < 100) {
                        remainingNumText.setVisibility(View.VISIBLE);
                        remainingNumText.setText("剩余" + Integer.toString(number) + "字");
                    } else {
                        remainingNumText.setText("");
                        remainingNumText.setVisibility(View.GONE);
                    }
                }
            }
        });

        addPictureView = (ImageView) view.findViewById(R.id.yl_create_topic_add_picture_iv);
        // Add-picture tile is 8dp narrower than an image tile and gets an 8dp top margin, e.g. a
        // 1080px screen at density 3 gives (1080-60)/4-24 = 231px.
        int width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(20)) / 4 - DensityUtil.dip2px(8);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(0, DensityUtil.dip2px(8), 0, 0);
        addPictureView.setLayoutParams(params);

        imageContainer = (ViewGroup) view.findViewById(R.id.yl_layout_feed_create_image_container);
        // Restores the selection saved in onSaveInstanceState; on a fresh start the container is
        // left as inflated.
        if (savedInstanceState != null) {
            ArrayList<String> uris = savedInstanceState.getStringArrayList("selectItems");
            addImages(uris);
        }

        // The window starts with the keyboard hidden, so it is raised on the content field one
        // second after the view is created.
        Sdk.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(contentEdit, getAttachedActivity());
            }
        }, 1000);
    }

    @Override
    public View getProgressView() {
        return loadingView;
    }

    /**
     * Request code 1000 must match the check in onFragmentResult; the current selection is passed
     * so the album can show it as already chosen.
     */
    private void openPagePhotoAlbum() {
        Bundle args = new Bundle();
        args.putInt("maxCount", 4);
        args.putStringArrayList("selectItems", selectedImages);
        args.putInt("choice_mode", Constants.PhotoAlbum.CHOICE_MULTI);
        YlPageManager.INSTANCE.openPageForResult("image/library", args, 1000);
    }

    /**
     * Input is valid when the trimmed text is non-empty or at least one image is attached, so
     * whitespace-only text with no image is rejected.
     */
    private boolean validData() {
        String text = contentEdit.getText().toString().trim();
        boolean b = true;
        if (TextUtils.isEmpty(text) && (imagePaths == null || imagePaths.size() <= 0)) {
            ToastUtil.show("发布内容不能为空哦");
            b = false;
        }

        return b;
    }

    @Event(R.id.yl_create_topic_add_picture_iv)
    private void onClickTopicAddPic(View view) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        openPagePhotoAlbum();
    }

    @Event(R.id.yl_iv_emoji)
    private void onClickEmojiView(View view) {
        toggleEmojiView();
    }

    /**
     * INVISIBLE rather than GONE keeps the panel's space in the layout while it is hidden.
     */
    private void toggleEmojiView() {
        if (emojiGroupView.getVisibility() == View.VISIBLE) {
            emojiGroupView.setVisibility(View.INVISIBLE);
        } else {
            emojiGroupView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == 1000) {
                    // 相册选择图片的返回结果
                    ArrayList<String> uris = data.getStringArrayList("images");
                    // addImages clears everything first, so the returned list replaces the whole
                    // current selection instead of adding to it.
                    addImages(uris);
                }
            }
        }
    }

    /**
     * Also reached from onKeyboardHide, so the menu is disabled here again and progress is shown
     * only if not already visible.
     */
    private void requestFeedCreate() {
        // 禁用发布菜单，防止用户多次触发
        publishMenuView.setEnabled(false);

        if (!isProgressShowing()) {
            showProgress();
        }

        String content = contentEdit.getText().toString().trim();
        requestStudioCreate(content, imagePaths);
    }

    private void requestStudioCreate(final String content, final ArrayList<String> bitmapUris) {
        // With no images the post goes straight out with a null image list.
        if (bitmapUris == null || bitmapUris.isEmpty()) {
            requestStudio(content, null);
            return;
        }

        // Results are stored by their index, so the final list keeps album order whatever order
        // the uploads finish in. The one-element array lets the anonymous callbacks set a shared
        // flag from inside the loop.
        final SparseArray<Image> images = new SparseArray<Image>();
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
                    images.put(index, image);
                }

                @Override
                public void onError(TaskException e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    YLLog.e(e.getMessage());
                    // A failed upload still fills its slot with a default Image. Otherwise the
                    // count below would never reach the total; the flag then stops the post.
                    uploadFailed[0] = true;
                    images.put(index, new Image()); // 上传图片失败，填充默认值
                }

                @Override
                public void onFinished() {
                    super.onFinished();

                    // Only the callback that finishes last sees the full count and continues, e.g.
                    // for three uploads finishing as 2, 0, 1 the sizes are 1, 2, 3 and only the
                    // third goes on.
                    if (images.size() == bitmapUris.size()) {
                        // Any failed upload cancels the whole post and re-enables the menu so the
                        // user can retry.
                        if (uploadFailed[0]) {
                            ToastUtil.show("抱歉!图片上传失败");
                            dismissProgress();
                            publishMenuView.setEnabled(true);
                            return;
                        }
                        ArrayList<Image> list = new ArrayList<Image>(bitmapUris.size());
                        // Keys are exactly 0..n-1, so get(i) yields the images in their original
                        // order.
                        for (int i = 0; i < images.size(); i++) {
                            list.add(images.get(i));
                        }

                        requestStudio(content, list);
                    }
                }
            });
        }
    }

    /**
     * Builds the topic from the text, the logged-in user's studio id and the uploaded images (null
     * when there are none); the result goes to requestCallback.
     */
    private void requestStudio(String content, ArrayList<Image> images) {
        StudioPublish.Request request = new StudioPublish.Request();
        StudioPublish.Request.Topic topic = new StudioPublish.Request.Topic();
        topic.setContent(content);
        topic.setStudioId(LoginUserPrefs.getInstance().getStudioId());
        topic.setImages(images);
        request.setTopic(topic);

        HttpTaskMessage msg = new HttpPostTaskMessage(request, StudioPublish.Response.class);
        msg.setCallback(requestCallback);
        sendMessage(msg);
    }

    /**
     * Success puts url, width and height into the out params, which requestStudioCreate reads.
     */
    private void uploadImage(String path, TaskCallback callback) {
        TaskMessage msg = new TaskMessage("image/upload_qiniu");
        msg.getInParams().putString("local_path", path);
        msg.setCallback(callback);
        sendMessage(msg);
    }

    /**
     * Replaces the entire image row: removeImageAll also removes addPictureView, so it is put back
     * here when nothing was added. A null list leaves only the add tile.
     */
    private void addImages(List<String> uris) {
        selectedImages.clear();
        removeImageAll();

        if (uris != null) {
            for (String uri : uris) {
                if (addImage(uri)) {
                    selectedImages.add(uri);
                } else {
                    // addImage fails only for a null entry, which is skipped with a toast.
                    ToastUtil.show("抱歉!图片加载失败");
                }
            }
        }
        if (imageContainer.getChildCount() == 0) {
            imageContainer.addView(addPictureView);
        }
    }

    private boolean addImage(String uri) {
        if (uri != null) {
            ViewGroup itemLayout = (ViewGroup) LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_feed_post_topic_bottom_images_item, null, false);
            ImageView itemImageView = (ImageView) itemLayout.findViewById(R.id.yl_img_post_topic);
            ImageButton itemDeleteView = (ImageButton) itemLayout.findViewById(R.id.yl_btn_delelt_img_in_post_topic);

            int width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(20)) / 4;
            itemLayout.setLayoutParams(new ViewGroup.LayoutParams(width, width));

            ImageOptions options = new YlImageOptions.Builder(ImageSize.NORMAL).setFailureDrawableId(R.drawable.bg_pic_placeholder_fail).setLoadingDrawableId(R.drawable.bg_pic_placeholder).build();
            Sdk.image().bind(itemImageView, "file://" + uri, options, null);

            int count = imageContainer.getChildCount();
            imagePaths.add(uri);

            itemDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tile's position is looked up at click time, because earlier deletes
                    // shift positions and an index captured when the tile was added would be
                    // stale.
                    View viewParent = (View) v.getParent();
                    int index = imageContainer.indexOfChild(viewParent);
                    removeImage(index);
                }
            });

            // The first tile goes to index 0 with the add tile after it; later tiles go in before
            // the last child, the add tile, so images fill positions 0..n-1 in list order.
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
        // Removal stops when only the add tile is left, and an index of -1 means the tile is no
        // longer in the container.
        final int MIN_LENGTH = 1;

        if (imageContainer.getChildCount() != MIN_LENGTH) {
            //selectedImages & imagePaths 与index 对应;
            if (index != -1) {
                selectedImages.remove(index);
                imagePaths.remove(index);
                imageContainer.removeViewAt(index);
            }
        }
    }

    private void removeImageAll() {
        // Removes addPictureView too; callers that keep the page open must add it back, as
        // addImages does.
        imageContainer.removeAllViews();
        selectedImages.clear();
        imagePaths.clear();
    }

    @Override
    public void onKeyboardInit() {

    }

    @Override
    public void onKeyboardShow() {

    }

    @Override
    public boolean onBackPressedPre() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());

        String content = contentEdit.getText().toString().trim();
        // If there is text or any image, a confirm dialog is shown and true is returned so the
        // back press goes no further; "确定" closes the page.
        if (!TextUtils.isEmpty(content) || (imagePaths != null && imagePaths.size() > 0)) {
            YlDialog.getInstance(getAttachedActivity()).setTitle("退出此次编辑?").setBottomButton(new CharSequence[]{"确定", "取消"}).setBottomButtonClickListener(new YlDialog.OnClickListener() {
                @Override
                public boolean onClick(View view) {
                    popToBack();
                    return false;
                }
            }, null).show();

            return true;
        } else {
            return super.onBackPressedPre();
        }
    }

    @Override
    public void onKeyboardHide() {
        if (pendingSend) {
            // Cleared before posting so a second hide event cannot publish twice; the request is
            // queued through Sdk.task().post instead of being sent inside the keyboard callback.
            pendingSend = false;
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

    @Override
    public void onEmojiconBackspaceClicked() {
        EmojiconHandler.backspace(contentEdit);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconHandler.input(contentEdit, emojicon);
    }

    /**
     * Shared by every publish request. onFinished hides progress and re-enables the menu after
     * both success and error, so the user can retry after a failure.
     */
    private HttpTaskCallback requestCallback = new HttpTaskCallback() {

        @Override
        public void onError(TaskException e, boolean isOnCallback) {
            super.onError(e, isOnCallback);
            ToastUtil.show(e.getMessage());
        }

        @Override
        public void onSuccess(HttpTaskMessage msg) {
            super.onSuccess(msg);
            StudioPublish.Response response = (StudioPublish.Response) msg.getResponseBody();
            setResultOk(response.getData().getTopic());
        }

        @Override
        public void onFinished() {
            super.onFinished();
            dismissProgress();
            publishMenuView.setEnabled(true);
        }
    };

    private void setResultOk(StudioTimeline.Response.Topic topic) {
        Bundle bundle = new Bundle();
        // The topic is attached only when the page was opened with arguments, but RESULT_OK is set
        // either way.
        if (getArguments() != null) {
            bundle.putSerializable("topic", topic);
        }

        setResult(Activity.RESULT_OK, bundle);
        popToBack();
        removeImageAll();
    }

    @Override
    public void onDestroy() {
        // Restores ADJUST_RESIZE, replacing the ADJUST_NOTHING mode set in onCreateView, and hides
        // the keyboard as the page goes away.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        super.onDestroy();
    }

}
