/*
 * Fetches the groups a given user has joined and reports loading, empty, error or list states to
 * an IGroupListView, flattening the per-category response into one list. A second request checks
 * whether a group may be created; on success it records a tracking event and opens the first
 * group-creation page. The view is the only shared state: recycle() clears it, and every callback
 * checks it for null before touching it.
 */
package cn.lorlarix.platform.im.ui.group.presenter;

import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.model.GroupContractCheckCreateGroup;
import cn.lorlarix.platform.im.model.GroupContractLbsCommid;
import cn.lorlarix.platform.im.model.GroupOtherJoinGroupList;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;

/**
 * Presenter for the groups another user has joined
 *
 */
public class GroupListPresenter {

    /**
     * Set by the constructor and set to null by recycle(), so each use checks it first.
     */
    private IGroupListView listView;

    public GroupListPresenter(IGroupListView listView) {
        this.listView = listView;
    }


    public void loadData() {
        // With no view there is nowhere to show results and no target id, so no request is sent.
        if (this.listView != null) {
            this.listView.showLoading();
        } else {
            return;
        }
        GroupOtherJoinGroupList.Request request = new GroupOtherJoinGroupList.Request();

        // The id whose joined groups are fetched comes from the view rather than from a parameter.
        request.setUserId(listView.getTargetId());

        HttpTaskMessage reqMessage = new HttpGetTaskMessage(request,
                GroupOtherJoinGroupList.Response.class);
        reqMessage.setCallback(new HttpTaskCallback() {
            @Override
            public void onSuccess(HttpTaskMessage result) {
                super.onSuccess(result);
                // The cast matches the response class given to the HttpGetTaskMessage constructor.
                GroupOtherJoinGroupList.Response resp = (GroupOtherJoinGroupList.Response) result.getResponseBody();

                GroupOtherJoinGroupList.Response.Group data = resp.getData();
                // Flatten every group category into one list, tagging each item with its category type
                ArrayList<GroupContractLbsCommid.Response.Item> list = new ArrayList<GroupContractLbsCommid.Response.Item>();
                // Missing data, a missing or empty category list, or an already recycled view
                // leaves the list empty. Example: categories holding 2 and 0 items yield 2
                // entries, both tagged with the first category's type.
                if (data != null && data.getGroup() != null && data.getGroup().size() > 0 && listView != null) {
                    for (int i = 0; i < data.getGroup().size(); i++) {
                        ArrayList<GroupContractLbsCommid.Response.Item> item = (ArrayList<GroupContractLbsCommid.Response.Item>) data.getGroup().get(i).getGroupList();
                        if (item != null) {
                            for (int j = 0; j < item.size(); j++) {
                                GroupContractLbsCommid.Response.Item item1 = item.get(j);
                                // Each item is changed in place, because the flat list would
                                // otherwise lose which category it came from.
                                item1.setType(data.getGroup().get(i).getType());
                                list.add(item1);
                            }
                        }
                    }
                }
                if (listView != null) {
                    // An empty result, whatever the cause above, shows the no-data state instead
                    // of an empty list.
                    if (Utils.isEmpty(list)) {
                        listView.showNoData();
                    } else {
                        listView.initListData(list);
                    }
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (listView != null) {
                    // Loading is hidden only in this callback; neither onSuccess nor onError hides
                    // it.
                    listView.hideLoading();
                }
            }

            @Override
            public void onError(TaskException e, boolean handled) {
                super.onError(e, handled);
                if (listView != null) {
                    // Every request failure is shown as the no-network state, whatever its cause.
                    listView.showNoNetwork();
                }
            }
        });
        reqMessage.send();
    }


    /**
     * page must not be null: its activity is used at once and its page name is used for tracking
     * on success.
     */
    public void checkCanCreate(final PageFragment page) {
        KeyboardUtil.hideKeyboard(page.getAttachedActivity());
        if (listView != null) {
            listView.showDialog();
        }
        GroupContractCheckCreateGroup.Request request = new GroupContractCheckCreateGroup.Request();
        HttpTaskMessage reqMessage = new HttpGetTaskMessage(request,
                GroupContractCheckCreateGroup.Response.class);
        reqMessage.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean handled) {
                super.onError(e, handled);
                // This toast does not use listView, so it still appears after recycle().
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage result) {
                super.onSuccess(result);
                // Only a successful check records the CreatGroup event and opens the creation
                // step; a failure leaves the user here with the toast.
                Tracker.onControlEvent("CreatGroup", page.getPageName());
                YlPageManager.INSTANCE.openPage("group/stepFirst", null);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (listView != null) {
                    listView.hideLoading();
                }
            }
        });
        reqMessage.send();
    }

    public void recycle() {
        // Later callbacks then skip their view updates; nothing here cancels a request already
        // sent.
        listView = null;
    }
}
