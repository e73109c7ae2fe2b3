/*
 * Rebuilds a UserInfo from the fields stored in LoginUserPrefs and returns it in the message's
 * out-params under "userInfo". It reads back what SetUserInfoTask saved, including the tag string,
 * which is split back into an array.
 */
package cn.lorlarix.platform.service.usercenter;

import android.os.Bundle;
import android.text.TextUtils;

import cn.lorlarix.platform.commons.model.UserInfo;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;

public class GetUserInfoTask extends PluginMsgTask {
    public GetUserInfoTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        Bundle out = getMsg().getOutParams();
        LoginUserPrefs preferences = LoginUserPrefs.getInstance();
        UserInfo info = new UserInfo();
        info.setNickName(preferences.getNickName());
        info.setAvatar(preferences.getAvatarUrl());
        info.setSex(preferences.getSex());
        info.setSign(preferences.getSign());
        info.setProfession(preferences.getProfession());
        info.setAddress(preferences.getAddress());
        info.setEmail(preferences.getEmail());
        info.setZone(preferences.getZone());
        info.setHourse(preferences.getHourse());
        info.setStudioId(preferences.getStudioId());
        info.setStudioName(preferences.getStudioName());
        info.setAttStudioCount(preferences.getAttStudioCount());
        info.setJoinGroupCount(preferences.getJoinGroupCount());
        info.setUserId(preferences.getId());
        // SetUserInfoTask stores tags as one string with a space after each tag. For example, "a b
        // " splits into ["a", "b"], because split drops trailing empty strings. A null or empty
        // tag string leaves tags unset on the UserInfo.
        String tag = preferences.getTag();
        if (!TextUtils.isEmpty(tag)) {
            String[] tags = tag.split(" ");
            info.setTags(tags);
        }
        info.setParticipateCount(preferences.getParticipateCount());
        info.setPostCount(preferences.getPostsCount());
        info.setReplyCount(preferences.getReplyCount());
        // The result goes to the out-params, while the setter tasks read from the in-params.
        out.putParcelable("userInfo", info);

        return getMsg();
    }
}
