/*
 * Lets the user pick a city and hands it back to the previous page as a result Bundle.
 * onViewCreated wires the views, sends location requests and one city-list HTTP request, and the
 * list callback fills hotCitys and allCitys. allCitys keeps a blank entry at index 0 so that the
 * header view (location text plus hot-city grid) sits in row 0 of the sticky list and list
 * positions index allCitys directly. Typing in the search box filters allCitys into searchResults
 * and swaps the full list for the result list. Each pick puts cityName in a Bundle, plus cityId
 * except for the location pick, then calls setResult with RESULT_OK and popToBack.
 */
package cn.lorlarix.platform.login.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.commons.listener.SimpleTextWatcher;
import cn.lorlarix.platform.commons.widget.stickylist.IndexScroller;
import cn.lorlarix.platform.commons.widget.stickylist.StickyListHeadersAdapter;
import cn.lorlarix.platform.commons.widget.stickylist.StickyListHeadersIndexListView;
import cn.lorlarix.platform.login.model.GetCityList;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The layout comes from the ContentView annotation rather than being inflated here; the fragment
 * itself listens for clicks on the location text and on rows of the full city list.
 */
@ContentView(R.layout.yl_fragment_login_selector_city)
public class YlSelectorCityFragment extends PageFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView hotCityGrid;

    private View headView;

    private TextView locationCityText;

    private ListView searchResultList;

    private EditText searchEditText;

    private StickyListHeadersIndexListView cityListView;

    private RelativeLayout cityListLayout;

    private IndexScroller indexScroller;

    private View loadingView;

    private View networkErrorView;

    private AbsBaseAdapter hotCityAdapter;

    private AbsBaseAdapter searchCityAdapter;

    private CityAdapter cityAdapter;

    private String locationCityName;

    /**
     * Backing list of searchCityAdapter; searchCity clears and refills it in place so the adapter
     * keeps the same list reference.
     */
    private ArrayList<GetCityList.Response.City> searchResults = new ArrayList<>();

    /**
     * Backing list of the hot-city grid adapter; the city-list callback appends to it.
     */
    private ArrayList<GetCityList.Response.City> hotCitys = new ArrayList<>();

    /**
     * Backing list of cityAdapter; once loaded, index 0 is a blank placeholder for the header row
     * and real cities start at 1, so click and header code can use list positions as indexes.
     */
    private ArrayList<GetCityList.Response.City> allCitys = new ArrayList<>();

    @Override
    public boolean isOverlayFragment() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置键盘显示模式
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // 恢复键盘默认显示模式
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The search box may have left the keyboard open, so it is hidden before the fragment goes
        // away.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("城市选择");
        requestLocation();
        requestLocation();
        requestLocation();
        requestLocation();
        requestLocation();
        requestLocation();
        requestLocation();
        requestLocation();
        // The adapter is built over the still-empty allCitys; rows appear when the request
        // callback adds to that same list and calls notifyDataSetChanged.
        cityAdapter = new CityAdapter(getAttachedActivity(), allCitys);
        cityListLayout = (RelativeLayout) view.findViewById(R.id.yl_rl_city_list);
        cityListView = (StickyListHeadersIndexListView) view.findViewById(R.id.yl_listview_all_city);
        indexScroller = (IndexScroller) view.findViewById(R.id.yl_view_index_scroller);

        // Called for its side effect of creating headView, locationCityText, hotCityGrid and
        // hotCityAdapter, which the callbacks write to; the header itself reaches the list as row
        // 0 through CityAdapter.getView.
        getHeadView();
        cityListView.setOnItemClickListener(this);
        cityListView.setAdapter(cityAdapter);

        // The list and the index scroller refer to each other, and cityAdapter acts as the
        // SectionIndexer that maps a touched letter to a row.
        cityListView.setScroller(indexScroller);
        indexScroller.setListView(cityListView);
        indexScroller.setSectionIndexer(cityAdapter);
        searchResultList = (ListView) view.findViewById(R.id.yl_listview_search_city);
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result list has no header row, so its positions map straight onto
                // searchResults.
                GetCityList.Response.City city = searchResults.get(position);
                Bundle data = new Bundle();
                data.putString("cityName", city.getName());
                data.putString("cityId", city.getId());
                setResult(Activity.RESULT_OK, data);
                popToBack();
            }
        });
        // The default home action is cleared and replaced by a menu icon that also pops back.
        getYlTitlebar().setHomeClickListener(null);
        setHomeIconVisible(View.GONE);
        addMenuIcon(R.drawable.ico_signup_return, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToBack();
            }
        });
        loadingView = view.findViewById(R.id.yl_layout_loading);
        // Stays visible until the city-list callback's onFinished hides it, on success or error.
        loadingView.setVisibility(View.VISIBLE);
        networkErrorView = view.findViewById(R.id.yl_layout_network_error);
        searchEditText = (EditText) view.findViewById(R.id.yl_et_search);
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchEditText.setHint("城市名拼音首字母");
        requestCityList();
    }

    private SimpleTextWatcher searchTextWatcher = new SimpleTextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Searches only when the counts of removed and inserted characters differ: typing one
            // letter gives before 0, count 1 and searches, while replacing one letter with another
            // (1 and 1) does not.
            if (before != count) {
                String keyword = searchEditText.getText().toString();
                // An empty box brings back the full list and hides the results.
                if (TextUtils.isEmpty(keyword)) {
                    cityListLayout.setVisibility(View.VISIBLE);
                    searchResultList.setVisibility(View.GONE);
                } else {
                    searchCity(keyword);
                }
            }
        }
    };

    /**
     * Sends a map/location task; on success it reads city_name from the out params and shows it
     * without the 市 character, on error it shows a failure text, both in locationCityText.
     */
    private void requestLocation() {
        TaskMessage message = new TaskMessage("map/location");
        message.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                locationCityText.setText("定位失败");
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                Bundle bundle = msg.getOutParams();
                // Kept so that getHeadView can show it if the header is built later, and so
                // onClick can return it.
                locationCityName = bundle.getString("city_name");
                locationCityText.setText(locationCityName.replace("市", ""));
            }
        });
        sendMessage(message);
    }

    /**
     * The result adapter is created on the first search only and reused afterwards.
     */
    private void searchCity(String text) {
        if (searchCityAdapter == null) {
            searchCityAdapter = new AbsBaseAdapter<GetCityList.Response.City>(getAttachedActivity(), searchResults,
                    R.layout.yl_widget_selector_city_item) {
                @Override
                public void getView(int position, GetCityList.Response.City data, View convertView) {
                    TextView yl_tv_selector_city_item_name = (TextView) convertView.findViewById(R.id.yl_tv_selector_city_item_name);
                    yl_tv_selector_city_item_name.setText(data.getName());
                }
            };
            searchResultList.setAdapter(searchCityAdapter);
        }
        searchResults.clear();
        // 第0项是头部占位，从1开始
        for (int i = 1; i < allCitys.size(); i++) {
            // The keyword is lowercased only for the two initials fields, so HZ and hz match the
            // same initials while the name match keeps the typed case.
            GetCityList.Response.City city = allCitys.get(i);
            // 搜索城市名称 或 搜索城市名缩写
            if (city.getName().contains(text) || city.getAllInitials().contains(text.toLowerCase())
                    || city.getFirstInitials().contains(text.toLowerCase())) {
                searchResults.add(city);
            }
        }
        searchCityAdapter.notifyDataSetChanged();

        // The visibility swap happens only when the result list is not already on screen.
        if (!searchResultList.isShown()) {
            cityListLayout.setVisibility(View.GONE);
            searchResultList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the header once and caches it; CityAdapter returns this same view for row 0 every
     * time.
     */
    public View getHeadView() {
        if (headView == null) {
            headView = View.inflate(getAttachedActivity(), R.layout.yl_widget_selector_city_header, null);
            locationCityText = (TextView) headView.findViewById(R.id.yl_tv_location_city);
            locationCityText.setOnClickListener(this);
            // Covers a location answer that arrived before the header existed.
            if (!TextUtils.isEmpty(locationCityName)) {
                locationCityText.setText(locationCityName.replace("市", ""));
            }
            hotCityGrid = (GridView) headView.findViewById(R.id.yl_gv_hot_city);
            hotCityAdapter = new AbsBaseAdapter<GetCityList.Response.City>(getAttachedActivity(), hotCitys,
                    R.layout.yl_widget_selector_hot_city_item) {
                @Override
                public void getView(int position, GetCityList.Response.City data, View convertView) {
                    TextView yl_tv_hot_city = (TextView) convertView.findViewById(R.id.yl_tv_hot_city);
                    yl_tv_hot_city.setText(data.getName());
                }
            };
            hotCityGrid.setAdapter(hotCityAdapter);
            hotCityGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GetCityList.Response.City city = (GetCityList.Response.City) hotCityAdapter.getItem(position);
                    Bundle data = new Bundle();
                    data.putString("cityName", city.getName());
                    data.putString("cityId", city.getId());
                    setResult(Activity.RESULT_OK, data);
                    popToBack();
                }
            });
            // Hidden until the city-list callback receives at least one hot city.
            headView.setVisibility(View.INVISIBLE);
        }

        return headView;
    }

    /**
     * Fetches the city list over HTTP; onFinished hides the loading view, onError shows the
     * network error view, whose click calls this method again.
     */
    public void requestCityList() {
        GetCityList.Request request = new GetCityList.Request();
        HttpGetTaskMessage message = new HttpGetTaskMessage(request,
                GetCityList.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onFinished() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                networkErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                GetCityList.Response response = ((GetCityList.Response) msg.getResponseBody());
                // A missing response or data leaves the lists untouched; the loading view is still
                // hidden by onFinished.
                if (response == null || response.getData() == null) return;
                GetCityList.Response.Data data = response.getData();
                if (data.getHotCitys() != null && data.getHotCitys().size() > 0) {
                    for (int i = 0; i < data.getHotCitys().size(); i++) {
                        // Items are appended to whatever hotCitys already holds.
                        hotCitys.add(data.getHotCitys().get(i));
                    }
                    // The grid is sized before the adapter is notified; this branch runs only with
                    // a non-empty hotCitys.
                    setGridViewHeightBasedOnChildren();
                    hotCityAdapter.notifyDataSetChanged();
                    headView.setVisibility(View.VISIBLE);
                }

                if (data.getAllCitys() != null && data.getAllCitys().size() > 0) {
                    for (int i = 0; i < data.getAllCitys().size(); i++) {
                        allCitys.add(data.getAllCitys().get(i));
                    }
                    // 第0项留给列表头部
                    allCitys.add(0, new GetCityList.Response.City());
                    cityAdapter.notifyDataSetChanged();
                }
            }
        });
        sendMessage(message);
    }

    /**
     * Counts rows of three cities each, 40dp per row plus 10dp between rows: 7 cities give 7/3+1 =
     * 3 rows, so 3*40 + 2*10 = 140dp; 6 cities give 2 rows, so 2*40 + 1*10 = 90dp.
     */
    public void setGridViewHeightBasedOnChildren() {
        int rowCount = DensityUtil.dip2px(40);
        int totalHeight = 0;
        if (hotCitys.size() % 3 == 0) {
            totalHeight = (hotCitys.size() / 3) * rowCount;
            totalHeight += (hotCitys.size() / 3 - 1) * DensityUtil.dip2px(10);
        } else {
            totalHeight = (hotCitys.size() / 3 + 1) * rowCount;
            totalHeight += (hotCitys.size() / 3 + 1 - 1) * DensityUtil.dip2px(10);
        }
        // A fixed height lets the grid show all of its rows inside the list header.
        ViewGroup.LayoutParams params = hotCityGrid.getLayoutParams();
        params.height = totalHeight;
        hotCityGrid.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Only the location text is registered with this listener.
        switch (v.getId()) {
            case R.id.yl_tv_location_city:
                Bundle data = new Bundle();
                // With no located city a fixed default name is returned, and this result never
                // carries a cityId.
                if (TextUtils.isEmpty(locationCityName))
                    locationCityName = "杭州";
                data.putString("cityName", locationCityName);
                setResult(Activity.RESULT_OK, data);
                popToBack();
                break;
        }
    }

    @OnClick(R.id.yl_layout_network_error)
    public void onClickNetworkError(View view) {
        networkErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        requestCityList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the header; any other position indexes allCitys directly because of the
        // placeholder at index 0.
        if (position > 0) {
            GetCityList.Response.City city = allCitys.get(position);
            Bundle data = new Bundle();
            data.putString("cityName", city.getName());
            data.putString("cityId", city.getId());
            setResult(Activity.RESULT_OK, data);
            popToBack();
        }
    }

    /**
     * Row 0 is the cached header, other rows are city names, and sticky headers come from each
     * city's group; it also serves the index scroller's section letters.
     */
    class CityAdapter extends AbsBaseAdapter<GetCityList.Response.City> implements SectionIndexer, StickyListHeadersAdapter {
        /**
         * Maps each group to the position at which it was first asked for; that position serves as
         * the group's header id.
         */
        private HashMap<String, Integer> groupPositions = new HashMap<String, Integer>();
        /**
         * The first entry, #, stands for the top of the list; the 26 letters follow.
         */
        private String sectionLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        public CityAdapter(Context mContext, List<GetCityList.Response.City> mAllCity) {
            super(mContext, mAllCity, R.layout.yl_widget_selector_city_item);
        }

        /**
         * Ignores convertView and inflates a new row each time, except row 0, which always returns
         * the cached header.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View headView;
            if (position == 0) {
                headView = getHeadView();
            } else {
                headView = View.inflate(getAttachedActivity(), R.layout.yl_widget_selector_city_item, null);
                getView(position, getItem(position), headView);
            }
            return headView;
        }

        @Override
        public void getView(int position, GetCityList.Response.City data, View convertView) {
            TextView yl_tv_selector_city_item_name = (TextView) convertView.findViewById(R.id.yl_tv_selector_city_item_name);
            yl_tv_selector_city_item_name.setText(data.getName());
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            View view;
            // An id of -1 marks row 0 or an out-of-range position; those get an empty View instead
            // of a group title.
            if (getHeaderId(position) == -1) {
                view = new View(getAttachedActivity());
            } else {
                view = View.inflate(getAttachedActivity(), R.layout.yl_widget_selector_city_group_item, null);
                TextView yl_tv_selector_city_item_group_name = (TextView) view.findViewById(R.id.yl_tv_selector_city_item_group_name);
                yl_tv_selector_city_item_group_name.setText(allCitys.get(position).getGroup());
            }
            return view;
        }

        @Override
        public long getHeaderId(int position) {
            if (position == 0) {
                return -1;
            } else {
                if (position < allCitys.size()) {
                    String group = allCitys.get(position).getGroup();
                    if (groupPositions.containsKey(group)) {
                        return groupPositions.get(group);
                    } else {
                        groupPositions.put(group, position);
                        return position;
                    }
                } else {
                    return -1;
                }
            }
        }

        @Override
        public int getPositionForSection(int section) {
            String c = String.valueOf(sectionLetters.charAt(section));
            if (!"#".equals(c)) {
                for (int i = 0; i < getCount(); i++) {
                    if (c.equalsIgnoreCase(allCitys.get(i).getGroup())) {
                        return i;
                    }
                }
                return -1;
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Every position reports section 0.
            return 0;
        }

        @Override
        public Object[] getSections() {
            String[] sections = new String[sectionLetters.length()];
            for (int i = 0; i < sectionLetters.length(); i++) {
                sections[i] = String.valueOf(sectionLetters.charAt(i));
            }
            return sections;
        }
    }
}
