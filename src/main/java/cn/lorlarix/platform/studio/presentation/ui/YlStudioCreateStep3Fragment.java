/*
 * Third step of creating a studio: it collects an intro and a cover image, adds the name and tags
 * passed in from earlier steps, and creates the studio on the server. onViewCreated reads name,
 * tags, intro and cover from the arguments, wires the views and starts the pulsing hint on the
 * take-picture icon. Picking an image goes through onClickHeadImag and onFragmentResult into
 * loadCoverImg, which sets coverUri. The Done menu checks the input and calls requestCreateStudio,
 * which uploads the cover and then posts the create request. Leaving by back key or home writes
 * the current intro and cover into the arguments bundle and returns it as the result, so the
 * earlier step can restore them.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.SimpleAnimatorListener;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ObservableScrollView;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ParallaxHelper;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ParallaxPullZoomLayout;
import cn.lorlarix.platform.commons.widget.texthelper.SimpleInputLengthFilter;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.CreateStudio;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;

/**
 * 创建小铺第三步
 *
 */
@ContentView(R.layout.yl_fragment_studio_create_step_3)
public class YlStudioCreateStep3Fragment extends PageFragment {
    private EditText editContent;
    private View loadingView;
    private AnimatorSet animatorSet;
    private ImageView takePicImage;
    private ImageView takePicSmallImage;
    private View tagView;
    private ImageView headerImage;
    /**
     * Name and tags come only from the arguments; this page reads them but never edits them.
     */
    private String studioName;
    private ArrayList<String> tags;
    private String studioIntro;
    private ParallaxPullZoomLayout pullZoomLayout;
    private ParallaxHelper parallaxHelper;
    private ObservableScrollView scrollView;
    /**
     * Cover string from the arguments, used once at startup to show a cover restored from a
     * previous visit.
     */
    private String studioCover;

