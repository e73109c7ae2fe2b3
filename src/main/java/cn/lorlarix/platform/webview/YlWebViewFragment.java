/*
 * Fragment page that shows a YlWebViewLayout and loads the URL taken from the "URL" or "url"
 * argument. It keeps the web view in step with the page lifecycle: it resumes the view and passes
 * onResume to it on page resume, pauses it on pause, and blanks then destroys it when the view
 * goes away. Back and home presses go through goBack, which lets arguments force a protocol return
 * or a script callback before web history is used. Arguments also carry a one-shot command and a
 * reload action consumed on resume, and a contact-pick result is turned into a script callback.
 */
package cn.lorlarix.platform.webview;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.protocol.LorlarixURL;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;

/**
 * 通用的 {@link android.webkit.WebView} 展示页面。<br>
 * {@link #onViewCreated(android.view.View, android.os.Bundle)} 方法内获取展示链接地址。
 */
@ContentView(R.layout.yl_fragment_commons_webview)
public class YlWebViewFragment extends PageFragment {


    public static final String RELOAD = "reload";
    public static final String KEY_WEB_ACTION = "web_action";

    //选择联系人请求码
    public static final int REQUEST_CONTACT = 8993;

    private String tag = "WebViewFragment";

    @BindView(R.id.yl_webview_layout)
    YlWebViewLayout yl_webview;

    @BindView(R.id.yl_layout_loading)
    public View yl_layout_loading;

    /**
     * Address last loaded from the arguments; it is saved across state loss and used in the page
     * nickname.
     */
    private String url;

    @Override
    public void onHomePressed() {
        // Falls back to the default home behaviour only when goBack handled nothing.
        if (!goBack()) {
            super.onHomePressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && goBack()) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public String getNickName() {
        return "webview_" + Uri.decode(this.url);
    }

    /**
     * Returns true when the press was handled: a non-empty _protocol_callback argument wins over
     * _js_callback, and only without either does the web view step back through its own history.
     */
    private boolean goBack() {
        Bundle bundle = getArguments();
        //用户业务层强制返回
        if (bundle != null) {
            if (!TextUtils.isEmpty(bundle.getString("_protocol_callback"))) {
                onBackPressed();
                return true;
            }
            String js_callback = bundle.getString("_js_callback");
            if (!TextUtils.isEmpty(js_callback)) {
                yl_webview.loadJs(js_callback);
                return true;
            }
        }
        boolean canBack = yl_webview.canGoBack();
        if (canBack) {
            yl_webview.goBack();
        }
        // False when the web view has no history, which lets callers run the default back
        // handling.
        return canBack;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resize mode shrinks the window above the soft keyboard so that focused inputs in the
        // page stay visible.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("URL");
            // The upper-case key takes priority; the lower-case one is the fallback when it is
            // missing or empty.
            if (TextUtils.isEmpty(url)) {
                url = bundle.getString("url");
            }
            if (!TextUtils.isEmpty(url)) {
                load(url);
            }
            setTitle(bundle.getString("title"));
        }


        // Tapping the loading overlay hides it, so the user can dismiss it by hand.
        yl_layout_loading.setBackgroundResource(R.color.bg_dialog_out);
        yl_layout_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yl_layout_loading.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Overrides the URL only when one was saved; the title is saved but not read back
            // here.
            if (savedInstanceState.containsKey("url")) {
                url = savedInstanceState.getString("url");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        if (getArguments() != null) {
            if (getArguments().containsKey("title")) {
                outState.putString("title", getArguments().getString("title"));
            }
        }
    }

    public void load(String url) {
        yl_webview.loadUrl(url);
    }

    @Override
    public void onArgumentsReset(Bundle newArgs) {
        super.onArgumentsReset(newArgs);
        if (newArgs != null) {
            String url = newArgs.getString("URL");
            if (TextUtils.isEmpty(url)) {
                url = newArgs.getString("url");
            }
            if (!TextUtils.isEmpty(url)) {
                // New arguments without a URL leave the current page and title as they are, but
                // the web view still receives the new arguments below.
                this.url = url;
                this.load(url);
                setTitle(newArgs.getString("title"));
            }
        }
        yl_webview.onArgumentsReset(newArgs);
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        YLLog.e(tag, "onPageResume");
        yl_webview.resumeWebView();
        // Passed on every resume, before the one-shot command from the arguments.
        yl_webview.loadJs("onResume");

        Bundle bundle = getArguments();
        if (bundle != null) {
            yl_webview.loadJs(bundle.getString("command"), bundle.getString("data"));
            // Command and data are blanked after use, so the same command is not passed again on
            // the next resume.
            bundle.putString("command", "");
            bundle.putString("data", "");
            if (bundle.containsKey(KEY_WEB_ACTION)) {
                String value = bundle.getString(KEY_WEB_ACTION);
                // The reload request is one-shot too: the action is cleared only when it was
                // reload, so any other value stays in the arguments.
                if (RELOAD.equals(value)) {
                    yl_webview.reload();
                    bundle.putString(KEY_WEB_ACTION, "");
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        YLLog.e(tag, "onPause " + yl_webview);
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        yl_webview.pauseWebView();
    }

    @Override
    public void onDestroyView() {
        yl_webview.loadUrl("about:blank");
        yl_webview.destroyWebView();
        super.onDestroyView();
    }

    @Override
    public Bundle getPageTrackArgs() {
        Bundle bundle = new Bundle();
        Bundle args = getArguments();
        // Prefers "URL" over "url", as onViewCreated does; null when there are no arguments.
        String url = args == null ? null : args.getString("URL");
        if (args != null && TextUtils.isEmpty(url)) {
            url = args.getString("url");
        }
        bundle.putString("url", url);
        return bundle;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a successful pick that carries key_data_uri starts the contact lookup;
                // every other result is ignored.
                if (data != null && data.containsKey("key_data_uri")) {
                    Uri uri = data.getParcelable("key_data_uri");
                    TaskMessage tm = new TaskMessage("contact/query_url");
                    tm.getInParams().putParcelable("key_uri", uri);
                    tm.setCallback(new TaskCallback() {
                        @Override
                        public void onFinished() {
                            super.onFinished();
                        }

                        @Override
                        public void onSuccess(TaskMessage response) {
                            Bundle arguments = getArguments();
                            if (arguments != null) {
                                String callback_url = arguments.getString("callback_url");

                                // The callback_url argument names the script callbacks; if it
                                // cannot be parsed or has no query, neither callback runs.
                                LorlarixURL lorlarixURL = LorlarixURL.newInstance(callback_url);
                                if (lorlarixURL != null && lorlarixURL.getQuery() != null) {
                                    // A null response calls the failure callback; otherwise the
                                    // finish callback receives the task's out params.
                                    if (response == null) {
                                        //js回调
                                        yl_webview.loadJs(lorlarixURL.getQuery().getJsFailedCallback());
                                    } else {
                                        Bundle outParams = response.getOutParams();
                                        yl_webview.loadJs(lorlarixURL.getQuery().getJsFinishCallback(), outParams);
                                    }
                                }
                            }
                        }
                    });
                    tm.send();
                }
            }
        }
    }
}
