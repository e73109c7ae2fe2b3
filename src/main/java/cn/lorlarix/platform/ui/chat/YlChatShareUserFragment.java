/*
 * Lets the user pick a neighbour from the inherited user list and, after a confirm dialog, hands
 * that user's card data back to the opening page. The data goes back as an OK result bundle, and
 * then the fragment closes.
 */
package cn.lorlarix.platform.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.ui.usercenter.userlist.UserListModel;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;

/**
 * 选择用户
 */
public class YlChatShareUserFragment extends YlChatSelectUserFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("选择邻居");
    }

    @Override
    public void onItemClick(int position, final UserListModel item) {
        // Items with an empty id are ignored, so no dialog opens for them.
        if (!TextUtils.isEmpty(item.getId())) {
            final String id = item.getId();
            final String title = item.getName();
            final String content = item.getCommunity();
            final String imageUrl = item.getHeadUrl();
            final String url = item.getCommunity();
            final boolean hasStudio = item.isHasStudio();

            // The highlight starts at offset 3, which skips the three characters of the "分享 "
            // prefix so that only the name is coloured.
            CharSequence message = SpanBuilder.getInstance("分享 " + item.getName() + " 的名片到该聊天").color(Utils.getThemeColor(), 3, item.getName().length()).build();
            YlDialog.getInstance(getAttachedActivity()).setTitle(message).setBottomButton(new CharSequence[]{"取消", "确定"})
                    .setBottomButtonClickListener(null, new YlDialog.OnClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", id);
                            bundle.putString("title", title);
                            bundle.putString("content", content);
                            // "address" is put twice. The later put at url replaces this one, and
                            // both values come from getCommunity.
                            bundle.putString("address", content);
                            bundle.putString("imageUrl", imageUrl);
                            bundle.putString("address", url);
                            bundle.putBoolean("isStudio", hasStudio);
                            bundle.putInt("itemType", 15);
                            setResult(Activity.RESULT_OK, bundle);
                            finish();
                            return false;
                        }
                    }).show();
        }
    }
}
