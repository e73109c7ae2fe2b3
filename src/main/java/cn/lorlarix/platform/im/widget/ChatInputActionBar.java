/*
 * Chat version of the input bar that forwards text and pictures to the OnInputClickListener, with
 * each send gated by onSendPre returning false. It adds two menu items, types 2 and 3, that carry
 * a one-time "new" badge, and handles their clicks. The listener must be set before any camera,
 * album or menu result arrives, since these paths call it without a null check.
 */
package cn.lorlarix.platform.im.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.config.Preferences;

import java.util.ArrayList;

public class ChatInputActionBar extends AbsInputActionBar {

    public ChatInputActionBar(Context context) {
        super(context);
    }

    public ChatInputActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reused for each camera result, so it holds one URI at a time.
     */
    private ArrayList<String> pictureUris = new ArrayList<String>();

    @Override
    protected void onOpenCamera() {
    }

    @Override
    protected void returnByCamera(String cameraUri) {
        if (!mOnInputClickListener.onSendPre(1)) {
            pictureUris.clear();
            pictureUris.add(cameraUri);
            mOnInputClickListener.onSendPic(pictureUris);
        }
    }

    @Override
    protected void returnByPhotoAlbum(Bundle data) {
        // Album results carry the chosen paths under the images key; a null bundle sends nothing.
        if (data != null) {
            ArrayList<String> images = data.getStringArrayList("images");
            mOnInputClickListener.onSendPic(images);
        }
    }

    @Override
    protected void onSend(String content) {
        if (!mOnInputClickListener.onSendPre(0)) {
            mOnInputClickListener.onSendText(content);
            // The field is cleared only after the send passed the gate, so blocked text stays in
            // the field.
            yl_et_input_text.setText("");
        }
    }

    @Override
    protected void hideOtherLayout() {

    }

    public void setText(String text) {
        yl_et_input_text.setText(text);
    }

    @Override
    public void  initMenuItem(){
        super.initMenuItem();
        InputActionItemMenu item = new InputActionItemMenu("推荐邻居", R.drawable.ico_chat_input_profile, 2);
        Preferences instance = Preferences.getInstance();
        // The first-use flags are cleared while the bar is being built, so the badge shows on the
        // first bar created and not on later ones.
        if (instance.getChatIsFirstUseProfile()) {
            instance.setChatIsFirstUseProfile(false);
            item.setRedText("new");
        }
        mDataSet.add(item);

        InputActionItemMenu  item1 = new InputActionItemMenu("推荐群组", R.drawable.ico_chat_input_group, 3);
        if (instance.getChatIsFirstUseGroup()) {
            instance.setChatIsFirstUseGroup(false);
            item1.setRedText("new");
        }
        mDataSet.add(item1);

    }

    @Override
    protected void onMenuItemClick(InputActionItemMenu item) {
        if(item!=null){
            switch(item.getType()){
                case 2:
                    // Codes 3 and 4 gate the two recommend actions. When allowed, the badge is
                    // removed and the grid refreshed before the listener is called.
                    if (!mOnInputClickListener.onSendPre(3)) {
                        item.setRedText(null);
                        mMenuBarAdapter.notifyDataSetChanged();
                        mOnInputClickListener.onClickProfileItem();
                    }

                    break;
                case 3:
                    if (!mOnInputClickListener.onSendPre(4)) {
                        item.setRedText(null);
                        mMenuBarAdapter.notifyDataSetChanged();
                        mOnInputClickListener.onClickProfileGroupItem();
                    }
                    break;
            }
        }
    }
}
