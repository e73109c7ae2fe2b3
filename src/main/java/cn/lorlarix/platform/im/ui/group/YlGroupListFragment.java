/*
 * Shows the groups a user has created or joined, in a sticky-header list split into two sections
 * by each item's type. GroupListPresenter loads the data and reports back through the view
 * callbacks: showLoading, hideLoading, initListData, showNoData and showNoNetwork.
 * Pull-to-refresh, a tap on the error tip, a tap on the no-network view and the local group-update
 * broadcast all lead to presenter.loadData(). Whether userId is the logged-in user decides the
 * title, the empty-state texts and where a tapped group opens. The receiver is registered in
 * onViewCreated and removed in onDestroy, which also recycles the presenter.
 */
package cn.lorlarix.platform.im.ui.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.OnClick;
import butterknife.Optional;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.PageTipsView;
import cn.lorlarix.platform.commons.widget.SwipeChildRefreshLayout;
import cn.lorlarix.platform.commons.widget.stickylist.StickyListHeadersAdapter;
import cn.lorlarix.platform.commons.widget.stickylist.StickyListHeadersListView;
import cn.lorlarix.platform.im.model.GroupContractLbsCommid;
import cn.lorlarix.platform.im.ui.group.presenter.GroupListPresenter;
import cn.lorlarix.platform.im.ui.group.presenter.IGroupListView;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;

@ContentView(R.layout.yl_fragment_group_list)
public class YlGroupListFragment extends PageFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, IGroupListView {

    /**
     * Sticky-header wrapper; the plain ListView inside it is what the refresh layout and the click
     * guard work with.
     */
    private StickyListHeadersListView listView;
    private SwipeChildRefreshLayout refreshLayout;
    private PageTipsView tipsView;
    private ItemAdapter adapter;
    /**
     * Avatar options shared by every row; the ItemAdapter constructor assigns them.
     */
    private ImageOptions imageOptions;
    private String userId;
    private GroupListPresenter presenter;
    /**
     * True when the viewed user is the logged-in user; it selects the titles, the empty texts, the
     * blank view and the item-click destination.
     */
    private boolean isMine = false;
    // ————————————————————————  life cycle method  ——————————————————————

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assumes arguments were supplied; getArguments() is dereferenced with no null check.
        userId = getArguments().getString("userId");
        int sex = getArguments().getInt("sex", 0);
        isMine = Utils.isCurrentLoginUser(userId);
        // For another user, sex 0 (also the default when the argument is missing) picks one
        // third-person title and any other value picks the other.
        setTitle(isMine ? "我的群组" : sex == 0 ? "她的群组" : "他的群组");

