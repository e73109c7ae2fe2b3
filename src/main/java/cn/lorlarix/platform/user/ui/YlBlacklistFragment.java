/*
 * Shows the user's blacklist as a paged list and lets each entry be removed. On view creation it
 * sets the empty-state image and text, switches paging requests to POST and starts the first load.
 * The request parameters and response type given here feed that load, and onPagingSuccess turns
 * each response into UserListModel rows in the data set the adapter reads. Tapping an entry's
 * button posts a removal and reloads on success, while tapping the row itself opens that user's
 * profile.
 */
package cn.lorlarix.platform.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.BlacklistParams;
import cn.lorlarix.platform.user.model.BlacklistResponse;
import cn.lorlarix.platform.user.model.OperateBlacklistParams;
import cn.lorlarix.platform.user.model.OperateBlacklistResponse;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.platform.user.recycler.user.creator.UserHolderCreatorWithButton;
import cn.lorlarix.platform.user.recycler.user.listener.UserHolderListener;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.http.HttpMethod;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class YlBlacklistFragment extends PagingFragment {

    private YlAdapter adapter;
    /**
     * Backing list shared with the adapter; each paging success replaces its whole contents rather
     * than appending to them.
     */
    private DataSet<UserListModel> dataSet = new DataSet<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("黑名单管理");
        PageToolsParams params = getPageTools().getParams(PageTool.STATE_EMPTY);
        params.setImage(R.drawable.blank_default);
        params.setContent("黑名单为空");

        // Chosen before onRefresh is called, so it is already in place for the first load.
        setHttpMethod(HttpMethod.POST);
        onRefresh();
    }

    @Override
    public YlAdapter getListAdapter() {
        // Built once and then reused; the button creator turns type-0 rows into rows with a
        // summary button.
        if (adapter == null) {
            adapter = new AbsAdapter<>(getActivity(), dataSet, new UserHolderCreatorWithButton());
            adapter.setViewHolderListener(new UserHolderListener() {
                @Override
                public void onSummaryClick(UserListModel data) {
                    super.onSummaryClick(data);
                    // The button removes the entry by user id, and the list is reloaded only after
                    // the server confirms the removal.
                    operateBlack(data.getId());
                }

                @Override
                public void onItemClick(int position, UserListModel data) {
                    // Rows with an empty id open nothing; otherwise the id is both the route
                    // argument and the userId extra.
                    if (!TextUtils.isEmpty(data.getId())) {
                        Bundle bun = new Bundle();
                        bun.putString("userId", data.getId());
                        bun.putString("nickName", data.getName());
                        YlPageManager.INSTANCE.openPage("person/profile", data.getId(), bun);
                    }
                }

            });
        }
        return adapter;
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {
        // Page and count are not used, so every request for this list carries the same parameters.
        return new BlacklistParams();
    }

    @Override
    public Type getResType() {
        return BlacklistResponse.class;
    }

    @Override
    protected int onPagingSuccess(int page, Object result) {
        BlacklistResponse res = (BlacklistResponse) result;
        // The cast relies on getResType declaring this class as the response type.
        List<BlacklistResponse.BlacklistItem> data = res.getData().getBlacklist();
        int count = 0;
        // When the list is empty, nothing is converted, the data set keeps its previous rows and 0
        // is returned.
        if (!Utils.isEmpty(data)) {
            ArrayList<UserListModel> binderData = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                BlacklistResponse.BlacklistItem blacklistItem = data.get(i);
                UserListModel model = new UserListModel();
                model.setName(blacklistItem.getNickName());
                model.setHasStudio(!TextUtils.isEmpty(blacklistItem.getStudioId()));
                model.setId(blacklistItem.getUserID());
                model.setHeadUrl(blacklistItem.getPhotoUrl());
                model.setSex(blacklistItem.getSex());
                // Every row gets the same button label, the text for lifting the block.
                model.setSummaryData("解除");
                // The origin line is set only when a community name exists; a name such as X
                // becomes "来自 X".
                if (!TextUtils.isEmpty(blacklistItem.getCommunityName())) {
                    model.setContent(String.format("来自 %s", blacklistItem.getCommunityName()));
                }
                binderData.add(model);
            }
            dataSet.setDataSet(binderData);
            count = binderData.size();
        }
        // Returns the number of rows built from this response, for example 3 for three blacklist
        // entries.
        return count;
    }

    private void operateBlack(String targetUID) {
        // The progress indicator shown here is dismissed in onFinished.
        showProgress(true);
        OperateBlacklistParams params = new OperateBlacklistParams();
        params.setBlackUserID(targetUID);
        params.setAction("0");
        Sdk.http().post(params, new Callback.CommonCallback<OperateBlacklistResponse>() {

            @Override
            public void onSuccess(OperateBlacklistResponse result) {
                ToastUtil.show("解除黑名单成功");
                // Reloading replaces the data set, so the removed user drops out of the list.
                onRefresh();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shows the exception's message, or a generic network message when no exception is
                // passed.
                if (ex != null) {
                    ToastUtil.show(ex.getMessage());
                } else {
                    ToastUtil.show("网络错误，请稍后重试");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }
}
