/*
 * Hosts a WebView together with network-error, generic-error and 404 panels and a progress bar,
 * and routes the page's navigation into the app. Each navigation goes through
 * shouldOverrideUrlLoading and onInterceptURL. There, tel: links become activity intents, and
 * lorlarix links from the app's own hosts become hybrid actions, page opens or service calls.
 * Results return to the page through loadJs. The state the callbacks share is pageUrl, which
 * isAppPage checks; failedUrl, which the retry click reloads; and titleLocked, which stops title
 * updates. An optional listener gets first say on titles, page, service and activity requests and
 * resource requests.
 */
package cn.lorlarix.platform.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.webview.hybrid.AlertHybridAction;
import cn.lorlarix.platform.webview.hybrid.ClientTimeHybridAction;
import cn.lorlarix.platform.webview.hybrid.CloseHybridAction;
import cn.lorlarix.platform.webview.hybrid.CloseLoadingHybridAction;
import cn.lorlarix.platform.webview.hybrid.GetPageInfoHybridAction;
import cn.lorlarix.platform.webview.hybrid.HybridAction;
import cn.lorlarix.platform.webview.hybrid.OpenLoadingHybridAction;
import cn.lorlarix.platform.webview.hybrid.OpenSystemBrowserHybridAction;
import cn.lorlarix.platform.webview.hybrid.SelectContactHybridAction;
import cn.lorlarix.platform.webview.hybrid.SetLeftButtonHybridAction;
import cn.lorlarix.platform.webview.hybrid.SetRightButtonHybridAction;
import cn.lorlarix.platform.webview.hybrid.SmsHybridAction;
import cn.lorlarix.platform.webview.hybrid.ToastHybridAction;
import cn.lorlarix.platform.webview.hybrid.TokenExpiredAction;
import cn.lorlarix.platform.webview.hybrid.WebTitleHybridAction;
import cn.lorlarix.sdk.ProtocolManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.IpConfigs;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.protocol.LorlarixURL;
import cn.lorlarix.sdk.util.NetworkUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 以View的角色实现YlWebView<br/>
 * 此类可以包含到任意容器中，
 */