        addMenuText("更多", new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The popup is anchored to the title bar, and its entries are added in onOpenMenu.
                showPopupMenu(getYlTitlebar());

            }
        });;
        tipsView = (PageTipsView) view.findViewById(R.id.yl_page_tips_view);

        refreshLayout = (SwipeChildRefreshLayout) view.findViewById(R.id.yl_refresh_layout);
        refreshLayout.init();
        refreshLayout.setOnRefreshListener(this);

        listView = (StickyListHeadersListView) view.findViewById(R.id.yl_listview);
        // The refresh layout is given the wrapped inner list rather than the sticky wrapper
        // itself.
        refreshLayout.setChildListView(listView.getWrappedList());

        if (isMine) {
            tipsView.tipSetEmptyText("还没有加入过群组，那就创建一个吧");
        } else {
            tipsView.tipSetEmptyText("还没有加入过群组");
        }

        // The adapter must exist before the first load, because showLoading reads
        // adapter.getCount() and initListData fills the adapter.
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Registered before the presenter is created, so onReceive checks presenter for null to
        // cover that gap.
        registerUnreadReceiver();

        presenter = new GroupListPresenter(this);
        presenter.loadData();

        // Tapping the error tip reloads, the same way a pull-to-refresh does.
        tipsView.tipSetOnErrorClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

    }

    @Override
    public boolean isProgressDisable() {
        tipsView.tipShowProgress();
        return true;
    }

    @Override
    public String getTargetId() {
        return userId;
    }

    // ————————————————————————  view  ——————————————————————

    @Override
    public void showLoading() {
        // Full-page progress appears only while the list is empty; a refresh over existing rows
        // shows only the swipe spinner.
        if (adapter.getCount() <= 0) {
            showProgress();
        }
    }

    @Override
    public void showDialog() {
        showProgress(true);
    }

    @Override
    public void hideLoading() {
        // Clears both kinds of indicator, because a load may have started from either the page
        // progress or a pull gesture.
        dismissProgress();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showNoData() {
        // The tips view is hidden so that only the blank view shows.
        tipsView.tipHideView();
        int drawableId = 0;
        String title = "TA还没有加入过群组";
        String content = null;
        String button = null;
        Runnable clickCallback = null;
        // Another user's empty list gets only a title, with no image (id 0), content or button;
        // the user's own list also gets an image, a hint and a button that opens the nearby-groups
        // page.
        if (isMine) {
            drawableId = R.drawable.blank_group_list;
            title = "你竟然还没有加入过群组";
            content = "你附近的同好们可能已经聚在一起啦";
            button = "逛逛附近群组";
            clickCallback = new Runnable() {
                @Override
                public void run() {
                    YlPageManager.INSTANCE.openPage("around/group", null);
                }
            };
        }
        showBlankView(drawableId, false, title, content, button, clickCallback, null, null);
    }

    @Override
    public void showNoNetwork() {
        tipsView.tipShowNetworkError();
    }

    @Override
    public void initListData(ArrayList<GroupContractLbsCommid.Response.Item> data) {
        tipsView.tipHideView();

        // Replaces the whole data set rather than appending to it.
        adapter.setDataSet(data);
        adapter.notifyDataSetChanged();
    }

    // ————————————————————————  子view的事件  ——————————————————————

    @Override
    public void onRefresh() {
        presenter.loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tap is ignored unless Utils.isCanOnItemClick accepts this position for the wrapped
        // list and adapter.
        if (!Utils.isCanOnItemClick(listView.getWrappedList(), adapter, position)) {
            return;
        }
        // Own groups open the group chat, with the group id as the page target and in the bundle
        // as targetID. Another user's groups open the group home page with only groupId.
        if (isMine) {
            Bundle bun = new Bundle();
            String groupId = adapter.getItem(position).getGroupId();
            bun.putString("targetID", groupId);
            bun.putString("title", adapter.getItem(position).getGroupName());

            YlPageManager.INSTANCE.openPage("chat/group", groupId, bun);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("groupId", adapter.getItem(position).getGroupId());
            YlPageManager.INSTANCE.openPage("group/home", bundle);
        }

    }

    // ————————————————————————  other  ——————————————————————

    public final class ItemAdapter extends AbsBaseAdapter<GroupContractLbsCommid.Response.Item> implements StickyListHeadersAdapter {
        /**
         * Index 0 is used for items of type 0; index 1 is used for every other type.
         */
        String[] headerTitles = new String[]{"创建的群组", "加入的群组"};

        public ItemAdapter() {
            // The constructor also builds the fragment-wide imageOptions, using the same
            // placeholder drawable while loading and on failure.
            super(getAttachedActivity(), new ArrayList<GroupContractLbsCommid.Response.Item>(), -1);

            imageOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                    .setFailureDrawableId(R.drawable.icon_news_group_blank)
                    .setLoadingDrawableId(R.drawable.icon_news_group_blank).build();

        }

        @Override
        public View initView(int itemType, int position) {
            // Every row inflates the same card layout; itemType is not used.
            return LayoutInflater.from(getContext()).inflate(R.layout.yl_widget_template_middle_view, null, false);
        }

        @Override
        public void getView(int position, GroupContractLbsCommid.Response.Item data, View convertView) {
            TemplateCardMiddleView card = (TemplateCardMiddleView) convertView;
            card.setTitle(data.getGroupName());
            card.setSummary(R.drawable.ic_find_groupchat_list_tag, UtilFormat.formatTagAndProfession(data.getTags(), null));
            // Member count shown with a suffix, for example 25 gives "25人"; a count of 0 or less
            // shows nothing.
            card.setSummaryAttach(data.getMemberNum() > 0 ? data.getMemberNum() + "人" : "");
            card.setSubSummary(data.getGroupIntro());
            card.setImage(data.getPhotoUrl(), imageOptions);
            card.setDividerTop(false);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getAttachedActivity(), R.layout.yl_widget_group_list_header, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.yl_tv_title);
            String str;
            // The header text depends only on the type of the item at this position.
            if (getItem(position).getType() == 0) {
                str = headerTitles[0];
            } else {
                str = headerTitles[1];
            }
            title.setText(str);
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Type 0 gives id 0, type 1 gives id 1, and any other type falls through to 0.
            // Neighbouring rows with the same id share one sticky header.
            int type = getItem(position).getType();
            switch (type) {
                case 0:
                    return 0L;
                case 1:
                    return 1;
                default:
                    break;

            }
            return 0;
        }
    }

    // ————————————————————————  [消息更新] 监听指定消息更新  ——————————————————————

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the group-item-update action triggers a reload.
            if (intent.getAction().equals("lorlarix.action.broadcast.chat.group.item.update") && presenter != null) {
                presenter.loadData();
            }
        }
    };

    private void registerUnreadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("lorlarix.action.broadcast.chat.group.item.update");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).registerReceiver(updateReceiver, filter);

    }

    private void unregisterUnreadReceiver() {
        // Nulling the field after unregistering means a second call skips the unregister.
        if (updateReceiver != null) {
            YlApplication.getLocalBroadcastManager(getAttachedActivity()).unregisterReceiver(updateReceiver);
        }
        updateReceiver = null;
    }

    @Override
    public void onDestroy() {
        // The receiver goes first so that no broadcast can reach the presenter after it is
        // recycled.
        super.onDestroy();
        // 注销消息更新接收器
        unregisterUnreadReceiver();
        // 回收presenter
        presenter.recycle();
    }

    // ————————————————————————  [事件] 无网络点击事件  ——————————————————————

    @Optional
    @OnClick(R.id.yl_layout_network_error)
    public void onClickNoNetwork(View view) {
        // Bound through the view binding only when the network-error view exists in the layout.
        onRefresh();
    }

        @Override
    public void onOpenMenu(MenuBuilder menu, MenuPopupHelper helper, View anchor) {
        super.onOpenMenu(menu, helper, anchor);
        // Each entry's order equals its id; onMenuItemSelected dispatches on the order.
        menu.add(0, 0, 0, "创建群组").setIcon(R.drawable.ico_groups_more_create);
        menu.add(0, 1, 1, "发现群组").setIcon(R.drawable.ico_groups_more_found);
        // Makes the popup show the icons set on both entries.
        helper. setForceShowIcon(true);
    }
    @Override
    public boolean onMenuItemSelected(MenuBuilder mb, MenuItem item, View v) {
        // Order 0 asks the presenter to check whether a group may be created. Every other order,
        // in practice "discover groups", opens the nearby-groups page.
        switch (item.getOrder()) {
            case 0:
                presenter.checkCanCreate(this);
                break;
            default:
                YlPageManager.INSTANCE.openPage("around/group",null);
                break;
        }
        return true;
    }
}
