/*
 * Customer service chat screen built on YlChatFragment. Before the parent sets up its views, it
 * writes the customer service target ID and title into the fragment arguments. It reports the
 * CUSTOMER_SERVICE conversation type, adds no top menu, ignores avatar taps and supplies its own
 * tip text. Forced notification display is turned off while the page is resumed and turned back on
 * when it pauses.
 */
package cn.lorlarix.platform.im.ui;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.im.ChatHelper;
import cn.lorlarix.platform.im.model.chat.ChatMessage;
import cn.lorlarix.sdk.app.config.ConstantChat;
import cn.lorlarix.sdk.util.YLLog;

import io.rong.imlib.model.Conversation;

/**
 * 描述：客服
 */
public class YlChatCustomerServiceFragment extends YlChatFragment {

    private ChatHelper.OnConnectListener connectListener2;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments are created when absent so the puts below never run on null; they are written
        // before super.onViewCreated so they are set when the parent's setup runs, replacing any
        // target ID a caller passed.
        Bundle arg = getArguments();
        if (arg == null) {
            arg = new Bundle();
            setArguments(arg);
        }
        arg.putString("targetID", ConstantChat.getCustomerServiceId());
        arg.putString("title", ConstantChat.RELEASE_CUSTOMER_SERVICE_NAME);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void init() {
        super.init();
        // The listener is registered only when not yet connected; if already connected,
        // connectListener2 stays null and that null is what onDestroy passes to
        // unRegisterChatConnectListener.
        if (!getChatHelper().isConnected()) {
            connectListener2 = new ChatHelper.OnConnectListener() {
                @Override
                public void onConnect(ChatHelper.OnConnectListener.ConnectStatus connectStatus) {

                }
            };
            ChatHelper.registerChatConnectListener(connectListener2);
        }

    }

    /**
     * Left empty so this screen adds no top menu items.
     */
    @Override
    public void addTopMenu() {

    }

    @Override
    public void onDestroy() {
        // Unregisters before the parent tears down, matching the registration in init.
        ChatHelper.unRegisterChatConnectListener(connectListener2);
        super.onDestroy();
    }

    // 头像不响应点击
    @Override
    public void onItemHeaderClick(String originalTargetID) {
    }

    @Override
    public Conversation.ConversationType getCurrentConversationType() {
        // The conversation type is fixed here instead of being read from the arguments.
        return Conversation.ConversationType.CUSTOMER_SERVICE;
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Together with onPause this keeps the notify flag off only while the page is in the
        // foreground.
        getChatHelper().setNotifyForceShow(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        getChatHelper().setNotifyForceShow(true);
    }

    /**
     * Callback that only logs whether a handshake succeeded or failed.
     */
    private ChatHelper.ChatCallback<ChatMessage> handshakeCallback = new ChatHelper.ChatCallback<ChatMessage>() {
        @Override
        public void onSuccess(ChatMessage chatMessage) {
            YLLog.e("握手成功！");
        }

        @Override
        public void onError() {
            YLLog.e("握手失败！");
        }
    };
    /**
     * Callback that only logs whether a disconnect succeeded or failed.
     */
    private ChatHelper.ChatCallback<ChatMessage> disconnectCallback = new ChatHelper.ChatCallback<ChatMessage>() {
        @Override
        public void onSuccess(ChatMessage chatMessage) {
            YLLog.e("断开成功！");
        }

        @Override
        public void onError() {
            YLLog.e("断开失败！");
        }
    };

    @Override
    public String getTip() {
        // The fixed prompt text for this screen.
        return "要勾搭我？先描述你的问题或建议吧~";
    }


}
