/*
 * Lets the user pick a group and confirm sharing its card to the current chat. On confirm, the
 * group's fields go back to the caller as a result bundle with card name "推荐群组" and item type 10.
 * No message is sent from here.
 */
package cn.lorlarix.platform.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.commons.cardlist.middle.ChildMiddleModel;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;

// 分享 - 分享群组使用
public class YlChatShareGroupFragment extends YlSelectGroupFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("选择群组");
    }

    @Override
    public boolean onItemClick(int position, ChildMiddleModel item) {
        final String id = item.getId();
        final String msgTitle = item.getTitle();
        final String msgContent = item.getSubSummary();
        final String msgImage = item.getPhotoUrl();
        // The item's extra is cast to String and returned as the card's address.
        final String address = (String) item.getExtra();
        // The group title is highlighted from offset 3, the length of the prefix "分享 " (two
        // characters and a space).
        CharSequence title = SpanBuilder.getInstance("分享 " + msgTitle + " 的名片到该聊天").color(Utils.getThemeColor(), 3, msgTitle.length()).build();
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
                        bundle.putString("imageUrl", msgImage);
                        bundle.putString("address", address);
                        bundle.putString("cardName", "推荐群组");
                        // Stored with putInt, unlike the string "itemType" argument that
                        // YlChatSelectUserFragment reads.
                        bundle.putInt("itemType", 10);
                        setResult(Activity.RESULT_OK, bundle);
                        finish();
                        return false;
                    }
                })
                .show();
        return true;
    }
}
