/*
 * Builds the signed-in user's own profile page: a header, a studio card or a studio entry row,
 * community, group and settings rows, and an ad group whose hint keys are passed on as red tips.
 * onViewCreated sets up the title bar and listeners, fills the rows with blank values and calls
 * getUserInfo. On the first pass getUserInfo reads the stored user info through the
 * "user_center/get_user_info" task, shows it, then sends the profile request. A successful profile
 * response is merged into userInfo, sets personalLoaded, refreshes every view and is stored again,
 * so later calls go straight to the profile request. When the ads load, the ad items are walked
 * recursively to collect hint keys for the red-tips listener.
 */
package cn.lorlarix.platform.ui.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.db.UserInfo;
import cn.lorlarix.platform.model.http.advertise.Advertise;
import cn.lorlarix.platform.model.http.advertise.AdvertiseItem;
import cn.lorlarix.platform.model.http.advertise.AdvertiseLayout;
import cn.lorlarix.platform.model.http.advertise.AdvertiseView;
import cn.lorlarix.platform.model.http.user.ShowUserProfile;
import cn.lorlarix.platform.ui.base.IHomePageFragment;
import cn.lorlarix.platform.ui.usercenter.profile.UserProfileHeaderView;
import cn.lorlarix.platform.ui.usercenter.profile.UserProfileStudioView;
import cn.lorlarix.platform.ui.usercenter.profile.model.UserProfileHeaderModel;
import cn.lorlarix.platform.ui.usercenter.profile.model.UserProfileStudioModel;
import cn.lorlarix.platform.ui.wiget.ad.AdGroupLayout;
import cn.lorlarix.platform.ui.wiget.ad.AdvertiseViewFactory;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.platform.util.chat.ChatUtil;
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

/**
 * 我的首页
 */
@ContentView(R.layout.yl_fragment_usercenter)
public class YlHomeUserCenterFragmentRefactor extends AbsHomeFragment implements IHomePageFragment {

    /******************** variable ********************/

    /*** 用户信息 **/
    private UserInfo userInfo;

    /*** 个人信息获取标志 */
    private boolean personalLoaded = false;

    /*** 工作室id*/
    private String studioId;

    /**
     * Set through setRedTipsListener; while it is null, checkRedKeys still collects keys but
     * reports them to no one.
     */
    private YlHomePageFragment.RedTipsListener redTipsListener;

    /******************** layout ********************/

    /***
     * 用户头像视图
     ***/
    @ViewInject(R.id.yl_view_profile_header)
    private UserProfileHeaderView profileHeader;

    /*** 工作室 */
    @ViewInject(R.id.yl_view_studio_view)
    private UserProfileStudioView studioView;

    /**
     * 我的社区
     **/
    @ViewInject(R.id.yl_view_item_community)
    private HorizontalItemTextView communityItem;

    /**
     * 我的工作室
     **/
    @ViewInject(R.id.yl_view_item_studio)
    private HorizontalItemTextView studioItem;

    /***
     * 我的群组
     ***/
    @ViewInject(R.id.yl_view_item_group)
    private HorizontalItemTextView groupItem;

    /***
     * 设置
     ***/
    @ViewInject(R.id.yl_view_item_setting)
    private HorizontalItemTextView settingItem;

    /**
     * 广告
     **/
    @ViewInject(R.id.yl_ad_user)
    private AdGroupLayout adGroup;

    /******************** override ********************/

    @Override // init
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        setTitleThemeStyle();
        setTitle("我");
        // The title bar is made unclickable, its home click listener is removed and the home icon
        // is hidden, so the title here is a plain label.
        getYlTitlebar().setClickable(false);
        getYlTitlebar().setHomeClickListener(null);
        setHomeIconVisible(View.GONE);

        // Red keys are recomputed only on a successful ad response, from the items then held by
        // adGroup; a failure just hides the group and leaves any tips reported earlier unchanged.
        adGroup.setOnRequestListener(new AdGroupLayout.OnRequestListener() {
            @Override
            public void onSuccess(Advertise.Response response) {
                adGroup.setVisibility(View.VISIBLE);
                checkRedKeys();
            }

            @Override
            public void onFaild() {
                adGroup.setVisibility(View.GONE);
            }
        });

