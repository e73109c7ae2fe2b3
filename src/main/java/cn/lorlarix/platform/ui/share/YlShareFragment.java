/*
 * Shows a bottom share menu as an overlay page and sends content (title, text, link, image) to
 * in-app destinations or to QQ, Qzone, WeChat and Weibo. onViewCreated reads the arguments in
 * init, builds the ShareItem list from the shareType bit mask, binds it to the grid through
 * ItemAdapter and plays the slide-in. When the slide-in ends, getThumb loads a thumbnail into
 * thumbData for WeChat. A grid tap goes through onItemClick to share, which closes the page and
 * calls one channel method based on the item's type key. Each channel method builds a link with a
 * channel code appended by Utils.shareUrlAppendPara and reports it through tracker.
 */
package cn.lorlarix.platform.ui.share;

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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.ui.assist.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.util.BitmapUtils;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.VersionUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * The views below are injected from this layout, and onViewCreated and the animations use them
 * directly without null checks.
 */
@ContentView(R.layout.yl_fragment_share)
public class YlShareFragment extends PageFragment {

    @ViewInject(R.id.yl_layout_share)
    private View shareLayout;
    @ViewInject(R.id.yl_layout_share_menu)
    private View menuLayout;
    @ViewInject(R.id.yl_gv_share)
    private GridView shareGrid;

    private ItemAdapter adapter;

    /**
     * Ordered list of menu entries, built once in init and shared by ItemAdapter and onItemClick,
     * so a grid position is also an index into it.
     */
    private ArrayList<ShareItem> shareItems;

    private IWXAPI wxApi;
    private Tencent tencent;

    /**
     * Set in inAnim and reused by outAnim as the slide-out distance, so outAnim relies on inAnim
     * having run first.
     */
    private int screenHeight;

    private String userId;
    private String shareId;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImageUrl;
    private String postType;
    private String icon;
    /**
     * Thumbnail bytes for WeChat, filled asynchronously by getThumb and null until then; while
     * null, share2wx uses the bundled icon instead.
     */
    private byte[] thumbData;
    private String appVersion;
    private String placeholder;

    private final String wxAppId = "YOUR_WECHAT_APP_ID";
    private final String qqAppId = "YOUR_QQ_APP_ID";


    /**
     * Duration in milliseconds shared by the fade and the slide of both inAnim and outAnim.
     */
    private int animDuration = 400;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run before the adapter is created, because ItemAdapter's constructor reads
        // shareItems.
        init();

        adapter = new ItemAdapter();
        shareGrid.setAdapter(adapter);
        // 取消GridView选中item的时候的背景颜色
        shareGrid.setSelector(this.getResources().getDrawable(R.color.transparent));

