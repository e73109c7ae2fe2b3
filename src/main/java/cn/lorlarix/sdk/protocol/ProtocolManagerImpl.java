/*
 * Routes lorlarix URLs either to page navigation or to a plugin service message, and relays each
 * step of the result to an optional ProtocolMsgCallback. registerInstance creates the singleton
 * lazily and hands it to Sdk.Ext. postUrl sends page-host URLs to openPage and the rest to
 * postService, which builds a PluginMsg named "host/path", copies the args bundle and fragment
 * into its input, and on success hands back either the callback URL or the original URL carrying
 * the output bundle. The String form of openPage wraps http(s) links into a webview page URL, and
 * PageMsgCallback falls back to another URL when the page is not found.
 */
package cn.lorlarix.sdk.protocol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.lorlarix.common.Callback;
import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.plugin.exception.PageNotFoundException;
import cn.lorlarix.plugin.msg.MsgCallback;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.ProtocolManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.page.BaseFragment;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.ExceptionUtil;

public final class ProtocolManagerImpl implements ProtocolManager {
    private static final String UPDATE_APK_URL = "http://backend.app.example/manage/statics/share/update/upgrade.html";
    private static ProtocolManagerImpl instance;
    private static final Object lock = new Object();

    private ProtocolManagerImpl() {
    }

