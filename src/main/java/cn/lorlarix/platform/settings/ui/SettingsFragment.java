/*
 * Shows a developer settings list in a RecyclerView. It has server-address rows that each open an
 * IpConfigsFragment for one endpoint key, toggles for a performance monitor and for
 * certificate-only trust, and widget rows. refresh() rebuilds the whole DataSet from IpConfigs,
 * IpSettings and the monitorChecked field. It runs once in onViewCreated and again whenever the
 * child back stack empties, so values edited in a pushed child page appear on return. Clicks are
 * routed by each ListSettingItem's tag: toggles flip their checked state in place and redraw,
 * while navigation tags build a child fragment and add it to R.id.child_fragment_container on the
 * back stack.
 */
package cn.lorlarix.platform.settings.ui;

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
import cn.lorlarix.platform.settings.model.IListSettingItem;
import cn.lorlarix.platform.settings.model.ListSettingGroup;
import cn.lorlarix.platform.settings.model.ListSettingItem;
import cn.lorlarix.platform.settings.widget.AppSettingsItem;
import cn.lorlarix.platform.settings.widget.AppSettingsItemTitle;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.ViewHolderCreator;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.adapter.listener.OnItemClickListener;
import cn.lorlarix.sdk.app.config.IpConfigs;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
import cn.lorlarix.sdk.app.widget.YlTextView;
import cn.lorlarix.sdk.config.IpSettings;
import cn.lorlarix.sdk.http.app.DefaultParamsBuilder;
import cn.lorlarix.sdk.util.VersionUtil;

import java.lang.reflect.Method;

