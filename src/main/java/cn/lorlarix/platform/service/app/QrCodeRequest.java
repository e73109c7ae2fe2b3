/*
 * Chains two asynchronous steps behind one caller callback. requireQr posts a GetQrCodeInfo
 * request; on success it stores the returned data in the QrMsgCallBack and sends a "getQrCode"
 * plugin message with that url and the requested size, passing the same callback on. On an HTTP
 * error or empty data the chain stops early, and the callback gets onError or onSuccess(null),
 * then onFinished. The shared instance holds no fields, so separate calls share no state beyond
 * the callbacks passed in.
 */
package cn.lorlarix.platform.service.app;

import cn.lorlarix.platform.user.model.GetQrCodeInfo;
import cn.lorlarix.plugin.msg.MsgCallback;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

/**
 * 二维码名片：先向服务器取名片内容，再以其中的 url 发 "getQrCode" 生成二维码图片。
 * 名片内容放进 QrMsgCallBack，图片文件由 getQrCode 的出参 "filePath" 给出
 */
public class QrCodeRequest {

    private static final QrCodeRequest INSTANCE = new QrCodeRequest();

    public static QrCodeRequest getInstance() {
        return INSTANCE;
    }

    /**
     * Each constant maps to the int that requireQr sets as the request type.
     */
    public enum QrType {
        USER(1), GROUP(2);

        private final int value;

        QrType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * 未知的类型返回 null
         */
        public static QrType get(int value) {
            // A linear scan over the constants: get(2) returns GROUP, and get(3) matches none and
            // falls through to null.
            for (QrType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    public void requireQr(QrType type, String id, final int width, final int height, final QrMsgCallBack callBack) {
        GetQrCodeInfo.Request request = new GetQrCodeInfo.Request();
        // A null type is sent as 0, a value neither constant uses.
        request.setType(type == null ? 0 : type.getValue());
        request.setId(id);
        HttpTaskMessage message = new HttpPostTaskMessage(request, GetQrCodeInfo.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                GetQrCodeInfo.Response.Data data = (GetQrCodeInfo.Response.Data) msg.getResponseBody().getData();
                // No data means there is no url to encode. The callback gets success with a null
                // result and is finished without getQrCode being sent; info stays null, so its
                // getters return their empty values.
                if (data == null) {
                    callBack.onSuccess(null);
                    callBack.onFinished();
                    return;
                }
                // Set before the plugin message is sent, so the getters already return card
                // content when the getQrCode callback fires.
                callBack.info = data;
                PluginMsg qrMsg = new PluginMsg("getQrCode");
                qrMsg.putInParam("url", data.getUrl());
                qrMsg.putInParam("width", width);
                qrMsg.putInParam("height", height);
                // The caller's callback becomes the getQrCode callback, so its onSuccess and
                // onError receive that step's outcome; this method calls onFinished itself only on
                // the two early exits.
                qrMsg.setCallback(callBack);
                qrMsg.send();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // isOnCallback is passed through unchanged, and onFinished follows onError on this
                // path.
                callBack.onError(e, isOnCallback);
                callBack.onFinished();
            }
        });
        message.send();
    }

    /**
     * getQrCode 的回调，并带上名片内容（取到之前各项为空）
     */
    public abstract static class QrMsgCallBack extends MsgCallback {

        /**
         * Written only by requireQr once the server returns data; each getter below returns null,
         * 0 or false while it is unset.
         */
        private GetQrCodeInfo.Response.Data info;

        /**
         * The default overrides for onSuccess and onError do nothing, so a subclass that overrides
         * neither ignores both outcomes.
         */
        @Override
        public void onSuccess(PluginMsg result) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        public String getNickName() {
            return info == null ? null : info.getNickName();
        }

        public String getAddress() {
            return info == null ? null : info.getAddress();
        }

        /**
         * 0 doubles as the unset value, so it cannot be told apart from a server value of 0.
         */
        public int getSex() {
            return info == null ? 0 : info.getSex();
        }

        public boolean isStudio() {
            return info != null && info.isStudio();
        }

        public String getDesc() {
            return info == null ? null : info.getDesc();
        }

        public String getUserPhoto() {
            return info == null ? null : info.getUserPhoto();
        }

        public String getTitle() {
            return info == null ? null : info.getTitle();
        }

        public String getSubTitle() {
            return info == null ? null : info.getSubTitle();
        }

        public String getImageUrl() {
            return info == null ? null : info.getImageUrl();
        }
    }
}
