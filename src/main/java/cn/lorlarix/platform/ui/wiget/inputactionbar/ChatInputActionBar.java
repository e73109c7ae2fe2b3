/*
 * A chat bar that adds neighbor and group recommendation items to the base album item. Sends text,
 * camera and album pictures through the listener. Each action first asks onSendPre with a code,
 * and a true answer cancels it. The listener must be set before any menu click, send or result,
 * since these calls dereference it without a check.
 */
package cn.lorlarix.platform.ui.wiget.inputactionbar;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.config.Preferences;

import java.util.ArrayList;

public class ChatInputActionBar extends AbsInputActionBar {

    private ArrayList<String> cameraUris = new ArrayList<String>();

    public ChatInputActionBar(Context context) {
        super(context);
    }

    public ChatInputActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs during the base constructor, so it may only use base-class fields such as mDataSet.
     */
    @Override
    public void initMenuItem() {
        super.initMenuItem();
        // The "new" badge shows only while the preference flag is set, and the flag is cleared at
        // once, so later bars built with the same preferences show no badge.
        InputActionItemMenu menuItem = new InputActionItemMenu("推荐邻居", R.drawable.ico_chat_input_profile, 2);
        Preferences preferences = Preferences.getInstance(getContext());
        if(preferences.getChatIsFirstUseProfile()){
            preferences.setChatIsFirstUseProfile(false);
            menuItem.setRedText("new");
        }
        mDataSet.add(menuItem);

        menuItem = new InputActionItemMenu("推荐群组", R.drawable.ico_chat_input_group, 3);
        if(preferences.getChatIsFirstUseGroup()){
            preferences.setChatIsFirstUseGroup(false);
            menuItem.setRedText("new");
        }
        mDataSet.add(menuItem);
    }

    @Override
    protected void onMenuItemClick(InputActionItemMenu item) {
        // Type 2 passes code 3 and type 3 passes code 4 to onSendPre. When not blocked, the badge
        // is cleared and the grid refreshed before the listener callback.
        if (item != null){
            switch (item.getType()) {
                case 2:
                    if(!mOnInputClickListener.onSendPre(3)) {
                        item.setRedText(null);
                        mMenuBarAdapter.notifyDataSetChanged();
                        mOnInputClickListener.onClickProfileItem();
                    }
                    break;
                case 3:
                    if(!mOnInputClickListener.onSendPre(4)) {
                        item.setRedText(null);
                        mMenuBarAdapter.notifyDataSetChanged();
                        mOnInputClickListener.onClickProfileGroupItem();
                    }
                    break;
            }
        }
    }
    @Override
    protected void onOpenCamera(){

    }

    @Override
    protected void returnByCamera(String cameraUri) {
        // A single photo is passed in the reused list, which is cleared first so earlier URIs are
        // not resent.
        if (!mOnInputClickListener.onSendPre(1)) {
            cameraUris.clear();
            cameraUris.add(cameraUri);
            mOnInputClickListener.onSendPic(cameraUris);
        }
    }


    @Override
    protected void returnByPhotoAlbum(Bundle bundle) {
        if (bundle != null) {
            // Reads the selected image paths from the "images" key of the returned bundle.
            ArrayList<String> uris = bundle.getStringArrayList("images");
            mOnInputClickListener.onSendPic(uris);
        }
    }

    @Override
    protected void onSend(String content) {
        // The box is cleared only when the send goes ahead; a blocked send keeps the text for
        // another try.
        if (!mOnInputClickListener.onSendPre(0)) {
            mOnInputClickListener.onSendText(content);
            yl_et_input_text.setText("");
        }
    }


    @Override
    protected void hideOtherLayout() {

    }

    public void setText(String inputText){
        yl_et_input_text.setText(inputText);
    }
}
