/*
 * Runs a version check as a plugin task. doBackground fetches the latest version synchronously and
 * writes it to Preferences. onSuccess then reads it back and, only when the in-param showTips is
 * true, compares it with the installed version name. If isNewVersion reports no newer version a
 * toast says so; otherwise a dialog offers to open the upgrade web page. Preferences is the state
 * the two steps share, so onSuccess sees whatever doBackground stored.
 */
package cn.lorlarix.platform.service.app;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.platform.settings.model.CheckVersion;
import cn.lorlarix.platform.webview.H5Configs;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.VersionUtil;

/**
 * 检查新版本：向服务器取最新版本号，存入 Preferences
 * <pre>
 * 入参 boolean showTips：为 true 时告诉用户结果（已是最新版本，或新版本号与升级页）
 * </pre>
 */
public class CheckVersionTask extends PluginMsgTask {

    public CheckVersionTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        HttpTaskMessage httpTaskMsg = new HttpGetTaskMessage(new CheckVersion.Request(), CheckVersion.Response.class);
        // startSync blocks until the request task returns, so the response body is read only after
        // the call has run.
        Sdk.task().startSync(new HttpGetTask(httpTaskMsg));

        CheckVersion.Response response = (CheckVersion.Response) httpTaskMsg.getResponseBody();
        // If getResponseBody or getData returns null, this line throws out of doBackground and
        // nothing is stored.
        Preferences.getInstance().setVersion(response.getData().getVersion());
        return getMsg();
    }

    @Override
    protected void onSuccess(PluginMsg result) {
        super.onSuccess(result);
        // Checked after super.onSuccess, so the base handling runs even when no tip is shown.
        if (!getMsg().getInParams().getBoolean("showTips")) {
            return;
        }
        String latestVersion = Preferences.getInstance().getVersion();
        // The installed version name is the first argument and the stored latest version the
        // second; when the check is false the method ends with the toast and no dialog.
        if (!Utils.isNewVersion(VersionUtil.getAppVersionName(), latestVersion)) {
            ToastUtil.show("已是最新版本");
            return;
        }
        YlDialog.getInstance(Sdk.page().getTopActivity())
                .setTitle("可更新至v " + latestVersion)
                .setBottomButton(new CharSequence[]{"立即更新", "取消"})
                .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        Bundle args = new Bundle();
                        // The url key carries the upgrade page address to the "webview" page
                        // opened on the next line.
                        args.putString("url", H5Configs.getUpgradePageUrl());
                        YlPageManager.INSTANCE.openPage("webview", args);
                        return false;
                    }
                }, null).show();
    }
}
