/*
 * Shows a share menu as an overlay page that slides up from the bottom, and passes the chosen
 * target to in-app pages or to the WeChat, QQ and Weibo SDKs. onViewCreated runs init, which fills
 * fields from the arguments and builds the target list, and then starts inAnim. When the slide-in
 * ends, getThumb loads a thumbnail in the background into thumbBitmap and thumbBytes, which the
 * chat, group and WeChat paths read later. A grid tap flows through onItemClick, share and
 * shareDispatch to one share2* method or the Weibo page. Tapping the mask, tapping cancel or
 * pressing back runs outAnim, which pops the page when it finishes.
 */
package cn.lorlarix.platform.share.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.share.model.ShareTracker;
import cn.lorlarix.platform.share.model.WXMediaMessageBuilder;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.util.BitmapUtils;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.VersionUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * 分享
 */
@ContentView(R.layout.yl_fragment_share)
public class YlShareFragment extends PageFragment {

    /**
     * Bit flags combined in the "shareType" argument; CHANNEL, LORLARIX_IM and SNS each enable a
     * group of targets, while WX through WEIBO each pick one social target and are read only when
     * SNS is clear.
     */
    public static final int CHANNEL = 1;
    public static final int LORLARIX_IM = 2;
    public static final int SNS = 4;
    public static final int WX = 8;
    public static final int WX_CIRCLE = 16;
    public static final int QQ = 32;
    public static final int QZONE = 64;
    public static final int WEIBO = 128;

    /**
     * Values of the "contentType" argument; they choose the WeChat message builder, the QQ request
     * shape, and whether share() must first get a local image file.
     */
    public static final int WEB_PAGE_TYPE = 0;
    public static final int IMAGE_TYPE = 1;
    public static final int TEXT_TYPE = 2;
    public static final int MUSIC_TYPE = 3;
    public static final int VIDEO_TYPE = 4;

    /**
     * Milliseconds used by all four animators in inAnim and outAnim.
     */
    private int animDuration = 400;
    /**
     * Set in inAnim and reused by outAnim as the off-screen slide target, so outAnim relies on
     * inAnim having run first.
     */
    private int screenHeight;

    @BindView(R.id.yl_layout_share)
    View yl_layout_share;

    @BindView(R.id.yl_layout_share_menu)
    View yl_layout_share_menu;

    @BindView(R.id.yl_btn_share_cancel)
    View yl_btn_share_cancel;

    @BindView(R.id.yl_gv_share)
    GridView yl_gv_share;

    /**
     * Targets in display order; the grid adapter and onItemClick both index this same list, so
     * grid positions match list positions.
     */
    private ArrayList<ShareItem> shareItems;
    private ItemAdapter adapter;

    private String userId;
    private String shareId;
    private String title;
    private String content;
    private String bottomContent;
    private String url;
    private String imageUrl;
    private String postType;
    private int contentType;
    /**
     * Local image file; for IMAGE_TYPE with none given, share() fills it from the image loader's
     * cached or downloaded file before dispatching.
     */
    private String imagePath;
    /**
     * thumbBitmap and thumbBytes stay null until getThumb's callback fills them, and that load
     * starts only after the slide-in animation ends.
     */
    private Bitmap thumbBitmap;
    private ArrayList<String> tags;
    private byte[] thumbBytes;
    private String icon;
    private String musicData;
    private String appVersion;
    private String placeholder;
    private IWXAPI wxApi;
    private Tencent tencent;

