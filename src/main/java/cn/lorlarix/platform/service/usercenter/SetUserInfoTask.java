/*
 * Saves the UserInfo found in the in-params under "userInfo" into LoginUserPrefs, field by field,
 * so later reads such as GetUserInfoTask see the new values. Tags are joined into one
 * space-separated string, and the studio config list is stored as JSON. Any exception while
 * reading or writing, including a missing userInfo, is rethrown as a TaskException with a runtime
 * error code. ClearUserInfoTask uses this path with a blank UserInfo to wipe the stored fields.
 */
package cn.lorlarix.platform.service.usercenter;

import android.os.Bundle;
import android.text.TextUtils;

import cn.lorlarix.platform.commons.model.UserInfo;
import cn.lorlarix.platform.user.model.StudioConfigItem;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskException;

import java.util.List;

public class SetUserInfoTask extends PluginMsgTask {
    public SetUserInfoTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        try {
            Bundle in = getMsg().getInParams();
            // A missing entry gives null here, and the next line then throws; the catch below
            // turns that into a TaskException.
            UserInfo info = in.getParcelable("userInfo");
            String nickName = info.getNickName();
            info.getBirthday();
            String avatar = info.getAvatar();
            int sex = info.getSex();
            String sign = info.getSign();
            String job = info.getProfession();
            String address = info.getAddress();
            String email = info.getEmail();
            String zone = info.getZone();
            String hourse = info.getHourse();
            String studioId = info.getStudioId();
            String studioName = info.getStudioName();
            String[] tags = info.getTags();
            int attStudioCount = info.getAttStudioCount();
            int joinGroupCount = info.getJoinGroupCount();
            String studioScore = info.getStudioScore();
            List<StudioConfigItem> configItem = info.getStudioConfig();

            // Appends each non-empty tag followed by a space. For example, ["a", "", "b"] becomes
            // "a b ". Null tags, or an array of only empty tags, give "", so the stored tag is
            // never null.
            StringBuilder sb = new StringBuilder();
            if (tags != null) {
                for (String tag : tags) {
                    if (!TextUtils.isEmpty(tag)) {
                        sb.append(tag);
                        sb.append(" ");
                    }
                }
            }
            String tag = sb.toString();
            int participateCount = info.getParticipateCount();
            int postsCount = info.getPostCount();
            int replyCount = info.getReplyCount();

            // The setters run one after another with no rollback, so an exception partway through
            // leaves the earlier fields already written.
            LoginUserPrefs preferences = LoginUserPrefs.getInstance();
            preferences.setNickName(nickName);
            preferences.setAvatarUrl(avatar);
            preferences.setSex(sex);
            preferences.setSign(sign);
            preferences.setProfession(job);
            preferences.setAddress(address);
            preferences.setEmail(email);
            preferences.setZone(zone);
            preferences.setHourse(hourse);
            preferences.setStudioId(studioId);
            preferences.setTag(tag);
            preferences.setParticipateCount(participateCount);
            preferences.setPostsCount(postsCount);
            preferences.setReplyCount(replyCount);
            preferences.setStudioName(studioName);
            preferences.setAttStudioCount(attStudioCount);
            preferences.setJoinGroupCount(joinGroupCount);
            preferences.setStudioScore(studioScore);
            // The config list is stored as a string encoded by Sdk.json().
            preferences.setStudioItemConfig(Sdk.json().encode(configItem));

        } catch (Exception e) {
            e.printStackTrace();
            // Callers see only a TaskException with message "保存失败", with the original exception as
            // its cause.
            throw new TaskException(Constants.TaskMessage.ERROR_CODE_RUNTIME, "保存失败", e);
        }
        return getMsg();
    }
}
