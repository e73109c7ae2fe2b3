/*
 * Callbacks through which GroupListPresenter shows loading, results, empty and network-error
 * states and reads the target user id.
 */
package cn.lorlarix.platform.ui.chat.group.presenter;

import cn.lorlarix.platform.model.http.group.GroupContractLbsCommid;

import java.util.ArrayList;

public interface IGroupListView {

    void initListData(ArrayList<GroupContractLbsCommid.Response.Item> data);

    void showNoNetwork();

    void showLoading();

    void hideLoading();

    void showNoData();

    String getTargetId();

    void showDialog();
}
