/*
 * Settings menu page: it shows the push-notification state and a new-version badge, and opens the
 * profile-edit, about, community-switch and blocked-user pages. Toggling push flips the push
 * agent, then a handler message delayed by a second copies the agent's actual state into
 * Preferences, refreshes the summary and re-enables the item. When the profile-edit page reports
 * RESULT_OK, settingsChanged is set, so leaving by back passes RESULT_OK on to the caller. Logout
 * sends a logout request and a task that clears stored user info; that task's success restarts the
 * app's launch activity in a fresh task.
 */
package cn.lorlarix.platform.ui.usercenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.IntentCompat;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.login.Logout;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;

@ContentView(R.layout.yl_fragment_usercenter_setting_menu)
public class YlAppSettingsFragment extends PageFragment {
	@ViewInject(R.id.yl_layout_menu_receive_news_reminding)
	private HorizontalItemTextView pushItem;

    @ViewInject(R.id.yl_layout_menu_about_lorlarix)
    private HorizontalItemTextView aboutItem;
	
	/**
	 * Request code for the profile-edit page; onFragmentResult matches against it.
	 */
	private final int requestCode = 1000;

	private boolean settingsChanged = false;

	/**
	 * Holds the fragment weakly, so a delayed push message does not keep a closed page alive.
	 */
	private PushHandler pushHandler = new PushHandler(this);

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("设置");

		checkPushStatus();

		if(Utils.isNewVersion()) {
            aboutItem.setSummary("", 0, 2, "NEW");
        }
        else {
            aboutItem.setSummary("");
        }
	}
	
	@Override
	public boolean onBackPressedPre() {
		// Reports a change only if the profile-edit page returned RESULT_OK during this visit.
		if(settingsChanged) {
			setResult(Activity.RESULT_OK);
		}
		return super.onBackPressedPre();
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
	}
	
	private void checkPushStatus() {
		Preferences preferences = Preferences.getInstance(getAttachedActivity());
		// Reflects the stored preference, which PushHandler syncs from the push agent after each
		// toggle.
		if(preferences.isPushEnable()) {
			pushItem.setSummary("已开启");
		}
		else {
			pushItem.setSummary("已关闭");
		}
	}

	@Event(R.id.yl_layout_menu_modify_personal_info)
	private void openPersonEdit(View view){
		YlPageManager.INSTANCE.openPageForResult("person/edit", null, requestCode);
	}
	
	@Event(R.id.yl_layout_menu_receive_news_reminding)
	private void receiveNewMsg(View view){
		// Disabled until PushHandler runs, so a second tap cannot start another toggle during the
		// one-second wait.
		pushItem.setClickable(false);
		if(PushAgent.getInstance(getAttachedActivity()).isEnabled()) {
			PushAgent.getInstance(getAttachedActivity()).disable();
			// The handler does not read the what value; it re-reads isEnabled, so the summary
			// shows the agent's real state after the delay.
			pushHandler.sendEmptyMessageDelayed(1, 1000);
		}
		else {
			PushAgent.getInstance(getAttachedActivity()).enable();
			pushHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	@Event(R.id.yl_layout_menu_about_lorlarix)
	private void openAboutPage(View view){
		Bundle b = new Bundle();
		YlPageManager.INSTANCE.openPage("person/about", b);
	}

	@Event(R.id.yl_layout_menu_transfer_community)
	private void changeComm(View view){
		Tracker.onControlEvent("TransferCommunity", getPageName());
		// Clears the saved feed post draft before moving to another community.
		Preferences.getInstance(getAttachedActivity()).setFeedPostBackup("");
		Bundle args = new Bundle();
		args.putBoolean("isChangeCommunity", true);
		YlPageManager.INSTANCE.openPage("person/communitySelect", args);
	}

	@Event(R.id.yl_layout_menu_exit_app)
	private void exit(View view){
		YlDialog.getInstance(getAttachedActivity()).setTitle("确定退出此账号?")
				.setBottomButton(new CharSequence[]{"确定", "取消"})
				.setBottomButtonClickListener(new YlDialog.OnClickListener() {
					@Override
					public boolean onClick(View view) {
                        // The logout request is sent without waiting for its outcome; the restart
                        // depends only on the clear-user-info task.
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
								Preferences.getInstance(Sdk.app()).setFeedPostBackup("");
								Intent intent = Sdk.app().getPackageManager()
										.getLaunchIntentForPackage(Sdk.app().getPackageName());
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								ComponentName cn = intent.getComponent();
								// Builds an intent that clears the task and starts the launch
								// activity as its root, and then every open page is finished.
								intent = IntentCompat.makeRestartActivityTask(cn);
								getAttachedActivity().startActivity(intent);
								Sdk.page().finishAll();
							}
						});
						sendMessage(message);
						return false;
					}
				}).show();
	}

    @Event(R.id.yl_layout_menu_black_contanst)
    private void blackContanst(View view){
        YlPageManager.INSTANCE.openPage("person/shield", null);
    }
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Both the result code and the request code must match.
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == this.requestCode) {
				settingsChanged = true;
			}
		}
	}
	
	static class PushHandler extends Handler {
		private final WeakReference<YlAppSettingsFragment> fragmentRef;

		public PushHandler(YlAppSettingsFragment activity) {
			this.fragmentRef = new WeakReference<YlAppSettingsFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Preferences is updated even when the fragment has been collected, using the app
			// context.
			Preferences preferences = Preferences.getInstance(Sdk.app());
			preferences.setPushEnable(PushAgent.getInstance(Sdk.app()).isEnabled());
			YlAppSettingsFragment fragment = fragmentRef.get();
			// The page may have closed during the one-second delay; the UI updates are skipped
			// then.
			if(fragment != null) {
				fragment.checkPushStatus(); // 检查推送情况
				fragment.pushItem.setClickable(true);
			}
		}
	};
}
