/*
 * Shows a group's QR-code card and lets the user save it as an image. onViewCreated reads the
 * group id and QR type from the arguments, builds the image options and calls loadData. loadData
 * asks QrCodeRequest for a 300x300 code and, on success, fills the name, community, tip and two
 * image views. The QR file path returned by that request is the state the parts share: the save
 * menu item calls save only once that path is non-empty. save then snapshots the whole root
 * layout, not just the QR image, into a JPEG file.
 */
package cn.lorlarix.platform.im.ui.group;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.PageTipsView;
import cn.lorlarix.platform.service.app.QrCodeRequest;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.util.BitmapUtils;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.io.File;

/**
 * 群名片二维码
 */
@ContentView(R.layout.yl_fragment_group_qr)
public class YlGroupQRFragment extends PageFragment {

    @BindView(R.id.yl_iv_group_img)
    ImageView yl_iv_group_img;
    @BindView(R.id.yl_iv_group_qr)
    ImageView yl_iv_group_qr;
    @BindView(R.id.yl_tv_group_name)
    TextView yl_tv_group_name;
    @BindView(R.id.yl_tv_group_community)
    TextView yl_tv_group_community;
    @BindView(R.id.yl_tv_group_tip)
    TextView yl_tv_group_tip;
    @BindView(R.id.yl_page_tips_view)
    PageTipsView yl_page_tips_view;
    /**
     * Root of the card layout. save captures this view's drawing cache, so everything inside it
     * ends up in the saved image.
     */
    @BindView(R.id.yl_layout_root)
    View yl_layout_root;

    // 二维码类型 见QrCodeRequest的类型
    private int type;
    private String groupId;
    /**
     * Path of the QR image file from the last successful request. It stays null until a request
     * returns a file, and the save menu item checks it before saving.
     */
    private String qrFilePath;
    private ImageOptions qrImageOptions;
    private ImageOptions groupImageOptions;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();

        // Without arguments, groupId stays null and type stays 0, and both are still passed to the
        // request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupId = bundle.getString("groupId");
            type = bundle.getInt("type");
        }

        // Both option sets are built before the first loadData call, because the success callback
        // binds images with them. The QR code loads at RAW size and is stretched with FIT_XY, and
        // its loading and failure placeholders are the same drawable.
        qrImageOptions = new YlImageOptions.Builder(ImageSize.RAW)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).build();

        groupImageOptions = new YlImageOptions.Builder(ImageSize.LARGE)
                .setFailureDrawableId(R.drawable.bg_groupchat_updatainfo_ourspic)
                .setLoadingDrawableId(R.drawable.bg_groupchat_updatainfo_ourspic)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).build();

        // Tapping the error state retries the whole request with the same group id and type.
        yl_page_tips_view.tipSetOnErrorClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        loadData();

    }

    private void initTitle() {
        setTitle("群名片");
        // The save action runs only after a successful load has stored a QR file path. Until then
        // it just shows a toast.
        addMenuTextLight("save", "保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(qrFilePath)) {
                    ToastUtil.show("生成二维码还没有成功");
                } else {
                    YLLog.e("二维码地址：" + qrFilePath);
                    save();
                }

            }
        });
    }

    private void loadData() {

        // Progress is shown on every call, including retries. Each callback branch hides it before
        // showing either the error or the content.
        yl_page_tips_view.tipShowProgress();

        // 二维码尺寸
        int w = 300, h = 300;
        // The int type is mapped to a QrCodeRequest.QrType before the request, and the size is
        // passed as 300 by 300.
        QrCodeRequest.getInstance().requireQr(QrCodeRequest.QrType.get(type), groupId, w, h,
                new QrCodeRequest.QrMsgCallBack() {

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Any request failure is shown as a network error, whatever its cause.
                        super.onError(ex, isOnCallback);
                        yl_page_tips_view.tipHideView();
                        yl_page_tips_view.tipShowNetworkError();
                    }

                    @Override
                    public void onSuccess(PluginMsg result) {
                        super.onSuccess(result);
                        yl_page_tips_view.tipHideView();
                        // Three failure cases end in the same network error view: a null result,
                        // no File under the filePath out-param, or a file whose path string is
                        // empty.
                        if (result == null) {
                            yl_page_tips_view.tipShowNetworkError();
                        } else {
                            File fileUri = (File) result.getOutParam("filePath");
                            if (fileUri == null) {
                                yl_page_tips_view.tipShowNetworkError();
                            } else {
                                // qrFilePath is stored before the emptiness check. An empty path
                                // is therefore kept as well, and the save action stays refused.
                                qrFilePath = fileUri.toString();
                                if (TextUtils.isEmpty(qrFilePath)) {
                                    yl_page_tips_view.tipShowNetworkError();
                                } else {
                                    // The texts and the group image come from the fragment's
                                    // getTitle, getSubTitle, getDesc and getImageUrl, not from the
                                    // QR result. Only the QR view uses the returned file.
                                    yl_tv_group_name.setText(getTitle());
                                    yl_tv_group_community.setText(getSubTitle());
                                    yl_tv_group_tip.setText(getDesc());
                                    Sdk.image().bind(yl_iv_group_img, getImageUrl(),
                                            groupImageOptions, null);
                                    Sdk.image().bind(yl_iv_group_qr, qrFilePath, qrImageOptions,
                                            null);
                                }
                            }
                        }
                    }
                });
    }

    private void save() {
        // The drawing cache is turned on only to capture the root layout as a bitmap. It is turned
        // off again once the file has been written.
        yl_layout_root.setDrawingCacheEnabled(true);
        Bitmap bmp = yl_layout_root.getDrawingCache();

        // The file name is the current time in milliseconds plus .jpg. When the trimmed group name
        // is not blank, that name and an underscore go in front. For example, the name "Hikers" at
        // 12345 ms gives "Hikers_12345.jpg", while a blank name gives "12345.jpg".
        String name = System.currentTimeMillis() + ".jpg";
        if (!TextUtils.isEmpty(yl_tv_group_name.getText().toString().trim())) {
            name = yl_tv_group_name.getText().toString().trim() + "_" + name;
        }
        File uri = BitmapUtils.saveQR2SDCard(bmp, name);
        yl_layout_root.setDrawingCacheEnabled(false);
        if (bmp != null) {
            bmp.recycle();
        }
        // A null return from saveQR2SDCard means the write failed. Otherwise the saved path is
        // handed to BitmapUtils.scanSdcard before the success toast.
        if (uri != null) {
            BitmapUtils.scanSdcard(getAttachedActivity(), uri.getPath());
            ToastUtil.show("保存成功");
            YLLog.e("保存路径:" + uri.toString());
        } else {
            ToastUtil.show("保存失败");
        }
    }

}