    /**
     * One instance per target; init deduplicates by instance because ShareItem keeps Object
     * equality, and the type string is what shareDispatch matches on.
     */
    private ShareItem lorlarixItem = new ShareItem("KEY_SHARE_TYPE_YL", R.drawable.ico_share_lorlarix, "频道");
    private ShareItem personItem = new ShareItem("KEY_SHARE_TYPE_PERSON", R.drawable.ico_share_person, "邻居");
    private ShareItem qqItem = new ShareItem("KEY_SHARE_TYPE_QQ", R.drawable.ico_share_qq, "QQ好友");
    private ShareItem qzoneItem = new ShareItem("KEY_SHARE_TYPE_QQ_ZONE", R.drawable.ico_share_qzone, "QQ空间");
    private ShareItem wechatItem = new ShareItem("KEY_SHARE_TYPE_WECHAT", R.drawable.ico_share_wechat, "微信好友");
    private ShareItem wxCircleItem = new ShareItem("KEY_SHARE_TYPE_WXCIRCLE", R.drawable.ico_share_wechat_circle, "朋友圈");
    private ShareItem weiboItem = new ShareItem("KEY_SHARE_TYPE_WEIBO", R.drawable.ico_share_weibo, "微博");
    private ShareItem groupItem = new ShareItem("KEY_SHARE_TYPE_GROUP", R.drawable.ico_share_group, "群组");

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        init();

