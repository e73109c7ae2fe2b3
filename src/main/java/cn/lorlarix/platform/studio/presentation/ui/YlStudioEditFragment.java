/*
 * Lets the user edit a studio's logo, name, intro and tags, starting from values passed in the
 * page arguments. Each of the four rows opens another page for a result under its own request
 * code. onFragmentResult stores the returned value in a field and redraws the rows. A new logo is
 * uploaded in two chained tasks, and a tags result posts the full base info. Pressing back hands
 * the current field values to the opener.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.StudioModifyBaseInfo;
import cn.lorlarix.platform.studio.model.StudioModifyBgImg;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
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

import java.util.ArrayList;

/**
 * The four rows are assigned and their clicks routed by YlStudioEditFragment_ViewBinding, so field
 * names and onClick method signatures must match what it expects.
 */
@ContentView(R.layout.yl_fragment_studio_modify)
public class YlStudioEditFragment extends PageFragment {

    @BindView(R.id.yl_layout_cover)
    HorizontalItemTextView yl_layout_cover;
    @BindView(R.id.yl_view_studio_name)
    HorizontalItemTextView yl_view_studio_name;
    @BindView(R.id.yl_view_studio_intro)
    HorizontalItemTextView yl_view_studio_intro;
    @BindView(R.id.yl_view_studio_tag)
    HorizontalItemTextView yl_view_studio_tag;

    private View loadingView;
    /**
     * These five fields hold the current edit state: seeded from arguments, overwritten by result
     * pages or the upload response, and returned in onBackPressedPre.
     */
    private String studioId;
    private String studioLogo;
    private String studioName;
    private String studioIntro;
    private ArrayList<String> studioTags;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("编辑小铺");
        Bundle bundle = getArguments();

        // A missing key leaves its field null; getTag and parseTag handle a null tag list.
        this.studioLogo = bundle.getString("studioLogo");
        this.studioId = bundle.getString("studioId");
        this.studioName = bundle.getString("studioName");
        this.studioIntro = bundle.getString("studioIntro");
        this.studioTags = bundle.getStringArrayList("studioTags");