    /**
     * Double-checked locking creates the instance once, but every call registers it with Sdk.Ext
     * again.
     */
    public static void registerInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ProtocolManagerImpl();
                }
            }
        }
        Sdk.Ext.setProtocolManager(instance);
    }

    @Override
    public void postUrl(LorlarixURL url, ProtocolManager.ProtocolMsgCallback callback) {
        if (null != url) {
            if (url.isPage()) {
                openPage(url, callback);
            } else {
                postService(url, callback);
            }
        }
    }

    @Override
    public void postService(LorlarixURL url, ProtocolManager.ProtocolMsgCallback callback) {
        if (null != url) {
            String host = url.getHost();
            if (LorlarixURL.HostName.WEB.equalsIgnoreCase(host) || LorlarixURL.HostName.NETWORK.equalsIgnoreCase(host)) {
                return;
            }

            String service = url.getHost();  //host作为服务名称
            String path = url.getPath();
            if (!TextUtils.isEmpty(path)) {
                service = service + "/" + path;
            }
            PluginMsg pmsg = new PluginMsg(service);
            Bundle args = pmsg.getInParams();
            LorlarixURL.Arguments arguments = url.getQuery();
            if (null != arguments) {
                if (null != arguments.getArgs()) {
                    args.putAll(arguments.getArgs());
                }
            }
            String fragment = url.getFragment();
            if (!TextUtils.isEmpty(fragment)) {
                args.putString("_fragment", fragment);
            }

            final ProtocolMsgCallback _callback = callback;
            final LorlarixURL _url = url;

            // Each event is forwarded as is, except onSuccess, which first picks the URL to
            // report.
            pmsg.setCallback(new MsgCallback() {
                @Override
                public void onSuccess(PluginMsg result) {
                    Bundle outArgs = result.getOutParams();
                    // When the request has no usable callback URL, the output bundle is merged
                    // into the original URL's own Arguments, so that object keeps the outputs for
                    // later readers.
                    LorlarixURL url = _url.getQuery().getCallbackLorlarixURL(outArgs);
                    if (null != _callback) {
                        if (url == null) {
                            url = _url;
                            url.getQuery().putArgsAll(outArgs);
                        }
                        _callback.onSuccess(url);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (null != _callback) {
                        _callback.onError(ex, isOnCallback);
                    }
                }

                @Override
                public void onWaiting() {
                    if (null != _callback) {
                        _callback.onWaiting();
                    }
                }

                @Override
                public void onStarted() {
                    if (null != _callback) {
                        _callback.onStarted();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    if (null != _callback) {
                        _callback.onLoading(total, current, isDownloading);
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    if (null != _callback) {
                        _callback.onCancelled(e);
                    }
                }

                @Override
                public void onFinished() {
                    if (null != _callback) {
                        _callback.onFinished();
                    }
                }
            });
            pmsg.send();
        }
    }

    /**
     * An http(s) link is first wrapped into a webview page; text of any other scheme makes
     * newInstance return null, and the overload below then returns without doing anything.
     */
    @Override
    public void openPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            LorlarixURL lorlarixURL = LorlarixURL.newInstance(replaceHttpUrl(url));
            openPage(lorlarixURL, new PageMsgCallback(UPDATE_APK_URL));
        }
    }

    /**
     * 打开页面
     */
    @Override
    public void openPage(LorlarixURL url) {
        openPage(url, UPDATE_APK_URL);
    }

    @Override
    public void openPage(LorlarixURL url, String tryUrl) {
        if (null == url) {
            openPage(tryUrl);
        } else {
            openPage(url, new PageMsgCallback(tryUrl));
        }
    }

    @Override
    public void openPage(final LorlarixURL url, ProtocolManager.ProtocolMsgCallback callback) {
        if (null == url || !url.isPage()) {
            return;
        }

        String pageName = url.getFixedPath();
        LorlarixURL.Arguments arguments = url.getQuery();
        boolean isFinishTopPage = arguments.isDestroy() || arguments.getFormatDirection() == LorlarixURL.Arguments.Direction.POP;
        if (isFinishTopPage) {
            Fragment topF = Sdk.page().getTopFragment();
            if (topF instanceof BaseFragment) {
                ((BaseFragment) topF).finish();
            }
        }
        final LorlarixURL _url = url;
        final ProtocolMsgCallback _callback = callback;
        // The page name is the path without its leading slash, and the nick comes from the "nick"
        // parameter.
        PageIntent intent = new PageIntent(pageName, arguments.getNickName());
        Bundle args = getPageArgBundle(url);
        intent.putExtras(args);
        intent.setAnimations(arguments.getAnims());
        intent.setUrlFragment(url.getFragment());
        // Success reports the URL that was opened; every other event is forwarded unchanged.
        Sdk.page().gotoPage(intent, new MsgCallback() {
            @Override
            public void onSuccess(PluginMsg result) {
                if (null != _callback) {
                    _callback.onSuccess(_url);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (null != _callback) {
                    _callback.onError(ex, isOnCallback);
                }
            }

            @Override
            public void onWaiting() {
                if (null != _callback) {
                    _callback.onWaiting();
                }
            }

            @Override
            public void onStarted() {
                if (null != _callback) {
                    _callback.onStarted();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (null != _callback) {
                    _callback.onLoading(total, current, isDownloading);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                if (null != _callback) {
                    _callback.onCancelled(e);
                }
            }

            @Override
            public void onFinished() {
                if (null != _callback) {
                    _callback.onFinished();
                }
            }
        });
    }

    /**
     * When the URL already carries an args Bundle, the extra keys are written into that same
     * object, so the URL's Arguments see them too. An absent fragment reads as "", so no
     * "_protocol_fragment" key is added.
     */
    private static Bundle getPageArgBundle(LorlarixURL _url) {
        LorlarixURL.Arguments arguments = _url.getQuery();
        Bundle args = arguments.getArgs();
        String callback = arguments.getCallback();
        if (null == args) {
            args = new Bundle();
        }
        if (!TextUtils.isEmpty(callback)) {
            args.putString("_protocol_callback", callback);
        }
        String ref = _url.getFragment();
        if (!TextUtils.isEmpty(ref)) {
            args.putString("_protocol_fragment", ref);
        }
        return args;
    }

    private static String replaceHttpUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            url = LorlarixURL.getScheme() + "://" + LorlarixURL.HostName.PAGE + "/webview?args="
                    + LorlarixURL.encodeString("{\"url\":\"" + url + "\"}") + "&anime_type=1";
        }
        return url;
    }

    /**
     * An inner class, so onError can call the outer openPage(String). When ExceptionUtil finds a
     * PageNotFoundException for the error, tryUrl is opened; any other error is only logged, and
     * success does nothing.
     */
    class PageMsgCallback extends ProtocolManager.ProtocolMsgCallback {
        private String tryUrl;

        public PageMsgCallback(String tryUrl) {
            this.tryUrl = tryUrl;
        }

        @Override
        public void onSuccess(LorlarixURL url) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            PageNotFoundException pt = ExceptionUtil.getCauseException(ex, PageNotFoundException.class);
            if (pt != null) {
                openPage(tryUrl);
            } else {
                LogUtil.e(ex.getMessage(), ex);
            }
        }
    }
}
