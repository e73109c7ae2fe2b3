/*
 * Loads the groups another user has joined and drives an IGroupListView through loading, result,
 * empty and error states. It also runs the group-creation check on behalf of a page. Both
 * operations send a GET task and react in its callbacks, and every callback tests view for null.
 * Calling recycle therefore detaches the view, and any later callbacks skip their view updates.
 * loadData flattens the response's sections into one item list, stamping each item with its
 * section's type.
 */
package cn.lorlarix.platform.ui.chat.group.presenter;

import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.group.GroupContractCheckCreateGroup;
import cn.lorlarix.platform.model.http.group.GroupContractLbsCommid;
import cn.lorlarix.platform.model.http.group.GroupOtherJoinGroupList;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;

public class GroupListPresenter {

    /**
     * Set by the constructor and cleared by recycle. A null value means the presenter is detached.
     */
    private IGroupListView view;

    public GroupListPresenter(IGroupListView view) {
        this.view = view;
    }

    public void loadData() {

        // When detached, loadData returns without sending any request.
        if (view != null) {
            view.showLoading();
        } else {
            return;
        }
        GroupOtherJoinGroupList.Request request = new GroupOtherJoinGroupList.Request();
        // The view's target id selects whose joined groups are fetched.
        request.setUserId(view.getTargetId());

        final HttpTaskMessage m = new HttpGetTaskMessage(request, GroupOtherJoinGroupList.Response.class);
        m.setCallback(new HttpTaskCallback() {
            @Override
            public void onSuccess(HttpTaskMessage result) {
                super.onSuccess(result);
                GroupOtherJoinGroupList.Response response = (GroupOtherJoinGroupList.Response) result
                        .getResponseBody();
                GroupOtherJoinGroupList.Response.Group group = response.getData();
                ArrayList<GroupContractLbsCommid.Response.Item> data = new ArrayList<GroupContractLbsCommid.Response.Item>();
                if (group != null && group.getGroup() != null && group.getGroup().size() > 0
                        && view != null) {
                    for (int i = 0; i < group.getGroup().size(); i++) {
                        ArrayList<GroupContractLbsCommid.Response.Item> groupList = (ArrayList<GroupContractLbsCommid.Response.Item>) group
                                .getGroup().get(i).getGroupList();
                        if (groupList != null) {
                            for (int k = 0; k < groupList.size(); k++) {
                                GroupContractLbsCommid.Response.Item item = groupList.get(k);
                                // Each item is stamped with its section's type so the sections can
                                // still be told apart after flattening. For example, sections of 2
                                // and 3 items yield one list of 5.
                                item.setType(group.getGroup().get(i).getType());
                                data.add(item);
                            }
                        }
                    }
                }
                // Re-checked here because the view can be detached while the request is in flight;
                // the loop above only skips filling data in that case.
                if (view == null) {
                    return;
                }
                // No sections, or sections whose group lists are all null or empty, lead to
                // showNoData.
                if (Utils.isEmpty(data)) {
                    view.showNoData();
                } else {
                    view.initListData(data);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onError(TaskException ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (view != null) {
                    // Any task error is reported to the view as a network failure.
                    view.showNoNetwork();
                }
            }
        });
        m.send();
    }

    /**
     * The page supplies the activity used to hide the keyboard and the page name recorded with the
     * tracking event.
     */
    public void checkCanCreate(final PageFragment page) {
        KeyboardUtil.hideKeyboard(page.getAttachedActivity());
        if (view != null) {
            view.showDialog();
        }
        final GroupContractCheckCreateGroup.Request request = new GroupContractCheckCreateGroup.Request();
        HttpTaskMessage httpTaskMessage = new HttpGetTaskMessage(request, GroupContractCheckCreateGroup.Response.class);
        httpTaskMessage.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On error only the message is toasted. On success the event is tracked and the
                // first creation step opens. In both cases onFinished calls hideLoading.
                ToastUtil.show(ex.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                Tracker.onControlEvent("CreatGroup", page.getPageName());
                YlPageManager.INSTANCE.openPage("group/stepFirst", null);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (view != null) {
                    view.hideLoading();
                }
            }
        });
        httpTaskMessage.send();
    }


    /**
     * Call when the view goes away. Pending callbacks then skip all view calls, though any request
     * already sent still completes.
     */
    public void recycle() {
        view = null;
    }
}
