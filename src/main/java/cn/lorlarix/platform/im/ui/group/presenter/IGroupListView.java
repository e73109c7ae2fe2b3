/*
 * Callbacks a group-list screen exposes to its presenter: loading, no-network, no-data and dialog
 * states, the flattened list, and the user id to query.
 */
package cn.lorlarix.platform.im.ui.group.presenter;

import cn.lorlarix.platform.im.model.GroupContractLbsCommid;

import java.util.ArrayList;

public interface IGroupListView {
    public void showLoading();

    public void hideLoading();

    public void showNoNetwork();

    public void showNoData();

    public void initListData(ArrayList<GroupContractLbsCommid.Response.Item> myJoinGroups);

    public void showDialog();

    public String getTargetId();

}