public class SettingsFragment extends YlBaseFragment implements AbsRecyclerAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private DataSet<IListSettingItem> dataSet;
    private AbsAdapter<IListSettingItem> adapter;
    /**
     * Keeps the monitor toggle's state across refresh(), which recreates every item. Unlike the
     * certificate toggle, it is not read back from any shared setting, so it starts false for each
     * new fragment instance.
     */
    private boolean monitorChecked;

    /**
     * Left empty, so pressing home does nothing on this page; onViewCreated also hides the home
     * icon.
     */
    @Override
    public void onHomePressed() {
    }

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
        // Adapter updates never change the RecyclerView's own bounds, so it can skip relaying out
        // itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        dataSet = new DataSet<>();
        // The adapter reads directly from dataSet. refresh() therefore only has to mutate dataSet
        // and call notifyDataSetChanged.
        adapter = new AbsAdapter<>(getActivity(), dataSet, new SettingCreator());
        recyclerView.setAdapter(adapter);

        YlTextView buildText = (YlTextView)view.findViewById(R.id.build_time);
        buildText.setText(  "Build time:" + VersionUtil.getBuildTime());

        // Group header rows are ignored. For every other row the item is re-read from dataSet at
        // that position, and its tag selects the action. The listener returns true for every row.
        adapter.setOnItemClickListener(new OnItemClickListener<IListSettingItem>() {
            @Override
            public boolean onItemClick(int position, IListSettingItem data) {
                if (!(data instanceof ListSettingGroup)) {
                    // refresh() only adds ListSettingGroup and ListSettingItem entries, so a
                    // non-group row is a ListSettingItem here.
                    ListSettingItem item = (ListSettingItem) dataSet.getItem(position);
                    YlBaseFragment fragment = null;
                    switch (item.getTag()) {
                        // Monitor toggle: flips the checked flag and copies it into monitorChecked
                        // so the next refresh() keeps it. It then starts or stops the monitor
                        // through reflection and redraws the list.
                        case 0:
                                item.setChecked(!item.isChecked());
                                monitorChecked = item.isChecked();
                                if (item.isChecked()) {
                                    startMonitorService();
                                } else {
                                    stopMonitorService();
                                }
                                adapter.notifyDataSetChanged();
                            break;
                        // Tags 1, 3, 4 and 5 share one IpConfigsFragment; the inner switch
                        // supplies its title and the ipKey it edits. The keys match those that
                        // refresh() passes to IpConfigs.getEnvTypeName. For example, tag 3 opens
                        // the page for "activity", and that row's summary comes from
                        // getEnvTypeName("activity").
                        case 1:
                        case 3:
                        case 4:
                        case 5:
                            IpConfigsFragment configFragment = new IpConfigsFragment();
                            Bundle args = new Bundle();
                            String title = "";
                            String ipKey = "";
                            switch (item.getTag()){
                                case 1:
                                    title = "业务服务器";
                                    ipKey = "api";
                                    break;
                                case 3:
                                    title = "H5服务器";
                                    ipKey = "activity";
                                    break;
                                case 4:
                                    title = "运营投放服务器";
                                    ipKey = "advertise";
                                    break;
                                case 5:
                                    title = "数据埋点服务器";
                                    ipKey = "track";
                                    break;
                                default:
                                    break;
                            }
                            args.putString("title",title);
                            args.putString("ipKey",ipKey);

                            configFragment.setArguments(args);
                            fragment = configFragment;
                            break;
                        case 6:
                            break;
                        // Opens the notification widget page as a child fragment.
                        case 7:
                            fragment = new AppNotificationFragment();
                            break;
                        // Certificate toggle: the new state is stored in IpSettings before
                        // DefaultParamsBuilder.resetSSLSocketFactory() runs. refresh() reads the
                        // flag back from IpSettings, so the state survives a rebuild of the list.
                        case 8:
                            item.setChecked(!item.isChecked());
                            IpSettings.INSTANCE.setOnlyCertTrusted(item.isChecked());
                            DefaultParamsBuilder.resetSSLSocketFactory();
                            adapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                    // Only the navigation tags set fragment. The page is added to the child
                    // container and to the child back stack, which lets the back-stack listener
                    // below detect when it is removed. commitAllowingStateLoss lets the commit go
                    // ahead even after state was saved; such a transaction is not restored.
                    if (fragment != null) {
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ft.add(R.id.child_fragment_container, fragment, "");
                        ft.addToBackStack("");
                        ft.commitAllowingStateLoss();
                    }
                }
                return true;
            }

        });

        // First fill of the list; the adapter is already attached, so the notifyDataSetChanged
        // call inside refresh() draws it.
        refresh();

        // When the child back stack drops to zero entries, the last pushed page has been popped.
        // refresh() then re-reads the server labels and the certificate flag, picking up changes
        // made in that page.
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
     * Clears and rebuilds every row in display order. The order is: a header, four server rows
     * with tags 1, 3, 4 and 5, a header, the monitor (tag 0) and certificate (tag 8) toggles, a
     * header, and widget rows with tags 6 and 7. The second constructor argument is what
     * ItemHolder later passes to setRightType; only the two toggles use 1.
     */
    public void refresh() {
        dataSet.clear();

        dataSet.addData(new ListSettingGroup("服务器地址设置"));
        dataSet.addData(new ListSettingItem(1, 0, "业务", IpConfigs.getEnvTypeName("api")));
        dataSet.addData(new ListSettingItem(3, 0, "H5", IpConfigs.getEnvTypeName("activity")));
        dataSet.addData(new ListSettingItem(4, 0, "运营投放", IpConfigs.getEnvTypeName("advertise")));
        dataSet.addData(new ListSettingItem(5, 0, "数据埋点", IpConfigs.getEnvTypeName("track")));

        dataSet.addData(new ListSettingGroup("高级"));

        // Checked state comes from monitorChecked, not from querying the monitor itself.
        ListSettingItem monitorSettingItem = new ListSettingItem(0, 1, "Monitor", "-");
        monitorSettingItem.setChecked(monitorChecked);
        dataSet.addData(monitorSettingItem);
        ListSettingItem certSettingItem = new ListSettingItem(8, 1, "证书验证", "-");
        certSettingItem.setChecked(IpSettings.INSTANCE.inOnlyTrustCertificated());
        dataSet.addData(certSettingItem);

        dataSet.addData(new ListSettingGroup("Widget"));
        dataSet.addData(new ListSettingItem(6, 0, "模板卡片-小", ""));
        dataSet.addData(new ListSettingItem(7, 0, "通知", ""));


        adapter.notifyDataSetChanged();
    }

    /**
     * Row clicks are handled by the listener set on the adapter in onViewCreated; this interface
     * method does nothing.
     */
    @Override
    public void onItemClick(View v, int position) {

    }

    /**
     * Reaches the monitor library only through reflection, so this class has no compile-time
     * reference to it. It calls the helper's static init with the Application, then startup, then
     * the static getInstance of the second class, whose result is discarded. Any failure,
     * including ClassNotFoundException, is caught and printed, and the toggle stays checked.
     */
    private void startMonitorService() {
        try {
            Class<?> monitorServerCls = Class.forName("com.syg.monitor.uhelp.PerformanceMonitorHelper");
            if (monitorServerCls != null) {
                Method initMethod = monitorServerCls.getMethod("init", new Class[]{Application.class});
                initMethod.invoke(null, Sdk.app());
                Method start = monitorServerCls.getMethod("startup", new Class[]{});
                start.invoke(null);

                Class<?> pocketCls = Class.forName("com.syg.monitor.Pocket");
                Method getIstancetMethod = pocketCls.getMethod("getInstance", new Class[]{});
                getIstancetMethod.invoke(null);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the helper's static shutdown. As in startMonitorService, a missing class or method
     * only prints the exception.
     */
    private void stopMonitorService() {
        try {
            Class<?> monitorServerCls = Class.forName("com.syg.monitor.uhelp.PerformanceMonitorHelper");
            if (monitorServerCls != null) {
                Method stop = monitorServerCls.getMethod("shutdown", new Class[]{});
                stop.invoke(null);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View type 0 is for ListSettingGroup headers and 1 for every other item; getItemViewHolder
     * maps those types back to TitleHolder or ItemHolder.
     */
    public static class SettingCreator implements ViewHolderCreator<IListSettingItem> {

        @Override
        public int getItemViewType(int position, IListSettingItem data) {
            return (data instanceof ListSettingGroup) ? 0 : 1;
        }

        @Override
        public Class<? extends AbsViewHolder> getItemViewHolder(int viewType) {
            return viewType == 0 ? TitleHolder.class : ItemHolder.class;
        }
    }

    /**
     * Uses an AppSettingsItemTitle built in code as the item view and shows only the group title.
     * Click does nothing and long-click returns false.
     */
    public static class TitleHolder extends AbsViewHolder implements IViewHolder<IListSettingItem> {
        AppSettingsItemTitle titleItem;

        public TitleHolder(Context context, ViewGroup parent) {
            super(context, parent, new AppSettingsItemTitle(context));
            titleItem = (AppSettingsItemTitle) itemView;
        }

        @Override
        public void onClick(int position, IListSettingItem data) {

        }

        @Override
        public boolean onLongClick(int position, IListSettingItem data) {
            return false;
        }

        @Override
        public void onBindViewHolder(IListSettingItem data) {
            titleItem.setTitle(data.getTitle());
        }
    }

    /**
     * Uses an AppSettingsItem built in code as the item view and binds the title, summary,
     * right-side type and checked state.
     */
    public static class ItemHolder extends AbsViewHolder implements IViewHolder<IListSettingItem> {

        AppSettingsItem settingsItem;

        public ItemHolder(Context context, ViewGroup parent) {
            super(context, parent, new AppSettingsItem(context));
            settingsItem = (AppSettingsItem) itemView;
        }

        @Override
        public void onClick(int position, IListSettingItem data) {

        }

        @Override
        public boolean onLongClick(int position, IListSettingItem data) {
            return false;
        }

        @Override
        public void onBindViewHolder(IListSettingItem data) {
            // This holder is chosen only for view type 1, meaning non-group data, and refresh()
            // creates such data only as ListSettingItem.
            ListSettingItem item = (ListSettingItem) data;

            settingsItem.setTitle(item.getTitle());
            settingsItem.setSummary(item.getSummary());
            settingsItem.setRightType(item.getType());
            settingsItem.setChecked(item.isChecked());
        }
    }
}