        adapter = new ItemAdapter();
        yl_gv_share.setAdapter(adapter);
        // A transparent selector hides the default press highlight on grid cells.
        yl_gv_share.setSelector(getResources().getDrawable(R.color.transparent));
        // Leaves room for four 50dp cells and splits the rest of the width into tenths for side
        // padding; e.g. 1080px wide at density 3: (1080 - 150 × 4) / 10 = 48px on each side.
        int padding = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(50) * 4) / 10;
        yl_gv_share.setPadding(padding, DensityUtil.dip2px(29), padding, DensityUtil.dip2px(29));
        yl_gv_share.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        inAnim();
    }

    private void init() {
        // Assumes the arguments Bundle is present; a null Bundle throws here.
        Bundle mArgs = getArguments();
        userId = mArgs.getString("userId");
        shareId = mArgs.getString("id");
        title = mArgs.getString("title");
        content = mArgs.getString("content");
        bottomContent = mArgs.getString("bottomContent");
        url = mArgs.getString("url");

        imageUrl = mArgs.getString("imageUrl");
        // Falls back to the "image" key when "imageUrl" is missing or empty.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = mArgs.getString("image");
        }
        imagePath = mArgs.getString("imagePath");
        icon = mArgs.getString("icon");
        musicData = mArgs.getString("musicData");
        postType = mArgs.getString("postType");
        placeholder = mArgs.getString("placeholder");

        // The default 7 is CHANNEL|LORLARIX_IM|SNS, which shows every target.
        int shareStatus = mArgs.getInt("shareType", 7);//default all
        tags = mArgs.getStringArrayList("tags");
        contentType = mArgs.getInt("contentType", WEB_PAGE_TYPE);

        appVersion = VersionUtil.getAppVersionName();

        shareItems = new ArrayList<ShareItem>();
        // LinkedHashSet keeps first-insertion order and ignores re-adds, so a target added twice
        // appears once, at its first position; e.g. shareType 136 (WX | WEIBO, SNS clear) yields
        // WeChat and then Weibo.
        HashSet<ShareItem> mShareSet = new LinkedHashSet<ShareItem>();
        if ((shareStatus & CHANNEL) != 0) {
            mShareSet.add(lorlarixItem);
        }
        if ((shareStatus & LORLARIX_IM) != 0) {
            mShareSet.add(personItem);
            mShareSet.add(groupItem);
        }
        if ((shareStatus & SNS) != 0) {
            mShareSet.add(wechatItem);
            mShareSet.add(wxCircleItem);
            mShareSet.add(weiboItem);
            mShareSet.add(qqItem);
            mShareSet.add(qzoneItem);

            // Image content under SNS also offers neighbour and group sharing, even when LORLARIX_IM
            // is clear. These two are placed after the social targets unless LORLARIX_IM already
            // added them.
            if (contentType == IMAGE_TYPE) {
                mShareSet.add(personItem);
                mShareSet.add(groupItem);
            }
        } else {
            // Single-target flags are read only when SNS is off; with SNS on they change nothing.
            if ((shareStatus & WX) != 0) {
                mShareSet.add(wechatItem);
            }
            if ((shareStatus & WX_CIRCLE) != 0) {
                mShareSet.add(wxCircleItem);
            }
            if ((shareStatus & QQ) != 0) {
                mShareSet.add(qqItem);
            }
            if ((shareStatus & QZONE) != 0) {
                mShareSet.add(qzoneItem);
            }
            if ((shareStatus & WEIBO) != 0) {
                mShareSet.add(weiboItem);
            }
        }

        shareItems.addAll(mShareSet);

        // Both SDK clients are created here, before any share can be tapped, because share2wx,
        // share2qq and share2qzone call them directly.
        wxApi = WXAPIFactory.createWXAPI(getAttachedActivity(), "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");

        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getAttachedActivity());
    }

    private void share(final String type) {
        // The page is popped straight away, without outAnim; dispatch then follows either directly
        // or from the loader callback.
        popToBack();
        // Image shares pass a local file path to WeChat and QQ, so a missing imagePath is resolved
        // by loading imageUrl as a file first.
        if (contentType == IMAGE_TYPE &&
                (TextUtils.isEmpty(imagePath))) {
            ImageOptions options = new YlImageOptions.Builder(ImageSize.RAW)
                    .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                    .setFadeIn(false)
                    .setForceLoadingDrawable(false)
                    .setPlaceholderScaleType(ImageView.ScaleType.CENTER_INSIDE)
                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setAutoRotate(true)
                    .build();
            // The file arrives from either onCache or onSuccess; onFinished dispatches only if one
            // of them supplied a file that exists, so no share happens after an error or a cancel.
            Sdk.image().loadFile(imageUrl, options, new Callback.CacheCallback<File>() {
                File cachedFile;

                @Override
                public boolean onCache(File result) {
                    cachedFile = result;
                    return true;
                }

                @Override
                public void onSuccess(File result) {
                    cachedFile = result;
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    if (cachedFile != null && cachedFile.exists()) {
                        imagePath = cachedFile.getAbsolutePath();
                        shareDispatch(type);
                    }
                }
            });
        }else{
            shareDispatch(type);
        }
    }

    /**
     * Maps the ShareItem type string to its handler; an unknown type does nothing.
     */
    private void shareDispatch(String type) {
        if ("KEY_SHARE_TYPE_YL".equals(type)) {
            share2Feed();
        } else if ("KEY_SHARE_TYPE_PERSON".equals(type)) {
            share2Chat();
        } else if ("KEY_SHARE_TYPE_GROUP".equals(type)) {
            share2Group();
        } else if ("KEY_SHARE_TYPE_QQ".equals(type)) {
            share2qq();
        } else if ("KEY_SHARE_TYPE_QQ_ZONE".equals(type)) {
            share2qzone();
        } else if ("KEY_SHARE_TYPE_WECHAT".equals(type)) {
            share2wx(false);
        } else if ("KEY_SHARE_TYPE_WXCIRCLE".equals(type)) {
            share2wx(true);
        } else if ("KEY_SHARE_TYPE_WEIBO".equals(type)) {
            // Weibo checks that the app is installed and then opens the "share/weibo" page with
            // the original arguments; the parameter-appended URL is used only for tracking and is
            // not passed on.
            IWeiboShareAPI sinaAPI = WeiboShareSDK.createWeiboAPI(getAttachedActivity(), "YOUR_WEIBO_APP_KEY");
            if (!sinaAPI.isWeiboAppInstalled()) {
                ToastUtil.show("未安装微博");
            } else {
                String url = Utils.shareUrlAppendPara(this.url, appVersion, "2");
                ShareTracker.track(postType, 6, url, getPageName());
                YlPageManager.INSTANCE.openPage("share/weibo", getArguments(), Anims.DEFAULT);
            }
        }
    }

    /**
     * Opens the square page with a copy of the share fields, with url replaced by the
     * parameter-appended version that was also tracked.
     */
    private void share2Feed() {
        String url = Utils.shareUrlAppendPara(this.url, appVersion, "5");
        ShareTracker.track(postType, 1, url, getPageName());
        Bundle bun = new Bundle();
        bun.putString("id", shareId);
        bun.putString("title", title);
        bun.putString("content", content);
        bun.putString("bottomContent", bottomContent);
        bun.putString("imageUrl", imageUrl);
        bun.putString("postType", postType);
        bun.putString("url", url);
        bun.putString("placeholder", placeholder);
        bun.putStringArrayList("tags", tags);
        YlPageManager.INSTANCE.openPage("share/square", bun);
    }

    private void share2Chat() {
        // A non-empty "time" argument replaces content as the message text; otherwise the
        // fragment's content is used.
        String content = getArguments().getString("time");
        if (TextUtils.isEmpty(content)) {
            content = this.content;
        }

        String url = Utils.shareUrlAppendPara(this.url, appVersion, "5");
        ShareTracker.track(postType, 2, url, getPageName());
        Bundle bun = new Bundle();
        bun.putString("id", shareId);
        bun.putString("title", title);
        bun.putString("content", content);
        bun.putString("imageUrl", imageUrl);
        bun.putString("imagePath", imagePath);
        bun.putString("itemType", TextUtils.isEmpty(postType) ? "0" : postType);
        bun.putString("url", url);

        // thumbBitmap comes from getThumb and may still be null if that load has not finished;
        // "thumb" is added only when saveBitmap2TempFile returns a file, so the receiving page
        // must treat it as optional.
        File thumbFile = BitmapUtils.saveBitmap2TempFile(thumbBitmap);
        if (thumbFile != null) {
            bun.putString("thumb", thumbFile.getPath());
        }
        bun.putInt("mContentType", contentType);
        bun.putString("cardName", getArguments().getString("cardName"));

        YlPageManager.INSTANCE.openPage("share/person/select", bun);
    }

    /**
     * Builds the same Bundle as share2Chat, but opens the conversation picker instead of the
     * person picker and uses its own tracking code.
     */
    private void share2Group() {
        String content = getArguments().getString("time");
        if (TextUtils.isEmpty(content)) {
            content = this.content;
        }

        String url = Utils.shareUrlAppendPara(this.url, appVersion, "5");
        ShareTracker.track(postType, 3, url, getPageName());
        Bundle bun = new Bundle();
        bun.putString("id", shareId);
        bun.putString("title", title);
        bun.putString("content", content);
        bun.putString("imageUrl", imageUrl);
        bun.putString("itemType", TextUtils.isEmpty(postType) ? "0" : postType);
        bun.putString("url", url);

        bun.putString("imagePath", imagePath);
        File thumbFile = BitmapUtils.saveBitmap2TempFile(thumbBitmap);
        if (thumbFile != null) {
            bun.putString("thumb", thumbFile.getPath());
        }
        bun.putInt("mContentType", contentType);
        bun.putString("cardName", getArguments().getString("cardName"));
        YlPageManager.INSTANCE.openPage("chat/selectConversation", bun);
    }

    /**
     * 分享给QQ
     */
    private void share2qq() {
        // Image content sends the local imagePath resolved in share(); other types send the title,
        // summary, link and remote image. Both branches append the same URL parameter and track
        // the same code.
        if (contentType == IMAGE_TYPE) {
            String url = Utils.shareUrlAppendPara(this.url, appVersion, "3");
            ShareTracker.track(postType, 7, url, getPageName());
            Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imagePath);
            params.putString("appName", "示例应用");

            tencent.shareToQQ(getAttachedActivity(), params, new QQUiListener());
        } else {
            String url = Utils.shareUrlAppendPara(this.url, appVersion, "3");
            ShareTracker.track(postType, 7, url, getPageName());
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", url);
            params.putString("imageUrl", imageUrl);
            params.putString("appName", "示例应用");

            tencent.shareToQQ(getAttachedActivity(), params, new QQUiListener());
        }
    }

    /**
     * Qzone takes image URLs as a list, which here holds only imageUrl; contentType is not
     * consulted.
     */
    private void share2qzone() {
        String url = Utils.shareUrlAppendPara(this.url, appVersion, "4");
        ShareTracker.track(postType, 8, url, getPageName());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary",content);
        params.putString("targetUrl", url);
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(imageUrl);
        params.putStringArrayList("imageUrl", imgs);

        tencent.shareToQzone(getAttachedActivity(), params, new QQUiListener());
    }

    /**
     * 分享微信好友或者朋友圈
     */
    private void share2wx(boolean isScene) {
        // Nothing is sent when the WeChat app is absent; the user sees only a toast.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show("未安装微信");
        } else {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Starts as an empty message; if contentType matches none of the five constants, that
            // empty message is sent.
            WXMediaMessage msg = new WXMediaMessage();
            WXMediaMessageBuilder.ImageBuilder iBuilder;
            WXMediaMessageBuilder.WebPageBuilder wpBuilder;
            WXMediaMessageBuilder.MusicBuilder mBuilder;
            WXMediaMessageBuilder.TextBuilder tBuilder;
            WXMediaMessageBuilder.VideoBuilder vBuilder;

            if (contentType == IMAGE_TYPE) {
                iBuilder = new WXMediaMessageBuilder.ImageBuilder();
                msg = iBuilder.setThumb(thumbBytes).withImagePath(imagePath).build();

            } else if (contentType == WEB_PAGE_TYPE) {
                wpBuilder = new WXMediaMessageBuilder.WebPageBuilder();
                msg = wpBuilder.withTitle(title).
                        withDescription(content).
                        withScene(isScene).
                        withThumb(thumbBytes).
                        withWebUrl(url).build();

                // WeChat tracking reads the URL back from the built web page object and runs only
                // for WEB_PAGE_TYPE; the other types are sent without tracking.
                if (msg.mediaObject instanceof WXWebpageObject) {
                    WXWebpageObject wxWebpageObject = (WXWebpageObject) msg.mediaObject;
                    if (isScene) {
                        ShareTracker.track(postType, 5, wxWebpageObject.webpageUrl, getPageName());
                    } else { //好友
                        ShareTracker.track(postType, 4, wxWebpageObject.webpageUrl, getPageName());
                    }
                }

            } else if (contentType == MUSIC_TYPE) {
                mBuilder = new WXMediaMessageBuilder.MusicBuilder();
                msg = mBuilder.withTitle(title).
                        withDescription(content).
                        withScene(isScene).
                        withThumb(thumbBytes).
                        withMusicData(musicData).
                        withMusicUrl(url).build();

            } else if (contentType == VIDEO_TYPE) {
                vBuilder = new WXMediaMessageBuilder.VideoBuilder();
                msg = vBuilder.withTitle(title).
                        withDescription(content).
                        withScene(isScene).
                        withThumb(thumbBytes).
                        withVideoUrl(url).build();
            } else if (contentType == TEXT_TYPE) {
                tBuilder = new WXMediaMessageBuilder.TextBuilder();
                msg = tBuilder.withText(content).build();
            }

            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // The timeline scene is set only when isScene is true; friend sharing leaves the scene
            // at the request's default.
            if (isScene) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            wxApi.sendReq(req);

        }
    }

    /**
     * 获取缩略图
     */
    private void getThumb() {
        // Prefers icon, then imageUrl; with neither, no load starts and thumbBytes stays null.
        String url = icon;
        if (TextUtils.isEmpty(icon)) {
            url = imageUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            ImageOptions options = new YlImageOptions.Builder(ImageSize.NORMAL)
                    .setFailureDrawableId(R.drawable.lorlarix_share_icon)
                    .setLoadingDrawableId(R.drawable.lorlarix_share_icon)
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setCircular(false)
                    .build();
            Sdk.image().loadDrawable(url, options, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    if (result instanceof BitmapDrawable) {
                        thumbBitmap = ((BitmapDrawable) result).getBitmap();
                        // Image shares keep the thumbnail's shape, and other types are cropped to
                        // a square first; either way the JPEG bytes are capped at 32 × 1024 =
                        // 32768.
                        if (contentType == IMAGE_TYPE) {
                            thumbBytes = BitmapUtils.getBytesLimitSize(thumbBitmap, Bitmap.CompressFormat.JPEG, 32 * 1024L);
                        } else {
                            thumbBytes = BitmapUtils.getBytesLimitSize(BitmapUtils.cut2Square(thumbBitmap), Bitmap.CompressFormat.JPEG, 32 * 1024L);
                        }
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.e(ex.getMessage(), ex);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    // Whenever the load left no bytes (after an error, a cancel or a non-bitmap
                    // drawable), the bundled icon is compressed under the same 32 KB cap as a
                    // fallback.
                    if (thumbBytes == null) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lorlarix_share_icon);
                        thumbBytes = BitmapUtils.getBytesLimitSize(bitmap, Bitmap.CompressFormat.JPEG, 32 * 1024L);
                    }
                }
            });
        }
    }

    @OnItemClick(R.id.yl_gv_share)
    public void onItemClick(int i) {
        // The position maps straight into shareItems, the same list the adapter shows.
        ShareItem item = shareItems.get(i);
        String type = item.getType();
        share(type);
    }

    /**
     * The mask and the cancel button close the page through outAnim rather than popping it at
     * once.
     */
    @OnClick({R.id.yl_layout_share, R.id.yl_btn_share_cancel})
    public void onClickOut(View view) {
        outAnim();
    }

    @Override
    public boolean onBackPressedPre() {
        outAnim();
        // Returns true after starting outAnim; the pop itself happens when outAnim ends.
        return true;
    }

    private void inAnim() {
        //mask
        ObjectAnimator mShowAlpha = ObjectAnimator.ofFloat(yl_layout_share, "alpha", new float[]{0.0F, 1.0F});
        mShowAlpha.setDuration(animDuration);
        mShowAlpha.setRepeatCount(0);
        mShowAlpha.start();
        screenHeight = DensityUtil.getScreenHeight();
        //内容
        ObjectAnimator valueAnimatorShow = ObjectAnimator.ofFloat(yl_layout_share_menu, "translationY", new float[]{screenHeight, 0.0F});
        valueAnimatorShow.setDuration(animDuration);
        valueAnimatorShow.setRepeatCount(0);
        valueAnimatorShow.start();
        // The thumbnail load waits until the menu is fully shown.
        valueAnimatorShow.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                getThumb();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void outAnim() {
        //mask
        ObjectAnimator mShowAlpha = ObjectAnimator.ofFloat(yl_layout_share, "alpha", new float[]{1.0F, 0.0F});
        mShowAlpha.setDuration(animDuration);
        mShowAlpha.setRepeatCount(0);
        mShowAlpha.start();

        //内容
        ObjectAnimator valueAnimatorShow = ObjectAnimator.ofFloat(yl_layout_share_menu, "translationY", new float[]{0.0F, screenHeight,});
        valueAnimatorShow.setDuration(animDuration);
        valueAnimatorShow.setRepeatCount(0);
        valueAnimatorShow.start();
        valueAnimatorShow.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The page is removed only once the slide-out ends, so the menu stays visible for
                // the whole animation.
                popToBack();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public boolean isOverlayFragment() {
        return true;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A zero-duration animation replaces the fragment transition, so only inAnim and outAnim
        // move the views.
        return new Animation() {
            @Override
            public long getDuration() {
                return 0;
            }
        };
    }

    /**
     * Created in onViewCreated after init, so the list it receives is already filled.
     */
    public final class ItemAdapter extends AbsBaseAdapter<ShareItem> {

        public ItemAdapter() {
            super(getAttachedActivity(), shareItems, R.layout.yl_widget_share_item);
        }

        @Override
        public void getView(int position, ShareItem data, View convertView) {
            ImageView yl_img_share_icon = (ImageView) convertView.findViewById(R.id.yl_img_share_icon);
            yl_img_share_icon.setImageResource(data.getDrawableId());

            TextView yl_tv_share_item_name = (TextView) convertView.findViewById(R.id.yl_tv_share_item_name);
            yl_tv_share_item_name.setText(data.getName());
        }

    }

    /**
     * Holds one target: its type key for shareDispatch, plus the icon resource and label shown in
     * its grid cell.
     */
    class ShareItem {
        private String type;
        private int drawableId;
        private String name;

        public ShareItem(String type, int drawableId, String name) {
            this.type = type;
            this.drawableId = drawableId;
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public int getDrawableId() {
            return drawableId;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Shared by the QQ and Qzone calls: an error toasts its code, message and detail; success
     * toasts the response's string form; a cancel is silent.
     */
    class QQUiListener implements IUiListener {

        private QQUiListener() {
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.show("code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object o) {
            ToastUtil.show(o.toString());
        }
    }

}
