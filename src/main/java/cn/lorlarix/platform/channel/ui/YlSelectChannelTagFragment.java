/*
 * Shows interest tags in rows of one to three covers, lets the user check them, and passes the
 * choice on to a recommendation page. onViewCreated builds the menu, refresh layout and adapter,
 * then calls onRefresh, which fetches the tags and regroups them into rows. The adapter reports
 * each check change through onItemChange, which rebuilds the two selection lists from the rows.
 * setMenuEnable then recolours the next-step menu and sets the flag that the menu's click handler
 * checks.
 */
package cn.lorlarix.platform.channel.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.adapter.ChannelTagAdapter;
import cn.lorlarix.platform.channel.adapter.model.ChildChannelTagModel;
import cn.lorlarix.platform.channel.model.ChannelUserTagParams;
import cn.lorlarix.platform.channel.model.ChannelUserTagResp;
import cn.lorlarix.platform.channel.model.ChannelsByTagParams;
import cn.lorlarix.platform.channel.model.Cover;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.IRefreshLayout;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AdapterBinder;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择感兴趣的标签
 */
@ContentView(R.layout.yl_fragment_paging)
public class YlSelectChannelTagFragment extends PageFragment
    implements ChannelTagAdapter.OnItemChangeListener, IRefreshLayout.OnRefreshListener {
    @BindView(R.id.yl_recycler) RecyclerView mRecycler;
    @BindView(R.id.yl_refresh_layout) IRefreshLayout mRefreshLayout;

    private ChannelTagAdapter adapter;
    private AdapterBinder<ChildChannelTagModel> adapterBinder;
    private YlBaseFragment.MenuText nextMenu;
    private boolean menuEnabled = false;
    /**
     * Parallel with selectedNames: entry k of each list comes from the same checked item, and
     * onItemChange rebuilds both in scan order.
     */
    private ArrayList<ChannelsByTagParams.TagAndBiz> selectedTags = new ArrayList<>();
    private ArrayList<String> selectedNames = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.bg_light);
        setHomeIconVisible(View.GONE);
        setTitle("哪些内容更感兴趣？");
        // The handler goes on only when the menu flag is on and at least one tag is chosen;
        // otherwise it shows a toast asking the user to pick one.
        nextMenu = addMenuText("下一步", new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (menuEnabled && !Utils.isEmpty(selectedTags)) {  // 选中标签才能进入下一步
                    int count = selectedTags.size();
                    String names = "";
                    // Joins the names with commas and trims the trailing one, so ["a", "b"] gives
                    // "a,b"; an empty list leaves the string empty.
                    for (String name : selectedNames) {
                        names += name + ",";
                    }

                    if (names.length() > 0) {
                        names = names.substring(0, names.length() - 1);
                    }

                    // 嵌入点
                    Bundle bundle = new Bundle();
                    bundle.putInt("count", count);
                    bundle.putString("name", names);
                    Tracker.onControlEvent("InterestTag", getPageName(), bundle);

                    PageIntent pi = new PageIntent("channel/recommend/by/tag");
                    // The target page gets this fragment's own arguments plus the selected tag and
                    // business lists under "tags".
                    pi.putExtras(getArguments());
                    pi.putExtra("tags", selectedTags);
                    Sdk.page().gotoPage(pi, null);
                } else {
                    ToastUtil.show("请先选择一个标签");
                }
            }
        });

        // init menu text view
        setMenuEnable(false);

        mRefreshLayout.init();
        mRefreshLayout.setChildRecyclerView(mRecycler);
        mRefreshLayout.setIOnRefreshListener(this);

        adapterBinder = new AdapterBinder<>(new ArrayList<ChildChannelTagModel>());
        adapter = new ChannelTagAdapter(getAttachedActivity(), adapterBinder);
        adapter.setOnItemChangeListener(this);

        View headView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_channel_tag_header, null);
        adapter.addHeaderView(headView);

        // An empty view, 1 pixel wide and 20 dp tall, is added as the footer to leave space below
        // the last row.
        View viewFooter = new View(getAttachedActivity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(1, DensityUtil.dip2px(20));
        viewFooter.setLayoutParams(lp);
        adapter.addFooterView(viewFooter);

        mRecycler.setHasFixedSize(false);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(adapter);

        // Starts the first load; the binder is still empty, so onRefresh shows the loading state.
        onRefresh();

        // Only a tap on the error state retries by reloading, and the listener returns true only
        // in that case.
        getPageTools().setPageClickListener(new PageTool.PageClickListener() {
            @Override public boolean onClick(int state) {
                // 3: load failed, tap to retry
                if (state == PageTool.STATE_ERROR) {
                    onRefresh();
                    return true;
                }
                return false;
            }
        });

    }

    @Override public boolean onBackPressedPre() {
        return true;
    }

    @Override public void onRefresh() {
        // The full-page loading state appears only when no rows are shown yet, so a
        // pull-to-refresh keeps the current list visible.
        if (adapterBinder.getCount() <= 0) {
            getPageTools().show(PageTool.STATE_LOADING);
        }
        ChannelUserTagParams params = new ChannelUserTagParams();
        Sdk.http().get(params, new Callback.CommonCallback<List<ChannelUserTagResp>>() {
            @Override public void onSuccess(List<ChannelUserTagResp> result) {
                if (Utils.isEmpty(result)) {
                    getPageTools().show(PageTool.STATE_EMPTY);
                } else {
                    ArrayList<ChildChannelTagModel> convertData = new ArrayList<>();
                    int count = 0;
                    boolean process = false;
                    boolean isW = false;
                    // Groups tags into rows: count is how many items wait in the current row, and
                    // isW is whether any of them has a non-square cover. Two waiting items close a
                    // row when either is wide; otherwise a row closes at three. For example,
                    // covers square, square, wide, square give rows (0,1,2) then (3); covers wide,
                    // square, square give (0,1) then (2).
                    for (int i = 0; i < result.size(); i++) {
                        count++;
                        process = false;

                        ChannelUserTagResp item = result.get(i);
                        Cover cover = item.getCover();
                        if(cover.getHeight() != cover.getWidth()){
                            isW = true;
                        }

                        if(count == 2 && isW) {
                            convertData.add(getChildChannelTagModel(result.get(i-1), result.get(i), null));
                            count = 0;
                            isW = false;
                            process = !process;
                        } else if (count == 3) {
                            convertData.add(getChildChannelTagModel(result.get(i-2), result.get(i-1), result.get(i)));
                            count = 0;
                            isW = false;
                            process = !process;
                        }
                    }

                    // process is true only if the last item closed a row, and then count is
                    // already zero. Otherwise the one or two leftover items, taken from the end of
                    // the list, become a final short row.
                    if(!process) {
                        if (count == 1) {
                            convertData.add(getChildChannelTagModel(result.get(result.size()-1), null, null));
                        } else if (count == 2) {
                            convertData.add(getChildChannelTagModel(result.get(result.size()-2), result.get(result.size()-1), null));
                        }
                    }

                    // The whole data set is replaced and redrawn. The page state is hidden on a
                    // non-empty result; the refresh spinner stops on a non-empty result or an error.
                    adapterBinder.setDataSet(convertData);
                    adapter.notifyDataSetChanged();
                    getPageTools().hide();
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override public void onError(Throwable ex, boolean isOnCallback) {
                getPageTools().show(PageTool.STATE_ERROR);
                mRefreshLayout.setRefreshing(false);
            }

            @Override public void onCancelled(Callback.CancelledException cex) {
            }

            @Override public void onFinished() {
            }
        });
    }

    /**
     * The first item is always added and the others only when non-null, so a row holds one to
     * three items. Every row gets the same id string.
     */
    private ChildChannelTagModel getChildChannelTagModel(ChannelUserTagResp item1, ChannelUserTagResp item2, ChannelUserTagResp item3) {
        ChildChannelTagModel model = new ChildChannelTagModel();
        model.id = "noId";
        ArrayList<ChildChannelTagModel.Item> items = new ArrayList<>();
        items.add(getItem(item1));

        if(item2 != null) {
            items.add(getItem(item2));
        }

        if (item3 != null) {
            items.add(getItem(item3));
        }
        model.items = items;
        return model;

    }

    private ChildChannelTagModel.Item getItem(ChannelUserTagResp resp){
        ChildChannelTagModel.Item item = new ChildChannelTagModel.Item();
        // The tag name is used as the item id. isWide uses the same non-square test as the
        // grouping, and isCheck is restored from selectedNames, so after a refresh any tag whose
        // name was selected before stays checked.
        item.id = resp.getName();
        item.photoUrl = resp.getCover().getUrl();
        item.tags = resp.getTag();
        item.bizs = resp.getBizList();
        item.isWide = resp.getCover().getHeight() != resp.getCover().getWidth();
        item.isCheck = selectedNames.contains(item.id);
        return item;
    }

    /**
     * Does nothing until nextMenu exists. Otherwise it rebuilds the whole selection from scratch
     * by scanning every item of every row, so after each call both lists match the adapter's check
     * flags.
     */
    @Override public void onItemChange() {
        if (nextMenu != null) {
            selectedTags.clear();
            selectedNames.clear();
            for (int i = 0; i < adapterBinder.getCount(); i++) {
                ArrayList<ChildChannelTagModel.Item> items = adapterBinder.getItem(i).items;
                for(int j = 0; j < items.size(); j++) {
                    ChildChannelTagModel.Item item = items.get(j);
                    if (item.isCheck) {
                        // Copies the item's tag and business lists, so the selection sent to the
                        // next page holds its own lists.
                        ArrayList<String> tags = new ArrayList<>(item.tags);
                        ArrayList<String> bizs = new ArrayList<>(item.bizs);

                        ChannelsByTagParams.TagAndBiz tagAndBiz = new ChannelsByTagParams.TagAndBiz();
                        tagAndBiz.setTags(tags);
                        tagAndBiz.setBizList(bizs);
                        selectedTags.add(tagAndBiz);
                        selectedNames.add(item.id);
                    }
                }
            }

            setMenuEnable(!Utils.isEmpty(selectedTags));
        }
    }

    /**
     * The enabled and disabled states use different text colours, and menuEnabled is what the
     * click handler checks. The call in onViewCreated comes after nextMenu is assigned, because
     * this method does nothing while nextMenu is null.
     */
    private void setMenuEnable(boolean enable) {
        if (nextMenu != null) {
            if (enable) {
                nextMenu.setTextColor(Color.rgb(205, 100, 86));
            } else {
                nextMenu.setTextColor(Color.rgb(164, 164, 164));
            }

            menuEnabled = enable;
        }
    }
}
