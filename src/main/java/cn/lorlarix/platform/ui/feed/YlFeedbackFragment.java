/*
 * Reuses the topic-create screen as a feedback form that uploads any picked images and then posts
 * the text with the device model, OS version and image list. onViewCreated retitles the inherited
 * views and hides the range row. requestFeedCreate starts uploadImages, whose per-image callbacks
 * fill a SparseArray keyed by position; when every slot is filled, requestFeedback sends the
 * request. taskCallback finishes the flow: on success it sets the OK result and shows a toast, and
 * when the request finishes it dismisses progress and re-enables the submit button.
 */
package cn.lorlarix.platform.ui.feed;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import cn.lorlarix.platform.model.http.Image;
import cn.lorlarix.platform.model.http.feed.PostDetail;
import cn.lorlarix.platform.model.http.other.Feedback;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.DeviceUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;

import java.util.ArrayList;

public class YlFeedbackFragment extends YlFeedTopicCreateFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("意见反馈");
        setHomeText("");
        setHomeIconVisible(View.VISIBLE);
        yl_widget_titlebar_left_menu_text.setText("提交");
        yl_text_content_post_topic.setHint("在这里输入意见哦^ω^");
        yl_topic_range_rl.setVisibility(View.GONE);
    }

    /**
     * Left empty so the parent's tip does not appear on the feedback form.
     */
    @Override
    protected void showTip() {
    }

    @Override
    protected void requestFeedCreate() {
        String content = yl_text_content_post_topic.getText().toString().trim();
        uploadImages(content, mBitmapUris);
    }

    /**
     * Progress is shown here and dismissed only in taskCallback.onFinished; with no picked images
     * the feedback is sent at once with a null image list.
     */
    private void uploadImages(final String content, final ArrayList<String> filePaths) {
        showProgress();
        if (filePaths == null || filePaths.isEmpty()) {
            requestFeedback(content, null);
        } else {
            // Keyed by the image's original position, so callbacks that arrive out of order still
            // yield images in the order they were picked.
            final SparseArray<Image> images = new SparseArray<>();
            for (int i = 0; i < filePaths.size(); i++) {
                final int index = i;
                uploadImage(filePaths.get(i), new TaskCallback() {
                    @Override
                    public void onSuccess(TaskMessage msg) {
                        super.onSuccess(msg);
                        Bundle out = msg.getOutParams();
                        String url = out.getString("url");
                        // These values come from the upload task's out params; a missing key reads
                        // as 0 from the Bundle.
                        int width = out.getInt("width");
                        int height = out.getInt("height");

                        Image image = new Image();
                        try {
                            image.setWidth(width);
                        } catch (NumberFormatException e) {
                            // ignore
                        }
                        try {
                            image.setHeight(height);
                        } catch (NumberFormatException e) {
                            // ignore
                        }
                        image.setUrl(url);
                        images.put(index, image);
                    }

                    @Override
                    public void onError(TaskException e, boolean isOnCallback) {
                        super.onError(e, isOnCallback);
                        YLLog.e(e.getMessage());
                        // A failed upload still fills its slot, with an empty Image, so the slot
                        // count can reach filePaths.size() and the feedback is still sent.
                        images.put(index, new Image());
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Sends once the number of filled slots equals the number of paths.
                        // Example: with 3 paths, the first two finished callbacks see sizes 1 and
                        // 2 and do nothing; the third sees 3 and sends.
                        if (images.size() == filePaths.size()) {
                            ArrayList<Image> list = new ArrayList<>(filePaths.size());
                            // When the array is full its keys are exactly 0 to n-1, so get(i)
                            // rebuilds the list in picked order.
                            for (int i = 0; i < images.size(); i++) {
                                list.add(images.get(i));
                            }
                            requestFeedback(content, list);
                        }
                    }
                });
            }
        }
    }

    private void uploadImage(String path, TaskCallback callback) {
        // Each image becomes its own upload task, identified by this name and carrying the local
        // path; the result comes back through the given callback.
        TaskMessage msg = new TaskMessage("image/upload_qiniu");
        msg.getInParams().putString("local_path", path);
        msg.setCallback(callback);
        sendMessage(msg);
    }

    /**
     * images is null when nothing was picked and otherwise holds one entry per path, with empty
     * entries for failed uploads.
     */
    private void requestFeedback(final String content, ArrayList<Image> images) {
        Feedback.Request request = new Feedback.Request();
        request.setContent(content);
        request.setEquipmentModel(DeviceUtil.getDeviceModel());
        request.setSysVersion(DeviceUtil.getVersion());
        request.setImages(images);

        // The response is parsed as PostDetail.Response, but on success only setResultOk is used
        // and the body is not read.
        HttpTaskMessage msg = new HttpPostTaskMessage(request, PostDetail.Response.class);
        msg.setCallback(taskCallback);
        sendMessage(msg);
    }

    /**
     * Shared callback for the final feedback submission, used by every call to requestFeedback.
     */
    private HttpTaskCallback taskCallback = new HttpTaskCallback() {

        @Override
        public void onError(TaskException e, boolean isOnCallback) {
            super.onError(e, isOnCallback);
            ToastUtil.show(e.getMessage());
        }

        @Override
        public void onSuccess(HttpTaskMessage msg) {
            super.onSuccess(msg);
            setResultOk();
            ToastUtil.show("提交成功！");
        }

        @Override
        public void onFinished() {
            super.onFinished();
            dismissProgress();
            // Re-enables the submit text in the title bar after success or error, so the user can
            // submit again.
            yl_widget_titlebar_left_menu_text.setEnabled(true);
        }
    };

    /**
     * Message shown when the parent finds the content empty.
     */
    @Override
    protected void contentIsEmpty() {
        ToastUtil.show("提交内容不能为空哦");
    }
}
