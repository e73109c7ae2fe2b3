package cn.lorlarix.sdk;

import cn.lorlarix.common.Callback;
import cn.lorlarix.sdk.protocol.LorlarixURL;

/**
 * lorlarix:// 协议处理: 打开页面或调用服务
 */
public interface ProtocolManager {

    void postUrl(LorlarixURL url, ProtocolMsgCallback callback);

    void postService(LorlarixURL url, ProtocolMsgCallback callback);

    void openPage(String url);

    void openPage(LorlarixURL url);

    void openPage(LorlarixURL url, String tryUrl);

    void openPage(LorlarixURL url, ProtocolMsgCallback callback);

    /**
     * Only onSuccess and onError must be written; the waiting, started, loading, cancelled and
     * finished hooks do nothing by default, and onLoading gets total and current amounts and
     * whether it is a download.
     */
    abstract class ProtocolMsgCallback {

        public abstract void onSuccess(LorlarixURL url);

        public abstract void onError(Throwable ex, boolean isOnCallback);

        public void onWaiting() {
        }

        public void onStarted() {
        }

        public void onLoading(long total, long current, boolean isDownloading) {
        }

        public void onCancelled(Callback.CancelledException cex) {
        }

        public void onFinished() {
        }
    }
}
