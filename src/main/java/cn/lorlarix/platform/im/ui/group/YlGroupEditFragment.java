/*
 * Edits an existing group's profile: shows the logo, name, tags and intro from the page arguments
 * and opens a separate editor page for each. Each row starts a page for result with its own
 * request code, and onFragmentResult routes the returned value to the matching initView method,
 * which stores it and refreshes the row. Only the cover is saved from this page: a picked image is
 * uploaded, then an update request with the group id and the uploaded image is posted. Every back
 * press broadcasts a group-item update and returns RESULT_OK with no data.
 */
package cn.lorlarix.platform.im.ui.group;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.im.model.GroupContractUpdateAndroid;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;

@ContentView(R.layout.yl_fragment_group_edit)
public class YlGroupEditFragment extends PageFragment {

    /**
     * The id from the arguments; it is sent to every editor page and with the cover update
     * request.
     */
    private String groupId;
    @BindView(R.id.yl_view_item_head)
    HorizontalItemTextView yl_view_item_head;

    @BindView(R.id.yl_view_item_name)
    HorizontalItemTextView yl_view_item_name;

    @BindView(R.id.yl_view_item_tag)
    HorizontalItemTextView yl_view_item_tag;

    @BindView(R.id.yl_view_item_intro)
    HorizontalItemTextView yl_view_item_intro;

