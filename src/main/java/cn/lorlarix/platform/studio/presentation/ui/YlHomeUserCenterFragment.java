/*
 * Shows the signed-in user's own home tab: a profile header, a studio entry row, a settings menu
 * item with a red tip and an advertising block. onViewCreated builds the presenter for the
 * logged-in user id, wires the click and ad callbacks, and puts the studio row into its default
 * "not opened" look. The presenter delivers profile data through setUserInfo2View, which fills the
 * header, re-evaluates the studio row and starts the ad request while the ad block is not yet
 * visible. When an ad load succeeds, the hint keys found in the ad tree are collected and passed
 * to the red-tips listener set by the home page.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.ad.AdGroupLayout;
import cn.lorlarix.platform.commons.ad.AdvertiseViewFactory;
import cn.lorlarix.platform.commons.ad.model.Advertise;
import cn.lorlarix.platform.commons.ad.model.AdvertiseItem;
import cn.lorlarix.platform.commons.ad.model.AdvertiseLayout;
import cn.lorlarix.platform.commons.ad.model.AdvertiseView;
import cn.lorlarix.platform.commons.model.UserInfo;
import cn.lorlarix.platform.commons.page.IHomePageFragment;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.homepage.ui.AbsHomeFragment;
import cn.lorlarix.platform.homepage.ui.YlHomePageFragment;
import cn.lorlarix.platform.manager.RedKeyManager;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.presentation.presenters.YLHomeUserCenterPresenter;
import cn.lorlarix.platform.studio.presentation.presenters.impl.YLHomeUserCenterPresenterImpl;
import cn.lorlarix.platform.user.model.UserProfileHeaderModel;
import cn.lorlarix.platform.user.widget.UserProfileHeaderView;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.yl_fragment_usercenter)
public class YlHomeUserCenterFragment extends AbsHomeFragment implements IHomePageFragment,
        YLHomeUserCenterPresenter.YLHomeUserCenterView {

    @BindView(R.id.yl_view_profile_header)
    UserProfileHeaderView yl_view_profile_header;

    @BindView(R.id.yl_view_item_studio)
    HorizontalItemTextView yl_view_item_studio;

    @BindView(R.id.yl_ad_user)
    AdGroupLayout yl_ad_user;

    /**
     * Created in onViewCreated and detached in onDestroyView, so it exists only while the view
     * does.
     */
    private YLHomeUserCenterPresenter presenter;
    /**
     * Kept so initViewSetting can toggle the red tip on the settings menu item after it has been
     * added.
     */
    private YlBaseFragment.MenuText settingsMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleThemeStyle();
        setTitle("我");
        setHomeIcon(R.drawable.ico_search_code_white);
        // The presenter is bound to whatever user id the login prefs hold when the view is
        // created.
        presenter = new YLHomeUserCenterPresenterImpl(this, LoginUserPrefs.getInstance().getId());
        settingsMenu = addMenuText("settings", "设置", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onControlEvent("Set", getPageName());
                // Settings and profile editing are both opened for a result with request code
                // 1000.
                YlPageManager.INSTANCE.openPageForResult("person/settings", "setting", null, 1000);
            }
        });
        yl_ad_user.setOnRequestListener(new AdGroupLayout.OnRequestListener() {
            @Override
            public void onSuccess(Advertise.Response response) {
                // The ad callbacks can arrive after the view binding has cleared this field to
                // null, so each callback returns early instead of touching a dead view.
                if (null == yl_ad_user) {
                    return;
                }
                yl_ad_user.setVisibility(View.VISIBLE);
                // Red keys are only recomputed after a successful load, because that is when the
                // ad data set has been refreshed.
                checkRedKeys();
            }

            @Override
            public void onFailed() {
                if (null == yl_ad_user) {
                    return;
                }
                // A failed load hides the block, which also lets the next setUserInfo2View call
                // request the ad again.
                yl_ad_user.setVisibility(View.GONE);
            }
        });
        yl_view_profile_header.setOnAvatarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onControlEvent("EditProfile", getPageName());
                YlPageManager.INSTANCE.openPageForResult("person/edit", null, 1000);
            }
        });
        yl_view_profile_header.setPageName(getPageName());
        // Start with the "no studio" look; the real state is applied once user info arrives and
        // showStudioView runs.
        displayNoStudio();
        initViewSetting();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, so the presenter is detached only once the fragment has
        // finished tearing down its view.
        presenter.onDetach();
    }

    @Override
    public void onHomePressed() {
        YlPageManager.INSTANCE.openPage("qrcode/parser", null);
    }

    @Override
    public void setUserInfo2View(UserInfo userInfo) {
        // A null profile leaves every view in its current state.
        if (userInfo == null) {
            return;
        }
        // The ad is requested only while the block is not visible: once a load has succeeded later
        // profile refreshes skip it, while a hidden (failed) block is retried.
        if (yl_ad_user.getVisibility() != View.VISIBLE) {
            yl_ad_user.setup(getAttachedActivity(), "myProfile");
        }
        initViewHead(userInfo);
        showStudioView();
        initViewSetting();
    }

    @Override
    public void showStudioView() {
        // With a studio shop the row shows the order red-key text from RedKeyManager (or a fixed
        // label when that text is empty); without one it falls back to the "open" look.
        if (presenter.hasStudioShop()) {
            String content = RedKeyManager.INSTANCE.getOrderRedKey();
            displayStudio(content);

        } else {
            displayNoStudio();
        }
    }

    private void displayStudio(String content){
        yl_view_item_studio.setSummaryTextColor(getResources().getColor(R.color.c_36363d));
        // An empty or null red-key text falls back to a fixed label so the summary is never blank.
        if(TextUtils.isEmpty(content)){
            yl_view_item_studio.setSummary("管理");
        } else {
            yl_view_item_studio.setSummary(content, 0, 0, content);
        }
    }

    private void displayNoStudio(){
        yl_view_item_studio.setSummaryTextColor(getResources().getColor(R.color.c_cd6456));
        yl_view_item_studio.setSummary("开通");
    }

    private void initViewHead(UserInfo userInfo) {
        UserProfileHeaderModel headModel = new UserProfileHeaderModel();
        headModel.setUserId(userInfo.getUserId());
        headModel.setAttentionCount(userInfo.getAttentionPersonCount());
        headModel.setCommunity(userInfo.getAddress());
        // The QR flag is always on for the user's own header; the studio flag is true exactly when
        // the studio id is non-empty.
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
        headModel.setParticipateCount(userInfo.getParticipateCount());
        headModel.setGratitudePoint(userInfo.getGratitudePoint());
        yl_view_profile_header.setData(headModel);
    }

    private void initViewSetting(){
        // The settings red tip simply mirrors Utils.isNewVersion and is re-applied on view
        // creation and on each profile update.
        settingsMenu.setVisibleRedTips(Utils.isNewVersion());
    }

    @OnClick(R.id.yl_view_item_studio)
    public void onClickStudio(View v) {
        presenter.navigate2StudioShop();
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Every time the tab becomes visible the presenter is resumed, so data can be refreshed on
        // each show, not just on first creation.
        presenter.resume();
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
        // Always returns true, whatever the page state.
        return true;
    }

    /**
     * Set by the home page; may stay null, in which case red keys are computed but not reported.
     */
    private YlHomePageFragment.RedTipsListener redTipsListener;

    @Override
    public void setRedTipsListener(YlHomePageFragment.RedTipsListener listener) {
        redTipsListener = listener;
    }

    /**
     * Flattens every hint key in the ad data set and reports them with this fragment as the
     * source.
     */
    private void checkRedKeys() {
        if (null == yl_ad_user) {
            return;
        }
        List<AdvertiseItem> list = yl_ad_user.getDataSet();
        String[] keys = getRedKey(list);
        if (null != redTipsListener) {
            redTipsListener.onRedTipsChanged(this, keys);
        }
    }

    /**
     * Walks the top-level items, treating each non-AdvertiseView as an AdvertiseLayout. Example:
     * [view with hints {a,b}, layout holding a view with {c}] yields {a,b,c} when every node is
     * supported; a null or empty list yields a zero-length array, not null.
     */
    public String[] getRedKey(List<AdvertiseItem> list) {
        ArrayList<String> keys = new ArrayList<>();
        if (null != list) {
            for (AdvertiseItem item : list) {
                if (item instanceof AdvertiseView) {
                    keys.addAll(getRedKey((AdvertiseView) item));
                } else {
                    keys.addAll(getRedKey((AdvertiseLayout) item));
                }
            }
        }
        // The array is sized exactly to the collected keys, so toArray fills it in place and
        // returns this same array.
        String[] ks = new String[keys.size()];
        keys.toArray(ks);
        return ks;
    }

    /**
     * Recurses into nested layouts and views; an unsupported layout contributes nothing, including
     * everything nested inside it.
     */
    public ArrayList<String> getRedKey(AdvertiseLayout view) {
        ArrayList<String> keys = new ArrayList<>();
        if (null != view && AdvertiseViewFactory.isSupportLayout(view)) {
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
        // A view contributes its hints only if AdvertiseViewFactory supports it and the hints
        // array is non-null.
        if (null != view && AdvertiseViewFactory.isSupportLayout(view)) {
            String[] ks = view.getHints();
            if (null != ks) {
                keys.addAll(Arrays.asList(ks));
            }
        }
        return keys;
    }
}
