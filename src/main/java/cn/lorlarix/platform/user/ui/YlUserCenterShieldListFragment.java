/*
 * Shows the list of users the current user has blocked, on top of PagingFragment. onViewCreated
 * sets the empty-state text, selects POST and starts the first load with onRefresh. getListAdapter
 * builds the adapter, and the dataSet it shares with onPagingSuccess, once. Each response replaces
 * the whole dataSet. Row actions either open a profile with request code 20001 or post a
 * block/unblock request that reloads the list on success, and onFragmentResult reloads it again
 * when that profile returns OK with refresh set.
 */
package cn.lorlarix.platform.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.BlockList;
import cn.lorlarix.platform.user.model.BlockOperate;
import cn.lorlarix.platform.user.recycler.shield.ShieldHolderListener;
import cn.lorlarix.platform.user.recycler.shield.ShieldViewHolder;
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

public class YlUserCenterShieldListFragment extends PagingFragment {

    /**
     * Stays null until getListAdapter runs, so onPagingSuccess depends on the adapter having been
     * created first.
     */
    private DataSet<BlockList.Response.Person> dataSet;
    private AbsAdapter<BlockList.Response.Person> adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("已屏蔽的人");

        PageToolsParams params = getPageTools().getParams(PageTool.STATE_EMPTY);
        params.setTitle("你还没有屏蔽的人");
        params.setContent("可在邻居的个人主页设置屏蔽, 屏蔽后便看不到对方发的话题.");
        params.notifyDataSetChanged();

        //设置请求method
        setHttpMethod(HttpMethod.POST);
        //开始第一次请求
        onRefresh();

    }

    @Override
    public YlAdapter getListAdapter() {
        // Built lazily on the first call; later calls return the same adapter and dataSet.
        if (adapter == null) {
            dataSet = new DataSet<>();
            adapter = new AbsAdapter<BlockList.Response.Person>(getAttachedActivity(), dataSet, ShieldViewHolder.class);
            adapter.setViewHolderListener(new ShieldHolderListener() {
                @Override
                public void onOpenUserProfile(int position) {
                    BlockList.Response.Person person = dataSet.getItem(position);
                    if (person != null) {
                        //打开用户个人主页
                        Bundle args = new Bundle();
                        args.putString("userId", person.getUserID());
                        YlPageManager.INSTANCE.openPageForResult(
                                "person/profile", args, 20001);
                    }
                }

                @Override
                public void requestBlock(final BlockList.Response.Person person, boolean block) {
                    if (person != null) {
                        BlockOperate.Request request_op = new BlockOperate.Request();
                        // Sends "1" to block and "0" to unblock, for the row's userId.
                        request_op.setAction(block ? "1" : "0");
                        request_op.setBlockUserID(person.getUserID());
                        // The progress shown here is dismissed in onFinished, which runs after
                        // success or error.
                        showProgress();
                        Sdk.http().post(request_op, new Callback.CommonCallback<BlockOperate.Response>() {

                            @Override
                            public void onSuccess(BlockOperate.Response result) {
                                // After a successful block or unblock the whole list is requested
                                // again, so the row shows the new state.
                                onRefresh();
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                ToastUtil.show(ex.getMessage());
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

            });
        }
        return adapter;
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {
        // The page and count arguments are not used; the request carries no paging values.
        return new BlockList.Request();
    }

    @Override
    public Type getResType() {
        return BlockList.Response.class;
    }

    @Override
    protected int onPagingSuccess(int page, Object result) {
        BlockList.Response response = (BlockList.Response) result;

        if (response != null) {
            BlockList.Response.Data data = response.getData();

            //开始赋值
            dataSet.clear();
            dataSet.addDataSet(data.getBlockList());
        }

        return 0;
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 20001 is the request code used when onOpenUserProfile opens the profile page.
        if (resultCode == Activity.RESULT_OK && requestCode == 20001) {
            //屏蔽状态变化后, 重新请求一次列表
            boolean refresh = data.getBoolean("refresh", false);
            if (refresh) {
                onRefresh();
            }
        }
    }
}
