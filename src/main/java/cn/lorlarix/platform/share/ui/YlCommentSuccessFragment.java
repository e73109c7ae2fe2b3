/*
 * Shows the screen after a comment is posted and prepares a share image for it. The comment id
 * from the arguments drives a share-content request. When that succeeds, inflateView sets the
 * header and prompt, then asks a plugin for a QR code of the studio URL. Once the QR file exists,
 * a ShareImageComposer view is built and added, and the export starts after both its load callback
 * and a posted runnable have run. Export saves the composed bitmap, uploads it and records the
 * result in exportState and shareContent, which the share button then reads.
 */
package cn.lorlarix.platform.share.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.service.app.QrCodeRequest;
import cn.lorlarix.platform.share.api.GetShareContent;
import cn.lorlarix.platform.share.manager.ShareImageComposer;
import cn.lorlarix.platform.share.manager.ShareImageMethod;
import cn.lorlarix.platform.share.manager.YlShareOrderImageMethod;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.util.BitmapUtils;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @title YlCommentSuccessFragment
 */
@ContentView(R.layout.yl_fragment_share_image_container)
public class YlCommentSuccessFragment extends PageFragment {

    /**
     * Blurred, center-cropped normal-size options, used only for the header background.
     */
    private ImageOptions imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL).setBlur(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
    private ShareImageComposer imageComposer; // 图片导出
    /**
     * Set in the share-content request's onSuccess. inflateView, exportQrView, the QR callback,
     * the upload callback and sharePic all read or change this one object, so none of them may run
     * before it is set.
     */
    private GetShareContent.Data shareContent;
    private String commentId;
    @BindView(R.id.yl_fl_container_layout)
    FrameLayout yl_fl_container_layout;
    @BindView(R.id.yl_iv_activity_header_bg)
    ImageView yl_iv_header_bg;
    @BindView(R.id.yl_tv_share_title)
    TextView mShareTitle;

    /**
     * Set to WORKING in startExportImage, then to SUCCESS or FAIL when the upload ends or no temp
     * file could be written; sharePic branches on it.
     */
    private ExportImageState exportState = ExportImageState.READY;//导出图片的状态

    public enum ExportImageState {
        READY,//待用
        WORKING,//处理中
        SUCCESS,
        FAIL//失败
    }

    /**
     * A two-arrival latch. The composed view's loadSuccess and a runnable posted on the container
     * each check it; the first sets it, and the second finds it true and starts the export.
     */
    private AtomicBoolean loadReady = new AtomicBoolean(false);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initView so that inflateView can later install an image method on it.
        imageComposer = new ShareImageComposer(getContext());
        commentId = getArguments().getString("id");
        if (TextUtils.isEmpty(commentId)) {
            finish();
        }
        setTitle(R.string.comment_success);
        initView();
    }

    @Override
    public boolean onBackPressedPre() {
        // Before going back, puts "web_action" = "reload" into the arguments of the fragment
        // returned by getLastFragment(true), creating the bundle when it has none.
        Fragment Fragment_payResult_pre = getLastFragment(true);
        if (Fragment_payResult_pre != null) {
            Bundle arguments = Fragment_payResult_pre.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
                Fragment_payResult_pre.setArguments(arguments);
            }
            Fragment_payResult_pre.getArguments().putString("web_action", "reload");
        }
        return super.onBackPressedPre();
    }

    @OnClick({R.id.yl_fl_comment_share, R.id.yl_fl_comment_complete})
    public void onClickAction(View v) {
        switch (v.getId()) {
            case R.id.yl_fl_comment_share://点击分享
                Tracker.onControlEvent("huodong-pingjia-fenxiang",getPageName());
                sharePic();//分享
                break;
            case R.id.yl_fl_comment_complete://点击完成
                onBackPressed();
                break;
            default:
                break;
        }
    }


    private void sharePic() {//导出的图片,判读是否导出图片成功了
        // A tap while the state is READY or WORKING does nothing. A tap after FAIL starts the export again.
        if (ExportImageState.SUCCESS.equals(exportState)) {
            // Reached only after a successful export. The local composed file and its uploaded URL
            // both come from the export image filled in by the upload callback.
            PageIntent pageIntent = new PageIntent("share");
            Bundle bun = new Bundle();
            bun.putString("imagePath", shareContent.getExportImage().getLocalUri());//合成图片,本地路径
            bun.putString("title", "分享图片");
            bun.putString("imageUrl", shareContent.getExportImage().getUrl());
            bun.putInt("shareType", 4);
            bun.putString("url", shareContent.getStudio().getUrl());
            bun.putInt("contentType", 1);
            pageIntent.putExtras(bun);
            Sdk.page().gotoPage(pageIntent, null);
        } else if (ExportImageState.FAIL.equals(exportState)) {
            startExportImage();
        }
    }

    /**
     * 生成长截图，
     */
    private void save2Pic() {
        // The bitmap is written to a temp file and recycled at once; after this only the file is
        // used.
        Bitmap lastBitmap = imageComposer.exportImage();
        final File localFile = BitmapUtils.saveBitmap2TempFile(lastBitmap);
        if (lastBitmap != null) {
            lastBitmap.recycle();
        }
        if (localFile != null) {
            // The saved file is scanned and then uploaded. The progress shown by startExportImage
            // is dismissed in onFinished, or in the else branch when no file was written.
            BitmapUtils.scanSdcard(getAttachedActivity(), localFile.getPath());
            uploadImage(localFile.getPath(), new TaskCallback() {
                private String uploadedUrl;

                @Override
                public void onSuccess(TaskMessage result) {
                    super.onSuccess(result);
                    // The URL is only kept here; onFinished, which runs after success or error
                    // alike, decides the outcome.
                    uploadedUrl = result.getOutParams().getString("url");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    super.onCancelled(cex);
                }

                @Override
                public void onError(TaskException e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    YLLog.e(e.getMessage());
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    dismissProgress();
                    // A non-empty URL is the only success test. The paths are stored and the state
                    // becomes SUCCESS; otherwise a toast asks for a retry and FAIL lets the next
                    // share tap export again.
                    if (!TextUtils.isEmpty(uploadedUrl)) {
                        shareContent.getExportImage().setLocalUri(localFile.getPath());
                        shareContent.getExportImage().setUrl(uploadedUrl);
                        exportState = ExportImageState.SUCCESS;
                    } else {
                        ToastUtil.show("图片上传失败,请重试");
                        exportState = ExportImageState.FAIL;
                    }
                }
            });
        } else {
            // No temp file means no upload, so FAIL is set directly.
            exportState = ExportImageState.FAIL;
            dismissProgress();
        }
    }

    private void initView() {
        GetShareContent.Request params = new GetShareContent.Request();
        params.setActivityCommentId(commentId);
        // Whatever the outcome, this progress is dismissed in onFinished.
        showProgress(true);
        // inflateView runs from onFinished only when shareContent was set. shareContent is
        // assigned only in onSuccess.
        Sdk.http().post(params, new Callback.CommonCallback<GetShareContent.Response>() {


            @Override
            public void onSuccess(GetShareContent.Response result) {
                shareContent = result.getData();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
                if (shareContent != null) {
                    inflateView();
                }
            }
        });
    }

    /**
     * 上传图片到七牛
     *
     * @param path
     * @param callback
     */
    private void uploadImage(String path, TaskCallback callback) {
        // An empty path sends no message, so the callback gets no calls. Otherwise the path goes
        // in as "local_path", and the result's out params carry "url".
        if (!TextUtils.isEmpty(path)) {
            TaskMessage msg = new TaskMessage("image/upload_qiniu");
            msg.getInParams().putString("local_path", path);
            msg.setCallback(callback);
            sendMessage(msg);
        }
    }

    // 开始生成长截图
    private void startExportImage() {
        // WORKING is set first so that sharePic ignores taps until save2Pic moves the state on.
        exportState = ExportImageState.WORKING;
        showProgress(true);
        save2Pic();
    }

    private void inflateView() {
        String screenStr = "微信";
        String s = "把评价分享到" + screenStr + "吧";
        SpanBuilder spanBuilder = SpanBuilder.getInstance(s);
        // The bold span is found by searching for the inserted word rather than by a fixed index.
        int startIndex = s.indexOf(screenStr);
        spanBuilder.bold(startIndex, screenStr.length());
        mShareTitle.setText(spanBuilder.build());

        Image bgImage = shareContent.getActivity() != null ? shareContent.getActivity().getBgUrl() : null;//分享图片的背景图
        // The header background is bound only when the activity and its background image both
        // exist.
        if (shareContent.getActivity() != null && bgImage != null) {
            Sdk.image().bind(yl_iv_header_bg, bgImage.getUrl(), imageOptions);
        }
        // This callback drives the rest of setup. onSuccess only records the file path, and
        // onFinished continues only when a path was recorded.
        QrCodeRequest.QrMsgCallBack callBack = new QrCodeRequest.QrMsgCallBack() {
            String qrPath;

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onSuccess(PluginMsg result) {
                super.onSuccess(result);
                File fileUri = (File) result.getOutParam("filePath");
                if (fileUri != null) {
                    qrPath = fileUri.toString();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (!TextUtils.isEmpty(qrPath)) {
                    if (shareContent.getStudio() == null) {

                        shareContent.setStudio(new GetShareContent.Studio());
                    }
                    shareContent.getStudio().setUrlQRPath(qrPath);
                    //创建导出图片的工具类
                    YlShareOrderImageMethod method = new YlShareOrderImageMethod(YlCommentSuccessFragment.this.getContext());
                    method.setShareActivity(shareContent);
                    imageComposer.setShareImageMethod(method);

                    // Added at full width and wrapped height; its loadSuccess is one of the two
                    // arrivals on loadReady.
                    yl_fl_container_layout.addView(imageComposer.exportView(new ShareImageMethod.ViewLoadCallback() {
                        @Override
                        public void loadSuccess() {
                            if (loadReady.get()) {
                                startExportImage();
                            } else {
                                loadReady.set(true);
                            }
                        }
                    }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The other arrival on loadReady; it runs on the UI thread after the view has
                    // been added.
                    yl_fl_container_layout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadReady.get()) {
                                startExportImage();
                            } else {
                                loadReady.set(true);
                            }
                        }
                    });
                }
            }
        };
        exportQrView(callBack);
    }

    /**
     * 二维码导出图片到指定地址
     *
     * @param callBack
     */
    private void exportQrView(QrCodeRequest.QrMsgCallBack callBack) {
        PluginMsg pluginMsg = new PluginMsg("getQrCode");
        // Reads the studio URL; an answer without a studio gets an empty one, as onFinished does.
        if (shareContent.getStudio() == null) {
            shareContent.setStudio(new GetShareContent.Studio());
        }
        pluginMsg.putInParam("url", shareContent.getStudio().getUrl());
        // Asks for a 600 by 600 code. The plugin returns the file under the "filePath" out
        // parameter of callBack.
        pluginMsg.putInParam("width", 600);
        pluginMsg.putInParam("height", 600);
        pluginMsg.setCallback(callBack);
        pluginMsg.send();
    }


}
