/*
 * Lists the people the logged-in user has blocked, in a recycler list built on
 * AbsRecyclerPagingFragment's request hooks. onRequestList builds a BlockList request carrying
 * only the current user id. onRequestSuccess replaces the whole list from that one response and
 * caps paging at one page. Tapping a row opens that person's profile for result, and a returned
 * refresh flag reloads the list. Each row's 取消屏蔽 button sends a BlockOperate request with action
 * "0" and reloads on success.
 */
package cn.lorlarix.platform.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.user.BlockList;
import cn.lorlarix.platform.model.http.user.BlockOperate;
import cn.lorlarix.platform.ui.base.AbsRecyclerPagingFragment;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.widget.template.TemplateCardSmall;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.yl_fragment_shield_list)
public class YlUserCenterShieldList extends AbsRecyclerPagingFragment {

    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;

    /**
     * persons and adapter are created together in getListAdapter, and onRequestSuccess refills
     * persons in place, so the adapter keeps seeing the same list.
     */
    private ArrayList<BlockList.Response.Person> persons;
    private ItemAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("已屏蔽的人");
        setListEmptyText("目前还没有屏蔽的人，可进入对方主页进行设置");
        getListAdapter().setOnItemClickListener(new AbsRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Rows that pass Utils.isCanOnItemClick open the person's profile with request
                // code 20001, the code onFragmentResult checks for.
                if (Utils.isCanOnItemClick(getListAdapter(), position)) {
                    BlockList.Response.Person person = (BlockList.Response.Person) adapter.getItem(position);
                    if (person != null) {
                        Bundle args = new Bundle();
                        args.putString("userId", person.getUserID());
                        YlPageManager.INSTANCE.openPageForResult("person/profile", args, 20001);
                    }
                }
            }
        });
        // The first load starts as soon as the view exists; getListAdapter has already run above,
        // so persons is not null when the request hooks use it.
        onRefresh();
    }

    @Override
    public cn.lorlarix.platform.ui.usercenter.YlUserCenterShieldList.ItemAdapter getListAdapter() {
        // Lazily creates the list and adapter as a pair on first call; later calls return the same
        // adapter.
        if (adapter == null) {
            persons = new ArrayList<BlockList.Response.Person>();
            adapter = new ItemAdapter(persons);
        }
        return adapter;
    }

    @Override
    public HttpRequest onRequestList(int page, int count) {
        BlockList.Request request = new BlockList.Request();
        request.setUserID(LoginUserPrefs.getInstance().getId());
        return request;
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return BlockList.Response.class;
    }

    @Override
    public void onRequestStart(int page) {
        // The loading view appears only when the list is empty, so a reload keeps the current rows
        // visible.
        if (persons.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestFailed(int page, TaskException e) {

    }

    @Override
    public void onRequestSuccess(int page, HttpTaskMessage msg) {
        BlockList.Response response = (BlockList.Response) msg.getResponseBody();
        // setMaxPage(1) marks this response as the last page. The list is cleared and refilled
        // rather than appended, so a reload replaces old entries.
        setMaxPage(1);
        if (response != null) {
            BlockList.Response.Data data = response.getData();
            persons.clear();
            persons.addAll(data.getBlockList());
        }
        getListAdapter().notifyDataSetChanged();
    }

    @Override
    public void onRequestFinish(int page) {
        // Hidden after every request, whatever its outcome.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public View getProgressView() {
        // The progress view is the same loading view used for the first load, so showProgress in
        // requestBlock works on it.
        return loadingView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The list reloads only when the profile page returns refresh=true.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20001) {
                boolean refresh = data.getBoolean("refresh", false);
                if (refresh) {
                    onRefresh();
                }
            }
        }
    }

    /**
     * 发送屏蔽或取消屏蔽的请求
     */
    private void requestBlock(BlockList.Response.Person person, boolean block) {
        // A null person returns before any request is built.
        if (person == null) {
            return;
        }

        BlockOperate.Request request = new BlockOperate.Request();
        // block true sends action "1" and false sends "0"; the row button here always passes
        // false.
        request.setAction(block ? "1" : "0");
        request.setUserID(LoginUserPrefs.getInstance().getId());
        request.setBlockUserID(person.getUserID());

        HttpPostTaskMessage task = new HttpPostTaskMessage(request, BlockOperate.Response.class);
        task.setCallback(new HttpTaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                // Progress shows when the task starts. Success reloads the list through onRefresh,
                // and an error hides the loading view and toasts the message.
                showProgress();
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                onRefresh();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                loadingView.setVisibility(View.GONE);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
        sendMessage(task);
    }

    public final class ItemAdapter extends AbsRecyclerAdapter<BlockList.Response.Person> {
        /**
         * One listener serves every row's button. It finds the row through the Integer tag that
         * setItemPosition stores on the button view and ignores a missing or negative tag.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Integer position = (Integer) v.getTag();
                if (position != null && position >= 0) {
                    requestBlock(getItem(position), false);
                }
            }
        };

        private final ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR).setFailureDrawableId(R.drawable.bg_avatar_placeholder).setLoadingDrawableId(R.drawable.bg_avatar_placeholder).setCircular(true)
                                                                                               .build();

        public ItemAdapter(ArrayList<BlockList.Response.Person> data) {
            super(YlUserCenterShieldList.this.getAttachedActivity(), data, R.layout.yl_widget_shield_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemViewHolder((TemplateCardSmall) view, ItemAdapter.this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, BlockList.Response.Person data, int position, int realPosition) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.card.setTitle(data.getNickName());
            holder.card.setAvatar(data.getPhotoUrl(), avatarOptions);
            // 标头、性别
            holder.card.setTitleIconSmall(data.getSex() == 0 ? R.drawable.ico_list_girl : R.drawable.ico_list_boy);
            holder.card.setTitleIcon(TextUtils.isEmpty(data.getStudioId()) ? 0 : R.drawable.ic_studio_jiang);
            // 来自
            holder.card.setSummary("来自 " + data.getCommunityName());
        }

        public class ItemViewHolder extends AbsViewHolder {
            TemplateCardSmall card;

            private final TemplateCardSmall.ButtonLayout button;

            public ItemViewHolder(TemplateCardSmall itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                card = itemView;
                // Each holder makes its own button layout with the shared listener and installs it
                // as the card's summary layout.
                button = new TemplateCardSmall.ButtonLayout();
                button.setOnClickListener(clickListener);
                button.setText("取消屏蔽");
                card.setSummaryLayout(button);
            }

            @Override
            public void setItemPosition(int position) {
                super.setItemPosition(position);
                // The tag is renewed whenever the holder gets a position, so a recycled button
                // unblocks the person currently shown in that row.
                button.inflaterView().setTag(Integer.valueOf(position));
            }
        }

    }

    @Override
    public void showEmptyView() {
        // Shown when the list is empty, with a title and a hint that blocking is set up from a
        // neighbour's profile page.
        showBlankView(0, false, "你还没有屏蔽的人", "可在邻居的个人主页设置屏蔽, 屏蔽后在小区广场便可以看不到对方发的话题.", null, null, null, null);
    }

    @Override
    public void hideEmptyView() {
        hideBlankView();
    }
}
