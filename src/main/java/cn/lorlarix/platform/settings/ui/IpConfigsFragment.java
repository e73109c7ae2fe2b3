/*
 * Settings screen for one API endpoint, chosen by the "ipKey" argument. A RecyclerView lists a
 * server-environment group (dev, online, custom, each showing its host) and a scheme group (http,
 * https). Tapping a row saves that choice through IpSettings for the key; refresh() then reads the
 * saved env and scheme back and checks one row in each group. Choosing custom opens a dialog for
 * host and port, which saves them and makes custom the active environment only when confirmed with
 * a non-empty address. SettingCreator picks between a header holder and a row holder.
 */
package cn.lorlarix.platform.settings.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.settings.model.IListSettingItem;
import cn.lorlarix.platform.settings.model.ListSettingGroup;
import cn.lorlarix.platform.settings.model.ListSettingItem;
import cn.lorlarix.platform.settings.widget.AppSettingsItem;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.ViewHolderCreator;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.adapter.listener.OnItemClickListener;
import cn.lorlarix.sdk.app.config.IpConfigs;
import cn.lorlarix.sdk.config.IpSettings;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class IpConfigsFragment extends BaseSettingsFragment {

    private RecyclerView recyclerView;
    private DataSet<IListSettingItem> dataSet;
    private AbsAdapter<IListSettingItem> adapter;
    /**
     * Key that scopes every IpSettings and IpConfigs read and write on this screen.
     */
    private String ipKey;
    private IpConfigs.APIConfig apiConfig;

    // 环境及SCHEME选择
    private ListSettingItem devItem = new ListSettingItem(0, 1, "dev", "开发环境");
    /**
     * The title string doubles as the value saved to IpSettings and as the value compared in
     * refresh(), so these titles must match what IpSettings stores.
     */
    private ListSettingItem onlineItem = new ListSettingItem(1, 1, "online", "线上环境");
    private ListSettingItem customItem = new ListSettingItem(2, 1, "custom", "自定义");
    private List<ListSettingItem> envItemList = new ArrayList<>();
    private ListSettingItem httpItem = new ListSettingItem(0, 1, "http", "http");
    private ListSettingItem httpsItem = new ListSettingItem(1, 1, "https", "https");
    private List<ListSettingItem> schemeItemList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments Bundle.
        String title = args.getString("title", "ip设置");
        setTitle(title);
        // Defaults to "" when no key is passed.
        ipKey = args.getString("ipKey", "");
        apiConfig = IpConfigs.getApiConfig(ipKey);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        dataSet = new DataSet<>();
        adapter = new AbsAdapter<>(getActivity(), dataSet, new SettingCreator());
        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new OnItemClickListener<IListSettingItem>() {
            @Override
            public boolean onItemClick(int position, IListSettingItem data) {
                IListSettingItem item = dataSet.getItem(position);
                // Only ListSettingItem rows react; a tap on a group header does nothing but still
                // returns true.
                if (item instanceof ListSettingItem) {
                    // Rows are dispatched by title: for example, a tap on "https" saves scheme
                    // "https" for ipKey.
                    if ("dev".equals(item.getTitle()) || "online".equals(item.getTitle())) {
                        // 环境设置
                        IpSettings.INSTANCE.saveEnvType(ipKey, item.getTitle());
                    } else if ("http".equals(item.getTitle()) || "https".equals(item.getTitle())) {
                        // SCHEME设置
                        IpSettings.INSTANCE.saveSchemeType(ipKey, item.getTitle());
                    } else if ("custom".equals(item.getTitle())) {
                        // Custom is not saved here; the dialog saves it when confirmed, so the
                        // refresh() right after still shows the previous selection.
                        showAddDialog(item.getTitle());
                    }
                    refresh();
                }
                // Returns true for every tap, including taps on headers.
                return true;
            }
        });

        init();
    }

    /**
     * Summaries are set only here, each from the two-argument getApiConfig for that environment
     * and key; refresh() changes only the check marks.
     */
    private void init() {
        devItem.setSummary(IpConfigs.getApiConfig("dev", ipKey).getHost());
        onlineItem.setSummary(IpConfigs.getApiConfig("online", ipKey).getHost());
        customItem.setSummary(IpConfigs.getApiConfig("custom", ipKey).getHost());

        // Cleared first so that calling init() again does not duplicate rows. The adds fix
        // positions 0 to 6: header, dev, online, custom, header, http, https.
        dataSet.clear();
        // 环境及SCHME设置
        dataSet.addData(new ListSettingGroup("服务器地址设置"));
        dataSet.addData(devItem);
        dataSet.addData(onlineItem);
        dataSet.addData(customItem);
        dataSet.addData(new ListSettingGroup("Scheme设置"));
        dataSet.addData(httpItem);
        dataSet.addData(httpsItem);

        refresh();
    }

    /**
     * Check marks are derived from what IpSettings returns, not from the tapped row. Any env value
     * other than "dev" or "online" checks custom, and any scheme other than "http" checks https,
     * so exactly one row in each group is checked.
     */
    private void refresh() {
        String currentEnvType = IpSettings.INSTANCE.getEnvType(ipKey);
        String schemeType = IpSettings.INSTANCE.getSchemeType(ipKey);

        // 设置环境选中
        if (currentEnvType.equals(devItem.getTitle())) {
            devItem.setChecked(true);
            onlineItem.setChecked(false);
            customItem.setChecked(false);
        } else if (currentEnvType.equals(onlineItem.getTitle())) {
            onlineItem.setChecked(true);
            devItem.setChecked(false);
            customItem.setChecked(false);
        } else {
            onlineItem.setChecked(false);
            devItem.setChecked(false);
            customItem.setChecked(true);
        }
        // 设置scheme选中
        if (schemeType.equals(httpItem.getTitle())) {
            httpItem.setChecked(true);
            httpsItem.setChecked(false);
        } else {
            httpsItem.setChecked(true);
            httpItem.setChecked(false);
        }

        // The row objects are the same instances held by dataSet, so changing them and notifying
        // is enough to rebind.
        adapter.notifyDataSetChanged();
    }

    //data binding
    public static class SettingCreator implements ViewHolderCreator<IListSettingItem> {

        @Override
        public int getItemViewType(int position, IListSettingItem data) {
            // View type 0 marks group headers and 1 marks every other row; getItemViewHolder maps
            // these back to holder classes.
            return data instanceof ListSettingGroup ? 0 : 1;
        }

        @Override
        public Class<? extends AbsViewHolder> getItemViewHolder(int viewType) {
            // Headers reuse SettingsFragment.TitleHolder.
            return viewType == 0 ? SettingsFragment.TitleHolder.class : IpSettingHolder.class;
        }
    }


    public static class IpSettingHolder extends AbsViewHolder implements IViewHolder<ListSettingItem> {

        AppSettingsItem settingsItem;

        public IpSettingHolder(Context context, ViewGroup parent) {
            super(context, parent, new AppSettingsItem(context));
            // itemView is the AppSettingsItem passed to super, so this cast holds.
            settingsItem = (AppSettingsItem) itemView;
        }

        /**
         * Does nothing; selection is handled by the adapter's OnItemClickListener set in
         * onViewCreated.
         */
        @Override
        public void onClick(int position, ListSettingItem data) {
        }

        @Override
        public boolean onLongClick(int position, ListSettingItem data) {
            return false;
        }

        @Override
        public void onBindViewHolder(ListSettingItem data) {
            settingsItem.setTitle(data.getTitle());
            settingsItem.setSummary(data.getSummary());
            // The row's type from ListSettingItem sets the right-hand widget.
            settingsItem.setRightType(data.getType());
            settingsItem.setChecked(data.isChecked());
        }
    }


    /**
     * 添加子环境地址
     *
     * @param title
     */
    public void showAddDialog(final String title) {
        // Inflated with no parent, because the AlertDialog provides the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.app_ip_dialog, null, false);
        final EditText et = (EditText) view.findViewById(R.id.settings_ip);
        final EditText portEditText = (EditText) view.findViewById(R.id.settings_port);
        // Prefills from the one-argument getApiConfig(ipKey) lookup, not from the "custom" entry
        // that init() reads.
        et.setText(IpConfigs.getApiConfig(ipKey).getHost());
        portEditText.setText(String.valueOf(IpConfigs.getApiConfig(ipKey).getPort()));

        // Confirming is wired to the negative button and the dialog has no other button, so
        // closing it any other way saves nothing.
        new AlertDialog.Builder(getActivity()).setView(view).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String address = et.getText().toString();
                String port = portEditText.getText().toString();
                // 80 is the fallback. A blank or non-numeric port such as "abc" makes parseInt
                // throw, and 80 is kept.
                int portInt = 80;
                // An empty address only shows a toast; nothing is saved, and the dialog still
                // closes.
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.show("你妹啊");
                } else {
                    try {
                        portInt = Integer.parseInt(port);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Address, port and env type are saved first. Then refreshIPMappingCustom lets
                    // IpConfigs pick up the new custom values, and refresh() checks the custom
                    // row.
                    IpSettings.INSTANCE.setCustomAddress(ipKey, address);
                    IpSettings.INSTANCE.setCustomPort(ipKey, portInt);
                    IpSettings.INSTANCE.saveEnvType(ipKey, title);
                    IpConfigs.refreshIPMappingCustom();
                    refresh();
                }
            }
        }).show();
    }

}
