/*
 * Shows a studio's cover, name, intro and tags taken from the arguments, and opens a separate page
 * to edit each field, telling the results apart by request code. In onFragmentResult a new cover
 * is uploaded by an image task and then posted as the studio's background image. New tags trigger
 * a POST of the full base info, while a new name or intro only refreshes its row. setViews renders
 * the five studio fields and onBackPressedPre returns them to the caller.
 */
package cn.lorlarix.platform.studio.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.StudioModifyBaseInfo;
import cn.lorlarix.platform.studio.model.StudioModifyBgImg;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.yl_fragment_studio_modify)
public class YlStudioEditFragment extends PageFragment {

    /**
     * Holds the picked local path right after selection, then the server URL once the
     * background-image request succeeds.
     */
    private String studioLogo;
    private String studioId;
    private String studioName;
    private String studioIntro;
    /**
     * Sent to the name, intro and tag pages and shown joined by spaces. It may be null, which
     * shows an empty tag row.
     */
    private ArrayList<String> studioTags;

    @ViewInject(R.id.yl_layout_cover)
    private HorizontalItemTextView layoutCover;
    @ViewInject(R.id.yl_view_studio_name)
    private HorizontalItemTextView viewStudioName;
    @ViewInject(R.id.yl_view_studio_tag)
    private HorizontalItemTextView viewStudioTag;
    @ViewInject(R.id.yl_view_studio_intro)
    private HorizontalItemTextView viewStudioIntro;
    private View loadingView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("编辑工作室");
        Bundle bundle = getArguments();
        studioLogo = bundle.getString("studioLogo");
        studioId = bundle.getString("studioId");
        studioName = bundle.getString("studioName");
        studioIntro = bundle.getString("studioIntro");
        studioTags = bundle.getStringArrayList("studioTags");
        loadingView = view.findViewById(R.id.yl_layout_loading);
        setViews();
    }

    private void setViews() {
        ImageOptions setOpstions = new YlImageOptions.Builder(ImageSize.SCREEN_SIZE)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .build();
        layoutCover.setSummaryIcon(null, studioLogo, setOpstions, 0, -1000, null);
        viewStudioName.setSummary(studioName);
        viewStudioIntro.setSummary(studioIntro);
        viewStudioTag.setSummary(getTag(studioTags));
    }

    /**
     * Opens the image library with maxCount 1 and isNeedEdit true. Its result comes back under
     * request code 10001.
     */
    @Event(R.id.yl_layout_cover)
    private void onClickCover(View view) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        Tracker.onControlEvent("EditFavicon", getPageName());
        final Bundle args = new Bundle();
        args.putInt("maxCount", 1);
        args.putBoolean("isNeedEdit", true);

        YlPageManager.INSTANCE.openPageForResult("image/library", args, 10001);
    }

    /**
     * Sends all current fields with source "studio". The result under 10002 is read from
     * "nickName".
     */
    @Event(R.id.yl_view_studio_name)
    private void onClickName(View view) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        final Bundle args = new Bundle();
        args.putString("source", "studio");
        args.putString("id", studioId);
        args.putString("nickName", studioName);
        args.putString("summary", studioIntro);
        args.putStringArrayList("tags", studioTags);
        YlPageManager.INSTANCE.openPageForResult("studio/name/edit", args, 10002);
    }

 
    /**
     * Sends the same fields as the name page. The result under 10003 is read from "summary".
     */
    @Event(R.id.yl_view_studio_intro)
    private void onClickIntro(View view) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        final Bundle args = new Bundle();
        args.putString("source", "studio");
        args.putString("id", studioId);
        args.putString("nickName", studioName);
        args.putString("summary", studioIntro);
        args.putStringArrayList("tags", studioTags);
        YlPageManager.INSTANCE.openPageForResult("studio/sign/edit", args, 10003);
    }

    /**
     * Sends only the current tags. The result under 10004 is read from "tags".
     */
    @Event(R.id.yl_view_studio_tag)
    private void onClickTag(View view) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("tags", studioTags);
        YlPageManager.INSTANCE.openPageForResult("studio/edit/tag", bundle, 10004);
    }

    @Override
    public View getProgressView() {
        return loadingView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Results without RESULT_OK or without data are ignored. Only the cover and tag results
        // send requests from here; name and intro results only update their field and redraw.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 10001) {
                studioLogo = data.getString("image");
                // studioLogo keeps the local path until the upload chain replaces it with the
                // returned URL.
                requestUploadImage(studioLogo);
            } else if (requestCode == 10002) {
                studioName = data.getString("nickName");
                setViews();
            } else if (requestCode == 10003) {
                studioIntro = data.getString("summary");
                setViews();
            } else if (requestCode == 10004) {
                studioTags = data.getStringArrayList("tags");
                // The update also carries the name and intro already held in the fields, next to
                // the new tags.
                requestModify();
                setViews();
            }
        }
    }

    /**
     * Posts id, name with line breaks trimmed, intro and tags as one base-info update. Progress is
     * shown first and dismissed either at the empty-field early return or in onFinished. For
     * example, an empty intro stops here with a toast and nothing is sent.
     */
    private void requestModify() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        showProgress();
        StudioModifyBaseInfo.Request request = new StudioModifyBaseInfo.Request();
        String name = UtilStr.trimEnter(studioName);
        String intro = studioIntro;
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(intro)) {
            ToastUtil.show("工作室名称和简介不能为空");
            dismissProgress();
            return;
        }
        StudioModifyBaseInfo.ModifyStudio studio = new StudioModifyBaseInfo.ModifyStudio();
        studio.setId(studioId);
        studio.setName(name);
        studio.setSummary(intro);
        // A null tag list is sent as a null array.
        studio.setTags(parseTag(studioTags));
        request.setStudio(studio);
        HttpTaskMessage message = new HttpPostTaskMessage(request, StudioModifyBaseInfo.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean invokedOnSubThread) {
                super.onError(e, invokedOnSubThread);
                if (e != null)
                    ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage message) {
                super.onSuccess(message);
                ToastUtil.show("修改成功");
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
        sendMessage(message);
    }

    /**
     * Works in two stages. The image task uploads the local file and reports url, width and height
     * in its out params; its success callback then posts those as the studio's background image. A
     * null uri does nothing.
     */
    private void requestUploadImage(final String uri) {
        if (uri != null) {
            final TaskMessage msg = new TaskMessage("image/upload_qiniu");
            msg.getInParams().putString("local_path", uri);
            msg.setCallback(new TaskCallback() {
                @Override
                public void onStarted() {
                    super.onStarted();
                    // Each stage shows progress when it starts and dismisses it in its own
                    // onFinished.
                    showProgress(true);
                }

                @Override
                public void onSuccess(TaskMessage taskMessage) {
                    super.onSuccess(taskMessage);
                    Bundle out = taskMessage.getOutParams();
                    String url_temp = out.getString("url");
                    int width = out.getInt("width");
                    int height = out.getInt("height");
                    Image image = new Image(width, height, url_temp);
                    StudioModifyBgImg.Request request = new StudioModifyBgImg.Request();
                    request.setImage(image);
                    request.setStudioId(studioId);
                    HttpTaskMessage httpMsg = new HttpPostTaskMessage(request, StudioModifyBgImg.Response.class);
                    httpMsg.setCallback(new HttpTaskCallback() {
                        @Override
                        public void onStarted() {
                            super.onStarted();
                            showProgress(true);
                        }

                        @Override
                        public void onError(TaskException e, boolean invokedOnSubThread) {
                            super.onError(e, invokedOnSubThread);
                            String error = e.getMessage();
                            // An error without a message falls back to a fixed retry toast.
                            if (TextUtils.isEmpty(error)) {
                                error = "上传失败哦~,再来一次吧!";
                            }
                            ToastUtil.show(error);
                        }

                        @Override
                        public void onSuccess(HttpTaskMessage message) {
                            super.onSuccess(message);
                            StudioModifyBgImg.Response response = (StudioModifyBgImg.Response) message.getResponseBody();
                            if (response != null) {
                                // The display switches from the local path to the URL in the
                                // response.
                                studioLogo = response.getData().getBackgroundImgUrl();
                                setViews();
                            }
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            dismissProgress();
                        }
                    });
                    sendMessage(httpMsg);
                }

                @Override
                public void onError(TaskException e, boolean invokedOnSubThread) {
                    super.onError(e, invokedOnSubThread);
                    ToastUtil.show(e.getMessage());
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    dismissProgress();
                }
            });  // init callback
            sendMessage(msg);
        }
    }

    /**
     * Returns all five current field values to the caller under the keys read in onViewCreated,
     * then leaves the back handling to the base class.
     */
    @Override
    public boolean onBackPressedPre() {
        Bundle out = new Bundle();
        out.putString("studioLogo", studioLogo);
        out.putString("studioId", studioId);
        out.putString("studioName", studioName);
        out.putString("studioIntro", studioIntro);
        out.putStringArrayList("studioTags", studioTags);
        setResult(Activity.RESULT_OK, out);
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        return super.onBackPressedPre();
    }


    /**
     * Joins the non-empty tags with single spaces and skips null or empty entries. For example,
     * [a, "", b] gives "a b", and a null list gives "".
     */
    private String getTag(ArrayList<String> tags) {
        String tag = "";
        if (tags == null) {
            return tag;
        }
        for (int i = 0; i < tags.size(); i++) {
            if (!TextUtils.isEmpty(tags.get(i))) {
                if (TextUtils.isEmpty(tag)) {
                    tag = tags.get(i);
                } else {
                    tag += " " + tags.get(i);
                }
            }
        }
        return tag;
    }

    /**
     * @param tags 数据来源
     */
    private String[] parseTag(ArrayList<String> tags) {
        String[] tag = null;
        if (tags == null) {
            return null;
        }
        tag = new String[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            tag[i] = tags.get(i);
        }
        return tag;
    }
}
