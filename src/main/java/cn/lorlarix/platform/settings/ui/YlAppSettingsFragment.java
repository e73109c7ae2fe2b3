/*
 * A user settings page whose menu rows are wired with ButterKnife @BindView and @OnClick. The rows
 * open other pages through YlPageManager, switch push messages on or off, open a feedback web
 * page, or log the account out. The push row works together with a delayed PushHandler message: a
 * click flips PushAgent and disables the row. One second later the handler copies PushAgent's
 * actual state into Preferences, updates the summary and re-enables the row. Returning from the
 * person-edit page with RESULT_OK sets userChanged, and on back press the page then reports
 * RESULT_OK to its own caller.
 */
package cn.lorlarix.platform.settings.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.IntentCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.login.model.Logout;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.IpConfigs;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.view.annotation.ContentView;

import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;

@ContentView(R.layout.yl_fragment_usercenter_setting_menu)
public class YlAppSettingsFragment extends PageFragment {

    @BindView(R.id.yl_layout_menu_about_lorlarix)
    HorizontalItemTextView yl_layout_menu_about_lorlarix;/*关于*/

    @BindView(R.id.yl_layout_menu_receive_news_reminding)
    HorizontalItemTextView yl_layout_menu_receive_news_reminding;/*接受消息提醒*/

    /**
     * Request code for the person-edit page; onFragmentResult matches it with the literal 1000.
     */
    private final int requestCode4 = 1000;
    /**
     * Set only by an OK result from person edit and read on back press.
     */
    private boolean userChanged = false;

    /**
     * One handler per fragment instance; it holds the fragment only through a weak reference.
     */
    private PushHandler pushHandler = new PushHandler(this);


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("设置");
        // The summary comes from the stored Preferences flag, not from PushAgent directly.
        checkPushStatus();
        // When Utils.isNewVersion() is true, the about row gets the "NEW" marker; otherwise its
        // summary is cleared to an empty string.
        if (Utils.isNewVersion()) {
            yl_layout_menu_about_lorlarix.setSummary("", 0, 2, "NEW");
        } else {
            yl_layout_menu_about_lorlarix.setSummary("");
        }
    }

    @Override
    public boolean onBackPressedPre() {
        if (userChanged) {
            setResult(Activity.RESULT_OK);
        }
        return super.onBackPressedPre();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    private void checkPushStatus(){
        Preferences preferences = Preferences.getInstance();
        if(preferences.isPushEnable()){
            yl_layout_menu_receive_news_reminding.setSummary( "已开启");
        } else {
            yl_layout_menu_receive_news_reminding.setSummary( "已关闭");
        }
    }

    /* 顶部个人信息  */
    @OnClick(R.id.yl_layout_menu_personal_setting)
    public void openPersonEdit(View v) {
        YlPageManager.INSTANCE.openPageForResult("person/edit", null, requestCode4);
    }

    /* 接受消息提醒 */
    @OnClick(R.id.yl_layout_menu_receive_news_reminding)
    public void receiveNewMsg(View v) {
        // The row stays unclickable until PushHandler re-enables it about one second later, which
        // blocks repeated toggles. The message code (1 after disabling, 0 after enabling) is not
        // read by handleMessage, which re-reads PushAgent.isEnabled() instead.
        yl_layout_menu_receive_news_reminding.setClickable(false);
       if( PushAgent.getInstance(getAttachedActivity()).isEnabled()){
           PushAgent.getInstance(getAttachedActivity()).disable();
           pushHandler.sendEmptyMessageDelayed(1,1000);
       } else {
           PushAgent.getInstance(getAttachedActivity()).enable();
           pushHandler.sendEmptyMessageDelayed(0,1000);
       }
    }
    /* 关于 */
    @OnClick(R.id.yl_layout_menu_about_lorlarix)
    public void openAboutPage(View v) {
        Bundle bundle = new Bundle();
        YlPageManager.INSTANCE.openPage("person/about", bundle);
    }

    /* 切换小区 */
    @OnClick(R.id.yl_layout_menu_change_comm)
    public void changeComm(View view) {
        // Logs a tracking event, then opens community selection with isChangeCommunity set to
        // true.
        Tracker.onControlEvent("TransferCommunity", getPageName());
        Bundle args = new Bundle();
        args.putBoolean("isChangeCommunity", true);
        YlPageManager.INSTANCE.openPage("person/communitySelect", args);
    }

    @OnClick(R.id.yl_btn_setting_menu_exit)
    public void exit(View v) {
        // Shows a confirmation dialog. On a bottom-button click it posts a Logout request and
        // then, without waiting for that request, sends the clear_user_info task. The app is
        // relaunched only in that task's onSuccess.
        YlDialog.getInstance(getAttachedActivity())
                .setTitle("确定退出此账号?")
                .setBottomButton(new CharSequence[]{"确定", "取消"})
                .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        HttpTaskMessage msg = new HttpPostTaskMessage(new Logout.Request(), Logout.Response.class);
                        sendMessage(msg);

                        TaskMessage message = new TaskMessage("user_center/clear_user_info");
                        message.setCallback(new TaskCallback() {
                            @Override
                            public void onFinished() {
                                super.onFinished();
                            }

                            @Override
                            public void onSuccess(TaskMessage msg) {
                                super.onSuccess(msg);
                                // Relaunch: the launcher intent's component is turned into a
                                // restart-task intent and started from the attached activity.
                                // Sdk.page().finishAll() then finishes the pages still open.
                                Intent intent = Sdk.app().getPackageManager().getLaunchIntentForPackage(Sdk.app().getPackageName());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                ComponentName cn = intent.getComponent();
                                intent = IntentCompat.makeRestartActivityTask(cn);
                                getAttachedActivity().startActivity(intent);
                                Sdk.page().finishAll();
                            }
                        });
                        sendMessage(message);
                        return false;
                    }
                })
                .show();
    }

    @OnClick(R.id.yl_view_item_feedback)
    public void onClickFeedBack(View v) {
        Tracker.onControlEvent("Feedback", getPageName());
        // The feedback URL is built from the "activity" host plus the community id and the address
        // as commName. The address goes through Uri.encode, so spaces and non-ASCII characters are
        // percent-escaped.
        Sdk.protocol().openPage(IpConfigs.getHostUrl("activity")
                + "/lorlarixEvent/statics/feedback/html/feedback.html?commid="
                + LoginUserPrefs.getInstance().getCommId()
                + "&commName=" + Uri.encode(LoginUserPrefs.getInstance().getAddress()));
    }

    @OnClick(R.id.yl_layout_menu_personal_privacy)
    public void onPrivacyClick(View v) {
        YlPageManager.INSTANCE.openPage(
                "person/privacy",
                null);
    }



    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:/*用户信息修改*/
                    userChanged = true;
                    break;
            }
        }
    }

    /**
     * A static nested class with a WeakReference, so a pending delayed message does not keep the
     * fragment alive.
     */
    static class PushHandler extends Handler {
        private final WeakReference<YlAppSettingsFragment> fragmentRef;

        public PushHandler(YlAppSettingsFragment activity) {
            fragmentRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Preferences preferences = Preferences.getInstance();
            preferences.setPushEnable(PushAgent.getInstance(Sdk.app()).isEnabled());
            YlAppSettingsFragment fragment = fragmentRef.get();
            if(fragment != null){
                fragment.checkPushStatus();
                fragment.yl_layout_menu_receive_news_reminding.setClickable(true);
            }
        }
    }
}