        // Kept so getProgressView can return it for showProgress and dismissProgress.
        this.loadingView = view.findViewById(R.id.yl_layout_loading);
        // 设置视图
        setViews();
    }

    /**
     * Redraws every row from the fields, so callers change a field first and then call this.
     */
    private void setViews() {

        ImageOptions coverOpstions = new YlImageOptions.Builder(ImageSize.SCREEN_SIZE)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .build();
        yl_layout_cover.setSummaryIcon(null, this.studioLogo, coverOpstions, 0, -1000, null);
        yl_view_studio_name.setSummary(this.studioName);
        yl_view_studio_intro.setSummary(this.studioIntro);
        // The tag row shows the list joined into one string, not the raw list.
        yl_view_studio_tag.setSummary(getTag(studioTags));
    }

    /**
     * Opens the image library for a single picture with editing enabled; the pick comes back under
     * 10001.
     */
    @OnClick(R.id.yl_layout_cover)
    public void onClickCover(View view) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        Tracker.onControlEvent("EditFavicon", getPageName());
        Bundle bundle = new Bundle();
        bundle.putInt("maxCount", 1);
        bundle.putBoolean("isNeedEdit", true);
        YlPageManager.INSTANCE.openPageForResult("image/library", bundle, 10001);
    }

    /**
     * Sends all current base info with the "studio" source; the edited name comes back under 10002
     * as "nickName".
     */
    @OnClick(R.id.yl_view_studio_name)
    public void onClickName(View view) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        Bundle bundle = new Bundle();
        bundle.putString("source", "studio");
        bundle.putString("id", this.studioId);
        bundle.putString("nickName", this.studioName);
        bundle.putString("summary", this.studioIntro);
        bundle.putStringArrayList("tags",this.studioTags);
        YlPageManager.INSTANCE.openPageForResult("studio/name/edit", bundle, 10002);
    }

    /**
     * Same bundle as the name row but a different route; the edited intro comes back under 10003
     * as "summary".
     */
    @OnClick(R.id.yl_view_studio_intro)
    public void onClickIntro(View view) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        Bundle bundle = new Bundle();
        bundle.putString("source", "studio");
        bundle.putString("id", this.studioId);
        bundle.putString("nickName", this.studioName);
        bundle.putString("summary", this.studioIntro);
        bundle.putStringArrayList("tags",this.studioTags);
        YlPageManager.INSTANCE.openPageForResult("studio/sign/edit", bundle, 10003);

    }

    /**
     * Only the tag list is sent; the edited list comes back under 10004 as "tags".
     */
    @OnClick(R.id.yl_view_studio_tag)
    public void onClickTag(View view){
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("tags",this.studioTags);
        YlPageManager.INSTANCE.openPageForResult("studio/edit/tag", bundle, 10004);

    }

    @Override
    public View getProgressView() {
        return this.loadingView;
    }

    /**
     * Cancelled or empty results are ignored. Only 10001 and 10004 send a request; 10002 and 10003
     * change just the field and the display, so a new name or intro is posted when a later tags
     * result calls requestModify.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle result) {
        super.onFragmentResult(requestCode, resultCode, result);
        if (resultCode == Activity.RESULT_OK) {
            if (result == null) {
                return;
            }
            if (requestCode == 10001) {
                // The field first holds the local path; a successful upload replaces it with the
                // server URL, otherwise the local path stays and is returned on back.
                this.studioLogo = result.getString("image");
                requestUploadImage(this.studioLogo);
            } else if (requestCode == 10002) {
                this.studioName = result.getString("nickName");
                setViews();
            } else if (requestCode == 10003) {
                this.studioIntro = result.getString("summary");
                setViews();
            } else if (requestCode == 10004) {
                this.studioTags = result.getStringArrayList("tags");
                // setViews runs even when requestModify stops on an empty name or intro, so the
                // new tags are shown either way.
                requestModify();
                setViews();
            }
        }
    }

    /**
     * Posts the studio id, trimmed name, intro and tags as one StudioModifyBaseInfo request.
     */
    private void requestModify() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        // Progress is shown before validation, so the early return below must dismiss it itself.
        this.showProgress();
        StudioModifyBaseInfo.Request postRequest = new StudioModifyBaseInfo.Request();
        // The emptiness check applies to the value after UtilStr.trimEnter, not the raw field.
        String studioName = UtilStr.trimEnter(this.studioName);
        String studioSummary = this.studioIntro;
        if (TextUtils.isEmpty(studioName) || TextUtils.isEmpty(studioSummary)) {
            ToastUtil.show("小铺名称和简介不能为空");
            this.dismissProgress();
            return;
        }
        StudioModifyBaseInfo.ModifyStudio studio = new StudioModifyBaseInfo.ModifyStudio();
        studio.setId(this.studioId);
        studio.setName(studioName);
        studio.setSummary(studioSummary);
        // A null tag list is sent as a null array.
        studio.setTags(parseTag(this.studioTags));
        postRequest.setStudio(studio);
        HttpTaskMessage postTaskMessage = new HttpPostTaskMessage(postRequest, StudioModifyBaseInfo.Response.class);
        postTaskMessage.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnMainThread) {
                super.onError(e, isOnMainThread);
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage message) {
                super.onSuccess(message);
                ToastUtil.show("修改成功");
            }

            // Progress shown at the start of this method is dismissed here.
            @Override
            public void onFinished() {
                super.onFinished();
                YlStudioEditFragment.this.dismissProgress();
            }
        });
        sendMessage(postTaskMessage);
    }

    /**
     * 上传主图
     */
    private void requestUploadImage(String uri) {

        // A null uri, such as a result without an "image" key, does nothing.
        if (uri == null) {
            return;
        }
        // Step one uploads the local file; its out params supply url, width and height for step
        // two, the StudioModifyBgImg post.
        TaskMessage qiNiuMessage = new TaskMessage("image/upload_qiniu");
        qiNiuMessage.getInParams().putString("local_path", uri);
        qiNiuMessage.setCallback(new TaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                YlStudioEditFragment.this.showProgress(true);
            }

            @Override
            public void onSuccess(TaskMessage message) {
                super.onSuccess(message);
                Bundle bundle = message.getOutParams();
                String url = bundle.getString("url");
                // Bundle.getInt returns 0 for a missing key, so an absent size becomes a 0 by 0
                // Image.
                int width = bundle.getInt("width");
                int height = bundle.getInt("height");
                Image image = new Image(width, height, url);
                StudioModifyBgImg.Request postRequest = new StudioModifyBgImg.Request();
                postRequest.setImage(image);
                // The studio id ties the uploaded image to this studio.
                postRequest.setStudioId(YlStudioEditFragment.this.studioId);
                HttpTaskMessage httpTaskMessage = new HttpPostTaskMessage(postRequest, StudioModifyBgImg.Response.class);
                httpTaskMessage.setCallback(new HttpTaskCallback() {
                    @Override
                    public void onStarted() {
                        super.onStarted();
                        YlStudioEditFragment.this.showProgress(true);
                    }

                    @Override
                    public void onError(TaskException e, boolean isOnMainThread) {
                        super.onError(e, isOnMainThread);
                        String str = e.getMessage();
                        // An error with no message falls back to a default retry text.
                        if (TextUtils.isEmpty(str)) {
                            str = "上传失败哦~,再来一次吧!";
                        }
                        ToastUtil.show(str);
                    }

                    @Override
                    public void onSuccess(HttpTaskMessage message) {
                        super.onSuccess(message);
                        StudioModifyBgImg.Response response = (StudioModifyBgImg.Response) message
                                .getResponseBody();
                        // With no response body the logo field keeps the local path.
                        if (null == response) {
                            return;
                        }
                        // The server's background image URL replaces the local path, so the row
                        // shows the stored image.
                        YlStudioEditFragment.this.studioLogo = response.getData().getBackgroundImgUrl();
                        setViews();
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        YlStudioEditFragment.this.dismissProgress();
                    }
                });
                YlStudioEditFragment.this.sendMessage(httpTaskMessage);
            }

            @Override
            public void onError(TaskException e, boolean isOnMainThread) {
                super.onError(e, isOnMainThread);
                // Upload task errors show their message with no fallback text.
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Each of the two tasks dismisses the progress it showed.
                YlStudioEditFragment.this.dismissProgress();
            }
        });
        this.sendMessage(qiNiuMessage);
    }

    /**
     * Returns all five current values with RESULT_OK, whether or not the server updates succeeded;
     * keys match those read in onViewCreated.
     */
    @Override
    public boolean onBackPressedPre() {
        Bundle bundle = new Bundle();
        bundle.putString("studioLogo", studioLogo);
        bundle.putString("studioId", studioId);
        bundle.putString("studioName", studioName);
        bundle.putString("studioIntro", studioIntro);
        bundle.putStringArrayList("studioTags",studioTags);
        setResult(Activity.RESULT_OK,bundle);
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        return super.onBackPressedPre();
    }

    /**
     * Joins the non-empty tags with single spaces; for example ["a", "", "b"] gives "a b". A null
     * or empty list gives "".
     */
    private String getTag(ArrayList<String> studioTags){
        String tag = "";
        if(studioTags == null){
            tag = "";
        }else{
            for (int i = 0;i < studioTags.size();i++){
                if(!TextUtils.isEmpty(studioTags.get(i))){
                    if(TextUtils.isEmpty(tag)){
                        tag = studioTags.get(i);
                    }else{
                        tag = tag+" "+studioTags.get(i);
                    }
                }
            }
        }
        return tag;
    }

    /**
     * Copies the list into an array in the same order, empty entries included; ["a", "", "b"]
     * gives length 3. A null list gives null.
     */
    private String[] parseTag(ArrayList<String> studioTags){
        String[] tag = null;
        if(studioTags == null){
            tag = null;
        }else{
            tag = new String[studioTags.size()];
            for(int i= 0;i < studioTags.size();i++){
                tag[i] = studioTags.get(i);
            }
        }
        return tag;
    }
}