        // 用户头像
        profileHeader.setOnAvatarClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Tracker.onControlEvent("EditProfile",getPageName());
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNeedEdit", true);    // 修改的时候使用
                // Opens the edit page with request code 1000; onFragmentResult only forwards to
                // super, so the result is not handled in this class.
                YlPageManager.INSTANCE.openPageForResult("person/edit", bundle, 1000);
            }
        });

        // Called with null before any data exists: the studio card is hidden and the studio entry
        // row shown, and the community and group summaries are set to empty text.
        initViewStudio(null);
        initViewCommunity(null);
        initViewGroup(null);
        initViewFeedback();
        initViewSetting();

        getUserInfo();
    }

    private void setUserInfo2View(UserInfo userInfo){
        // A null userInfo leaves every view as it is, so a failed stored read keeps the blank rows
        // until the profile response fills them.
        if(userInfo != null){
            initViewHead(userInfo);
            initViewStudio(userInfo);
            initViewCommunity(userInfo);
            initViewGroup(userInfo);
            initViewFeedback();
            initViewSetting();
        }
    }

    private void initViewHead(UserInfo userInfo){
        UserProfileHeaderModel headModel = new UserProfileHeaderModel();
        headModel.setUserId(userInfo.getUserId());
        headModel.setAttentionCount(userInfo.getAttentionPersonCount());
        headModel.setCommunity(userInfo.getAddress());
        // The QR flag is always true for the own profile, while hasStudio comes only from a
        // non-empty studio id.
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

        profileHeader.setData(headModel);
    }

    private void initViewStudio(UserInfo userInfo){
        // With a non-empty studio id the card replaces the entry row; otherwise the row is shown
        // instead. studioId is assigned only in this branch, so it keeps its last value when later
        // data has no studio.
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getStudioId())){
            studioId = userInfo.getStudioId();

            studioView.setVisibility(View.VISIBLE);
            studioItem.setVisibility(View.GONE);

            UserProfileStudioModel studioCardModel = new UserProfileStudioModel();
            studioCardModel.setId(userInfo.getStudioId());
            studioCardModel.setUserId(Utils.getCurrentLoginUser());
            studioCardModel.setCount(userInfo.getStudioCommentCount());
            studioCardModel.setName(userInfo.getStudioName());
            // The score arrives as a string and is converted with Utils.string2Float before it
            // reaches the rating.
            studioCardModel.setRating(Utils.string2Float(userInfo.getStudioScore()));
            studioCardModel.setIsSelf(true);
            studioView.setData(studioCardModel);
        }else{
            studioView.setVisibility(View.GONE);
            studioItem.setVisibility(View.VISIBLE);
        }
    }

    private void initViewCommunity(UserInfo userInfo){
        communityItem.setSummary(userInfo != null ? userInfo.getAddress() : "");
    }

    private void initViewGroup(UserInfo userInfo){
        // The join count is turned into text by string concatenation, e.g. 3 becomes "3".
        groupItem.setSummary(userInfo != null ? ("" + userInfo.getJoinGroupCount()) : "");
    }

    private void initViewFeedback(){
    }

    private void initViewSetting(){
        settingItem.setSummary(
                "",
                View.VISIBLE,
                Utils.isNewVersion() ? View.VISIBLE : -1000,
                ""
        );
    }

    /**
     * Runs when the view is created and again on every onPageShow, so the community POI init and
     * adGroup.setup with "myProfile" repeat on each call.
     */
    public void getUserInfo(){
        ChatUtil.initCurrCommunityPOI(true);

        adGroup.setup(getAttachedActivity(), "myProfile");

        // personalLoaded becomes true only after a successful profile response; until then every
        // call first reads the stored user info, and afterwards that read is skipped.
        if(personalLoaded){
            requestPersonalCenter();
        }else{
            TaskMessage message = new TaskMessage("user_center/get_user_info");
            message.setCallback(new TaskCallback(){
                @Override
                public void onFinished(){
                    super.onFinished();
                    // The result is read in onFinished; a null parcelable is ignored by
                    // setUserInfo2View, and the profile request is sent in either case.
                    userInfo = (UserInfo) message.getOutParams().getParcelable("userInfo");
                    setUserInfo2View(userInfo);
                    requestPersonalCenter();
                }
            });
            sendMessage(message);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data){
        // Only delegates to the base class; no request code is checked here.
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Event(R.id.yl_view_item_community)
    private void onClickComm(View view){
        Tracker.onControlEvent("MyCommunity",getPageName());
        YlPageManager.INSTANCE.openPage("community/home", null);
    }

    @Event(R.id.yl_view_item_studio)
    private void onClickStudio(View view){
        // The studio introduction opens only once some user info has been loaded; before that the
        // tap does nothing.
        if(userInfo != null){
            YlPageManager.INSTANCE.openPage("studio/introduction", null);
        }
    }


    @Event(R.id.yl_view_item_group)
    private void onClickJoinGroup(View view){
        Bundle bundle = new Bundle();
        // The group list is opened for the id kept in LoginUserPrefs, the same id the profile
        // request sends.
        bundle.putString("userId", LoginUserPrefs.getInstance().getId());
        YlPageManager.INSTANCE.openPage("person/groupList", bundle);
    }

    @Event(R.id.yl_view_item_feedback)
    private void onClickFeedBack(View view){
        Tracker.onControlEvent("Feedback",getPageName());
        YlPageManager.INSTANCE.openPage("feedback/post", null);
    }

    @Event(R.id.yl_view_item_setting)
    private void onClickSetting(View view){
        Tracker.onControlEvent("Set",getPageName());
        // Uses request code 1000, the same code as the edit page opened from the avatar.
        YlPageManager.INSTANCE.openPageForResult("person/settings", "setting", null, 1000);
    }

    /**
     * 获取我个人中心的接口
     */
    private void requestPersonalCenter(){
        LoginUserPrefs preferences = LoginUserPrefs.getInstance();
        TaskMessage message = new TaskMessage("user_center/request_show_user_profile");
        Bundle params = message.getInParams();

        // The request always targets the logged-in user's own id.
        params.putString("userId", preferences.getId());   // 用户编号

        message.setCallback(new TaskCallback(){
            @Override
            public void onStarted(){
                super.onStarted();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback){
                super.onError(e, isOnCallback);
                // On error only a toast with the exception message is shown; userInfo and
                // personalLoaded stay as they were, so the next getUserInfo call repeats the
                // stored read.
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(TaskMessage msg){
                super.onSuccess(msg);
                ShowUserProfile.Response response = (ShowUserProfile.Response)msg.getOutParams().getSerializable("response");
                ShowUserProfile.Response.Person data = response.getData();
                // A fresh UserInfo is created only when the stored read gave none; otherwise the
                // response is merged into the stored object, and fields not set below keep their
                // stored values.
                if(userInfo == null){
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
                // Only the string "0" maps to 0; any other value, null included, maps to 1, and
                // calling equals on the literal avoids a null dereference.
                userInfo.setSex("0".equals(data.getSex()) ? 0 : 1);
                userInfo.setPostCount(data.getPostCount());
                userInfo.setReplyCount(data.getReplyCount());
                userInfo.setAttentionCount(data.getAttentionCount());
                try{
                    // A null or non-numeric gratitude value makes parseInt throw, and the catch
                    // stores 0 instead, e.g. "12" gives 12 and "abc" gives 0.
                    userInfo.setGratitudePoint(Integer.parseInt(data.getGratitudePoint()));
                }catch(Throwable e){
                    userInfo.setGratitudePoint(0);
                }
                int attStudioCount = data.getAttentionStudioInfo().getCount();
                int joinGroupCount = data.getJoinGroupInfo().getCount();
                userInfo.setAttStudioCount(attStudioCount);
                userInfo.setJoinGroupCount(joinGroupCount);
                // Tags are replaced only when the response carries a list; a null list keeps the
                // tags already in userInfo.
                if(data.getTags() != null){
                    String[] tags = new String[data.getTags().size()];
                    data.getTags().toArray(tags);
                    userInfo.setTags(tags);
                }

                // The flag is set before the views are refreshed and the merged data is stored
                // through "user_center/set_user_info".
                personalLoaded = true;
                setUserInfo2View(userInfo);
                saveUserInfo();
            }

            @Override
            public void onFinished(){
                super.onFinished();
            }
        });

        sendMessage(message);
    }

    private void saveUserInfo(){
        // Sends the whole merged object as the "userInfo" parcelable, the same key the stored read
        // takes it from.
        if(userInfo != null){
            TaskMessage message = new TaskMessage("user_center/set_user_info");
            Bundle in = message.getInParams();
            in.putParcelable("userInfo", userInfo);
            sendMessage(message);
        }
    }

    @Override
    public void onPageShow(){
        super.onPageShow();
        // Every time the page is shown, user info and ads are loaded again.
        getUserInfo();
    }

    @Override
    public void onPageHidden(){
        super.onPageHidden();
    }

    @Override
    public String getPageName(){
        return "person/home";
    }

    @Override
    public boolean onBackPressedPre(){
        // Always returns true, whatever the page state.
        return true;
    }

    @Override
    public void setRedTipsListener(YlHomePageFragment.RedTipsListener listener){
        this.redTipsListener = listener;
    }

    private void checkRedKeys(){
        if(this.adGroup != null){
            List<AdvertiseItem> list = this.adGroup.getDataSet();
            String[] keys = getRedKey(list);

            if(this.redTipsListener != null){
                // The fragment passes itself along with the keys, so the listener can tell which
                // page the tips belong to.
                this.redTipsListener.onRedTipsChanged(this, keys);
            }
        }
    }

    /**
     * Walks the top-level ad items: an AdvertiseView adds its hints, and every other item is cast
     * to AdvertiseLayout and walked recursively. For example, a view with hints {"a","b"} followed
     * by a layout holding a view with {"c"} gives ["a","b","c"], in order and with duplicates
     * kept.
     */
    public String[] getRedKey(List<AdvertiseItem> list){
        ArrayList<String> keys = new ArrayList<String>();

        if(list != null){
            for(AdvertiseItem item : list){
                if(item instanceof AdvertiseView){
                    keys.addAll(getRedKey((AdvertiseView)item));
                }else{
                    keys.addAll(getRedKey((AdvertiseLayout)item));
                }
            }
        }

        // A null or empty list yields a zero-length array, never null.
        String[] ks = new String[keys.size()];
        keys.toArray(ks);
        return ks;
    }

    public ArrayList<String> getRedKey(AdvertiseLayout view){
        ArrayList<String> keys = new ArrayList<String>();

        // A layout rejected by AdvertiseViewFactory.isSupportLayout adds nothing, including all of
        // its children; the recursion goes as deep as the layouts are nested.
        if(view != null && AdvertiseViewFactory.isSupportLayout(view)){
            List<AdvertiseItem> lists = view.getData();
            for(int i = 0; i < lists.size(); i++){
                AdvertiseItem item = lists.get(i);
                if(item instanceof AdvertiseView){
                    keys.addAll(getRedKey((AdvertiseView)item));
                }else{
                    keys.addAll(getRedKey((AdvertiseLayout)item));
                }
            }
        }

        return keys;
    }

    public ArrayList<String> getRedKey(AdvertiseView view){
        ArrayList<String> keys = new ArrayList<String>();

        // Only supported views add their hints, and a view whose hint array is null adds nothing.
        if(view != null && AdvertiseViewFactory.isSupportLayout(view)){
            String[] ks = view.getHints();

            if(ks != null){
                keys.addAll(Arrays.asList(ks));
            }
        }

        return keys;
    }
}
