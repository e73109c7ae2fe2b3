/*
 * Lists the acquaintances the current user may invite into a group and posts the checked ones as a
 * single invite. The base list calls getRequestParams for each page, which builds a POST body with
 * the group ID from the arguments. The response is parsed as AcquaintanceListResp and flattened by
 * convert2UserListModel into section header rows and user rows. Search results come through
 * convert2UserListModelForSearch instead. The checked IDs held by the base class are used both to
 * restore check marks on reloaded rows and, joined by getCurrentIds, as the body of requestSubmit.
 */
package cn.lorlarix.platform.im.ui.group;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.model.AcquaintanceListParams;
import cn.lorlarix.platform.im.model.AcquaintanceListResp;
import cn.lorlarix.platform.im.model.GroupMemberInviteMember;
import cn.lorlarix.platform.im.model.GroupMemberQueryMember;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.platform.user.model.UserModel;
import cn.lorlarix.platform.user.ui.YlUserListFragment;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.http.HttpMethod;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class YlGroupInviteFragment extends YlUserListFragment<AcquaintanceListResp> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The HTTP method is chosen before the base class's onViewCreated runs.
        setHttpMethod(HttpMethod.POST);
        super.onViewCreated(view, savedInstanceState);

        setTitle("邀请群成员");
        setHomeIconVisible(View.GONE);
        setHomeText("取消");
        addMenuTextLight("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked, "完成" closes the page without sending any request.
                int count = getCheckedIDs().size();
                if (count <= 0) {
                    popToBack();
                } else {
                    requestSubmit(getCurrentIds(getCheckedIDs()));
                }
            }
        });
    }

    @Override
    protected void initEmptyView() {
        PageToolsParams params = getPageTools().getParams(PageTool.STATE_EMPTY);
        params.setTitle("还没有认识的邻居");
        params.setContent("邻居里面或许有些很有意思的人哦");
        params.setButton("跟小区邻居打个招呼", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageIntent pi = new PageIntent("community/persons");
                Sdk.page().gotoPage(pi, null);
            }
        });

    }

    @Override
    public void onItemClick(int dataPosition, UserListModel item) {

    }

    @Override
    public ArrayList<UserListModel> convert2UserListModel(AcquaintanceListResp parent, int page) {
        ArrayList<UserListModel> list = new ArrayList<>();
        // The response's data object is read without a null check; only an empty or null list is
        // handled, by ending paging.
        ArrayList<AcquaintanceListResp.UserPart> data = parent.getData().getList();
        if (Utils.isEmpty(data)) {
            setHasMore(false);
        } else {
            int extraDataCount = 0;
            for (int i = 0; i < data.size(); i++) {
                AcquaintanceListResp.UserPart userPart = data.get(i);
                // Section header rows are added only on the first page, so later pages append user
                // rows alone; extraDataCount counts these headers so they can be left out of the
                // paging test.
                if (page <= 1) {
                    UserListModel m = new UserListModel();
                    m.setViewType(1);
                    // A header named A with count 3 reads "A（3）"; with a count of 0 or less it
                    // reads just "A".
                    m.setName(userPart.getText() + (userPart.getCount() > 0 ? "（" + userPart.getCount() + "）" : ""));
                    extraDataCount++;
                    list.add(m);
                }
                for (int j = 0; j < userPart.getUserList().size(); j++) {
                    UserModel member = userPart.getUserList().get(j);

                    UserListModel model = new UserListModel();
                    model.setHasStudio(!TextUtils.isEmpty(member.getStudioId()));
                    model.setId(member.getId());
                    model.setName(member.getNickName());
                    if (!TextUtils.isEmpty(member.getCommName())) {
                        model.setContent("来自 " + member.getCommName());
                    }
                    model.setSex(UtilStr.toInt(member.getSex()));
                    model.setHeadUrl(member.getPhotoUrl());
                    // Check state is taken from the base class's checked IDs, so a selection
                    // survives when a page is reloaded or appended.
                    model.setIsChecked(getCheckedIDs().contains(model.getId()));
                    list.add(model);
                }
            }
            // Only user rows count toward the page: with page size 20, two headers and 22 rows in
            // total, 20 users remain, so more pages are requested; 19 users would stop paging.
            setHasMore(list.size() - extraDataCount >= getPageSize());
        }

        return list;
    }

    @Override
    public ArrayList<UserListModel> convert2UserListModelForSearch(HttpTaskMessage parent) {
        ArrayList<UserListModel> list = new ArrayList<>();
        GroupMemberQueryMember.Response res = (GroupMemberQueryMember.Response) parent.getResponseBody();
        ArrayList<UserModel> data = res.getData().getList();

        if (!Utils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                UserModel member = data.get(i);
                UserListModel model = new UserListModel();
                model.setHasStudio(!TextUtils.isEmpty(member.getStudioId()));
                model.setId(member.getId());
                model.setName(member.getNickName());
                if (!TextUtils.isEmpty(member.getCommName())) {
                    model.setContent("来自 " + member.getCommName());
                }
                model.setSex(UtilStr.toInt(member.getSex()));
                model.setHeadUrl(member.getPhotoUrl());
                model.setIsChecked(getCheckedIDs().contains(model.getId()));
                list.add(model);
            }
        }

        return list;
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {

        AcquaintanceListParams request = new AcquaintanceListParams();
        request.setGroupId(getTargetId());
        request.setPageSize(getPageSize());
        request.setPageNum(page);
        return request;
    }

    @Override
    public Type getResType() {
        return AcquaintanceListResp.class;
    }

    @Override
    public boolean isCheckable() {
        return true;
    }

    @Override
    public int getSearchMethodType() {
        return 1;
    }

    /**
     * Each ID is prefixed with a comma and the leading one is then cut off, so ["a","b"] gives
     * ",a,b" and then "a,b". An empty list gives an empty string.
     */
    public String getCurrentIds(ArrayList<String> data) {
        String ids = "";
        for (int i = 0; i < data.size(); i++) {
            ids = ids + "," + data.get(i);
        }

        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(1);
        }

        return ids;
    }

    /**
     * The keyboard is hidden and progress shown first; onFinished dismisses the progress on both
     * success and error. On success the page returns RESULT_OK to its caller and closes.
     */
    private void requestSubmit(String ids) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        showProgress(true);

        GroupMemberInviteMember.Request request = new GroupMemberInviteMember.Request();
        request.setGroupId(getTargetId());
        request.setInviteIds(ids);

        HttpTaskMessage message = new HttpPostTaskMessage(request, GroupMemberInviteMember.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                ToastUtil.show("邀请已发送，请等待对方同意.");
                setResult(Activity.RESULT_OK);
                popToBack();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                if (e.getCode() == 17) { // 错误码 17：对方有未处理的邀请
                    ToastUtil.show("你邀请的邻居还没有处理您的请求，稍等一下吧");
                } else {
                    // Any other error code shows the server's message text.
                    ToastUtil.show(e.getMessage());
                }
            }
        });
        sendMessage(message);
    }

    @Override
    public String getTargetId() {
        return getArguments().getString("groupId");
    }
}