    /**
     * Hold the latest values, so the name, intro and tag editors open with what was last saved
     * rather than the original arguments.
     */
    private ArrayList<String> groupTags;
    private String groupName;
    private String groupIntro;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("编辑群资料");
        // Arguments are required here; the group id and all four initial values come from them.
        Bundle bundle = getArguments();
        groupId = bundle.getString("groupId");
        initViewHead(bundle.getString("groupLogo"));
        initViewName(bundle.getString("groupName"));
        groupTags = bundle.getStringArrayList("groupTags");
        initViewTag(groupTags);
        initViewIntro(bundle.getString("groupIntro"));
    }

    private void initViewHead(String url) {
        ImageOptions options = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .build();
        yl_view_item_head.setSummaryIcon(null, url, options, 0, -1000, null);
    }

    private void initViewName(String name) {
        groupName = name;
        yl_view_item_name.setSummary(groupName);
    }

    /**
     * Stores the list and shows it formatted by UtilFormat.formatTagAndProfession; a null list
     * returned from a result is stored as it is.
     */
    private void initViewTag(ArrayList<String> tag) {
        groupTags = tag;
        yl_view_item_tag.setSummary(UtilFormat.formatTagAndProfession(tag, null));
    }

    private void initViewIntro(String intro) {
        groupIntro = intro;
        yl_view_item_intro.setSummary(intro);
    }

    @OnClick(R.id.yl_view_item_head)
    public void onClickHead(View view) { // 更换群封面
        Bundle args = new Bundle();
        args.putInt("maxCount", 1);   //只需要用一张图片
        args.putBoolean("isNeedEdit", true); //需要进行图片编辑
        // Uses request code 10001; the picked image path comes back under "image" and is passed to
        // upLoadCover.
        YlPageManager.INSTANCE.openPageForResult("image/library", args, 10001);
    }

    @OnClick(R.id.yl_view_item_name)
    public void onClickName(View view) { // 群名称
        Bundle args = new Bundle();
        args.putString("source", "group");
        args.putString("id", groupId);

        // Sends the same name, intro and tags as onClickIntro; only the target page and the
        // request code differ.
        args.putString("nickName", groupName);
        args.putString("summary", groupIntro);
        args.putStringArrayList("tags", groupTags);
        YlPageManager.INSTANCE.openPageForResult("group/name/edit", args, 10002);
    }


    @OnClick(R.id.yl_view_item_tag)
    public void onClickTag(View view) { //点击标签
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("tags", groupTags);   //标签
        bundle.putString("id", groupId);
        YlPageManager.INSTANCE.openPageForResult("group/edit/tag", bundle, 10004);
    }

    @OnClick(R.id.yl_view_item_intro)
    public void onClickIntro(View view) { //点击群介绍
        Bundle args = new Bundle();
        args.putString("source", "group");
        args.putString("id", groupId);
        args.putString("nickName", groupName);
        args.putString("summary", groupIntro);
        args.putStringArrayList("tags", groupTags);
        YlPageManager.INSTANCE.openPageForResult("group/sign/edit", args, 10003);
    }

    /**
     * Request codes map as follows: 10001 cover, 10002 name under "nickName", 10003 intro under
     * "summary", 10004 tags under "tags". A cancelled page or a null data bundle changes nothing.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 10001) {
                String local = data.getString("image");
                upLoadCover(local);
            } else if (requestCode == 10002) {
                String nickName = data.getString("nickName");
                initViewName(nickName);
            } else if (requestCode == 10003) {
                String intro = data.getString("summary");
                initViewIntro(intro);
            } else if (requestCode == 10004) {
                ArrayList<String> tags = data.getStringArrayList("tags");
                initViewTag(tags);
            }

        }
    }

    /**
     * Uploads the local image, then from the upload's onSuccess posts the update with the returned
     * URL, the image size and the group id. A null path does nothing. Progress is shown when the
     * upload starts and dismissed in the onFinished of both tasks.
     */
    private void upLoadCover(final String local) {
        if (local != null) {
            TaskMessage msgUpload = new TaskMessage("image/upload_qiniu");
            Bundle bundle = msgUpload.getInParams();
            bundle.putString("local_path", local);
            msgUpload.setCallback(new TaskCallback() {

                @Override
                public void onStarted() {
                    super.onStarted();
                    showProgress(true);
                }

                @Override
                public void onSuccess(TaskMessage task) {
                    super.onSuccess(task);
                    Bundle out = task.getOutParams();
                    final String key = out.getString("url");
                    int width = out.getInt("width");
                    int height = out.getInt("height");

                    Image originImage = new Image(width, height, key);
                    GroupContractUpdateAndroid.Request request = new GroupContractUpdateAndroid.Request();
                    request.setImage(originImage);
                    request.setGroupId(groupId);
                    HttpTaskMessage netMessage = new HttpPostTaskMessage(request, GroupContractUpdateAndroid.Response.class);
                    netMessage.setCallback(new HttpTaskCallback() {
                        @Override
                        public void onError(TaskException error, boolean isOnCallback) {
                            super.onError(error, isOnCallback);
                            String errorReason = error.getMessage();
                            // Uses a fixed message when the error carries none.
                            if (TextUtils.isEmpty(errorReason)) {
                                errorReason = "上传失败哦~,再来一次吧!";
                            }
                            ToastUtil.show(errorReason);
                        }

                        @Override
                        public void onSuccess(HttpTaskMessage task) {
                            super.onSuccess(task);
                            GroupContractUpdateAndroid.Response response = (GroupContractUpdateAndroid.Response) task.getResponseBody();
                            // The header switches to the new cover only after the server returns a
                            // body, and it is shown from the local file rather than the uploaded
                            // URL.
                            if (response != null) {
                                initViewHead("file://" + local);
                            }
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            dismissProgress();
                        }
                    });

                    sendMessage(netMessage);
                }

                @Override
                public void onError(TaskException error, boolean isOnCallback) {
                    super.onError(error, isOnCallback);
                    ToastUtil.show(error.getMessage());
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    dismissProgress();
                }
            });
            sendMessage(msgUpload);
        }
    }

    @Override
    public boolean onBackPressedPre() {
        // Broadcasts and returns RESULT_OK on every back press, whether or not anything changed.
        ChatUtil.sendUpdateGroupItemBroadcast();
        setResult(Activity.RESULT_OK);
        return super.onBackPressedPre();
    }
}
