/*
 * Final step of group creation: collects the group intro and a cover image, then creates the group
 * through two chained network tasks. onViewCreated seeds name, tags, intro and cover from the page
 * arguments, and wires the done menu, the parallax header and a pulsing hint animation. Choosing a
 * cover opens the image library, and its result goes through loadCoverImg, which is the only place
 * coverUri is set. Submitting uploads the cover first and posts the create request, carrying the
 * returned URL and size, only from that upload's success callback. Backing out writes the current
 * intro and cover into the same argument bundle and returns it as the page result.
 */
package cn.lorlarix.platform.im.ui.group;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.listener.SimpleAnimatorListener;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ObservableScrollView;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ParallaxHelper;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ParallaxPullZoomLayout;
import cn.lorlarix.platform.commons.widget.texthelper.SimpleInputLengthFilter;
import cn.lorlarix.platform.im.model.GroupContractCreateAndroid;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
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

@ContentView(R.layout.yl_fragment_chat_group_create_step_3)
public class YlGroupCreateStep3Fragment extends PageFragment {
    /**
     * Bound in onViewCreated after the done listener is registered; that listener only reads it
     * when tapped, and by then it is set.
     */
    private EditText introEdit;

    private ImageView takePicView;
    private ImageView takePicSmallView;
    private ImageView headerImage;
    private View tagView;

    /**
     * Taken from the "tags" argument; submission is refused while it is null or empty, which also
     * keeps getSelectTagString from running on a null list.
     */
    private ArrayList<String> groupTags;

    private View loadingView;

    /**
     * Prefilled from the arguments, then replaced by the trimmed edit text when the user submits.
     */
    private String groupIntro;
    private String groupName;
    private String groupCover;

    /**
     * Set only by loadCoverImg when it is given a path. It must be non-null before submitting, and
     * its getPath() is the local file that gets uploaded.
     */
    private Uri coverUri;

    /**
     * Holds the endless pulse on takePicView; onDestroy cancels it.
     */
    private AnimatorSet animatorSet;

    /**
     * Kept so onBackPressedPre can write the intro and cover back into this same bundle and return
     * it as the result.
     */
    private Bundle argsBundle;

    private ObservableScrollView scrollView;
    private ParallaxPullZoomLayout pullZoomLayout;
    private ParallaxHelper parallaxHelper;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are optional here; with none, all four fields stay null and the page starts
        // empty.
        argsBundle = getArguments();
        if (argsBundle != null) {
            groupName = argsBundle.getString("groupName");
            groupTags = argsBundle.getStringArrayList("tags");
            groupIntro = argsBundle.getString("groupIntro");
            groupCover = argsBundle.getString("groupCover");
        }

        setTitle("完善群信息");
        setHomeIconVisible(View.GONE);
        setHomeText("上一步");

