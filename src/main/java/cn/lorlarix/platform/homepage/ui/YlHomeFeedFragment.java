package cn.lorlarix.platform.homepage.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.IHomePageFragment;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.msg.model.UnreadMsgCount;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.ToastUtil;

public class YlHomeFeedFragment extends AbsHomeFragment implements IHomePageFragment {
    private boolean channelMode = true;

    private YlBaseFragment.MenuIcon modeMenuIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yl_fragment_home_feed_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleThemeStyle();

        final LoginUserPrefs preferences = LoginUserPrefs.getInstance();
        // 小区名称
        setTitle(preferences.getAddress());

        setHomeIcon(R.drawable.ico_topbar_notification_normal);

        channelMode = Preferences.getInstance().isHomeChannelMode();
        modeMenuIcon = addMenuIcon("mode", channelMode
                        ? R.drawable.ico_topbar_channel
                        : R.drawable.ico_topbar_feed,
                new View.OnClickListener() {

                    String toastText;

                    @Override
                    public void onClick(View v) {
                        if (channelMode) {
                            // 之前是频道模式，现在切换到帖子浏览模式
                            Tracker.onControlEvent("ChannelChange", getPageName());
                            toastText = "已切换到帖子浏览模式";

                        } else {
                            // 之前是帖子浏览模式，现在切换到频道浏览模式
                            Tracker.onControlEvent("FeedChange", getPageName());
                            toastText = "已切换到频道浏览模式";
                        }
                        ToastUtil.show(toastText, Gravity.CENTER, Toast.LENGTH_SHORT);

                        // 切换
                        channelMode = !channelMode;
                        Preferences.getInstance().setHomeChannelMode(channelMode);
                        modeMenuIcon.setImageResource(channelMode
                                ? R.drawable.ico_topbar_channel
                                : R.drawable.ico_topbar_feed);
                        resetFragment();
                    }
                });
        resetFragment();

        FragmentManager fm = getChildFragmentManager();
        IHomeFeedFragment fChannel = (IHomeFeedFragment) fm.findFragmentById(R.id.yl_fragment_channel);
        IHomeFeedFragment fFeed = (IHomeFeedFragment) fm.findFragmentById(R.id.yl_fragment_feed);
        DataSuccessListener lsn = new DataSuccessListener() {
            @Override
            public void onSuccess() {
                showStudy();
            }
        };
        fChannel.setOnDataSuccessListener(lsn);
        fFeed.setOnDataSuccessListener(lsn);
    }

    @Override
    public void onUrlFragmentAction(String action) {
        super.onUrlFragmentAction(action);
        switch (action) {
            case "refresh":
                try {
                    IHomeFeedFragment fragment = getCurrentFragment();
                    fragment.doRefresh();
                } catch (Throwable ex) {
                    ex.getStackTrace();
                }

                break;
            case "switch":
                String name = getArguments().getString("switchName");
                if ("channel".equals(name)) {
                    channelMode = true;
                } else {
                    channelMode = false;
                }
                resetFragment();
                break;
        }
    }


    private void requestMsgCount() {
        UnreadMsgCount.Request request = new UnreadMsgCount.Request();
        Sdk.http().post(request, new Callback.CommonCallback<UnreadMsgCount.Response>() {
            @Override
            public void onSuccess(UnreadMsgCount.Response result) {
                UnreadMsgCount.Response.UnreadMsgCountData data = result.getData();
                int count = data.getUnreadCount();
                setNewMessageCount(count);
                IHomeFeedFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    fragment.setMessageCountView();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showStudy() {
        Preferences pf = Preferences.getInstance();
        if (channelMode && pf.isHomeChannelStudy() || !channelMode && pf.isHomeFeedStudy()) {
            return;
        }
        if (channelMode) {
            Preferences.getInstance().setHomeChannelStudy();
        } else {
            Preferences.getInstance().setHomeFeedStudy();
        }

        PageIntent pi = new PageIntent("study/home");
        pi.putExtra("isChannel", channelMode);
        pi.setAnimations(Anims.NONE);
        Sdk.page().gotoPage(pi, null);
    }

    private void resetFragment() {
        // 显示选中的fragment，隐藏其他的fragment
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (channelMode) {
            ft.show(fm.findFragmentById(R.id.yl_fragment_channel));
            ft.hide(fm.findFragmentById(R.id.yl_fragment_feed));
        } else {
            ft.hide(fm.findFragmentById(R.id.yl_fragment_channel));
            ft.show(fm.findFragmentById(R.id.yl_fragment_feed));
        }

        getCurrentFragment().doRefresh();

        ft.commitAllowingStateLoss();
    }

    @Override
    public void onHomePressed() {
        // 重置消息数量
        setNewMessageCount(0);

        //跳转消息中心
        Tracker.onControlEvent("MessageCenter", getPageName());
        YlPageManager.INSTANCE.openPage("person/messageCenter", null, Anims.SLIDE_LEFT_IN);
    }



    private void setNewMessageCount(int count) {
        Preferences.getInstance().setMessageCount(count);
    }

    private IHomeFeedFragment getCurrentFragment() {
        FragmentManager fm = getChildFragmentManager();
        IHomeFeedFragment fragment;
        if (!channelMode) {
            fragment = (IHomeFeedFragment) fm.findFragmentById(R.id.yl_fragment_feed);
        } else {
            fragment = (IHomeFeedFragment) fm.findFragmentById(R.id.yl_fragment_channel);
        }

        return fragment;
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        requestMsgCount();

        getChildFragmentManager();
        IHomeFeedFragment fragment = getCurrentFragment();

        if (fragment != null) {
            ((PageFragment) fragment).onPageResume();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 转发给 当前显示的 fragment
        getChildFragmentManager();
        IHomeFeedFragment fragment = getCurrentFragment();
        if (fragment != null) {
            ((PageFragment) fragment).onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTitleDoubleClick() {
        super.onTitleDoubleClick();
        IHomeFeedFragment fragment = getCurrentFragment();
        if (fragment instanceof PageFragment) {
            PageFragment pFragment = (PageFragment) fragment;
            if (pFragment.isAdded() && !pFragment.isDetached()) {
                pFragment.onTitleDoubleClick();
            }
        }
    }

    @Override
    public boolean onBackPressedPre() {
        return true;
    }

    @Override
    public void setRedTipsListener(YlHomePageFragment.RedTipsListener listener) {

    }
}
