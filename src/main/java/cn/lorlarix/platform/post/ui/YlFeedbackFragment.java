/*
 * Turns the topic-create screen into a feedback form: it retitles the page, hides the range row
 * and replaces posting with an upload-then-submit flow. doPostAction takes the trimmed text and
 * the picked image paths. Each path is uploaded through a task message and its result is stored by
 * index. Once every upload has reported back, the text, device model, system version and image
 * list go out in one HTTP post. The final callback of that post hides the progress indicator and
 * re-enables the submit menu whether the request succeeded or failed.
 */
package cn.lorlarix.platform.post.ui;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.post.model.FeedbackParams;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.util.DeviceUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;

import java.util.ArrayList;

public class YlFeedbackFragment extends YlFeedTopicCreateFragment {

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setTitle("帮助与意见反馈");
        setHomeText("");
        setHomeIconVisible(View.VISIBLE);
        mMenuSubmit.setText("提交");
        yl_text_content_post_topic.setHint("在这里输入意见哦^ω^");
        yl_topic_range_rl.setVisibility(View.GONE);
    }

    /**
     * Empty override: the feedback form shows no agreement tip before submitting.
     */
    @Override
    protected void showAgreeTip() {

    }

    @Override
    protected void doPostAction() {
        String content = yl_text_content_post_topic.getText().toString().trim();
        // mBitmapUris holds the local paths of the chosen pictures; null or empty submits text
        // only.
        uploadImagesThenSubmit(content, mBitmapUris);
    }

    private void uploadImagesThenSubmit(final String content, final ArrayList<String> file) {
        showProgress();
        // No pictures: submit at once with a null image list, skipping the upload stage.
        if (file == null || file.isEmpty()) {
            requestFeedback(content, null);
            return;
        }

        // Keyed by original position so uploads that finish out of order still end up in selection
        // order.
        final SparseArray<Image> images = new SparseArray<Image>();
        for (int i = 0; i < file.size(); i++) {
            // Copied into a final local so each callback writes into its own slot.
            final int curIdx = i;
            uploadImage(file.get(i), new TaskCallback() {
                @Override
                public void onSuccess(TaskMessage res) {
                    super.onSuccess(res);
                    Bundle out = res.getOutParams();
                    String url = out.getString("url");
                    int width = out.getInt("width");
                    int height = out.getInt("height");

                    Image image = new Image();
                    try {
                        image.setWidth(width);
                    } catch (NumberFormatException ignored) {
                    }
                    try {
                        image.setHeight(height);
                    } catch (NumberFormatException ignored) {
                    }
                    image.setUrl(url);
                    images.put(curIdx, image);
                }

                @Override
                public void onError(TaskException ex, boolean isCallbackError) {
                    super.onError(ex, isCallbackError);
                    YLLog.e(ex.getMessage());
                    // A failed upload still fills its slot with an empty Image, so the count can
                    // reach the total and the feedback is still sent.
                    images.put(curIdx, new Image());
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // Proceeds only once every slot is filled; earlier callbacks return. With 3
                    // pictures, the first two onFinished calls see 1 and 2 entries and stop, and
                    // the third sees 3 and submits.
                    if (images.size() != file.size()) {
                        return;
                    }
                    ArrayList<Image> list = new ArrayList<Image>(file.size());
                    // With all slots filled the keys are 0 to n-1, so get(i) rebuilds the list in
                    // selection order.
                    for (int i = 0; i < images.size(); i++) {
                        list.add(images.get(i));
                    }
                    requestFeedback(content, list);
                }
            });
        }
    }

    private void uploadImage(String path, TaskCallback callback) {
        // The task name picks the upload handler; the local file path is its only input, and
        // onSuccess reads url, width and height from its output bundle.
        TaskMessage m = new TaskMessage("image/upload_qiniu");
        m.getInParams().putString("local_path", path);
        m.setCallback(callback);
        sendMessage(m);
    }

    private void requestFeedback(String content, ArrayList<Image> images) {
        FeedbackParams params = new FeedbackParams();
        params.content = content;
        // Device model and system version go along with each submission.
        params.equipmentModel = DeviceUtil.getDeviceModel();
        params.sysVersion = DeviceUtil.getVersion();
        params.images = images;
        Sdk.http().post(params, new Callback.CommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                setResultOk();
                ToastUtil.show("提交成功！");
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.show(throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            // Runs after both success and error, so progress is cleared and submit re-enabled
            // either way.
            @Override
            public void onFinished() {
                dismissProgress();
                mMenuSubmit.setEnabled(true);
            }
        });
    }

    @Override
    protected void tipsContentIsEmpty() {
        ToastUtil.show("提交内容不能为空哦");
    }
}
