/*
 * Shows the signed-in user's personal center: a header card, a studio card or a studio entry,
 * community and group entries, an ad group and a settings menu. Each time the page is shown,
 * getUserInfo first fills the views from values cached in LoginUserPrefs and then sends a
 * "user_center/request_show_user_profile" task. After the first server reply has been applied,
 * later showings skip the cached step and send the request straight away. On success the reply is
 * handed to one shared Runnable, which copies the fields into userInfo, redraws every view and
 * sends a "user_center/set_user_info" task with the result. When the ad group loads, hint keys are
 * gathered from its item tree and passed to the red-tips listener.
 */
package cn.lorlarix.platform.homepage.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.ad.AdGroupLayout;
import cn.lorlarix.platform.commons.ad.AdvertiseViewFactory;
import cn.lorlarix.platform.commons.ad.model.Advertise;
import cn.lorlarix.platform.commons.ad.model.AdvertiseItem;
import cn.lorlarix.platform.commons.ad.model.AdvertiseLayout;
import cn.lorlarix.platform.commons.ad.model.AdvertiseView;
import cn.lorlarix.platform.commons.model.UserInfo;
import cn.lorlarix.platform.commons.page.IHomePageFragment;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.ShowUserProfile;
import cn.lorlarix.platform.user.model.UserProfileHeaderModel;
import cn.lorlarix.platform.user.model.UserProfileStudioModel;
import cn.lorlarix.platform.user.widget.UserProfileHeaderView;
import cn.lorlarix.platform.user.widget.UserProfileStudioView;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.page.YlBaseFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.yl_fragment_usercenter)
public class YlHomeUserCenterFragment extends AbsHomeFragment implements IHomePageFragment {
    /**
     * onViewCreated and the render methods use these views without null checks, so they must
     * already be bound to the layout when onViewCreated runs.
     */
    @ViewInject(R.id.yl_view_profile_header)
    private UserProfileHeaderView headerView;
    @ViewInject(R.id.yl_view_studio_view)
    private UserProfileStudioView studioView;
    @ViewInject(R.id.yl_view_item_community)
    private HorizontalItemTextView communityItem;
    @ViewInject(R.id.yl_view_item_studio)
    private HorizontalItemTextView studioItem;
    @ViewInject(R.id.yl_view_item_group)
    private HorizontalItemTextView groupItem;
    @ViewInject(R.id.yl_ad_user)
    private AdGroupLayout adGroup;

    /**
     * Null until the first page show. getDataFromLoc builds it from prefs, and resultProcess then
     * updates that same object in place. onClickStudio and saveUserInfo check it for null.
     */
    private UserInfo userInfo;
    private String studioId; // 工作室ID
    private YlHomePageFragment.RedTipsListener redTipsListener;
    private YlBaseFragment.MenuText settingsMenu;
    /**
     * Becomes true only in UserProfileResultProcess.run, and nothing shown resets it. It decides
     * whether getUserInfo reads the prefs first and whether a reply may be delayed.
     */
    private boolean isProfileLoaded = false;
    /**
     * Set in onPageShow and on each successful reply. It is used to hold a reply back until at
     * least 700 ms have passed since the previous stamp.
     */
    private long lastRequestTime = 0;
    /**
     * One Runnable is reused for every reply. Each success overwrites its message and cancels any
     * pending post, so when replies arrive close together only the latest one is applied.
     */
    private UserProfileResultProcess resultProcess = new UserProfileResultProcess();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleThemeStyle();
        setTitle("我");
        getYlTitlebar().setClickable(false);
        getYlTitlebar().setHomeClickListener(null);
        setHomeIconVisible(View.GONE);

