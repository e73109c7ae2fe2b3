/*
 * Reuses the acquaintance list of YlChatSelectUserFragment, including its loading, sections and
 * refresh broadcast, to pick a neighbour whose card is shared to the current chat. On confirm, the
 * user's fields go back to the caller as a result bundle with card name "推荐邻居" and item type 15,
 * instead of sending a message.
 */
package cn.lorlarix.platform.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;

public class YlChatShareUserFragment extends YlChatSelectUserFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("选择邻居");
    }

    @Override
    public void onItemClick(final int dataPosition, UserListModel item) {
        if (TextUtils.isEmpty(item.getId()))
            return;
        final String id = item.getId();
        final String msgTitle = item.getName();
        final String msgContent = item.getCommunity();
        final String msgImage = item.getHeadUrl();
        final String address = item.getCommunity();
        final boolean isStudio = item.isHasStudio();
        // The name is highlighted from offset 3, where it begins after the three-character prefix
        // "分享 ".
        CharSequence title = SpanBuilder.getInstance("分享 " + item.getName() + " 的名片到该聊天").color(Utils.getThemeColor(), 3, item.getName().length()).build();
        YlDialog.getInstance(getAttachedActivity())
                .setTitle(title)
                .setBottomButton(new CharSequence[]{"取消", "确定"})
                .setBottomButtonClickListener(null, new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        bundle.putString("title", msgTitle);
                        bundle.putString("content", msgContent);
                        bundle.putString("address", msgContent);
                        bundle.putString("imageUrl", msgImage);
                        bundle.putString("address", address);
                        // The studio flag is true when the member had a non-empty studio id in
                        // convert2UserListModel.
                        bundle.putBoolean("isStudio", isStudio);
                        bundle.putString("cardName", "推荐邻居");
                        bundle.putInt("itemType", 15);
                        // The bundle is handed back as an OK result and the page closes. The
                        // cancel button has no listener and leaves the page open.
                        setResult(Activity.RESULT_OK, bundle);
                        finish();
                        return false;
                    }
                })
                .show();
    }

}
