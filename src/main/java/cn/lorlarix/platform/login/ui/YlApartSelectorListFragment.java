/*
 * Shows the list of communities near the user so they can pick one to join, during first-time
 * setup or when changing community. onViewCreated shows a single "locating" placeholder row, then
 * starts the city-list request and the location request together. Both callbacks feed
 * checkLocAndCities, which only acts once both the located city name and the supported city list
 * are known: it either flags the city as not yet served or calls requestNearbyList. Every outcome
 * is stored in viewState and drawn by reset, which is the single place that maps the state onto
 * adapter data, empty views and the no-city tip. Tapping a row asks for confirmation, then either
 * binds directly or opens location verification; the city picker result and the logout dialog also
 * feed back into this state.
 */
package cn.lorlarix.platform.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.IntentCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.login.model.AutoAuth;
import cn.lorlarix.platform.login.model.GetCityList;
import cn.lorlarix.platform.login.model.LocationAuth;
import cn.lorlarix.platform.login.model.Logout;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.comm.NearbyPropertyList;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.yl_fragment_login_apart_list)
public class YlApartSelectorListFragment extends PageFragment implements AdapterView.OnItemClickListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 跳转到认证失败页面
        if (getArguments().getBoolean("key_is_goto_certify_faild")) {
            // getArguments() is dereferenced without a null check here and in onViewCreated, so
            // this page expects to be opened with arguments. When the auth-failed flag is set, the
            // failure page opens at once on top of this list.
            YlPageManager.INSTANCE.openPage("yl_login_auth_failed", null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("小区选择");
        // The flag separates changing community, where the home icon acts as back, from first-time
        // setup, where the home slot becomes a logout text.
        boolean isChangeCommunity = getArguments().getBoolean("isChangeCommunity", false);
        setHomeIconVisible(View.GONE);
        if (isChangeCommunity) {
            setHomeIconVisible(View.VISIBLE);
        }else{
            setHomeText("登出");
        }
        // Only the setup flow records this step in the login prefs; changing community leaves the
        // stored status as it is.
        if (!isChangeCommunity) {
            LoginUserPrefs.getInstance().setStatus("setup_select_comm");
        }
        communityListLayout = view.findViewById(R.id.yl_layout_comm_list);
        emptyView = view.findViewById(R.id.yl_layout_feed_list_empty);
        emptyImage = (ImageView) view.findViewById(R.id.yl_iv_feed_list_empty);
        emptyText = (TextView) view.findViewById(R.id.yl_tv_feed_list_empty);
        emptyView.setBackgroundColor(Color.WHITE);
        networkErrorView = view.findViewById(R.id.yl_layout_network_error);
        networkErrorView.setBackgroundColor(Color.WHITE);
        loadingView = view.findViewById(R.id.yl_layout_loading);
        listView = (ListView) view.findViewById(R.id.yl_listview);
        // The empty view starts as the plain empty layout; reset later swaps it between this
        // layout and the network error layout.
        listView.setEmptyView(emptyView);
        // The footer is added before setAdapter, because older ListView versions reject footers
        // added after an adapter is set.
        listView.addFooterView(getFooterView());
        // The menu starts on the default city and is later replaced by the located or chosen city
        // name with the "市" suffix removed.
        cityMenuText = addMenuText("杭州", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCitySelect();
            }
        });
        // The placeholder row uses id "-1"; onItemClick skips that id, so the locating text can
        // never be joined.
        NearbyPropertyList.Response.PropertyListData data = new NearbyPropertyList.Response.PropertyListData();
        data.setId("-1");
        data.setCommunityName("正在定位...");
        defaultCommunityList = new ArrayList<>();
        defaultCommunityList.add(data);
        // Each row shows only the community name; the list shown is swapped through setDataSet in
        // reset.
        adapter = new AbsBaseAdapter<NearbyPropertyList.Response.PropertyListData>(getAttachedActivity(),
                defaultCommunityList, R.layout.yl_widget_apart_list_item) {
            @Override
            public void getView(int position, NearbyPropertyList.Response.PropertyListData data, View convertView) {
                TextView yl_tv_title = (TextView) convertView.findViewById(R.id.yl_tv_title);
                yl_tv_title.setText(data.getCommunityName());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Both requests run at once and may finish in either order; each one calls
        // checkLocAndCities, which waits until both results are present.
        requestCityList();
        requestLocation();
    }

    private void openCitySelect() {
        Tracker.onControlEvent("ChangeCity", getPageName());
        // The request code lets onFragmentResult tell the picker's result apart from others.
        YlPageManager.INSTANCE.openPageForResult("person/citySelect", null, Anims.SLIDE_BOTTOM_IN, citySelectRequestCode);
    }

    @Override
    public void onHomePressed() {
        // In change mode home simply goes back; in setup mode it asks to log out, because there is
        // no earlier page to return to.
        boolean isChangeCommunity = getArguments().getBoolean("isChangeCommunity", false);
        if(isChangeCommunity){
            super.onHomePressed();
        }else{
            requestLogout();
        }
    }

    /**
     * 请求登出，清空用户缓存及跳转登录页面
     */
    private void requestLogout() {
        // On confirm, the logout request is sent without waiting for its result, then local user
        // info is cleared; the app restarts only if clearing succeeds.
        YlDialog.getInstance(getAttachedActivity())
                .setTitle("确定退出此账号?")
                .setBottomButton(new CharSequence[]{"确定", "取消"})
                .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        HttpTaskMessage msg = new HttpPostTaskMessage(new Logout.Request(), Logout.Response.class);
                        sendMessage(msg);
                        TaskMessage message = new TaskMessage("user_center/clear_user_info");
                        message.setCallback(new TaskCallback() {
                            @Override
                            public void onFinished() {
                                super.onFinished();
                            }

                            @Override
                            public void onSuccess(TaskMessage msg) {
                                super.onSuccess(msg);
                                // 重启应用跳转登录页面
                                Intent intent = getAttachedActivity().getPackageManager()
                                        .getLaunchIntentForPackage(getAttachedActivity().getPackageName());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The launch activity's component is used to build a restart-task
                                // intent, which clears the current task and starts that activity
                                // as its new root.
                                ComponentName cn = intent.getComponent();
                                intent = IntentCompat.makeRestartActivityTask(cn);
                                getAttachedActivity().startActivity(intent);
                            }
                        });
                        sendMessage(message);
                        return false;
                    }
                }, null)
                .show();
    }

    /**
     * Matched in onFragmentResult; any other request code is ignored.
     */
    private static final int citySelectRequestCode = 1000;

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case citySelectRequestCode:
                    // Setting citySelected stops a later location success from overwriting the
                    // chosen city in the menu.
                    citySelected = true;
                    currentCityName = data.getString("cityName");
                    cityId = data.getString("cityId");
                    // 更新城市文案
                    cityMenuText.setText(currentCityName.replace("市", ""));
                    // 如果城市发生变化，需要隐藏小区列表
                    if (!currentCityName.equals(locatedCityName)) {
                        // Nearby results describe only the located position. Picking another city
                        // (located "杭州市", chosen "上海市") therefore hides the list and sets
                        // stateNoResult. Picking the located city again shows the list, and uses
                        // stateNearby only if nearby results have already arrived; otherwise the
                        // previous state stays.
                        communityListLayout.setVisibility(View.GONE);
                        viewState = stateNoResult;
                    } else {
                        communityListLayout.setVisibility(View.VISIBLE);
                        if (nearbyCommunityList != null) {
                            viewState = stateNearby;
                        }
                    }
                    // 更新显示
                    reset();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击小区，确认后加入该小区
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        // Any row whose data is null or whose id is "-1" (the locating placeholder) does nothing;
        // other rows open a confirmation dialog showing the community name.
        final NearbyPropertyList.Response.PropertyListData data = adapter.getItem(position);
        if (data != null && !"-1".equals(data.getId())) {
            Tracker.onControlEvent("NearbyCommunityID", getPageName());
            View content = getAttachedActivity().getLayoutInflater().inflate(R.layout.yl_widget_dialog_select_community, null);
            TextView textView = (TextView) content.findViewById(R.id.yl_tv_sub_title);
            textView.setText(data.getCommunityName());
            YlDialog.getInstance(getAttachedActivity())
                    .setView(content)
                    .setBottomButton(new CharSequence[]{"确定", "取消"})
                    .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                        @Override
                        public boolean onClick(View view) {
                            // joinComm runs only after the user confirms in the dialog.
                            joinComm(data);
                            return false;
                        }
                    })
                    .show();
        }
    }

    private void joinComm(NearbyPropertyList.Response.PropertyListData data) {
        // An auth mark of 0 binds at once through the auto-auth request; any other value sends the
        // user to the location verification page with the community id and name. When this
        // fragment has arguments, that bundle itself receives the two entries.
        if (data.getAuthMark() == 0) {
            showProgress();
            requestBindComm(data);
        } else {
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putString("communityId", data.getId());
            args.putString("communityName", data.getCommunityName());
            YlPageManager.INSTANCE.openPage("person/location", args);
        }
    }

    private void requestBindComm(final NearbyPropertyList.Response.PropertyListData data) {
        // The request carries the community id and the stored user id, and its response is parsed
        // as LocationAuth.Response.
        AutoAuth.Request request = new AutoAuth.Request();
        LoginUserPrefs preferences = LoginUserPrefs.getInstance();
        request.setCommunityID(data.getId());
        request.setUserID(preferences.getId());
        HttpPostTaskMessage message = new HttpPostTaskMessage(request, LocationAuth.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // Errors only show a toast; onFinished dismisses the progress shown in joinComm on
                // both success and failure.
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                LoginUserPrefs preferences = LoginUserPrefs.getInstance();
                // On success the community is saved as the user's address and comm id and the
                // status moves to verified. finishAffinity closes this task's activities before
                // the feed home page opens.
                preferences.setAddress(data.getCommunityName());
                preferences.setCommId(data.getId());
                preferences.setStatus("setup_verifi_success");
                finishAffinity();
                Preferences.getInstance().removePostItemConfig();
                YlPageManager.INSTANCE.openPage("feed/home", null);
            }
        });
        sendMessage(message);
    }

    // 0-默认的列表
    // 1-定位失败
    // 2-附近没小区
    // 3-已经加载附近小区
    // 4-请求附近小区失败
    // 5-城市没开通
    private static final int stateDefault = 0;
    private static final int stateLocateFailed = 1;
    private static final int stateNoResult = 2;
    private static final int stateNearby = 3;
    private static final int stateNetworkError = 4;
    private static final int stateNoCity = 5;
    /**
     * reset reads this single value; every callback sets it first and then calls reset.
     */
    private int viewState = stateDefault;

    @OnClick(R.id.yl_layout_network_error)
    public void onClickNetworkError(View view) {
        // Retries with the last stored coordinates and shows loading again; the nearby request's
        // onFinished hides it.
        requestNearbyList(latitude, longitude);
        loadingView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.yl_btn_open_city_select)
    public void onClickOpenCitySelect(View view) {
        openCitySelect();
    }

    @OnClick(R.id.yl_layout_search_no_input)
    public void onClickSearch(View view) {
        // cityId is assigned only from the city picker result, so it stays null until a city has
        // been chosen there.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putString("cityId", cityId);
        args.putString("cityName", currentCityName);
        YlPageManager.INSTANCE.openPage("person/communitySearch", args, Anims.NONE);
    }

    private void requestLocation() {
        // The location task returns its result in out params under latitude, longitude and
        // city_name.
        TaskMessage message = new TaskMessage("map/location");
        message.setCallback(new TaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // A failed location switches the list to the locate-failed empty view. The GPS tip
                // dialog appears only when the GPS provider is off and the page is resumed, so no
                // dialog opens for a page that is not in front.
                viewState = stateLocateFailed;
                reset();
                if (!isOpenGps() && resumed) {
                    final Dialog dialog = new Dialog(getAttachedActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    View dialogView = View.inflate(getAttachedActivity(), R.layout.yl_widget_dialog_gps_tips, null);
                    final Button yl_btn_iknow = (Button) dialogView.findViewById(R.id.yl_btn_iknow);
                    yl_btn_iknow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(dialogView);
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                Bundle bundle = msg.getOutParams();
                latitude = bundle.getDouble("latitude");
                longitude = bundle.getDouble("longitude");
                // The located city is always stored for later comparison with the picked city; the
                // menu text changes only if the user has not picked a city yet.
                locatedCityName = bundle.getString("city_name");
                // 用户没选过城市
                if (!citySelected) {
                    // 直接更新城市文案
                    currentCityName = locatedCityName;
                    cityMenuText.setText(currentCityName.replace("市", ""));
                }
                // This call runs the nearby request once the city list has also arrived; otherwise
                // requestCityList's success triggers it later.
                checkLocAndCities(locatedCityName);
            }
        });
        sendMessage(message);
    }

    private boolean isOpenGps() {
        LocationManager locationManager = (LocationManager) getAttachedActivity().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? true : false;
    }

    /**
     * Set in onPageResume and cleared in onPause, so it is true only while the page is in front.
     */
    private boolean resumed = false;

    @Override
    public void onPageResume() {
        super.onPageResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    public void requestCityList() {
        // Loading is shown until onFinished hides it, whether the request succeeds or fails.
        loadingView.setVisibility(View.VISIBLE);
        GetCityList.Request request = new GetCityList.Request();
        HttpGetTaskMessage message = new HttpGetTaskMessage(request, GetCityList.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // Without a city list, checkLocAndCities never requests nearby communities, so
                // tapping this error view is the way to reach them.
                networkErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                GetCityList.Response response = (GetCityList.Response) msg.getResponseBody();
                if (response != null && response.getData() != null) {
                    GetCityList.Response.Data data = response.getData();
                    // Only a non-empty list is stored; an empty or missing one leaves cityList
                    // null and nearby loading waits.
                    if (data.getAllCitys() != null && data.getAllCitys().size() > 0) {
                        cityList = data.getAllCitys();
                        checkLocAndCities(locatedCityName);
                    }
                }
            }
        });
        sendMessage(message);
    }

    /**
     * When the city name or the city list is missing, this returns true and does nothing more.
     * Otherwise it strips "市" and matches by substring: "杭州市" becomes "杭州", which matches a list
     * entry named "杭州" or "杭州市". If nothing matches it shows the no-city state and returns false;
     * if something matches it loads nearby communities and returns true.
     */
    private boolean checkLocAndCities(String cityName) {
        boolean canCallApi = true;
        if (!TextUtils.isEmpty(cityName) && !Utils.isEmpty(cityList)) {
            String locatedCity = cityName.replace("市", "");
            canCallApi = false;
            for (int i = 0; i < cityList.size(); i++) {
                if (cityList.get(i).getName().contains(locatedCity)) {
                    canCallApi = true;
                    break;
                }
            }
            if (!canCallApi) {
                viewState = stateNoCity;
                reset();
                return canCallApi;
            }
            // Uses the coordinates stored by the location success, which runs before this point on
            // that path.
            requestNearbyList(latitude, longitude);
        }
        return canCallApi;
    }

    private void requestNearbyList(double lat, double lng) {
        NearbyPropertyList.Request request = new NearbyPropertyList.Request();
        request.setLat(lat);
        request.setLng(lng);
        HttpGetTaskMessage message = new HttpGetTaskMessage(request, NearbyPropertyList.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // A failure switches the empty view to the network error layout, which can be
                // tapped to retry.
                viewState = stateNetworkError;
                reset();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                HttpResponse response = msg.getResponseBody();
                if (response != null && response.getData() != null) {
                    NearbyPropertyList.Response.PropertyData propertyData = (NearbyPropertyList.Response.PropertyData) response.getData();
                    // A non-empty list selects the nearby state; an empty list or a missing body
                    // or data selects the no-result state.
                    if (propertyData.getCommunityList() != null && propertyData.getCommunityList().size() > 0) {
                        nearbyCommunityList = propertyData.getCommunityList();
                        viewState = stateNearby;
                    } else {
                        viewState = stateNoResult;
                    }
                } else {
                    viewState = stateNoResult;
                }
                reset();
            }
        });
        sendMessage(message);
    }

    private View communityListLayout;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private View networkErrorView;
    private View loadingView;
    // 页脚
    private View footerView;
    private View footerLoadingView;
    private TextView footerErrorMsgView;
    private TextView footerEmptyMsgView;

    /**
     * The footer is inflated only once and then reused. Its loading and error parts stay hidden,
     * so it only shows the hint suggesting search.
     */
    public View getFooterView() {
        if (footerView == null) {
            footerView = LayoutInflater
                    .from(getAttachedActivity())
                    .inflate(R.layout.yl_widget_listview_footer_loading, null,
                            false);
            footerLoadingView = footerView.findViewById(R.id.yl_layout_footer_loading);
            footerLoadingView.setVisibility(View.GONE);
            footerErrorMsgView = (TextView) footerView.findViewById(R.id.yl_tv_footer_error_msg);
            footerErrorMsgView.setVisibility(View.GONE);
            footerEmptyMsgView = (TextView) footerView.findViewById(R.id.yl_tv_footer_empty_msg);
            footerEmptyMsgView.setVisibility(View.VISIBLE);
            footerEmptyMsgView.setText("你的小区不在上面吗，试试搜索？");
        }
        return footerView;
    }

    private void reset() {
        // The tip is hidden first, so only the no-city state shows it.
        yl_layout_apart_select_tip_no_city.setVisibility(View.INVISIBLE);
        switch (viewState) {
            case stateDefault:// 默认状态，正在定位
                // Setting null data empties the list, so the ListView falls back to its current
                // empty view with the image and text set below.
                adapter.setDataSet(defaultCommunityList);
                adapter.notifyDataSetChanged();
                break;
            case stateLocateFailed:// 定位失败
                listView.setEmptyView(emptyView);
                adapter.setDataSet(null);
                adapter.notifyDataSetChanged();
                emptyImage.setImageResource(R.drawable.ico_signup_nogps);
                emptyText.setText("定位失败啦");
                break;
            case stateNoResult:// 附近没小区
                listView.setEmptyView(emptyView);
                adapter.setDataSet(null);
                adapter.notifyDataSetChanged();
                emptyImage.setImageResource(R.drawable.ico_signup_noresultsno);
                emptyText.setText("报告，未侦查到附近有小区");
                break;
            case stateNearby:// 已经加载附近小区
                adapter.setDataSet(nearbyCommunityList);
                adapter.notifyDataSetChanged();
                break;
            case stateNetworkError:// 请求附近小区失败
                listView.setEmptyView(networkErrorView);
                adapter.setDataSet(null);
                adapter.notifyDataSetChanged();
                break;
            case stateNoCity:// 没开通该城市
                // The no-city state leaves the adapter data unchanged and shows the tip over it,
                // naming the city twice: "杭州市" gives "…你在杭州，…未开通杭州 T^T".
                yl_layout_apart_select_tip_no_city.setVisibility(View.VISIBLE);
                String city = currentCityName.replace("市", "");
                yl_tv_title.setText(String.format("定位显示你在%1$s，抱歉，我们暂时未开通%2$s T^T", city, city));
                break;
        }
    }

    private ListView listView;
    private AbsBaseAdapter<NearbyPropertyList.Response.PropertyListData> adapter;
    // 默认状态，正在定位状态
    private List<NearbyPropertyList.Response.PropertyListData> defaultCommunityList;
    // 附近小区列表
    private List<NearbyPropertyList.Response.PropertyListData> nearbyCommunityList;
    private double latitude;
    private double longitude;
    private String cityId;
    private String locatedCityName;
    /**
     * Matches the menu's initial "杭州" and is used until location or the city picker replaces it.
     */
    private String currentCityName = "杭州市";
    private boolean citySelected = false;
    /**
     * Stays null until requestCityList succeeds with a non-empty list; checkLocAndCities waits on
     * it.
     */
    private ArrayList<GetCityList.Response.City> cityList;
    private YlBaseFragment.MenuText cityMenuText;
    /**
     * Filled by the binding class, not by onViewCreated; reset uses both fields in the no-city
     * state.
     */
    @BindView(R.id.yl_tv_title)
    TextView yl_tv_title;
    @BindView(R.id.yl_layout_apart_select_tip_no_city)
    View yl_layout_apart_select_tip_no_city;
}