        addMenuTextLight("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name and tags come from earlier pages and cannot be edited here, so when they
                // are missing the user only gets a generic failure toast.
                if (TextUtils.isEmpty(groupName) || null == groupTags || groupTags.isEmpty()) {
                    // 不符合提交规范，提示，不能提交
                    ToastUtil.show("创建失败，请重新创建");
                    return;
                }
                // Trimmed, so whitespace-only input counts as empty: "   " becomes "" and fails
                // the first check.
                groupIntro = introEdit.getText().toString().trim();
                if (0 >= groupIntro.length()) {
                    ToastUtil.show("群介绍不能为空哦");
                    return;
                } else if (UtilStr.length(groupIntro) > 280) {
                    ToastUtil.show("群简介最多不能超过140个汉字");
                    return;
                }

                // The cover is mandatory, and coverUri is set only after an image has gone through
                // loadCoverImg.
                if (coverUri == null) {
                    ToastUtil.show("请添加群封面");
                    return;
                }
                requestCreateGroup();
            }
        });

        introEdit = (EditText) view.findViewById(R.id.yl_edit_content);
        if (groupIntro != null) {
            introEdit.setText(groupIntro);
        }
        introEdit.setFilters(new InputFilter[]{new SimpleInputLengthFilter(140, true)});

        introEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the page is scrolled 50 px or less. After a 300 ms delay the
                // content jumps to y = 140. For example, a tap at scrollY 0 scrolls the page, but
                // a tap at scrollY 200 does nothing.
                if (scrollView.getScrollY() <= 50) {
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, 140);
                        }
                    }, 300);
                }
            }
        });


        loadingView = view.findViewById(R.id.yl_layout_loading);
        scrollView = (ObservableScrollView) view.findViewById(R.id.yl_scrollview_main);
        scrollView.setIsUseAutoScroll(false);
        pullZoomLayout = (ParallaxPullZoomLayout) view.findViewById(R.id.yl_layout_image);
        // Ties the scroll view to the header layout; each vertical offset t from the listener
        // below is passed to the helper.
        parallaxHelper = ParallaxHelper.newInstance(scrollView, pullZoomLayout);
        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
                parallaxHelper.onScrolledTo(t, pullZoomLayout);
            }
        });


        takePicView = (ImageView) view.findViewById(R.id.yl_iv_take_pic);
        takePicSmallView = (ImageView) view.findViewById(R.id.yl_iv_take_pic_small);
        tagView = view.findViewById(R.id.yl_tv_tag1);

        headerImage = (ImageView) view.findViewById(R.id.yl_img_header);
        // Runs before doAnim, so a cover that was passed in hides takePicView before the pulse
        // starts; the animation still runs on the hidden view.
        loadCoverImg(groupCover);
        doAnim();
    }

    private void loadCoverImg(String path) {
        if (path != null) {
            Uri uri = Uri.parse(path);
            ImageOptions imageOptions = new YlImageOptions.Builder(ImageSize.SCREEN_SIZE)
                    .setLoadingDrawableId(R.drawable.bg_groupchat_updatainfo_ourspic)
                    .setFailureDrawableId(R.drawable.bg_groupchat_updatainfo_ourspic)
                    .setFadeIn(true).build();
            Sdk.image().bind(headerImage, path, imageOptions, null);
            tagView.setVisibility(View.INVISIBLE);
            coverUri = uri;
            takePicView.setVisibility(View.INVISIBLE);
            takePicSmallView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Returns loadingView as this page's progress view.
     */
    @Override
    public View getProgressView() {
        return loadingView;
    }

    /**
     * Runs two chained tasks. The file at coverUri.getPath() is uploaded first, and only that
     * task's onSuccess builds and sends the create request, so a failed upload ends with its error
     * toast and no group is created. Each task shows progress when it starts and dismisses it when
     * it finishes. The done handler has already checked the preconditions: name, tags, intro and
     * coverUri.
     */
    private void requestCreateGroup() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());

        TaskMessage msgUpload = new TaskMessage("image/upload_qiniu");
        Bundle bundle = msgUpload.getInParams();
        bundle.putString("local_path", coverUri.getPath());
        msgUpload.setCallback(new TaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                showProgress();
            }

            @Override
            public void onSuccess(TaskMessage task) {
                super.onSuccess(task);
                Bundle out = task.getOutParams();
                // The upload returns the stored image's URL and pixel size, which become the
                // request's Image.
                String key = out.getString("url");
                int width = out.getInt("width");
                int height = out.getInt("height");

                Image image = new Image(width, height, key);

                GroupContractCreateAndroid.Request request = new GroupContractCreateAndroid.Request();
                request.setGroupName(groupName);
                // Tags are sent as a single comma-joined string.
                String tag = getSelectTagString(groupTags);
                request.setGroupTag(tag);
                request.setGroupIntro(groupIntro);
                request.setImage(image);
                HttpTaskMessage httpTaskMessage = new HttpPostTaskMessage(request, GroupContractCreateAndroid.Response.class);
                httpTaskMessage.setCallback(new HttpTaskCallback() {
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
                    public void onSuccess(HttpTaskMessage task) {
                        super.onSuccess(task);
                        ToastUtil.show("创建成功");
                        // The success toast appears even when the body or group id is missing; the
                        // page only navigates away when the response carries a non-empty group id.
                        if (task != null && task.getResponseBody() != null) {
                            GroupContractCreateAndroid.Response response = (GroupContractCreateAndroid.Response) task.getResponseBody();
                            if (response.getData() != null && !TextUtils.isEmpty(response.getData().getGroupId())) {
                                // Sends the group-item update action over the app's local
                                // broadcast manager before leaving the page.
                                Intent intent = new Intent("lorlarix.action.broadcast.chat.group.item.update");
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                YlApplication.getLocalBroadcastManager(Sdk.app()).sendBroadcast(intent);

                                Bundle args = new Bundle();
                                args.putString("groupId", response.getData().getGroupId());
                                // Finishes the activities of this affinity, then opens the group
                                // home page for the new group id.
                                finishAffinity();
                                YlPageManager.INSTANCE.openPage("group/home", args);
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        dismissProgress();
                    }
                });
                sendMessage(httpTaskMessage);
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
        sendMessage(msgUpload);


    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Relies on onViewCreated having already bound introEdit.
        introEdit.requestFocus();
    }

    /**
     * Joins the tags with commas: ["a", "b", "c"] gives "a,b,c", and an empty list gives "". A
     * separator is added only once the result is non-empty, so ["", "b"] gives "b".
     */
    private String getSelectTagString(ArrayList<String> tags) {
        String selectTagString = "";
        for (int i = 0; i < tags.size(); i++) {
            if (!TextUtils.isEmpty(selectTagString)) {
                selectTagString += ",";
            }
            selectTagString += tags.get(i);
        }
        return selectTagString;
    }


    /**
     * Opens the image library for a single image with editing enabled; request code 1000 is
     * matched in onFragmentResult.
     */
    @OnClick(R.id.yl_img_header)
    public void onClickHead(View view) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        Bundle args = new Bundle();
        args.putInt("maxCount", 1);
        args.putBoolean("isNeedEdit", true);
        YlPageManager.INSTANCE.openPageForResult("image/library", args, Anims.DEFAULT, 1000);
    }

    @Override
    public void onFragmentResult(int requestCode, int responseCode, Bundle data) {
        super.onFragmentResult(requestCode, responseCode, data);

        if (responseCode == Activity.RESULT_OK && data != null) {
            String local = data.getString("image");
            if (requestCode == 1000 && local != null) {
                loadCoverImg("file://" + local);
            }
        }
    }


    @Override
    public boolean onBackPressedPre() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        argsBundle.putString("groupIntro", introEdit.getText().toString().trim());
        if (coverUri != null) {
            argsBundle.putString("groupCover", "file://" + coverUri.getPath());
        }
        setResult(Activity.RESULT_OK, argsBundle);

        return super.onBackPressedPre();
    }

    @Override
    public void onDestroy() {
        // The pulse repeats forever, so it is cancelled here to stop it along with the page.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        super.onDestroy();
    }

    /**
     * Pulses takePicView's alpha from 1 down to 0.1 and back, taking 500 ms each way, without end.
     * The set is created once and reused if doAnim runs again.
     */
    private void doAnim() {
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        ObjectAnimator valueAnimatorShow = ObjectAnimator.ofFloat(takePicView, "alpha", 1f, .1f);
        valueAnimatorShow.setDuration(500);
        valueAnimatorShow.setRepeatMode(ValueAnimator.REVERSE);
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