public class YlWebViewLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * These five fields are filled by Sdk.view().inject in init, and nothing in init touches them
     * before that call.
     */
    @BindView(R.id.yl_webview)
    WebView yl_webview;
    @BindView(R.id.yl_layout_network_error)
    View yl_layout_network_error;
    @BindView(R.id.yl_layout_error_text)
    View yl_layout_error_text;
    @BindView(R.id.yl_layout_404)
    View yl_layout_404;
    @BindView(R.id.yl_progress_webview)
    ProgressBar yl_progress_webview;

    /**
     * Set only by onReceivedError for a failure that no handler intercepted. The error panels'
     * click reloads it; while it is still null, loadUrl ignores the click.
     */
    private String failedUrl;
    /**
     * The page shown (loaded or started); its app links are acted on only from the app's own host.
     */
    private String pageUrl;

    /**
     * Sampled at each page start and passed to H5CacheManage for every resource request made while
     * that page loads.
     */
    private boolean wifiConnected;
    /**
     * May be null. When set, each of its callbacks that returns true replaces this layout's own
     * handling.
     */
    private OnYlWebViewListener listener;
    private HybridActionFactory hybridActionFactory;
    /**
     * Taken from the top fragment at construction time, or null if that is not a
     * YlWebViewFragment; titles and hybrid actions target it.
     */
    private YlWebViewFragment webViewFragment;
    /**
     * Set once a WebTitleHybridAction has run and never cleared here, so after that, page titles
     * no longer reach the listener or the fragment.
     */
    private volatile boolean titleLocked = false;

    public YlWebViewLayout(Context context) {
        super(context);
        init();
    }

    public YlWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YlWebViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The order matters: the layout must be inflated and injected before the bound fields get
     * listeners, settings and clients.
     */
    private void init() {
        this.hybridActionFactory = new HybridActionFactory();

        Fragment topFragment = Sdk.page().getTopFragment();
        if (topFragment instanceof YlWebViewFragment) {
            this.webViewFragment = (YlWebViewFragment) topFragment;
        }
        final View container = inflate(getContext(), R.layout.yl_widget_webview_layout, this);
        Sdk.view().inject(container);

        this.yl_layout_network_error.setOnClickListener(this);
        this.yl_layout_error_text.setOnClickListener(this);
        this.yl_layout_404.setOnClickListener(this);

        initWebViewSettings();

        // The text view lives inside yl_layout_error_text, but the client shows and hides the text
        // view itself, not its parent.
        final TextView yl_tv_error_text = (TextView) this.yl_layout_error_text.findViewById(R.id.yl_tv_error_text);
        yl_tv_error_text.setText("网络不给力,稍后再来一次吧");

        this.yl_webview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download is not saved by the WebView; it goes out as a VIEW intent, which the
                // listener or the page router can take.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                onStartActivity(intent);
            }

        });

        this.yl_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                onTitleChanged(title);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A full bar would stay full after loading, so 100 is shown as 0; for example, 42
                // shows 42, while 100 empties the bar.
                if (newProgress > 99) {
                    YlWebViewLayout.this.yl_progress_webview.setProgress(0);
                } else {
                    YlWebViewLayout.this.yl_progress_webview.setProgress(newProgress);
                }
            }
        });

        this.yl_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recording the URL here covers redirects and in-page navigation, so isAppPage
                // judges links against the page actually loading.
                YlWebViewLayout.this.pageUrl = url;
                YlWebViewLayout.this.wifiConnected = NetworkUtil.isWifiConnected();
                YlWebViewLayout.this.yl_layout_network_error.setVisibility(GONE);
                yl_tv_error_text.setVisibility(GONE);
                YlWebViewLayout.this.yl_layout_404.setVisibility(GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handler = true;
                YLLog.e("YlWebViewLayout", "url loading :" + url);
                if (url.startsWith("intent:")) {
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        Uri uri = intent.getData();
                        if (uri != null) {
                            final String scheme = uri.getScheme();
                            if ("lorlarix".equalsIgnoreCase(scheme)) {
                                handler = onInterceptURL(view, uri.toString());
                                if (handler) {
                                    return handler;
                                }
                            } else {
                                Sdk.page().gotoPage(new PageIntent(intent), null);
                            }
                        }
                    }
                } else {
                    handler = onInterceptURL(view, url);
                    if (handler)
                        return handler;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Returns false for anything it does not handle, so the caller falls back to the
            // WebView default. A tel: link always counts as handled, through onStartActivity. A
            // lorlarix link counts only while the current page is an app page; it then dispatches
            // as hybrid, page or, otherwise, service.
            public boolean onInterceptURL(WebView view, String url) {
                boolean handler = false;

                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    handler = onStartActivity(intent);
                } else if (LorlarixURL.checkoutScheme(url) && isAppPage()) {
                    LorlarixURL YlUrl = LorlarixURL.newInstance(url);
                    if (YlUrl != null) {
                        if (YlUrl.isHybrid()) {
                            handler = onHybridUrl(YlUrl);
                        } else if (YlUrl.isPage()) {
                            handler = onOpenPage(YlUrl);
                        } else {
                            handler = onOpenService(YlUrl);
                        }
                    }
                }
                return handler;
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // A POST resubmission is always resent, without asking the user.
                resend.sendToTarget();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes any page with a certificate error fail to load; there is no
                // prompt to proceed.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failing URL is first offered to onInterceptURL. A tel: or app link that fails
                // to load is still acted on, and then no error panel is shown. Otherwise exactly
                // one panel is chosen: no network wins, then code 404, then the generic text.
                boolean intercept = onInterceptURL(view, failingUrl);
                if (intercept == false) {
                    YlWebViewLayout.this.failedUrl = failingUrl;
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    if (!NetworkUtil.isNetworkAvailable()) {
                        YlWebViewLayout.this.yl_layout_network_error.setVisibility(VISIBLE);
                    } else if (errorCode == 404) {
                        YlWebViewLayout.this.yl_layout_404.setVisibility(VISIBLE);
                    } else {
                        yl_tv_error_text.setVisibility(VISIBLE);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The finished page's title is sent again through the same lock and listener
                // checks as onReceivedTitle.
                onTitleChanged(view.getTitle());
                YLLog.d("YlWebViewLayout", "onPageFinished " + url);
            }

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Returning null lets the WebView fetch the resource itself. If the listener
                // vetoes a URL, it gets an empty body with an empty MIME type. Otherwise
                // H5CacheManage may supply a response, and the lookup time is logged. Any
                // exception also falls back to null, so a cache failure never blocks a load.
                WebResourceResponse response = null;
                int currentAPI = Build.VERSION.SDK_INT;
                try {
                    if (currentAPI >= 14) {
                        if (YlWebViewLayout.this.listener != null && YlWebViewLayout.this.listener.shouldInterceptRequest(url)) {
                            InputStream inputStream = new ByteArrayInputStream("".getBytes());
                            return new WebResourceResponse("", null, inputStream);
                        }

                        long timeStart = System.currentTimeMillis();
                        response = H5CacheManage.getInstance().loadWebResource(url, wifiConnected);
                        YLLog.d("usetime", String.format("usetime:%d, response=%s, url=%s",
                                (System.currentTimeMillis() - timeStart),
                                String.valueOf(response != null), url));
                        return response;
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    private void initWebViewSettings() {
        // JavaScript, DOM storage and databases are enabled, zoom is disabled, and the HTTP cache
        // is bypassed with LOAD_NO_CACHE, so resource caching is left to shouldInterceptRequest.
        final WebSettings webSettings = this.yl_webview.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(false);//不使用Appcache ------ HTML5 的应用缓存
        webSettings.setDomStorageEnabled(true);//开启DomStorage缓存 ------ HTML5 提供的一种标准的接口，主要是将key-value对存储到本地
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用HTML缓存
        webSettings.setSavePassword(false);//不保存密码
        webSettings.setDatabaseEnabled(true); //允许使用数据库
        webSettings.setUseWideViewPort(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);

        //https页面不允许加载http脚本，只允许加载http图片等被动内容
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The app's own agent string is appended after "; ", and getHeaders sends the combined
        // value again with each loadUrl.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "; " + NetworkUtil.getUserAgent());
    }

    @Override
    public void onClick(View v) {
        // Each of the three error panels retries the URL that failed, not the current one. Views
        // without those ids fall to reload.
        switch (v.getId()) {
            case R.id.yl_layout_network_error:
            case R.id.yl_layout_error_text:
            case R.id.yl_layout_404:
                loadUrl(this.failedUrl);
                break;
            default:
                yl_webview.reload();
                break;
        }
    }

    /**
     * Returns a new map per call holding only the current User-Agent, which is passed as an
     * explicit header with every loadUrl.
     */
    private HashMap<String, String> getHeaders() {
        WebSettings webSettings = yl_webview.getSettings();
        HashMap<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("User-Agent", webSettings.getUserAgentString());
        return extraHeaders;
    }

    public void setOnYlWebViewListener(OnYlWebViewListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty URL does nothing. pageUrl is set before loading so that isAppPage already
     * knows the target before onPageStarted fires.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url) == false) {
            this.pageUrl = url;
            this.yl_webview.loadUrl(url, getHeaders());
        }
    }

    public void loadJs(String func) {
        this.loadJs(func, (String) null);
    }

    public void loadJs(String func, Bundle args) {
        // The Bundle is encoded to JSON, so it normally reaches the function as an object literal.
        this.loadJs(func, Sdk.json().encode(args));
    }

    /**
     * Builds a javascript: URL. Arguments shaped like a JSON object ("{...}") are inserted raw.
     * Anything else, including null, becomes a single-quoted string with backslashes, quotes and
     * line breaks escaped. If the function text already ends in a call, no arguments are appended.
     * Examples: ("cb", "ok") gives javascript:cb('ok'); ("cb", "{\"a\":1}") gives
     * javascript:cb({"a":1}); ("cb()", anything) gives javascript:cb(). An empty function name
     * does nothing.
     */
    public void loadJs(String function, String jsonArgs) {
        if (TextUtils.isEmpty(function) == false) {
            if (jsonArgs == null) jsonArgs = "";
            if (!jsonArgs.startsWith("{") || !jsonArgs.endsWith("}")) {
                jsonArgs = "'" + jsonArgs.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r") + "'";
            }
            StringBuilder jsFunctionBuilder = new StringBuilder("javascript:" + function);
            if (!function.contains("(") || !function.endsWith(")")) {
                jsFunctionBuilder.append("(").append(jsonArgs).append(")");
            }
            yl_webview.loadUrl(jsFunctionBuilder.toString());
        }
    }

    public void reload() {
        this.yl_webview.reload();
    }

    public boolean canGoBack() {
        // From KitKat on, the WebView's answer is used as is. Below it, the current entry's URL
        // must also differ from its original URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return this.yl_webview.canGoBack();
        } else {
            return (!TextUtils.equals(this.yl_webview.getOriginalUrl(),
                    this.yl_webview.getUrl())) && this.yl_webview.canGoBack();
        }
    }

    /**
     * Before going back, the title of the second-to-last history entry is pushed. For history [A,
     * B, C], size 3 picks index 1, so B's title is shown.
     */
    public void goBack() {
        if (canGoBack()) {
            WebBackForwardList webBackForwardList = this.yl_webview.copyBackForwardList();
            if (webBackForwardList != null && webBackForwardList.getSize() > 1) {
                WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(webBackForwardList.getSize() - 2);
                onTitleChanged(webHistoryItem.getTitle());
            }
            this.yl_webview.goBack();
        }
    }

    /**
     * The public onResume is looked up on the runtime class. Any lookup or call failure is only
     * printed, so callers never see an exception.
     */
    public void resumeWebView() {
        try {
            Class bWebView = this.yl_webview.getClass();
            Method method = bWebView.getMethod("onResume");
            method.invoke(this.yl_webview, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like resumeWebView, but for onPause.
     */
    public void pauseWebView() {
        try {
            Class bWebView = this.yl_webview.getClass();
            Method method = bWebView.getMethod("onPause");
            method.invoke(this.yl_webview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The WebView is detached before it is destroyed. Every method that uses yl_webview afterwards
     * acts on a destroyed view.
     */
    public void destroyWebView() {
        removeView(yl_webview);
        yl_webview.destroy();
    }

    /**
     * Always returns true. While titleLocked is set, nothing happens. If the listener returns
     * true, it has consumed the title; otherwise the fragment, if any, shows it.
     */
    private boolean onTitleChanged(CharSequence title) {
        if (titleLocked == false) {
            if ((listener == null || listener.onTitleChanged(title) == false)
                    && webViewFragment != null)
                webViewFragment.setTitle(title);
        }
        return true;
    }

    /**
     * Whether the page shown is from a host of the app's own H5 pages: the one it builds page links
     * from, and those of its fixed upgrade, help and agreement pages.
     */
    private boolean isAppPage() {
        String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        for (String appUrl : new String[]{IpConfigs.getActivityHost(), H5Configs.getUpgradePageUrl(),
                H5Configs.getLoginErrorHelpUrl(), H5Configs.getAgreementUrl()}) {
            if (pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(appUrl).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always reports the link as handled, whether the listener or the protocol layer opened the
     * page.
     */
    public boolean onOpenPage(LorlarixURL url) {
        if (listener == null || !listener.onOpenPage(url)) {
            Sdk.protocol().openPage(url);
        }
        return true;
    }

    /**
     * Always returns true. The service is posted asynchronously. On success, the JS finish
     * callback named in the returned URL's query runs with that query's args. On error, the failed
     * callback named in the original URL runs with no arguments.
     */
    public boolean onOpenService(final LorlarixURL url) {
        if (listener == null || !listener.onOpenService(url)) {
            ProtocolManager.ProtocolMsgCallback callback = new ProtocolManager.ProtocolMsgCallback() {
                @Override
                public void onSuccess(LorlarixURL callback) {
                    if (callback != null) {
                        String jsCallback = callback.getQuery().getJsFinishCallback();
                        if (TextUtils.isEmpty(jsCallback) == false) {
                            loadJs(jsCallback, callback.getQuery().getArgs());
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    loadJs(url.getQuery().getJsFailedCallback());
                }
            };
            Sdk.protocol().postService(url, callback);
        }
        return true;
    }

    /**
     * Always true, whether the listener took the intent or the page router did.
     */
    public boolean onStartActivity(Intent intent) {
        if (listener == null || !listener.onStartActivity(intent)) {
            Sdk.page().gotoPage(new PageIntent(intent), null);
        }
        return true;
    }

    /**
     * The URL path selects the action, which gets the fragment and this layout before doAction
     * runs. If the action throws, the page's failed callback is called and the URL still counts as
     * handled. An unknown path, or a null URL, returns false, which leaves the link to the WebView
     * default; in debug builds an unknown path also shows a toast.
     */
    private boolean onHybridUrl(LorlarixURL url) {
        if (url != null) {
            boolean result = false;
            final String path = url.getPath();
            HybridAction action = this.hybridActionFactory.getAction(path);
            if (action != null) {
                try {
                    action.setWebViewFragment(this.webViewFragment);
                    action.setWebViewLayout(this);
                    action.doAction(url);

                    // The title is locked only after a webTitle action finishes without an
                    // exception.
                    if (action instanceof WebTitleHybridAction) {
                        this.titleLocked = true;
                    }
                    result = true;
                } catch (Throwable e) {
                    loadJs(url.getQuery().getJsFailedCallback());
                    result = true;
                }
            } else if (Sdk.app().isDebug()) {
                ToastUtil.show("不支持的HybridAction: " + url);
            }
            return result;
        }
        return false;
    }

    /**
     * If the result Bundle names a JS function under "_protocol_fragment", that function is called
     * with the whole Bundle encoded as JSON.
     */
    public void onArgumentsReset(Bundle resultArgs) {
        if (resultArgs != null) {
            String callbackFunc = resultArgs.getString("_protocol_fragment");
            if (TextUtils.isEmpty(callbackFunc) == false) {
                this.loadJs(callbackFunc, resultArgs);
            }
        }
    }

    /**
     * Maps hybrid URL paths to action classes. getAction first checks actionInstances. If nothing
     * is there, it creates the registered class through its no-arg constructor. Creation failures
     * are logged and give null, as an unregistered path does.
     */
    static final class HybridActionFactory {
        /**
         * The static map is filled once per class load and shared by every layout. Its keys are
         * matched exactly, so the case matters, as in "webTitle".
         */
        private final static ConcurrentHashMap<String, Class<? extends HybridAction>> actionClasses;

        static {
            actionClasses = new ConcurrentHashMap<String, Class<? extends HybridAction>>();
            actionClasses.put("left_navi_button", SetLeftButtonHybridAction.class);
            actionClasses.put("right_navi_button", SetRightButtonHybridAction.class);
            actionClasses.put("get_page_info", GetPageInfoHybridAction.class);
            actionClasses.put("close", CloseHybridAction.class);
            actionClasses.put("alert", AlertHybridAction.class);
            actionClasses.put("toast", ToastHybridAction.class);
            actionClasses.put("open_loading", OpenLoadingHybridAction.class);
            actionClasses.put("close_loading", CloseLoadingHybridAction.class);
            actionClasses.put("open_system_browser", OpenSystemBrowserHybridAction.class);
            actionClasses.put("client_time", ClientTimeHybridAction.class);
            actionClasses.put("webTitle", WebTitleHybridAction.class);
            actionClasses.put("select_contact", SelectContactHybridAction.class);
            actionClasses.put("token_expired", TokenExpiredAction.class);
            actionClasses.put("sms", SmsHybridAction.class);
        }

        private final ConcurrentHashMap<String, HybridAction> actionInstances;

        public HybridActionFactory() {
            this.actionInstances = new ConcurrentHashMap<String, HybridAction>();
        }

        public HybridAction getAction(final String actionCmd) {
            HybridAction result = actionInstances.get(actionCmd);
            if (result == null) {
                Class<? extends HybridAction> actionClass = actionClasses.get(actionCmd);
                if (actionClass != null) {
                    try {
                        result = actionClass.newInstance();
                    } catch (Throwable ex) {
                        LogUtil.e(ex.getMessage(), ex);
                    }
                }
            }
            return result;
        }
    }
}