        //右上角菜单按钮
        settingsMenu = addMenuText("settings", "设置", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onControlEvent("Set", getPageName());
                // Request code 1000 is also used by the avatar-edit page. This class has no result
                // handling for it.
                YlPageManager.INSTANCE.openPageForResult("person/settings", "setting", null, 1000);
            }
        });

        /** 设置Ad监听器 */
        adGroup.setOnRequestListener(new AdGroupLayout.OnRequestListener() {
            @Override
            public void onSuccess(Advertise.Response response) {
                // The ad area is shown only after a successful request, and the red keys are
                // recomputed from the data just loaded.
                adGroup.setVisibility(View.VISIBLE);
                checkRedKeys();
            }

            @Override
            public void onFailed() {
                adGroup.setVisibility(View.GONE);
            }
        });

        /** 头像点击事件 */
        headerView.setOnAvatarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onControlEvent("EditProfile", getPageName());
                Bundle args = new Bundle();
                args.putBoolean("isNeedEdit", true);
                YlPageManager.INSTANCE.openPageForResult("person/edit", args, 1000);
            }
        });

        // Calling with null draws the empty state: the studio card is hidden, the plain studio
        // entry is shown and both summaries are empty strings.
        initViewStudio(null);
        initViewCommunity(null);
        initViewGroup(null);
        initViewFeedback();
        initViewSetting();
    }

    private void setUserInfo2View(final UserInfo userInfo) {
        if (userInfo != null) {
            // Runs on every render, both the one from cached prefs and the one after the server
            // reply, so the "myProfile" ad slot is set up more than once per showing.
            adGroup.setup(getAttachedActivity(), "myProfile");
            initViewHead(userInfo);
            initViewStudio(userInfo);
            initViewCommunity(userInfo);
            initViewGroup(userInfo);
            initViewFeedback();
            initViewSetting();
        }
    }

    /**
     * Copies userInfo into a header model. hasStudio is true only when the studio ID is non-empty,
     * and the QR flag is always true.
     */
    private void initViewHead(UserInfo userInfo) {
        UserProfileHeaderModel headModel = new UserProfileHeaderModel();
        headModel.setUserId(userInfo.getUserId());
        headModel.setAttentionCount(userInfo.getAttentionPersonCount());
        headModel.setCommunity(userInfo.getAddress());
        headModel.setHasQR(true);
        headModel.setDistance(userInfo.getDistance());
        headModel.setFansCount(userInfo.getFansCount());
        headModel.setHasStudio(!TextUtils.isEmpty(userInfo.getStudioId()));
        headModel.setHeadImageUrl(userInfo.getAvatar());
        headModel.setName(userInfo.getNickName());
        headModel.setSex(userInfo.getSex());
        headModel.setTopicCount(userInfo.getTotalPostCount());
        headModel.setTopicCountPublish(userInfo.getPostCount());
        headModel.setTopicCountReply(userInfo.getReplyCount());
        headModel.setTopicCountAttention(userInfo.getAttentionCount());
        headModel.setGratitudePoint(userInfo.getGratitudePoint());
        headerView.setData(headModel);
    }

    private void initViewStudio(final UserInfo userInfo) {
        // For example, a null or "" studio ID shows studioItem instead of the card. The studioId
        // field is updated only in the non-empty branch and is never cleared here.
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getStudioId())){
            studioId = userInfo.getStudioId();
            studioView.setVisibility(View.VISIBLE);
            studioItem.setVisibility(View.GONE);

            UserProfileStudioModel studioCardModel = new UserProfileStudioModel();
            studioCardModel.setId(userInfo.getStudioId());
            // The card's owner comes from the current login user, not from userInfo.getUserId().
            studioCardModel.setUserId(Utils.getCurrentLoginUser());
            studioCardModel.setCount(userInfo.getStudioCommentCount());
            studioCardModel.setName(userInfo.getStudioName());
            // The score arrives as a string and is converted with UtilStr.toFloat.
            studioCardModel.setRating(UtilStr.toFloat(userInfo.getStudioScore()));
            studioCardModel.setIsSelf(true);
            studioView.setData(studioCardModel);
        }else{
            studioView.setVisibility(View.GONE);
            studioItem.setVisibility(View.VISIBLE);
        }
    }

    private void initViewCommunity(final UserInfo userInfo) {
        communityItem.setSummary(userInfo != null ? userInfo.getAddress() : "");
    }

    private void initViewGroup(final UserInfo userInfo) {
        // The count is turned into text by concatenation, so 3 shows as "3". With no userInfo the
        // summary is empty.
        groupItem.setSummary(userInfo != null ? userInfo.getJoinGroupCount() + "" : "");
    }

    private void initViewFeedback() {
    }

    private void initViewSetting() {
        // Checked again on every render, so the settings red tip follows the current result of
        // Utils.isNewVersion().
        settingsMenu.setVisibleRedTips(Utils.isNewVersion());
    }

    /**
     * 获取用户基本信息
     */
    public void getUserInfo() {
        // Runs on every call, before choosing between the cached path and the direct request.
        ChatUtil.initCurrCommunityPOI(true);

        // Once a server reply has been applied, the prefs snapshot is skipped so it cannot
        // overwrite fresher data on screen.
        if (isProfileLoaded) {
            requestPersonalCenter();
        } else {
            getDataFromLoc();
        }
    }

    /** 通过登录信息，加载基本信息 */
    private void getDataFromLoc() {
        // Fields the prefs do not hold, such as fans count, distance and studio score, keep the
        // UserInfo defaults until the server reply fills them.
        LoginUserPrefs userPrefs = LoginUserPrefs.getInstance();
        UserInfo userInfo = new UserInfo();
        userInfo.setNickName(userPrefs.getNickName());
        userInfo.setAvatar(userPrefs.getAvatarUrl());
        userInfo.setSex(userPrefs.getSex());
        userInfo.setSign(userPrefs.getSign());
        userInfo.setProfession(userPrefs.getProfession());
        userInfo.setAddress(userPrefs.getAddress());
        userInfo.setEmail(userPrefs.getEmail());
        userInfo.setZone(userPrefs.getZone());
        userInfo.setHourse(userPrefs.getHourse());
        userInfo.setStudioId(userPrefs.getStudioId());
        userInfo.setStudioName(userPrefs.getStudioName());

        userInfo.setAttStudioCount(userPrefs.getAttStudioCount()); //我关注的所有工作室数量
        userInfo.setJoinGroupCount(userPrefs.getJoinGroupCount()); //我加入的所有讨论组数量

        userInfo.setUserId(userPrefs.getId());

        String tags = userPrefs.getTag();
        // Tags are stored separated by spaces, so "a b" becomes ["a","b"] and "a  b" becomes
        // ["a","","b"]. An empty or null string leaves the tags unset.
        if (!TextUtils.isEmpty(tags)) {
            String[] array = tags.split(" ");
            userInfo.setTags(array);
        }
        userInfo.setAttentionCount(userPrefs.getAttentionCount()); //我关注人数
        userInfo.setPostCount(userPrefs.getPostsCount()); //我发表话题数量
        userInfo.setReplyCount(userPrefs.getReplyCount()); //我回复话题数量

        // Assigned before rendering so the click handlers and resultProcess work on this same
        // object.
        this.userInfo = userInfo;
        setUserInfo2View(userInfo);

        // 开始请求加载用户中心
        requestPersonalCenter();
    }

    @Event(R.id.yl_view_item_community)
    private void onClickComm(View v) {
        Tracker.onControlEvent("MyCommunity", getPageName());
        YlPageManager.INSTANCE.openPage("community/home", null);
    }

    /**
     * 点击事件，跳转到工作室介绍
     */
    @Event(R.id.yl_view_item_studio)
    private void onClickStudio(View v) {
        // The click is ignored until userInfo exists. This entry is visible only when the user has
        // no studio ID.
        if (userInfo != null) {
            YlPageManager.INSTANCE.openPage("studio/introduction", null);
        }
    }

    /**
     * 点击事件，打开我加入的讨论组列表
     */
    @Event(R.id.yl_view_item_group)
    private void onClickJoinGroup(View v) { // 我加入的讨论组
        Bundle b = new Bundle();
        // The user ID is read from the prefs, so this works even before userInfo is built.
        b.putString("userId", LoginUserPrefs.getInstance().getId());
        YlPageManager.INSTANCE.openPage("person/groupList", b);
    }

    /** 请求用户中心数据 */
    private void requestPersonalCenter() {
        LoginUserPrefs userPrefs = LoginUserPrefs.getInstance();
        TaskMessage message = new TaskMessage("user_center/request_show_user_profile");
        Bundle b = message.getInParams();
        // The request is keyed by the logged-in user's ID from prefs, not by the userInfo field.
        b.putString("userId", userPrefs.getId());
        message.setCallback(new TaskCallback() {

            @Override
            public void onStarted() {
                super.onStarted();
            }

            @Override
            public void onError(TaskException e, boolean callback) {
                super.onError(e, callback);
                // Failure only shows a toast. isProfileLoaded is left unchanged, so the next
                // showing takes the same path again.
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);

                resultProcess.message = msg;
                // If the last stamp was 200 ms ago, delay is 500 and, once the profile is loaded,
                // the reply is applied after 500 ms. If it was 2000 ms ago, delay is -1300 and the
                // reply is posted at once. On the first load it is always posted at once.
                long delay = 700 - (System.currentTimeMillis() - lastRequestTime);
                // The stamp is taken after the delay is computed, so the next reply is measured
                // from this one.
                lastRequestTime = System.currentTimeMillis();
                // Drops any reply still waiting, so a newer reply replaces an older one instead of
                // both running.
                Sdk.task().removeCallbacks(resultProcess);
                if (delay > 0 && isProfileLoaded) {
                    Sdk.task().postDelayed(resultProcess, delay);
                } else {
                    Sdk.task().post(resultProcess);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
        sendMessage(message);
    }

    /**
     * Sends the whole current userInfo as a Parcelable. No callback is set, so the outcome is not
     * observed here.
     */
    private void saveUserInfo(){
        if(userInfo != null){
            TaskMessage message = new TaskMessage("user_center/set_user_info");
            Bundle bundle = message.getInParams();
            bundle.putParcelable("userInfo", userInfo);
            sendMessage(message);
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Stamping here means a quick reply soon after the page appears is held back, but only
        // once the profile has already been loaded.
        lastRequestTime = System.currentTimeMillis();
        getUserInfo();
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
    }

    @Override
    public String getPageName() {
        return "person/home";
    }

    @Override
    public boolean onBackPressedPre() {
        return true;
    }

    @Override
    public void setRedTipsListener(YlHomePageFragment.RedTipsListener listener) {
        this.redTipsListener = listener;
    }

    /**
     * Called only after the ad request succeeds. If no listener has been set, the keys are
     * computed and then dropped.
     */
    private void checkRedKeys() {
        if (adGroup != null) {
            List<AdvertiseItem> list = adGroup.getDataSet();
            String[] keys = getRedKey(list);
            if (redTipsListener != null) {
                redTipsListener.onRedTipsChanged(this, keys);
            }
        }
    }

    /**
     * 收集广告列表中的红点提示键
     */
    public String[] getRedKey(List<AdvertiseItem> list) {
        ArrayList<String> keys = new ArrayList<>();
        if (list != null) {
            for (AdvertiseItem item : list) {
                if (item instanceof AdvertiseView) {
                    keys.addAll(getRedKey((AdvertiseView) item));
                } else {
                    keys.addAll(getRedKey((AdvertiseLayout) item));
                }
            }
        }

        String[] ks = new String[keys.size()];
        keys.toArray(ks);
        return ks;
    }

    public ArrayList<String> getRedKey(AdvertiseLayout view) {
        ArrayList<String> keys = new ArrayList<>();
        // A layout the factory does not support contributes no keys, and neither do any of its
        // children.
        if (view != null && AdvertiseViewFactory.isSupportLayout(view)) {
            List<AdvertiseItem> lists = view.getData();
            for (int i = 0; i < lists.size(); i++) {
                AdvertiseItem item = lists.get(i);
                if (item instanceof AdvertiseView) {
                    keys.addAll(getRedKey((AdvertiseView) item));
                } else {
                    keys.addAll(getRedKey((AdvertiseLayout) item));
                }
            }
        }
        return keys;
    }

    public ArrayList<String> getRedKey(AdvertiseView view) {
        ArrayList<String> keys = new ArrayList<>();
        // Views the factory does not support, and views whose hints are null, contribute nothing.
        if (view != null && AdvertiseViewFactory.isSupportLayout(view)) {
            String[] ks = view.getHints();
            if (ks != null) {
                keys.addAll(Arrays.asList(ks));
            }
        }
        return keys;
    }

    /**
     * Runs on the Sdk task handler and reads and writes the fragment's userInfo and
     * isProfileLoaded directly.
     */
    class UserProfileResultProcess implements Runnable {
        TaskMessage message;

        private UserProfileResultProcess() {
        }

        @Override
        public void run() {
            if (message != null) {
                // The code expects the "response" extra and its data to be non-null. There is no
                // check before the fields are read.
                ShowUserProfile.Response response = (ShowUserProfile.Response) message.getOutParams().getSerializable("response");
                ShowUserProfile.Response.Person data = response.getData();

                if (userInfo == null) {
                    userInfo = new UserInfo();
                }

                userInfo.setAttentionPersonCount(data.getAttentionPersonCount());
                userInfo.setFansCount(data.getFansCount());
                userInfo.setTotalPostCount(data.getTotalPostCount());
                userInfo.setDistance(data.getDistance());
                userInfo.setStudioScore(data.getStudioScore());
                userInfo.setStudioCommentCount(data.getCommentCount());
                userInfo.setAddress(data.getAddress());
                userInfo.setNickName(data.getNickName());
                userInfo.setAvatar(data.getPhotoUrl());
                userInfo.setStudioId(data.getStudioId());
                userInfo.setStudioName(data.getStudioName());
                // "0" maps to 0. Any other value, null included, maps to 1.
                userInfo.setSex("0".equals(data.getSex()) ? 0 : 1);

                userInfo.setPostCount(data.getPostCount());
                userInfo.setReplyCount(data.getReplyCount());
                userInfo.setAttentionCount(data.getAttentionCount());
                // "12" becomes 12, while null or "abc" makes parseInt throw, which is caught and
                // stored as 0.
                try {
                    userInfo.setGratitudePoint(Integer.parseInt(data.getGratitudePoint()));
                } catch (Throwable t) {
                    userInfo.setGratitudePoint(0);
                }

                // The nested studio and group info objects are read without null checks.
                int attStudioCount = data.getAttentionStudioInfo().getCount();
                int joinGroupCount = data.getJoinGroupInfo().getCount();
                userInfo.setAttStudioCount(attStudioCount);
                userInfo.setJoinGroupCount(joinGroupCount);

                // Tags are replaced only when the reply includes a list, so tags already cached
                // from prefs are kept otherwise.
                if (data.getTags() != null) {
                    String[] tags = new String[data.getTags().size()];
                    data.getTags().toArray(tags);
                    userInfo.setTags(tags);
                }

                // Set before rendering, so the next getUserInfo goes straight to the request and
                // the next reply can be delayed.
                isProfileLoaded = true;
                setUserInfo2View(userInfo);
                // The merged profile is saved after the views are updated, so saving does not hold
                // up the display.
                saveUserInfo();
            }
        }
    }

}
