/*
 * Page for choosing one server address for a single key taken from the fragment arguments. The
 * list always starts with three fixed environments, followed by each address stored for that key.
 * A row's list position is the index stored as current, so tapping a row just saves its position.
 * The menu icon opens a dialog that stores a new address and rebuilds the list.
 */
package cn.lorlarix.platform.ui.wiget.settings.fragments;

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
import cn.lorlarix.platform.ui.wiget.settings.model.ListSettingItem;
import cn.lorlarix.platform.ui.wiget.settings.view.AppSettingsItem;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.config.DevIpSettings;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;

public class IpConfigsFragment extends BaseSettingsFragment implements AbsRecyclerAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private IpSettingsAdapter ipSettingsAdapter;
    private String ipKey;
    private DevIpSettings devIpSettings;
    private ArrayList<ListSettingItem> settingItems;
    private int checkedIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be set before the view is created, as SettingsFragment does; title and
        // ipKey fall back to defaults when absent.
        Bundle args = getArguments();
        String title = args.getString("title", "ip设置");
        setTitle(title);

        ipKey = args.getString("ipKey", "");
        devIpSettings = new DevIpSettings(ipKey);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // settingItems is created once here; refresh clears and refills this same list before
        // notifying the adapter.
        settingItems = new ArrayList<>();
        ipSettingsAdapter = new IpSettingsAdapter(getActivity(), settingItems);
        recyclerView.setAdapter(ipSettingsAdapter);
        ipSettingsAdapter.setOnItemClickListener(this);
        refresh();

        addMenuIcon(R.drawable.ico_topbar_post, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
    }

    /**
     * Rebuilds the rows from storage: tags 0 to 2 are the fixed environments, and added addresses
     * take tags from 3 in getAll order. The stored current index is used directly as a list
     * position, so with two added addresses an index of 4 checks the second one.
     */
    private void refresh() {
        ArrayList<String> all = devIpSettings.getAll();
        checkedIndex = devIpSettings.getCurrentIndex();
        settingItems.clear();
        settingItems.add(new ListSettingItem(0, 1, "Develop", "开发环境"));
        settingItems.add(new ListSettingItem(1, 1, "Preset", "预发环境"));
        settingItems.add(new ListSettingItem(2, 1, "Release", "线上环境"));

        int tag = 3;
        for (String ip : all) {
            settingItems.add(new ListSettingItem(tag++, 1, ip, ""));
        }

        ListSettingItem checkedItem = settingItems.get(checkedIndex);
        if (checkedItem != null) {
            checkedItem.setChecked(true);
        }
        ipSettingsAdapter.notifyDataSetChanged();
    }

    /**
     * Unchecks the row at the old index, checks the tapped row and persists its position, which
     * refresh later reads back as the current index.
     */
    @Override
    public void onItemClick(View view, int position) {
        ((ListSettingItem) ipSettingsAdapter.getDataSet().get(checkedIndex)).setChecked(false);
        ((ListSettingItem) ipSettingsAdapter.getDataSet().get(position)).setChecked(true);
        checkedIndex = position;
        devIpSettings.setCurrentIndex(checkedIndex);
        ipSettingsAdapter.notifyDataSetChanged();
    }

    public void showAddDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.app_ip_dialog, null, false);
        final EditText et = (EditText) view.findViewById(R.id.settings_ip);
        new AlertDialog.Builder(getActivity())
                .setView(view)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String text = et.getText().toString();
                        // An empty entry only shows a toast. The dialog still closes and nothing
                        // is stored.
                        if (TextUtils.isEmpty(text)) {
                            ToastUtil.show("你妹啊");
                            return;
                        }

                        if (text.startsWith("http")) {
                            devIpSettings.add(text);
                        } else {
                            devIpSettings.add("http://" + text);
                        }

                        refresh();
                    }
                })
                .show();
    }

    /**
     * Binds each ListSettingItem to an AppSettingsItem built in code, so onInflaterView ignores
     * the layout id passed to the base class.
     */
    class IpSettingsAdapter extends AbsRecyclerAdapter<ListSettingItem> {

        public IpSettingsAdapter(Context mContext, ArrayList<ListSettingItem> mDataSet) {
            super(mContext, mDataSet, 0);
        }

        @Override
        protected View onInflaterView(LayoutInflater inflater, int layout, ViewGroup parent, int viewType) {
            return new AppSettingsItem(getContext());
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new Holder((AppSettingsItem) view, this);
        }

        /**
         * Copies the title, summary, right-side type and checked state onto the row on every bind,
         * so the row follows the model after notifyDataSetChanged.
         */
        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, ListSettingItem data, int position, int realPosition) {
            Holder holder = (Holder) viewHolder;
            holder.settingsItem.setTitle(data.getTitle());
            holder.settingsItem.setSummary(data.getSummary());
            holder.settingsItem.setRightType(data.getType());
            holder.settingsItem.setChecked(data.isChecked());
        }

        class Holder extends AbsViewHolder {
            AppSettingsItem settingsItem;

            public Holder(AppSettingsItem itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                settingsItem = itemView;
            }
        }
    }
}
