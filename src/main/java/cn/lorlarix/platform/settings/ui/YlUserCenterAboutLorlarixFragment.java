/*
 * Shows the installed app version, and whether a newer stored version exists, on an about screen,
 * and routes its three tappable rows. Those rows open the agreement page in a webview, open a
 * confirm dialog that clears the image cache, and send a plugin message asking for a version
 * check. The version text is computed once in onViewCreated, so it reflects Preferences as it
 * stood when the view was created. In debug builds, a long press on the icon area opens a picker
 * that fills a share Bundle and opens the share page.
 */
package cn.lorlarix.platform.settings.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.webview.H5Configs;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.VersionUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

@ContentView(R.layout.yl_fragment_usercenter_about_lorlarix)
public class YlUserCenterAboutLorlarixFragment extends PageFragment {

    @BindView(R.id.yl_tv_lorlarix_app_version)
    TextView yl_tv_lorlarix_app_version;

    @BindView(R.id.yl_tv_lorlarix_app_version_hint)
    TextView yl_tv_lorlarix_app_version_hint;

    @BindView(R.id.yl_layout)
    View mIconView;

    /**
     * Overwritten in onViewCreated before either of its reads, so the initial true never reaches
     * the UI.
     */
    boolean hasNewVersion = true;
    String latestVersion;
    String currentVersion;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("关于家园");

        Preferences pre = Preferences.getInstance();
        latestVersion = pre.getVersion();
        currentVersion = VersionUtil.getAppVersionName();
        // The hint's visibility and text both follow from this one comparison between the
        // installed version name and the stored one.
        hasNewVersion = Utils.isNewVersion(currentVersion, latestVersion);
        yl_tv_lorlarix_app_version.setText("v " + VersionUtil.getAppVersionName());
        // INVISIBLE rather than GONE keeps the hint's space in the layout, so when no update
        // exists the up-to-date text is set but not shown.
        yl_tv_lorlarix_app_version_hint.setVisibility(hasNewVersion ? View.VISIBLE : View.INVISIBLE);
        yl_tv_lorlarix_app_version_hint.setText(hasNewVersion ? "可更新至v " + latestVersion : "已是最新版本");

        // The sample-share picker is only wired up when the SDK reports a debug app; release
        // builds get no long-press handler.
        if (Sdk.app().isDebug()) {
            mIconView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The index of the picked item becomes contentType: text 0→2, image 1→1, card
                    // 2→0, audio 3→3, video 4→4. All cases except text also set a url.
                    String[] array = new String[] {"文字", "图片", "卡片","音频","视频"};
                    // A fresh Bundle is made on each long press, so keys added by one pick never
                    // carry over into the next share.
                    final Bundle bun = new Bundle();
                    bun.putString("imageUrl", "http://image2.homeapp.example/static_image/www/home_main.jpg");
                    bun.putString("icon", "http://image2.homeapp.example/static_image/www/home_logo.png");
                    bun.putString("title", "家园");
                    bun.putString("content", "人民的好书记");
                    bun.putString("postType", "9");
                    new AlertDialog.Builder(Sdk.page().getTopActivity()).setItems(array, new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case 0:
                                    bun.putInt("contentType", 2);
                                    break;
                                case 1:
                                    bun.putInt("contentType", 1);
                                    bun.putString("url", "https://m.homeapp.example");
                                    break;
                                case 2:
                                    bun.putInt("contentType", 0);
                                    bun.putString("url", "https://m.homeapp.example");
                                    break;
                                case 3:
                                    bun.putInt("contentType", 3);
                                    bun.putString("musicData", "http://m5.file.xiami.com/783/783/3729/45819_206817_l.mp3?auth_key=YOUR_AUTH_KEY");
                                    bun.putString("url", "http://h.xiami.com/song.html?id=45819&f=&from=message&disabled=");
                                    break;
                                case 4:
                                    bun.putInt("contentType", 4);
                                    bun.putString("url", "https://m.v.qq.com/x/page/d/b/x/d0350x5a2bx.html?type=23&playtime=00%3A13&from=message");
                                    break;
                            }
                            // shareType 6 is added for every pick before the share page opens with
                            // no animation.
                            bun.putInt("shareType", 6);
                            YlPageManager.INSTANCE.openPage("share", bun, Anims.NONE);
                        }
                    }).show();
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @OnClick(R.id.yl_layout_about_lorlarix_user_treaty)
    public void onClickTreaty(View view) {
        Bundle args = new Bundle();
        // The agreement address comes from H5Configs and is shown on the webview page under a
        // fixed title.
        args.putString("url", H5Configs.getAgreementUrl());
        args.putString("title", "用户协议");
        YlPageManager.INSTANCE.openPage("webview", args);
    }

    @OnClick(R.id.yl_layout_about_lorlarix_clear_cache)
    public void showClearDialog(View view) {
        // clearCache runs from the listener passed first; the second listener argument is null.
        YlDialog.getInstance(getAttachedActivity())
                .setTitle("确定清除缓存吗?")
                .setBottomButton(new CharSequence[]{"确定", "取消"})
                .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        clearCache();
                        return false;
                    }
                }, null).show();
    }

    private void clearCache() {
        // Only the SDK image component's cache files are cleared; nothing else is touched.
        Sdk.image().clearCacheFiles();
    }

    @OnClick(R.id.yl_layout_about_check_upgrade)
    public void onClickBackground(View view) {
        // The version check is reached only through this plugin message, with showTips set to true
        // as its only parameter.
        PluginMsg msg = new PluginMsg("checkVersion");
        msg.putInParam("showTips", true);
        msg.send();
    }
}
