/*
 * Abstract input listener whose send and profile-click callbacks all default to doing nothing, so
 * subclasses override only the events they need; onSendPre returns false unless overridden.
 */
package cn.lorlarix.platform.commons.listener;

import java.io.Serializable;
import java.util.ArrayList;

@Deprecated
public abstract class OnInputClickListener implements Serializable {

    long timestamp = 0;

    /**
     * 发送之前被调用
     */
    public boolean onSendPre(int type) {
        return false;
    }

    public void onSendText(String text) {
    }

    public void onSendTextAndImg(String text, ArrayList<String> listContents) {
    }

    public void onSendPic(ArrayList<String> listContents) {
    }

    public void onClickProfileItem() {
    }

    public void onClickProfileGroupItem() {
    }
}