        // Splits the width left over after four 50dp cells into tenths and uses one tenth as side
        // padding; e.g. if the screen is 1080px and dip2px(50) gives 150, padding is (1080 - 600)
        // / 10 = 48px.
        int padding = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(50) * 4) / 10;
        shareGrid.setPadding(padding, DensityUtil.dip2px(29), padding, DensityUtil.dip2px(29));

        shareGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);

        inAnim();
    }

    /**
     * Copies the arguments into fields and builds shareItems from the shareType bit mask, which
     * defaults to 7 when absent.
     */
    private void init() {
        Bundle mArgs = getArguments();
        userId = mArgs.getString("userId");
        shareId = mArgs.getString("id");
        shareTitle = mArgs.getString("title");
        shareContent = mArgs.getString("content");
        shareUrl = mArgs.getString("url");
        shareImageUrl = mArgs.getString("imageUrl");
        // imageUrl wins, and the image key is read only when imageUrl is missing or empty.
        if (TextUtils.isEmpty(shareImageUrl)) {
            shareImageUrl = mArgs.getString("image");
        }
        icon = mArgs.getString("icon");
        postType = mArgs.getString("postType");
        placeholder = mArgs.getString("placeholder");
        int shareStatus = mArgs.getInt("shareType", 7);

        appVersion = VersionUtil.getAppVersionName();
        shareItems = new ArrayList<>();
        // Bit 1 adds the square entry, bit 2 adds the neighbour and group entries, and bit 4 adds
        // the five external entries. With the default 7 all eight appear; with 5 only the square
        // and the five external ones appear, six in all.
        if ((shareStatus & 1) == 1) {
            ShareItem yl = new ShareItem("KEY_SHARE_TYPE_YL", R.drawable.ico_share_lorlarix, "小区广场");
            shareItems.add(yl);
        }

        if ((shareStatus & 2) >> 1 == 1) {
            ShareItem person = new ShareItem("KEY_SHARE_TYPE_PERSON", R.drawable.ico_share_person, "邻居");
            shareItems.add(person);
            ShareItem group = new ShareItem("KEY_SHARE_TYPE_GROUP", R.drawable.ico_share_group, "群组");
            shareItems.add(group);
        }

        if ((shareStatus & 4) >> 2 == 1) {
            ShareItem qq = new ShareItem("KEY_SHARE_TYPE_QQ", R.drawable.ico_share_qq, "QQ好友");
            ShareItem qqzone = new ShareItem("KEY_SHARE_TYPE_QQ_ZONE", R.drawable.ico_share_qzone, "QQ空间");
            ShareItem wechat = new ShareItem("KEY_SHARE_TYPE_WECHAT", R.drawable.ico_share_wechat, "微信好友");
            ShareItem wecircle = new ShareItem("KEY_SHARE_TYPE_WXCIRCLE", R.drawable.ico_share_wechat_circle, "朋友圈");
            ShareItem weibo = new ShareItem("KEY_SHARE_TYPE_WEIBO", R.drawable.ico_share_weibo, "微博");

            // The external entries are created in one order but added in grid order: WeChat,
            // timeline, Weibo, QQ, Qzone.
            shareItems.add(wechat);
            shareItems.add(wecircle);
            shareItems.add(weibo);
            shareItems.add(qq);
            shareItems.add(qqzone);
        }

        // Both SDK clients are created whatever the mask says, before any share method can run.
        wxApi = WXAPIFactory.createWXAPI(getAttachedActivity(), wxAppId, true);
        wxApi.registerApp(wxAppId);
        tencent = Tencent.createInstance(qqAppId, getAttachedActivity());
    }

    /**
     * Closes this page first, then acts on the item's type key; a key that matches none of these
     * branches does nothing beyond the close.
     */
    private void share(String type) {
        popToBack();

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
            // For Weibo the appended link is only used for tracking; the weibo page receives the
            // original, unmodified arguments.
            String url = Utils.shareUrlAppendPara(shareUrl, appVersion, "2");
            tracker(6, url);

            YlPageManager.INSTANCE.openPage("share/weibo", getArguments(), Anims.DEFAULT);
        }
    }

    /**
     * The in-app destinations all use channel code 5 and differ in their tracker number (1 for the
     * square, 2 for a person, 3 for a group) and in the page they open.
     */
    private void share2Feed() {
        String url = Utils.shareUrlAppendPara(shareUrl, appVersion, "5");
        tracker(1, url);

        Bundle bun = new Bundle();
        bun.putString("id", shareId);
        bun.putString("title", shareTitle);
        bun.putString("content", shareContent);
        bun.putString("imageUrl", shareImageUrl);
        // The square page receives the post type under postType and also gets placeholder, unlike
        // the person and group pages.
        bun.putString("postType", postType);
        bun.putString("url", url);
        bun.putString("placeholder", placeholder);

        YlPageManager.INSTANCE.openPage("share/square", bun);
    }

    private void share2Chat() {
        String url = Utils.shareUrlAppendPara(shareUrl, appVersion, "5");
        tracker(2, url);

        Bundle bun = new Bundle();
        bun.putString("id", shareId);
        bun.putString("title", shareTitle);
        bun.putString("content", shareContent);
        bun.putString("imageUrl", shareImageUrl);
        // For the person and group pages the post type travels under the itemType key.
        bun.putString("itemType", postType);
        bun.putString("url", url);

        YlPageManager.INSTANCE.openPage("share/person/select", bun);
    }

    private void share2Group() {
        String url = Utils.shareUrlAppendPara(shareUrl, appVersion, "5");
        tracker(3, url);

        Bundle bun = new Bundle();
        bun.putString("id", shareId);
        bun.putString("title", shareTitle);
        bun.putString("content", shareContent);
        bun.putString("imageUrl", shareImageUrl);
        bun.putString("itemType", postType);
        bun.putString("url", url);

        YlPageManager.INSTANCE.openPage("chat/selectConversation", bun);
    }

    private void share2qq() {
        // QQ uses channel code 3 and tracker number 7; Qzone below uses 4 and 8.
        String url = Utils.shareUrlAppendPara(shareUrl, appVersion, "3");
        tracker(7, url);

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("summary", shareContent);
        params.putString("targetUrl", url);
        params.putString("imageUrl", shareImageUrl);
        params.putString("appName", "有邻");
        tencent.shareToQQ(getAttachedActivity(), params, new QQUiListener());
    }

    private void share2qzone() {
        String url = Utils.shareUrlAppendPara(shareUrl, appVersion, "4");
        tracker(8, url);

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("summary", shareContent);
        params.putString("targetUrl", url);
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add(shareImageUrl);
        // Qzone takes the image as a one-element list under imageUrl, whereas QQ takes a single
        // string.
        params.putStringArrayList("imageUrl", imgs);
        tencent.shareToQzone(getAttachedActivity(), params, new QQUiListener());
    }

    /**
     * Result listener for both QQ and Qzone: errors and completions are shown as toasts built from
     * the SDK's values, and cancellation is ignored.
     */
    class QQUiListener implements IUiListener {
        @Override
        public void onError(UiError e) {
            ToastUtil.show("code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object o) {
            ToastUtil.show(o.toString());
        }
    }

    /**
     * isScene true targets the WeChat timeline (channel code 1, tracker 5); false targets a friend
     * chat (code 0, tracker 4) and also carries shareContent as the description.
     */
    private void share2wx(boolean isScene) {
        WXWebpageObject webObject = new WXWebpageObject();

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webObject;
        if (thumbData != null) {
            msg.thumbData = thumbData;
        } else {
            // Fallback thumbnail is the bundled icon, compressed as JPEG with a 32 * 1024 = 32768
            // byte limit, the same limit getThumb uses.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lorlarix_share_icon);
            msg.thumbData = BitmapUtils.getBytesLimitSize(bitmap, Bitmap.CompressFormat.JPEG, 32 * 1024);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // The title and the page URL set below still take effect after msg and webObject are
        // attached, because req and msg hold references to the same objects.
        msg.title = shareTitle;

        if (isScene) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            webObject.webpageUrl = Utils.shareUrlAppendPara(shareUrl, appVersion, "1");
            tracker(5, webObject.webpageUrl);
        } else {
            msg.description = shareContent;
            webObject.webpageUrl = Utils.shareUrlAppendPara(shareUrl, appVersion, "0");
            tracker(4, webObject.webpageUrl);
        }
        wxApi.sendReq(req);
    }

    /**
     * Maps postType to the tracked Type: 9 gives 2, 10 gives 1, and 11 or any other value gives 3;
     * e.g. postType "10" with a QQ share sends Type 1 and ShareType 7.
     */
    private void tracker(int shareType, String url) {
        int type = Utils.string2Int(postType);
        if (type == 9) {
            type = 2;
        } else if (type == 10) {
            type = 1;
        } else if (type == 11) {
            type = 3;
        } else {
            type = 3;
        }

        YLLog.e("trackShare: type(" + type + ") shareType(" + shareType + ")");

        Bundle args = new Bundle();
        // The url entry is left out when empty, but Type and ShareType are always sent.
        if (!TextUtils.isEmpty(url)) {
            args.putString("url", url);
        }
        args.putInt("Type", type);
        args.putInt("ShareType", shareType);
        Tracker.onControlEvent("Share", getPageName(), args);
    }

    /**
     * Prefers icon and falls back to shareImageUrl; when both are empty nothing is loaded and
     * thumbData stays null.
     */
    private void getThumb() {
        String url = icon;
        if (TextUtils.isEmpty(icon)) {
            url = shareImageUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            ImageOptions options = new YlImageOptions
                    .Builder(ImageSize.NORMAL)
                    .setFailureDrawableId(R.drawable.lorlarix_share_icon)
                    .setLoadingDrawableId(R.drawable.lorlarix_share_icon)
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setCircular(true).build();

            Sdk.image().loadDrawable(url, options, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    // Only bitmap results are used: the bitmap is cropped to a square and
                    // compressed as JPEG with a 32768 byte limit. Any other drawable type leaves
                    // thumbData unchanged.
                    if (result instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
                        thumbData = BitmapUtils.getBytesLimitSize(BitmapUtils.cut2Square(bitmap), Bitmap.CompressFormat.JPEG, 32 * 1024);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed load is only logged, and share2wx then uses the bundled icon.
                    LogUtil.e(ex.getMessage(), ex);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * position indexes shareItems directly, which holds because the adapter was built over the
     * same list.
     */
    @Event(value = R.id.yl_gv_share, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ShareItem item = shareItems.get(position);
        String type = item.getType();
        share(type);
    }

    /**
     * The outside area and the cancel text both close the page through the exit animation rather
     * than popping at once.
     */
    @Event({R.id.yl_rl_share_out_view, R.id.yl_tv_cancle})
    private void onClickOut(View view) {
        outAnim();
    }

    /**
     * Back runs the exit animation and returns true; the page is popped later by outAnim's end
     * listener.
     */
    @Override
    public boolean onBackPressedPre() {
        outAnim();
        return true;
    }

    /**
     * Fades the whole layout in while sliding the menu up from one screen height below. getThumb
     * starts when the slide ends; this works even though the listener is attached after start(),
     * because the animation finishes on later frames.
     */
    private void inAnim() {
        ObjectAnimator mShowAlpha = ObjectAnimator.ofFloat(shareLayout, "alpha", 0, 1);
        mShowAlpha.setDuration(animDuration);
        mShowAlpha.setRepeatCount(0);
        mShowAlpha.start();

        screenHeight = DensityUtil.getScreenHeight();
        ObjectAnimator valueAnimatorShow = ObjectAnimator.ofFloat(menuLayout, "translationY", screenHeight, 0);
        valueAnimatorShow.setDuration(animDuration);
        valueAnimatorShow.setRepeatCount(0);
        valueAnimatorShow.start();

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

    /**
     * Mirrors inAnim using the screenHeight stored there; popToBack runs only when the slide
     * reaches its end.
     */
    private void outAnim() {
        ObjectAnimator mShowAlpha = ObjectAnimator.ofFloat(shareLayout, "alpha", 1, 0);
        mShowAlpha.setDuration(animDuration);
        mShowAlpha.setRepeatCount(0);
        mShowAlpha.start();

        ObjectAnimator valueAnimatorShow = ObjectAnimator.ofFloat(menuLayout, "translationY", 0, screenHeight);
        valueAnimatorShow.setDuration(animDuration);
        valueAnimatorShow.setRepeatCount(0);
        valueAnimatorShow.start();

        valueAnimatorShow.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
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

    // 页面切换使用零时长动画
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Zero duration makes the fragment transition finish at once, so the visible motion comes
        // only from inAnim and outAnim.
        Animation anim = new Animation() {
            @Override
            public long getDuration() {
                return 0;
            }
        };

        return anim;
    }


    /**
     * Binds each ShareItem to the grid cell layout, setting its icon and label; the list passed to
     * the base class is shareItems itself.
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
     * One menu entry: type is the key that share acts on, and drawableId and name are the icon and
     * label the adapter shows.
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

}
