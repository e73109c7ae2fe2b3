/*
 * Presents the signed-in user's profile on the home user-center page. On resume a profile
 * interactor is created; on the first load a copy is built from LoginUserPrefs and shown at once,
 * then the server profile is fetched. Each server result goes through one reused ResultProcess
 * runnable posted on the SDK task handler, which merges it into userInfo, pushes it to the view
 * and saves it. A red-dot subscription opened in the constructor shows the studio prompt until
 * onDetach releases it along with the view and the interactor.
 */
package cn.lorlarix.platform.studio.presentation.presenters.impl;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import cn.lorlarix.platform.commons.model.UserInfo;
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.manager.RedKeyManager;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.manager.redkey.RedKeyEvent;
import cn.lorlarix.platform.studio.domain.interactors.UserProfileInteractor;
import cn.lorlarix.platform.studio.domain.interactors.impl.UserProfileInteractorImpl;
import cn.lorlarix.platform.studio.presentation.presenters.YLHomeUserCenterPresenter;
import cn.lorlarix.platform.user.model.ShowUserProfile;
import cn.lorlarix.platform.user.model.StudioConfigItem;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.ex.JsonException;
import cn.lorlarix.sdk.util.ToastUtil;

import rx.Subscription;
import rx.functions.Action1;

public class YLHomeUserCenterPresenterImpl implements YLHomeUserCenterPresenter {

    private String userId;
    private UserProfileInteractor profileInteractor;
    private UserInfo userInfo;
    private YLHomeUserCenterView view;
    /**
     * Stays false until ResultProcess applies a server result. It decides whether getUserInfo
     * shows the prefs copy first and whether onDataSuccess may delay an update.
     */
    private boolean userInfoLoaded = false;
    /**
     * Set on each resume and on each successful fetch; onDataSuccess uses it to space out updates.
     */
    private long lastRequestTime = 0L;
    /**
     * One shared instance, so removeCallbacks can cancel a pending update, and its person field
     * always holds the latest result.
     */
    private ResultProcess resultProcess = new ResultProcess();
    private Subscription redKeySubscription;//小红点的订阅者


    public YLHomeUserCenterPresenterImpl(YLHomeUserCenterView view, String userId) {

        this.view = view;
        this.userId = userId;

        // The subscription starts at construction rather than in resume, and only onDetach ends
        // it.
        registerRedKeyListener();
    }

    /**
     * This relies on resume having created profileInteractor first.
     */
    private void getUserInfo() {

        ChatUtil.initCurrCommunityPOI(true);
        // After the first server result the prefs copy is skipped and the profile is fetched
        // directly.
        if (userInfoLoaded) {
            profileInteractor.execute();
        } else {
            getDataFromLoc();
        }
    }

    private void getDataFromLoc() {

        final LoginUserPrefs prefs = LoginUserPrefs.getInstance();

        UserInfo user = new UserInfo();
        user.setNickName(prefs.getNickName());
        user.setAvatar(prefs.getAvatarUrl());
        user.setSex(prefs.getSex());
        user.setSign(prefs.getSign());
        user.setProfession(prefs.getProfession());
        user.setAddress(prefs.getAddress());
        user.setEmail(prefs.getEmail());
        user.setZone(prefs.getZone());
        user.setHourse(prefs.getHourse());
        user.setStudioId(prefs.getStudioId());
        user.setStudioName(prefs.getStudioName());
        user.setStudioScore(prefs.getStudioScore());
        user.setAttStudioCount(prefs.getAttStudioCount());
        user.setJoinGroupCount(prefs.getJoinGroupCount());
        user.setUserId(prefs.getId());
        try {
            String configStr = prefs.getStudioItemConfig();
            if (!TextUtils.isEmpty(configStr)) {
                // A decode failure is caught below and leaves the studio config unset, while the
                // rest of the prefs copy is still shown.
                List<StudioConfigItem> studioConfigs = Sdk.json().decodeList(configStr, StudioConfigItem.class);
                user.setStudioConfig(studioConfigs);
            }
        } catch (JsonException e) {
            e.printStackTrace();
        }

        String tag = prefs.getTag();
        if (!TextUtils.isEmpty(tag)) {
            // Tags are stored separated by spaces; "a b" gives ["a","b"], and a doubled space
            // yields an empty entry such as "a  b" giving ["a","","b"].
            String[] tags = tag.split(" ");
            user.setTags(tags);
        }
        user.setParticipateCount(prefs.getParticipateCount());
        user.setPostCount(prefs.getPostsCount());
        user.setReplyCount(prefs.getReplyCount());

        userInfo = user;
        // The cached copy reaches the view before the network request starts, so the page is not
        // blank while it waits.
        view.setUserInfo2View(userInfo);

        profileInteractor.execute();
    }


    @Override
    public void resume() {
        lastRequestTime = System.currentTimeMillis();
        // A new interactor is created on every resume, replacing any earlier one; getUserInfo
        // depends on it existing.
        profileInteractor = new UserProfileInteractorImpl(
                userId,
                new UserProfileInteractor.Callback() {
                    @Override
                    public void onProfileRetrieved(ShowUserProfile.Response.Person data) {
                        onDataSuccess(data);
                    }

                    @Override
                    public void onRetrievalFailed(String errorMessage) {
                        // A null or empty error message fails silently, with no toast.
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ToastUtil.show(errorMessage);
                        }
                    }
                });

