/*
 * Hosts fragment pages in R.id.main_container and intercepts page opens that come from a push or a
 * protocol link. For both kinds it first makes sure the home page "feed/home" sits underneath. A
 * push target then goes through goPush, which either navigates directly or shows a loading overlay
 * while PushEventReceiver.openPage loads the page parameters. Key-up events reach the top
 * BaseFragment first, except after state has been saved. Between onStart and onStop the activity
 * listens for the logout broadcast; on the first successful clear of user info it shows the server
 * message, closes all pages and restarts the launcher task.
 */
package cn.lorlarix.platform;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.IntentCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.msg.model.PushExtras;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseActivity;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.page.BaseFragment;
import cn.lorlarix.sdk.page.Page;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.FileUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;

@ContentView(R.layout.page_activity)
public class YlContainerActivity extends YlBaseActivity implements Page.FragmentsPage {

    /**
     * Assigned in goPush and used by PushPageOpenCallback, so the callback only works after goPush
     * has found these views.
     */
    private View pushLoadingContainer;
    private View networkErrorView;
    private View loadingView;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public int getContainerId() {
        return R.id.main_container;
    }

    public boolean onStartFragment(PageIntent pageIntent) {
        // Returns true only when the intent was a push or a protocol open that onPageOpen handled
        // itself.
        return onPageOpen(pageIntent);
    }

    public boolean onGotoFragment(PageIntent pageIntent) {
        return onPageOpen(pageIntent);
    }

    /**
     * If both the push and protocol flags are set, the push branch wins. An intent with neither
     * flag returns false without any navigation.
     */
    private boolean onPageOpen(PageIntent pageIntent) {
        //推送或协议拉起页面
        boolean isOn = false;
        if (pageIntent.getBooleanExtra("push_from", false)) {
            if (Sdk.page().getTopFragment() == null) {
                YlPageManager.INSTANCE.gotoPage("feed/home", null);
                // committed now, so that a target naming a home tab reuses this home page instead of adding a second one
                getSupportFragmentManager().executePendingTransactions();
            }
            PageIntent pushPage = new PageIntent(pageIntent);
            // The copy has the push flag cleared, so if the intent that goPush hands to gotoPage
            // comes back through onPageOpen, it does not take this branch again.
            pushPage.putExtra("push_from", false);
            goPush(pushPage);
            isOn = true;
        } else if (pageIntent.getBooleanExtra("protocol_form", false)) {
            if (Sdk.page().getTopFragment() == null) {
                // 进入应用首页
                YlPageManager.INSTANCE.gotoPage("feed/home", null);
                getSupportFragmentManager().executePendingTransactions();
            }
            // Unlike the push branch, this clears the flag on the caller's own intent before
            // opening the protocol URL.
            pageIntent.putExtra("protocol_form", false);
            String url = pageIntent.getStringExtra("protocol_url");
            Sdk.protocol().openPage(url);
            isOn = true;
        }
        return isOn;
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReLoginReceiver();
    }

