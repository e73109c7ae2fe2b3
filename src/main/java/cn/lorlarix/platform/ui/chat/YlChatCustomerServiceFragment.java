/*
 * A chat screen fixed to the customer-service conversation type. It writes the customer-service
 * target ID and display name into the fragment arguments before the parent's view setup runs. If
 * chat is not connected during init, it registers a connection listener and unregisters it in
 * onDestroy. Forced notifications are turned off while the page is resumed and turned back on when
 * it pauses. It also supplies a fixed tip prompting the user to describe a question or suggestion.
 */
package cn.lorlarix.platform.ui.chat;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.model.http.chat.ChatMessage;
import cn.lorlarix.platform.service.chat.ChatHelper;
import cn.lorlarix.sdk.app.config.ConstantChat;
import cn.lorlarix.sdk.util.YLLog;

import io.rong.imlib.model.Conversation;

public class YlChatCustomerServiceFragment extends YlChatFragment {

    private ChatHelper.OnConnectListener connectListener2;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments are created when missing so the target ID and title can always be stored.
        Bundle bundle = getArguments();
        if(bundle == null){
            bundle = new Bundle();
            setArguments(bundle);
        }
        // Written before calling super.onViewCreated, so they are already in the arguments when
        // the parent's setup runs.
        bundle.putString("targetID", ConstantChat.getCustomerServiceId());
        bundle.putString("title", ConstantChat.RELEASE_CUSTOMER_SERVICE_NAME);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void init() {
        super.init();
        // A listener is only created and registered when chat is not connected at init time.
        if(!getChatHelper().isConnected()){
            connectListener2 = new ChatHelper.OnConnectListener() {
                @Override
                public void onConnect(ConnectStatus status) {
                }
            };
            ChatHelper.registerChatConnectListener(connectListener2);
        }
    }

    @Override
    public void onDestroy() {
        // connectListener2 is still null here if chat was already connected when init ran.
        ChatHelper.unRegisterChatConnectListener(connectListener2);
        super.onDestroy();
    }

    @Override
    public void onItemHeaderClick(String senderId) {

    }

    @Override
    public Conversation.ConversationType getCurrentConversationType() {
        return Conversation.ConversationType.CUSTOMER_SERVICE;
    }

    private ChatHelper.ChatCallback<ChatMessage> handshakeCallback = new ChatHelper.ChatCallback<ChatMessage>() {

        @Override
        public void onSuccess(ChatMessage data) {
            YLLog.e("握手成功！");
        }

        @Override
        public void onError() {
            YLLog.e("握手失败！");
        }
    };

    private ChatHelper.ChatCallback<ChatMessage> disconnectCallback = new ChatHelper.ChatCallback<ChatMessage>() {

        @Override
        public void onSuccess(ChatMessage data) {
            YLLog.e("断开成功！");
        }

        @Override
        public void onError() {
            YLLog.e("断开失败！");
        }
    };

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Turned off in onPageResume and back on in onPause, so forced notifications stay off only
        // while this page is in front.
        getChatHelper().setNotifyForceShow(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        getChatHelper().setNotifyForceShow(true);
    }

    @Override
    public String getTip() {
        return "要勾搭我？先描述你的问题或建议吧~";
    }
}
