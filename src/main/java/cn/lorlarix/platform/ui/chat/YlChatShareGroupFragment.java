/*
 * A group picker used to share a group's card into a chat. Tapping a group that passes
 * Utils.isCanOnItemClick opens a confirm dialog whose title highlights the group name. On confirm,
 * the group's id, name, intro, photo URL and community name go into a result bundle with item type
 * 10. The result is set with RESULT_OK before the page finishes, so it reaches the page that
 * opened this picker.
 */
package cn.lorlarix.platform.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.model.http.group.GroupContractLbsCommid;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;

public class YlChatShareGroupFragment extends YlSelectGroupFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("选择群组");
    }

    @Override
    public void onItemClick(View view, final int position) {
        // Clicks are handled only when Utils.isCanOnItemClick accepts the adapter and position.
        if (Utils.isCanOnItemClick(getListAdapter(), position)) {
            //选择成功，返回数据
            final GroupContractLbsCommid.Response.Item item = (GroupContractLbsCommid.Response.Item) getListAdapter().getItem(position);
            final String id = item.getGroupId();
            final String msgTitle = item.getGroupName();
            final String msgContent = item.getGroupIntro();
            final String msgImage = item.getPhotoUrl();
            final String address = item.getCommName();
            // Colouring starts at offset 3, the length of the prefix "分享 ", so it covers the group
            // name.
            final CharSequence title = SpanBuilder.getInstance(
                    "分享 " + msgTitle + " 的名片到该聊天")
                    .color(Utils.getThemeColor(), 3, msgTitle.length())
                    .build();
            YlDialog.getInstance(getAttachedActivity())
                    .setTitle(title)
                    .setBottomButton(new CharSequence[]{"取消", "确定"})
                    .setBottomButtonClickListener(null, new YlDialog.OnClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            //send
                            Bundle result = new Bundle();
                            result.putString("id", id);
                            result.putString("title", msgTitle);
                            result.putString("content", msgContent);
                            result.putString("imageUrl", msgImage);
                            result.putString("address", address);
                            result.putInt("itemType", 10);
                            // The result is set before finish() so it is already in place when the
                            // page closes.
                            setResult(Activity.RESULT_OK, result);
                            finish();
                            return false;
                        }
                    })
                    .show();
        }
    }
}