    /**
     * Set in onSaveInstanceState and cleared in onResume. While it is true, onKeyUp returns early,
     * so neither fragment nor activity key handling runs until the next resume.
     */
    private volatile boolean instanceStateSaved = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        instanceStateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (instanceStateSaved) {
            return true; // 状态已保存后不处理
        }
        // Only a finished key press reaches the fragment: one tracked from its key-down and not
        // canceled. Other events go straight to the superclass.
        if (event.isTracking() && !event.isCanceled()) {
            Fragment fragment = Sdk.page().getTopFragment();
            if (fragment instanceof BaseFragment) {
                if (((BaseFragment) fragment).onKeyUp(keyCode, event)) {
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Page name and URL fragment come from PushExtras, and fall back to "" and null when there are
     * none. A non-empty page name with isLoadParams shows the overlay and calls openPage; every
     * other case navigates directly.
     */
    protected void goPush (PageIntent pageIntent) {
        if (pageIntent != null) {
            PushExtras pushExtras = (PushExtras) pageIntent.getParcelableExtra("push_extra");
            String pageName = pushExtras != null ? pushExtras.getPageName() : "";
            pageIntent.setPageName(pageName);
            pageIntent.setUrlFragment(pushExtras != null ? pushExtras.getCommand() : null);

            pushLoadingContainer = this.findViewById(R.id.yl_layout_push_loading_container);
            // The instanceof check lets the same lookup work on the first call, when the stub must
            // be inflated, and on later calls, when the lookup returns a view that is used as it
            // is.
            if (pushLoadingContainer instanceof ViewStub) {
                pushLoadingContainer = ((ViewStub) pushLoadingContainer).inflate();
            }
            loadingView = pushLoadingContainer.findViewById(R.id.yl_layout_loading);
            networkErrorView = pushLoadingContainer.findViewById(R.id.yl_layout_network_error);
            View homeView = pushLoadingContainer.findViewById(R.id.yl_layout_home);

            TextView titleView = (TextView) pushLoadingContainer.findViewById(R.id.yl_titlebar_title);
            // Hidden by default; only the load-params case below makes the overlay visible.
            pushLoadingContainer.setVisibility(View.GONE);

            if (pushExtras != null && !TextUtils.isEmpty(pageName)) {
                if (pushExtras.isLoadParams()) {
                    pushLoadingContainer.setVisibility(View.VISIBLE);
                    titleView.setText(pushExtras.getPageTitle());
                    homeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    // Tapping the error view retries with the same extras and a new callback,
                    // which hides the error and shows the spinner again.
                    networkErrorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PushEventReceiver.openPage(0, pushExtras, new PushPageOpenCallback());
                        }
                    });
                    PushEventReceiver.openPage(0, pushExtras, new PushPageOpenCallback());
                } else {
                    Sdk.page().gotoPage(pageIntent, null);
                }
            } else {
                Sdk.page().gotoPage(pageIntent, null);
            }
        } else {
            Sdk.page().gotoPage(pageIntent, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so key handling starts again once the activity is back in the
        // foreground.
        instanceStateSaved = false;
        if (!FileUtil.isDiskAvailable()) {
            ToastUtil.show(getString(R.string.disk_not_enough), true, 1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReLoginReceiver();
    }

    @Override
    public void onDestroy() {
        YLLog.e("nima", "onDestory " + getPageName() + " " + this);
        super.onDestroy();
    }

    private void registerReLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("lorlarix.action.broadcast.logout");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(this).registerReceiver(getReLoginBroadcast(), filter);
    }

    private void unregisterReLoginReceiver() {
        if (reLoginReceiver != null) {
            YlApplication.getLocalBroadcastManager(this).unregisterReceiver(reLoginReceiver);
        }
        reLoginReceiver = null;
    }

    private BroadcastReceiver reLoginReceiver = null;

    /**
     * Returns the existing receiver while one is registered; a new instance, with restartStarted
     * false, is created only after an unregister.
     */
    private BroadcastReceiver getReLoginBroadcast() {
        if (null == reLoginReceiver) {
            reLoginReceiver = new BroadcastReceiver() {
                // Belongs to one receiver instance, so it resets whenever a stop/start cycle
                // replaces the receiver.
                private boolean restartStarted = false;

                public void onReceive(Context context, Intent in) {
                    // The code and message are read before the action check and captured for the
                    // async callback.
                    final int code = in.getIntExtra("KEY_CODE_BUSSINESS", 0);
                    final String errorMsg = in.getStringExtra("KEY_MSG_BUSSINESS");
                    if (in.getAction().equals("lorlarix.action.broadcast.logout")) {
                        // The restart waits for the user_center clear task to succeed; if the task
                        // fails, the app neither restarts nor shows a toast.
                        TaskMessage msg = new TaskMessage("user_center/clear_user_info");
                        msg.setCallback(new TaskCallback() {
                            @Override
                            public void onFinished() {
                                super.onFinished();
                            }

                            @Override
                            public void onSuccess(TaskMessage msg) {
                                super.onSuccess(msg);
                                // Only the first successful clear toasts and restarts.
                                if (restartStarted) {
                                    return;
                                }
                                restartStarted = true;
                                if (code == Constants.Http.RESULT_CODE_BUSSINESS_TOKEN_ERROR) {
                                    ToastUtil.show(errorMsg);
                                } else if (code == Constants.Http.RESULT_CODE_BUSSINESS_USER_DR) {
                                    ToastUtil.show(errorMsg);
                                } else {
                                    ToastUtil.show(errorMsg);
                                }
                                // Unregistered before restarting, so more logout broadcasts
                                // reaching this activity are no longer handled.
                                unregisterReLoginReceiver();
                                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ComponentName cn = intent.getComponent();
                                // makeRestartActivityTask builds a new intent for the launcher
                                // component that starts a new task and clears the old one; the
                                // component is the only thing taken from the launch intent.
                                intent = IntentCompat.makeRestartActivityTask(cn);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                Sdk.page().finishAll();
                                context.startActivity(intent);
                            }
                        });
                        msg.send();
                    }
                }
            };
        }
        return reLoginReceiver;
    }

    /**
     * Shows the stages of a push page load in the overlay. When loading starts, the spinner
     * appears and the error view is hidden. On success the whole overlay is hidden. On error the
     * retryable error view appears. The spinner is hidden when the task finishes, whether it
     * succeeded or failed.
     */
    class PushPageOpenCallback extends TaskCallback {
        @Override
        public void onStarted() {
            super.onStarted();
            loadingView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(TaskMessage msg) {
            super.onSuccess(msg);
            pushLoadingContainer.setVisibility(View.GONE);
        }

        @Override
        public void onError(TaskException e, boolean isOnCallback) {
            super.onError(e, isOnCallback);
            networkErrorView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinished() {
            super.onFinished();
            loadingView.setVisibility(View.GONE);
        }
    }
}