        getUserInfo();
    }

    @Override
    public void onDetach() {
        // ResultProcess and the red-dot callback check view for null; navigate2StudioShop does
        // not, so it must only be called while the view is still attached.
        view = null;
        profileInteractor = null;

        unregisterRedKeyListener();
    }

    private void onDataSuccess(ShowUserProfile.Response.Person data) {
        resultProcess.person = data;
        // The aim is at least 700 ms between applied updates. A result 200 ms after the last
        // request waits 500 ms; one after 900 ms gives a negative value and is posted at once. The
        // first load, before userInfoLoaded is set, is never delayed.
        long timeout = 700 - (System.currentTimeMillis() - lastRequestTime);
        lastRequestTime = System.currentTimeMillis();
        // Cancelling the pending run makes rapid results collapse into a single update that
        // carries the newest person.
        Sdk.task().removeCallbacks(resultProcess);
        if (timeout > 0 && userInfoLoaded) {
            Sdk.task().postDelayed(resultProcess, timeout);
        } else {
            Sdk.task().post(resultProcess);
        }
    }

    /**
     * 保存用户数据
     */
    private void saveUserInfo() {
        if (userInfo != null) {
            TaskMessage msg = new TaskMessage("user_center/set_user_info");
            Bundle pm = msg.getInParams();
            // The whole merged userInfo is handed to the "user_center/set_user_info" task message
            // for persistence.
            pm.putParcelable("userInfo", userInfo);
            msg.send();
        }
    }

    @Override
    public boolean hasStudioShop() {
        // A non-empty studio id is what sends navigate2StudioShop to the manager page rather than
        // the introduction page.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getStudioId());
    }

    @Override
    public void navigate2StudioShop() {
        Tracker.onControlEvent("myself_workshop", view.getPageName());
        if (hasStudioShop()) {
            YlPageManager.INSTANCE.openPage("studio/manager", null);
        } else {
            YlPageManager.INSTANCE.openPage("studio/introduction", null);
        }
    }


    /**
     * 注册红点监听
     */
    private void registerRedKeyListener() {
        if (redKeySubscription == null) {
            redKeySubscription = RedKeyManager.INSTANCE.toObservable()
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // Only seller red-key events act; every other event on the stream is
                            // ignored.
                            if (o instanceof RedKeyEvent.SellerRedKeyEvent) {
                                if (view != null) {
                                    view.showStudioView();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 取消注册红点监听
     */
    private void unregisterRedKeyListener() {
        // The field is not cleared, so calling registerRedKeyListener again on this instance would
        // not subscribe again.
        if (redKeySubscription != null && !redKeySubscription.isUnsubscribed()) {
            redKeySubscription.unsubscribe();
        }
    }

    class ResultProcess implements Runnable {

        ShowUserProfile.Response.Person person;

        private ResultProcess() {}

        @Override
        public void run() {
            // A null person changes nothing, and userInfoLoaded stays as it was.
            if (person != null) {
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                userInfo.setAttentionPersonCount(person.getAttentionPersonCount());
                userInfo.setFansCount(person.getFansCount());
                userInfo.setTotalPostCount(person.getTotalPostCount());
                userInfo.setDistance(person.getDistance());
                userInfo.setStudioScore(person.getStudioScore());
                userInfo.setStudioCommentCount(person.getCommentCount());
                userInfo.setAddress(person.getAddress());
                userInfo.setNickName(person.getNickName());
                userInfo.setAvatar(person.getPhotoUrl());
                userInfo.setStudioId(person.getStudioId());
                userInfo.setStudioName(person.getStudioName());
                // "0" maps to 0; any other value, including null, maps to 1.
                userInfo.setSex("0".equals(person.getSex()) ? 0 : 1);
                userInfo.setPostCount(person.getPostCount());
                userInfo.setReplyCount(person.getReplyCount());
                userInfo.setParticipateCount(person.getParticipateCount());
                userInfo.setStudioConfig(person.getStudioConfig());
                try {
                    // A null or non-numeric value throws here and is caught, so the gratitude
                    // point falls back to 0.
                    int gratitude = Integer.parseInt(person.getGratitudePoint());
                    userInfo.setGratitudePoint(gratitude);
                } catch (Throwable e) {
                    userInfo.setGratitudePoint(0);
                }
                // The studio and group counts are only overwritten when the server sends that
                // info; otherwise the earlier values, such as those from prefs, are kept.
                if (person.getAttentionStudioInfo() != null) {
                    int attStudio = person.getAttentionStudioInfo().getCount();
                    userInfo.setAttStudioCount(attStudio);
                }
                if (person.getJoinGroupInfo() != null) {
                    int joinGroup = person.getJoinGroupInfo().getCount();
                    userInfo.setJoinGroupCount(joinGroup);
                }
                if (person.getTags() != null) {
                    String[] tags = new String[person.getTags().size()];
                    person.getTags().toArray(tags);
                    userInfo.setTags(tags);
                }
                // From here on, getUserInfo skips the prefs copy and onDataSuccess may delay later
                // updates.
                userInfoLoaded = true;
                if (view != null) {
                    view.setUserInfo2View(userInfo);
                }
                // The merged data is saved even when the view has already detached.
                saveUserInfo();
            }
        }
    }
}