    /**
     * Null until an image is loaded; Done refuses to submit while it is null, and its path is the
     * file that gets uploaded.
     */
    private Uri coverUri;//回溯的时候，拿图片的uri为做显示

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to an empty Bundle so the back handlers always have somewhere to write; when
        // getArguments() is non-null the same bundle is reused, so those writes land in the
        // fragment's own arguments.
        arguments = getArguments() != null ? getArguments() : new Bundle();
        if (arguments != null) {
            studioName = arguments.getString("studioName");
            // Cast from a Serializable; a missing key leaves tags null, which Done treats as a
            // failed creation.
            tags = (ArrayList<String>) arguments.getSerializable("tags");
            studioIntro = arguments.getString("studioIntro");
            studioCover = arguments.getString("studioCover");
        }
        setTitle("完善小铺信息");
        setHomeIconVisible(View.GONE);
        setHomeText("上一步");
        // Done proceeds only when a name and at least one tag arrived. It then checks, in order, a
        // non-empty trimmed intro, an intro whose UtilStr.length is at most 280, and a chosen
        // cover, showing a toast and stopping at the first failure.
        addMenuTextLight("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(studioName) && tags != null && tags.size() > 0) {
                    // The intro is re-read from the editor here, so the value sent is whatever is
                    // typed at submit time.
                    studioIntro = editContent.getText().toString().trim();
                    if (studioIntro.length() <= 0) {
                        ToastUtil.show("小铺介绍不能为空哦");
                        return;
                    }
                    if (UtilStr.length(studioIntro) > 280) {
                        ToastUtil.show("小铺简介最多不能超过140个汉字");
                        return;
                    }
                    if (coverUri == null) {
                        ToastUtil.show("请添加小铺封面");
                        return;
                    }
                    requestCreateStudio();
                } else {
                    ToastUtil.show("创建失败，请重新创建");
                }
            }
        });

        editContent = (EditText) view.findViewById(R.id.yl_edit_content);
        if (studioIntro != null) {
            editContent.setText(studioIntro);
        }

        // Typing is capped by SimpleInputLengthFilter with a limit of 140, separately from the 280
        // check made on submit.
        editContent.setFilters(new InputFilter[]{
                new SimpleInputLengthFilter(140, true)
        });
        // A tap on the editor near the top (scrollY at most 50) moves the scroll view to y=140
        // after 300 ms; at scrollY 80 nothing happens. scrollView is assigned below, before any
        // tap can occur.
        editContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollView.getScrollY() <= 50) {
                    YlStudioCreateStep3Fragment.this.scrollView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            int curY = 140;
                            YlStudioCreateStep3Fragment.this.scrollView.scrollTo(0, curY);
                        }

                    }, 300);
                }
            }
        });
        loadingView = view.findViewById(R.id.yl_layout_loading);
        scrollView = (ObservableScrollView) view.findViewById(R.id.yl_scrollview_main);
        pullZoomLayout = (ParallaxPullZoomLayout) view.findViewById(R.id.yl_layout_image);
        // Each scroll change passes the new y to parallaxHelper, so the header layout follows the
        // scroll.
        parallaxHelper = ParallaxHelper.newInstance(scrollView, pullZoomLayout);
        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                parallaxHelper.onScrolledTo(y, pullZoomLayout);
            }
        });
        takePicImage = (ImageView) view.findViewById(R.id.yl_iv_take_pic);
        takePicSmallImage = (ImageView) view.findViewById(R.id.yl_iv_take_pic_small);
        tagView = view.findViewById(R.id.yl_tv_tag1);
        headerImage = (ImageView) view.findViewById(R.id.yl_img_header);
        // A restored cover is shown at once, and this also sets coverUri, so Done can pass without
        // choosing the image again.
        loadCoverImg(studioCover);
        doAnim();
    }

    /**
     * A null uri does nothing. Otherwise the image is bound into headerImage with one placeholder
     * for both loading and failure, the tag and both take-picture icons are hidden, and coverUri
     * is set from the parsed string whether or not the load later succeeds.
     */
    private void loadCoverImg(String uri) {
        if (uri != null) {
            Uri imgUri = Uri.parse(uri);
            ImageOptions options = new YlImageOptions.Builder(ImageSize.SCREEN_SIZE)
                    .setLoadingDrawableId(R.drawable.bg_groupchat_updatainfo_ourspic)
                    .setFailureDrawableId(R.drawable.bg_groupchat_updatainfo_ourspic)
                    .setFadeIn(true)
                    .build();
            Sdk.image().bind(headerImage, uri, options, null);
            tagView.setVisibility(View.INVISIBLE);
            this.coverUri = imgUri;
            takePicImage.setVisibility(View.INVISIBLE);
            takePicSmallImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View getProgressView() {
        return loadingView;
    }

    /**
     * Two chained tasks: the first uploads the file at coverUri.getPath() through the
     * "image/upload_qiniu" task, and only on its success is the create request built and sent.
     * Each task shows progress when it starts, toasts the error message on failure and dismisses
     * progress when it finishes.
     */
    private void requestCreateStudio() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        TaskMessage msg = new TaskMessage("image/upload_qiniu");
        Bundle in = msg.getInParams();
        in.putString("local_path", coverUri.getPath());
        msg.setCallback(new TaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                showProgress();
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                // The upload task's out params supply the url and pixel size that become the
                // studio's Image.
                Bundle out = msg.getOutParams();
                String url = out.getString("url");
                int width = out.getInt("width");
                int height = out.getInt("height");

                Image image = new Image(width, height, url);
                CreateStudio.Request request = new CreateStudio.Request();
                CreateStudio.Studio studio = new CreateStudio.Studio();
                studio.setName(studioName);
                // Summary is the intro that passed the checks in the Done handler.
                studio.setSummary(studioIntro);
                studio.setTags(tags);
                request.setStudio(studio);
                request.setImage(image);
                // Sent as an HTTP POST whose body is parsed into CreateStudio.Response.
                HttpTaskMessage message = new HttpPostTaskMessage(request, CreateStudio.Response.class);
                message.setCallback(new HttpTaskCallback() {
                    @Override
                    public void onStarted() {
                        super.onStarted();
                        showProgress();
                    }

                    @Override
                    public void onError(TaskException e, boolean isOnCallback) {
                        super.onError(e, isOnCallback);
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpTaskMessage msg) {
                        super.onSuccess(msg);
                        // A null message or body ends silently. Otherwise the returned studio id
                        // is passed to the guide page, and the id and name are saved in
                        // LoginUserPrefs.
                        if (msg != null && msg.getResponseBody() != null) {
                            CreateStudio.Response response = (CreateStudio.Response) msg.getResponseBody();
                            Bundle bundle = new Bundle();
                            bundle.putString("studioId", response.getData().getStudio().getId());
                            YlPageManager.INSTANCE.openPage("studio/guide", bundle );
                            //存储小铺的id和小铺的name
                            LoginUserPrefs preferences = LoginUserPrefs.getInstance();
                            preferences.setStudioId(response.getData().getStudio().getId());
                            preferences.setStudioName(response.getData().getStudio().getName());
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        dismissProgress();
                    }
                });
                sendMessage(message);
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
        sendMessage(msg);
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Focus returns to the intro editor each time the page resumes.
        editContent.requestFocus();
    }

    /**
     * Opens the image library for a single image with editing enabled; onFragmentResult matches
     * request code 1000 to this call.
     */
    @OnClick(R.id.yl_img_header)
    public void onClickHeadImag(View v) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        Bundle args = new Bundle();
        args.putInt("maxCount", 1);
        args.putBoolean("isNeedEdit", true);
        YlPageManager.INSTANCE.openPageForResult("image/library", args, Anims.DEFAULT, 1000);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            String uri = data.getString("image");

            if (requestCode == 1000 && uri != null) {
                loadCoverImg("file://" + uri);
            }
        }
    }

    /**
     * Shared by onViewCreated and both back handlers; it is non-null once the view has been
     * created.
     */
    private Bundle arguments;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            arguments.putString("studioIntro", editContent.getText().toString().trim());
            if (coverUri != null) {
                arguments.putString("studioCover", "file://" + coverUri.getPath());
            }
            setResult(Activity.RESULT_OK, arguments);
            result = super.onKeyUp(keyCode, event);
        } else {
            result = super.onKeyUp(keyCode, event);
        }

        return result;
    }

    @Override
    public void onHomePressed() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        arguments.putString("studioIntro", editContent.getText().toString().trim());
        if (coverUri != null) {
            arguments.putString("studioCover", "file://" + coverUri.getPath());
        }
        setResult(Activity.RESULT_OK, arguments);
        super.onHomePressed();
    }

    @Override
    public void onDestroy() {

        // The pulse repeats forever, so it is cancelled here; animatorSet is null only if doAnim
        // never ran.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        super.onDestroy();
    }

    /**
     * Pulses takePicImage's alpha from 1 to 0.1 and back, 500 ms each way, without end.
     * loadCoverImg hides that image once a cover is shown, but the animation keeps running until
     * onDestroy.
     */
    private void doAnim() {
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        ObjectAnimator valueAnimatorShow = ObjectAnimator.ofFloat(takePicImage, "alpha", 1f, 0.1f);
        valueAnimatorShow.setDuration(500).setRepeatMode(ValueAnimator.REVERSE);
        valueAnimatorShow.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimatorShow.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }
        });
        animatorSet.playSequentially(valueAnimatorShow);

        animatorSet.start();

    }
}
