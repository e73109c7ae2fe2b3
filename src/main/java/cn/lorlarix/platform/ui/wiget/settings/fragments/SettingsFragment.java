/*
 * Top-level settings page that lists group headers and setting rows in one RecyclerView. Each
 * server row shows the current address for one key and opens IpConfigsFragment in a child
 * container. The Monitor row toggles a performance monitor that is reached only through
 * reflection, and the notification row opens AppNotificationFragment. Whenever the child back
 * stack empties, refresh rebuilds the list so that addresses chosen on a child page show up.
 */
package cn.lorlarix.platform.ui.wiget.settings.fragments;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.ui.wiget.settings.fragments.widget.AppNotificationFragment;
import cn.lorlarix.platform.ui.wiget.settings.model.ListSettingGroup;
import cn.lorlarix.platform.ui.wiget.settings.model.ListSettingItem;
import cn.lorlarix.platform.ui.wiget.settings.view.AppSettingsItem;
import cn.lorlarix.platform.ui.wiget.settings.view.AppSettingsItemTitle;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.config.DevIpSettings;
import cn.lorlarix.sdk.app.page.YlBaseFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import unnamed.ListSettingEntry;

public class SettingsFragment extends YlBaseFragment implements AbsRecyclerAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private SettingsAdapter settingsAdapter;
    /**
     * Remembers the Monitor toggle across refresh, which recreates the Monitor row each time.
     */
    private boolean monitorChecked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("Settings");
        setHomeIconVisible(View.GONE);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // setHasFixedSize(true) tells RecyclerView that item changes do not alter its own size, so
        // it can skip laying itself out again.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        ArrayList<ListSettingEntry> mDataSet = new ArrayList<>();
        settingsAdapter = new SettingsAdapter(getActivity(), mDataSet);
        recyclerView.setAdapter(settingsAdapter);
        settingsAdapter.setOnItemClickListener(this);

        refresh();

        // Fires on every back stack change. Refreshing only at count zero updates the rows once
        // the last child page has been popped.
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = getChildFragmentManager().getBackStackEntryCount();
                if (count == 0) {
                    refresh();
                }
            }
        });
    }

    /**
     * Rows are identified by tag, not position: 1, 3, 4 and 5 are server keys, 0 is Monitor, and 6
     * and 7 are widget rows. onItemClick switches on these tags, so a new row needs a matching
     * case there. Each server summary is read fresh from DevIpSettings for its key.
     */
    public void refresh() {
        // The adapter's own data set is cleared and refilled before notifying.
        List<ListSettingEntry> mDataSet = settingsAdapter.getDataSet();
        mDataSet.clear();

        // 服务器设置
        mDataSet.add(new ListSettingGroup("服务器地址设置"));
        mDataSet.add(new ListSettingItem(1, 0, "业务", DevIpSettings.newInstance("api").getCurrent()));
        mDataSet.add(new ListSettingItem(3, 0, "活动", DevIpSettings.newInstance("activity").getCurrent()));
        mDataSet.add(new ListSettingItem(4, 0, "运营投放", DevIpSettings.newInstance("advertise").getCurrent()));
        mDataSet.add(new ListSettingItem(5, 0, "数据埋点", DevIpSettings.newInstance("track").getCurrent()));

        // 高级
        mDataSet.add(new ListSettingGroup("高级"));
        ListSettingItem monitorSettingItem = new ListSettingItem(0, 1, "Monitor", "-");
        // Restoring the stored flag keeps the checkbox in step with the monitor after each
        // rebuild.
        monitorSettingItem.setChecked(monitorChecked);
        mDataSet.add(monitorSettingItem);

        // widget
        mDataSet.add(new ListSettingGroup("Widget"));
        mDataSet.add(new ListSettingItem(6, 0, "模板卡片-小", ""));
        mDataSet.add(new ListSettingItem(7, 0, "通知", ""));

        settingsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        YlBaseFragment fragment = null;

        ListSettingEntry data = settingsAdapter.getItem(position);
        // Group headers share the list with the items but do nothing when tapped.
        if (data instanceof ListSettingGroup) {
            return;
        }

        ListSettingItem item = (ListSettingItem) settingsAdapter.getItem(position);
        int tag = item.getTag();
        switch (tag) {
            case 0: {
                // The row's checked flag is flipped first and copied to monitorChecked. The
                // monitor call comes after, so a failed reflective call still leaves the row
                // toggled.
                item.setChecked(!item.isChecked());
                monitorChecked = item.isChecked();
                if (item.isChecked()) {
                    startMonitorService();
                } else {
                    stopMonitorService();
                }
                settingsAdapter.notifyDataSetChanged();
                break;
            }
            case 1:
            case 3:
            case 4:
            case 5: {
                IpConfigsFragment configFragment = new IpConfigsFragment();
                Bundle args = new Bundle();
                String title = "";
                String ipKey = "";
                // Each server tag maps to a page title and to the same key that refresh reads
                // from; for example, tag 3 opens the activity key. IpConfigsFragment needs both
                // arguments.
                switch (tag) {
                    case 1: {
                        title = "业务服务器";
                        ipKey = "api";
                        break;
                    }
                    case 3: {
                        title = "活动服务器";
                        ipKey = "activity";
                        break;
                    }
                    case 4: {
                        title = "运营投放服务器";
                        ipKey = "advertise";
                        break;
                    }
                    case 5: {
                        title = "数据埋点服务器";
                        ipKey = "track";
                        break;
                    }
                }
                args.putString("title", title);
                args.putString("ipKey", ipKey);
                configFragment.setArguments(args);
                fragment = configFragment;
                break;
            }
            case 7: {
                fragment = new AppNotificationFragment();
                break;
            }
        }

        // Child pages are added on top in child_fragment_container and pushed on the back stack,
        // so pressing back pops them and triggers the refresh listener. commitAllowingStateLoss
        // lets the commit go through even after state has been saved, at the risk of losing it on
        // restore.
        if (fragment != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.child_fragment_container, fragment, "");
            ft.addToBackStack("");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Loads the helper class by name and calls its static init with the application, then startup,
     * then a second class's static getInstance. If a class or method is missing, the exception is
     * printed and the remaining calls are skipped.
     */
    private void startMonitorService() {
        try {
            Class<?> jobManager = Class.forName("com.syg.monitor.uhelp.PerformanceMonitorHelper");
            if (jobManager != null) {
                Method method = jobManager.getMethod("init", Application.class);
                method.invoke(null, Sdk.app());

                method = jobManager.getMethod("startup");
                method.invoke(null);


                Class<?> pocket = Class.forName("com.syg.monitor.Pocket");
                Method getIns = pocket.getMethod("getInstance");
                getIns.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the helper's static shutdown by reflection; any failure is printed and ignored.
     */
    private void stopMonitorService() {
        try {
            Class<?> jobManager = Class.forName("com.syg.monitor.uhelp.PerformanceMonitorHelper");
            if (jobManager != null) {
                Method method = jobManager.getMethod("shutdown");
                method.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses two view types, 0 for ListSettingGroup headers and 1 for every other entry, each built
     * in code with its own holder.
     */
    class SettingsAdapter extends AbsRecyclerAdapter<ListSettingEntry> {

        public SettingsAdapter(Context mContext, ArrayList<ListSettingEntry> mDataSet) {
            super(mContext, mDataSet, 0, 0);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getRecyclerItemViewType(int position) {
            ListSettingEntry item = (ListSettingEntry) getItem(position);
            return (item instanceof ListSettingGroup ? 0 : 1);
        }

        @Override
        protected View onInflaterView(LayoutInflater inflater, int layout, ViewGroup parent, int viewType) {
            return (viewType == 0 ? new AppSettingsItemTitle(getContext()) : new AppSettingsItem(getContext()));
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return (viewType == 0 ? new TitleHolder((AppSettingsItemTitle) view, this) : new Holder((AppSettingsItem) view, this));
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, ListSettingEntry data, int position, int realPosition) {
            // The view type is recomputed from the position so that the casts of data and holder
            // match the view that was built for it.
            int viewType = getRecyclerItemViewType(position);
            if (viewType == 0) {
                ListSettingGroup group = (ListSettingGroup) data;
                TitleHolder holder = (TitleHolder) viewHolder;
                holder.titleItem.setTitle(group.getTitle());
            } else {
                ListSettingItem item = (ListSettingItem) data;
                Holder holder = (Holder) viewHolder;
                holder.settingsItem.setTitle(item.getTitle());
                holder.settingsItem.setSummary(item.getSummary());
                holder.settingsItem.setRightType(item.getType());
                holder.settingsItem.setChecked(item.isChecked());
            }
        }

        class TitleHolder extends AbsViewHolder {
            AppSettingsItemTitle titleItem;

            public TitleHolder(AppSettingsItemTitle itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                titleItem = itemView;
            }
        }

        class Holder extends AbsViewHolder {
            AppSettingsItem settingsItem;

            public Holder(AppSettingsItem itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                settingsItem = itemView;
            }
        }
    }

    /**
     * Left empty; the home icon is hidden in onViewCreated.
     */
    @Override
    public void onHomePressed() {

    }
}
