/*
 * Shows a user's QR code card: the user id and QR type come from the fragment arguments, and
 * QrCodeRequest is asked for a 300 by 300 QR image. On success the callback records the QR file
 * path, then fills the name, address, gender, studio badge, description, QR and avatar views. The
 * "save" menu item refuses until that path is set. Once it is set, it snapshots the root layout
 * into a bitmap and hands it to BitmapUtils to write a file. The page tips view shows progress and
 * network errors, and tapping its error state reruns loadData.
 */
package cn.lorlarix.platform.user.ui;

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

@ContentView(R.layout.yl_fragment_user_qr)
public class YlUserQRFragment extends PageFragment {

    /**
     * Stays null if no arguments were given; qrType then stays 0.
     */
    private String userId;
    private int qrType;

    @BindView(R.id.yl_iv_qr)
    ImageView yl_iv_qr;
    @BindView(R.id.yl_tv_name)
    TextView yl_tv_name;
    @BindView(R.id.yl_iv_gender)
    ImageView yl_iv_gender;
    @BindView(R.id.yl_iv_studio_icon)
    ImageView yl_iv_studio_icon;
    @BindView(R.id.yl_tv_content)
    TextView yl_tv_content;
    @BindView(R.id.yl_tv_tip)
    TextView yl_tv_tip;
    @BindView(R.id.yl_iv_user_avatar)
    ImageView yl_iv_user_avatar;
    @BindView(R.id.yl_page_tips_view)
    PageTipsView yl_page_tips_view;
    @BindView(R.id.yl_layout_root)
    View yl_layout_root;

    /**
     * Built once in onViewCreated before the first load; the QR image uses raw size, and the
     * avatar uses avatar size clipped to a circle.
     */
    private ImageOptions qrImageOptions;
    private ImageOptions avatarImageOptions;

    /**
     * Empty until a load succeeds; this is the only state shared between loading and saving.
     */
    private String qrFilePath;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("userId");
            qrType = bundle.getInt("type");
        }

        qrImageOptions = new YlImageOptions.Builder(ImageSize.RAW)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        avatarImageOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                .setCircular(true)
                .build();

        // Retrying from the error state repeats the whole request with the same userId and qrType.
        yl_page_tips_view.tipSetOnErrorClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        loadData();
    }

    private void initTitle() {
        setTitle("二维码");
        addMenuTextLight("save", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving before the QR image has arrived would snapshot a card without a code, so
                // the click only shows a toast.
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
        yl_page_tips_view.tipShowProgress();
        // Fixed size passed to requireQr for both dimensions.
        final int w = 300;
        final int h = 300;
        QrCodeRequest
                .getInstance()
                .requireQr(QrCodeRequest.QrType.get(qrType), userId, w, h, new QrCodeRequest.QrMsgCallBack() {

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        yl_page_tips_view.tipShowNetworkError();
                    }

                    @Override
                    public void onSuccess(PluginMsg result) {
                        super.onSuccess(result);
                        // Progress is hidden first, so each failure branch below replaces it with
                        // the network error view.
                        yl_page_tips_view.tipHideView();
                        if (null == result) {
                            yl_page_tips_view.tipShowNetworkError();
                            return;
                        }
                        // The "filePath" out parameter is expected to be a File; a value of any
                        // other type would throw ClassCastException here.
                        final File fileUri = (File) result.getOutParam("filePath");
                        if (null == fileUri) {
                            yl_page_tips_view.tipShowNetworkError();
                            return;
                        }
                        // Assigned before the emptiness check, so an empty path still leaves save
                        // refusing.
                        qrFilePath = fileUri.toString();
                        if (TextUtils.isEmpty(qrFilePath)) {
                            yl_page_tips_view.tipShowNetworkError();
                            return;
                        }
                        yl_tv_name.setText(getNickName());
                        yl_tv_content.setText(getAddress());
                        // A sex value of 0 picks the girl icon; any other value picks the boy
                        // icon.
                        yl_iv_gender.setImageResource(getSex() == 0 ? R.drawable.ico_list_girl_large : R.drawable.ico_list_boy_large);
                        // INVISIBLE rather than GONE keeps the badge's space, so the layout does
                        // not shift.
                        yl_iv_studio_icon.setVisibility(isStudio() ? View.VISIBLE : View.INVISIBLE);
                        yl_tv_tip.setText(getDesc());
                        Sdk.image().bind(yl_iv_qr, qrFilePath, qrImageOptions, null);
                        Sdk.image().bind(yl_iv_user_avatar, getUserPhoto(), avatarImageOptions, null);
                    }
                });
    }

    private void save() {
        // The drawing cache captures the root layout as currently rendered, which includes the QR
        // image, name and avatar.
        yl_layout_root.setDrawingCacheEnabled(true);
        Bitmap bmp = yl_layout_root.getDrawingCache();
        // With a visible name "abc" and a time of 1234 the file is "abc_1234.jpg"; with a blank
        // name it is "1234.jpg".
        String name = System.currentTimeMillis() + ".jpg";
        if (!TextUtils.isEmpty(yl_tv_name.getText().toString().trim())) {
            name = yl_tv_name.getText().toString().trim() + "_" + name;
        }
        File uri = BitmapUtils.saveQR2SDCard(bmp, name);
        // Disabled only after the file is written, because the bitmap comes from the cache.
        yl_layout_root.setDrawingCacheEnabled(false);
        if (null != bmp) {
            bmp.recycle();
        }
        if (null != uri) {
            // On success the saved file's path goes to BitmapUtils.scanSdcard before the success
            // toast; a null result from saveQR2SDCard shows the failure toast instead.
            BitmapUtils.scanSdcard(getAttachedActivity(), uri.getPath());
            ToastUtil.show("保存成功");
            YLLog.e("保存路径:" + uri.toString());
        } else {
            ToastUtil.show("保存失败");
        }
    }
}
