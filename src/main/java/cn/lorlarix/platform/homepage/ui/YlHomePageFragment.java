package cn.lorlarix.platform.homepage.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.page.IHomePageFragment;
import cn.lorlarix.platform.commons.widget.YlTabHostLayout;
import cn.lorlarix.platform.im.ChatHelper;
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.manager.RedKeyManager;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.presentation.ui.YlHomeUserCenterFragment;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.StringUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

/**
 * 首页: 底部四个Tab (邻里 feed/home, 发现 around/home, 邻居 neighbor/home, 我的 person/home),
 * 中间的空位为发布按钮. "_open_page_index" 决定显示哪个Tab.
 */
@ContentView(R.layout.yl_fragment_home_page)
public class YlHomePageFragment extends PageFragment {

    /**
     * Tab 页通知自己的红点 key, 首页据此在对应的 Tab 上显示红点
     */
    public interface RedTipsListener {
        void onRedTipsChanged(Fragment fragment, String[] keys);
    }

    private static final int TAB_NEIGHBOR = 2;

    @SuppressWarnings("unchecked")
    private static final Class<PageFragment>[] TAB_FRAGMENTS = new Class[]{
            YlHomeFeedFragment.class,
            YlHomeDiscoveryFragment.class,
            YlHomeNeighborFragment.class,
            YlHomeUserCenterFragment.class
    };

    private static final int[] TAB_TITLES = {
            R.string.feed_tab_feed,
            R.string.feed_tab_around,
            R.string.feed_tab_neighbor,
            R.string.feed_tab_person
    };

    @ViewInject(R.id.yl_home_tab_host)
    private YlTabHostLayout tabHost;

    private YlTabHostLayout.TabHostAdapter tabAdapter;

    /**
     * 各 Tab 最近一次上报的红点 key
     */
    private final String[][] tabRedKeys = new String[TAB_FRAGMENTS.length][];

    /**
     * 邻居 Tab 上显示的未读会话消息数
     */
    private int chatUnreadCount;

    private final RedTipsListener redTipsListener = new RedTipsListener() {
        @Override
        public void onRedTipsChanged(Fragment fragment, String[] keys) {
            for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
                if (tabHost.findFragmentByPosition(i) == fragment) {
                    tabRedKeys[i] = keys;
                    tabAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    /**
     * 未读数变化 (推送, 会话已读, 消息中心清空) 时刷新 Tab 红点
     */
    private final BroadcastReceiver readTipsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestChatUnread();
            tabAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabHost.setup(getChildFragmentManager(), R.id.yl_home_tab_container);
        tabAdapter = new YlTabHostLayout.TabHostAdapter(getAttachedActivity(), R.layout.yl_widget_home_tab_item) {
            @Override
            public int getCount() {
                return TAB_FRAGMENTS.length;
            }

            @Override
            public void getItemView(View view, int position) {
                TextView title = (TextView) view.findViewById(R.id.yl_home_tab_title);
                TextView tips = (TextView) view.findViewById(R.id.yl_home_tab_tips);
                title.setText(TAB_TITLES[position]);

                if (position == TAB_NEIGHBOR && chatUnreadCount > 0) {
                    tips.setText(StringUtil.formatCount(chatUnreadCount, 99));
                    tips.setVisibility(View.VISIBLE);
                } else {
                    tips.setText(null);
                    tips.setVisibility(RedKeyManager.INSTANCE.getRedKey(tabRedKeys[position]) != null
                            ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public Class<PageFragment>[] getFragments() {
                return TAB_FRAGMENTS;
            }

            @Override
            public void onNewInstance(int position, PageFragment fragment) {
                if (fragment instanceof IHomePageFragment) {
                    ((IHomePageFragment) fragment).setRedTipsListener(redTipsListener);
                }
            }
        };
        tabHost.setAdapter(tabAdapter);
        tabHost.setCurrentPosition(getArguments().getInt("_open_page_index"), getPageIntent().getExtras());

        // 中间的发布按钮
        view.findViewById(R.id.yl_home_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YlPageManager.INSTANCE.openPage("feed/post/select/item", null, Anims.NONE);
            }
        });

        IntentFilter filter = new IntentFilter("lorlarix.action.broadcast.readtips.notify.home");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addAction("lorlarix.action.broadcast.chat.conversation.readtips.notify");
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).registerReceiver(readTipsReceiver, filter);
        // 首页一打开就连上聊天: 邻居 Tab 的未读数和新消息通知不等聊天页打开
        if (ChatHelper.getInstance() == null || ChatHelper.getInstance().getRongIMClient() == null) {
            ChatHelper.initToken(false);
        }
        requestChatUnread();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).unregisterReceiver(readTipsReceiver);
    }

    /**
     * 页面复用时 (feed/home, around/home ...) 切换到对应的 Tab
     */
    @Override
    public void onArgumentsReset(Bundle args) {
        super.onArgumentsReset(args);
        if (tabHost != null) {
            tabHost.setCurrentPosition(getArguments().getInt("_open_page_index"), null);
        }
    }

    /**
     * "refresh"、"switch" 等动作交给邻里 Tab
     */
    @Override
    public void onUrlFragmentAction(String action) {
        super.onUrlFragmentAction(action);
        tabHost.setCurrentPosition(0, getPageIntent().getExtras());
        PageFragment fragment = tabHost.findFragmentByPosition(0);
        if (fragment != null && fragment.getView() != null) {
            fragment.onUrlFragmentAction(action);
        }
    }

    /**
     * 页面返回的结果交给当前 Tab
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        PageFragment fragment = tabHost.findFragmentByPosition(tabHost.getCurrentPosition());
        if (fragment != null) {
            fragment.onFragmentResult(requestCode, resultCode, data);
        }
    }

    private void requestChatUnread() {
        ChatUtil.getUnreadTotal(new ChatHelper.ChatCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                chatUnreadCount = count;
                if (tabAdapter != null) {
                    tabAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
            }
        });
    }
}
