/*
 * A command with in and out Bundles that send routes to one loaded plugin, whose dispatcher starts
 * a PluginMsgTask for it. The task reports to the MsgCallback through its lifecycle hooks, and
 * cancel stops the task started by the last send. A failure to route or dispatch reaches the
 * callback as onError followed by onFinished.
 */
package cn.lorlarix.plugin.msg;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.plugin.PluginManager;
import cn.lorlarix.plugin.ctx.Plugin;
import cn.lorlarix.sdk.Sdk;

import java.io.Serializable;

/**
 * 插件消息: cmd 加输入/输出参数, send() 后由注册了该 cmd 的插件处理
 */
public class PluginMsg {

    private final String cmd;
    /**
     * When non-empty, overrides both the matcher and the cmd lookup.
     */
    private String targetPackage;
    private MsgMatcher msgMatcher;
    private MsgCallback callback;
    private final Bundle inParams = new Bundle();
    private final Bundle outParams = new Bundle();
    /**
     * Volatile because cancel may run on another thread than send; it stays null until a dispatch
     * succeeds.
     */
    private volatile PluginMsgTask task;

    public PluginMsg(String cmd) {
        this.cmd = cmd;
    }

    public String getCmd() {
        return cmd;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    public void setMsgMatcher(MsgMatcher msgMatcher) {
        this.msgMatcher = msgMatcher;
    }

    public PluginMsg setCallback(MsgCallback callback) {
        this.callback = callback;
        return this;
    }

    public MsgCallback getCallback() {
        return callback;
    }

    public Bundle getInParams() {
        return inParams;
    }

    public Bundle getOutParams() {
        return outParams;
    }

    public Object getInParam(String key) {
        return inParams.get(key);
    }

    public Object getOutParam(String key) {
        return outParams.get(key);
    }

    public void putInParam(String key, Object value) {
        putValue(inParams, key, value);
    }

    public void putOutParam(String key, Object value) {
        putValue(outParams, key, value);
    }

    /**
     * The receiver is chosen in this order: the target package, the matcher, then the first
     * plugin that registered the cmd. With no receiver the callback gets onError.
     */
    public void send() {
        Plugin receiver = null;
        // Plugins are tried in map order, host first, and the first match wins.
        for (Plugin plugin : PluginManager.getLoadedPlugins().values()) {
            boolean match;
            if (!TextUtils.isEmpty(targetPackage)) {
                // Only the package is compared; if that plugin has not registered cmd, dispatch
                // throws below and the callback gets onError.
                match = targetPackage.equals(plugin.getConfig().getPackageName());
            } else if (msgMatcher != null) {
                match = msgMatcher.match(plugin);
            } else {
                // A null cmd never matches, since containsCmd checks for null.
                match = plugin.getPluginMsgDispatcher().containsCmd(cmd);
            }
            if (match) {
                receiver = plugin;
                break;
            }
        }

        try {
            if (receiver == null) {
                throw new IllegalArgumentException("no plugin accepts cmd: " + cmd);
            }
            // A second send overwrites task, so cancel reaches only the latest one.
            task = receiver.getPluginMsgDispatcher().dispatch(this);
        } catch (final Throwable ex) {
            LogUtil.e("send " + cmd + " error", ex);
            // Copied to a final local so the posted Runnable sees the callback as it was when the
            // error happened.
            final MsgCallback msgCallback = callback;
            if (msgCallback != null) {
                // Posted rather than called in place, so onError and onFinished arrive after send
                // has returned.
                Sdk.task().post(new Runnable() {
                    @Override
                    public void run() {
                        msgCallback.onError(ex, false);
                        msgCallback.onFinished();
                    }
                });
            }
        }
    }

    /**
     * Cancels the task started by send(); the callback gets onCancelled instead of a result.
     */
    public void cancel() {
        // Read once into a local; before a successful send this is null and cancel does nothing.
        PluginMsgTask t = task;
        if (t != null) {
            t.cancel();
        }
    }

    private static void putValue(Bundle bundle, String key, Object value) {
        // A null value is stored as a null String, which keeps the later getClass call safe.
        if (value == null || value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Bundle) {
            // Tested before Parcelable because Bundle is itself Parcelable.
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            // Tested before Serializable, so a value that is both is stored as Parcelable.
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            // Boxed types without their own branch land here; a Short of 5, for example, is stored
            // through putSerializable, as is a StringBuilder.
            bundle.putSerializable(key, (Serializable) value);
        } else if (value instanceof CharSequence) {
            // Reached only by a CharSequence that is neither String, Parcelable nor Serializable.
            bundle.putCharSequence(key, (CharSequence) value);
        } else {
            // Unsupported types are rejected at once, before anything is written to the Bundle.
            throw new IllegalArgumentException("unsupported param type: " + value.getClass().getName());
        }
    }
}
