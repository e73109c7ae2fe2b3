/*
 * Collects a post through setters, then send() uploads each local image path through a plugin
 * message and, once every upload is stored, copies the fields into a PostParams and posts it. The
 * upload callbacks share a finished counter, a SparseArray of images keyed by attachment index,
 * and a flag that limits the error toast to one per send. Set the fields before calling send(),
 * because requestTopic reads them only when the last upload finishes. The caller's callback gets
 * the post request's result, an immediate onSuccess(null) for empty content, or onError when any
 * upload fails.
 */
package cn.lorlarix.platform.post.model;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.plugin.msg.MsgCallback;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PostAction implements Serializable {
    /**
     * Local file paths, uploaded one message per path; null or empty means the post goes out with
     * no images.
     */
    private ArrayList<String> attachment;
    private String callbackUrl;
    private int channelCount;
    /**
     * Their ids become PostParams.channelIds; when this is null or empty, the single channelId is
     * sent instead.
     */
    private ArrayList<PostChannelResult.Channel> selectedChannels;
    private String channelId;
    private int channelRelation;
    private String content;
    protected String helpTag;
    private int postRange;
    private int postType;
    private String subjectId;
    private String subjectTag;
    private ArrayList<String> tags;


    public String getChannelId() {
        return this.channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getChannelCount() {
        return this.channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPostType() {
        return this.postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public int getPostRange() {
        return this.postRange;
    }

    public void setPostRange(int postRange) {
        this.postRange = postRange;
    }

    public String getSubjectId() {
        return this.subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectTag() {
        return this.subjectTag;
    }

    public void setSubjectTag(String subjectTag) {
        this.subjectTag = subjectTag;
    }

    public ArrayList<String> getTags() {
        return this.tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String getCallbackUrl() {
        return this.callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public int getChannelRelation() {
        return this.channelRelation;
    }

    public void setChannelRelation(int channelRelation) {
        this.channelRelation = channelRelation;
    }

    public ArrayList<String> getAttachment() {
        return this.attachment;
    }

    public void setAttachment(ArrayList<String> attachment) {
        this.attachment = attachment;
    }

    public void setSelectedChannels(ArrayList<PostChannelResult.Channel> selectedChannels) {
        this.selectedChannels = selectedChannels;
    }

    public String getHelpTag() {
        return helpTag;
    }

    public void setHelpTag(String helpTag) {
        this.helpTag = helpTag;
    }

    /**
     * Non-empty content goes through the uploads and the post request; null or empty content never
     * reaches the network and is answered at once, on the calling thread.
     */
    public void send(final Callback.CommonCallback<PostResult> callback) {

        if (!TextUtils.isEmpty(content)) {
            // 如果图片列表有值, 则先上传
            uploadImagesAndPost(callback);
        } else {
            // 本地验证错误
            try {
                // A null result here means no request was made; if onSuccess throws, the throwable
                // goes to onError, and onFinished runs either way.
                callback.onSuccess(null);
            } catch (Throwable ex) {
                callback.onError(ex, true);
            } finally {
                callback.onFinished();
            }
        }

    }

    /**
     * The loop does not wait for results; each upload's onFinished checks the shared state, so
     * whichever upload finishes last decides whether to post or report failure.
     */
    private void uploadImagesAndPost(final Callback.CommonCallback<PostResult> callback) {

        // 如果没有图片, 直接提交文字
        if (attachment == null || attachment.isEmpty()) {
            requestTopic(null, callback);
            return;
        }

        // 有图片则保证图片上传完成后再提交文字
        final AtomicBoolean firstShowError = new AtomicBoolean(true);
        // Incremented once per onFinished, success or failure; when it reaches attachment.size(),
        // no upload is still pending.
        final AtomicInteger finishedCount = new AtomicInteger();
        // Keyed by attachment index, so the results keep attachment order whatever order the
        // uploads complete in.
        final SparseArray<Image> uploadedImages = new SparseArray<Image>();
        for (int i = 0; i < attachment.size(); i++) {
            // A final copy of i, so each anonymous callback keeps its own index.
            final int index = i;
            uploadImage(attachment.get(index), new MsgCallback() {

                @Override
                public void onSuccess(PluginMsg msg) {
                    // The upload result comes back as url, width and height in the out bundle; a
                    // missing width or height reads as 0 from Bundle.getInt.
                    Bundle out = msg.getOutParams();
                    String url = out.getString("url");
                    int width = out.getInt("width");
                    int height = out.getInt("height");

                    Image image = new Image();
                    try {
                        image.setWidth(width);
                    } catch (NumberFormatException e) {
                    }
                    try {
                        image.setHeight(height);
                    } catch (NumberFormatException e) {
                    }
                    image.setUrl(url);
                    // Only successes are stored, so the map size equals the number of successful
                    // uploads.
                    uploadedImages.put(index, image);
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    YLLog.e(throwable.getMessage());
                    // Example: with three attachments and two failures, the first failure shows
                    // the toast and clears the flag, and the second only logs.
                    if (firstShowError.get()) {
                        ToastUtil.show("出了点问题哦, 再试一次吧!");
                    }
                    firstShowError.set(false);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    int finished = finishedCount.incrementAndGet();
                    // Counts stored images, not finished callbacks. A failed upload stores
                    // nothing, so the count stays short and no post request is made; once every
                    // upload has finished the caller gets onError and then onFinished.
                    if (uploadedImages.size() == attachment.size()) {
                        ArrayList<Image> images = new ArrayList<Image>(attachment.size());
                        // keyAt walks keys in ascending order, so uploads that finish as 2, 0, 1
                        // still give images in the order of attachments 0, 1, 2.
                        for (int i = 0; i < uploadedImages.size(); i++) {
                            int key = uploadedImages.keyAt(i);
                            Image image = uploadedImages.get(key);
                            if (image != null) {
                                images.add(image);
                            }
                        }
                        requestTopic(images, callback);
                    } else if (finished == attachment.size()) {
                        callback.onError(new Exception("图片上传失败"), false);
                        callback.onFinished();
                    }
                }
            });
        }

    }

    /**
     * Sends one upload message carrying the path as local_path; the callback receives the outcome,
     * with url, width and height on success.
     */
    private void uploadImage(String imageFilePath, MsgCallback callback) {
        PluginMsg msg = new PluginMsg("image/upload_qiniu");
        msg.putInParam("local_path", imageFilePath);
        msg.setCallback(callback);
        msg.send();
    }

    /**
     * images is null when there were no attachments; otherwise it holds the uploaded images in
     * attachment order.
     */
    private void requestTopic(List<Image> images, Callback.CommonCallback<PostResult> callback) {

        PostParams postParams = new PostParams();
        postParams.postType = postType;
        postParams.images = images;
        postParams.subjectId = subjectId;
        postParams.subjectTag = subjectTag;
        postParams.tags = tags;
        postParams.content = content;
        postParams.postRange = postRange;
        postParams.helpTag = helpTag;
        // Always a fresh list, so the request's channelIds is never null.
        postParams.channelIds = new ArrayList<>();
        if (selectedChannels != null && selectedChannels.size() > 0) {
            for (PostChannelResult.Channel channel : selectedChannels) {
                postParams.channelIds.add(channel.getId());
            }
        }

        // Example: selected channels a and b give [a, b]; with none selected the list is
        // [channelId].
        if (postParams.channelIds.isEmpty()) {
            postParams.channelIds.add(channelId);
        }

        Sdk.http().post(postParams, callback);
    }

}
