/*
 * Shows a paged list of users who carry one tag, taken from the "tag" argument. The paging base
 * class asks onRequestList for a request for each page. requestList sends that request as an HTTP
 * GET whose body is parsed into GetUserListByTag.Response. onRequestSuccess then either replaces
 * the list (page 1) or appends to it. The fragment and its inner ItemAdapter share userList, and
 * both row clicks and avatar clicks read it to open the chosen user's profile page.
 */
package cn.lorlarix.platform.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.AbsRecyclerPagingFragment;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.GetUserListByTag;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * @info 根据标签查询用户列表
 */
@ContentView(R.layout.yl_fragment_user_list_by_tag)
public class YlUserListByTagFragment extends AbsRecyclerPagingFragment {

    /**
     * Created once by getListAdapter and reused on later calls.
     */
    private ItemAdapter adapter;

    /**
     * Assigned by the ItemAdapter constructor rather than here, and used when binding every row's
     * avatar.
     */
    private ImageOptions imageOptions;

    /**
     * Backing list for rows and clicks; it is replaced wholesale when page 1 arrives and appended
     * to for later pages.
     */
    private ArrayList<GetUserListByTag.Response.UserInfo> userList;
    /**
     * Fixed page size, sent with every request and used to turn totalCount into a page count.
     */
    private int pageSize = 20;
    /**
     * Total user count from the first page's response; later pages reuse it to recompute the page
     * limit.
     */
    private int totalCount = 0;
    private boolean hasMore = true;

    /**
     * Tag to filter by; it stays null when no arguments are supplied, and is then sent as null and
     * used as the title.
     */
    private String tag;

    @ViewInject(R.id.yl_tv_title)
    TextView titleView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tag = bundle.getString("tag");
        }
        setTitle(tag);
        // The title view starts blank and is filled with the user count once page 1 succeeds.
        titleView.setText("");
        // Starts loading page 1 as soon as the view exists.
        onRefresh();
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // Built only once; an empty list is created first so the adapter never starts with a null
        // data set.
        if (adapter == null) {
            if (userList == null) {
                userList = new ArrayList<>();
            }
            adapter = new ItemAdapter(getAttachedActivity(), userList);
        }
        return adapter;
    }

    @Override
    public HttpRequest onRequestList(int page, int count) {
        GetUserListByTag.Request request = new GetUserListByTag.Request();
        // The count argument is not used; every request asks for pageSize users.
        request.setCount(this.pageSize);
        request.setPage(page);
        request.setTag(this.tag);

        return request;
    }

    @Override
    public void requestList(HttpRequest request, HttpTaskCallback callback) {
        // Sends a GET whose response body is parsed into the class from getResponseClass, and
        // routes the result to the paging callback.
        HttpTaskMessage message = new HttpGetTaskMessage(request, getResponseClass());
        message.setCallback(callback);
        sendMessage(message);
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return GetUserListByTag.Response.class;
    }

    @Override
    public void onRequestStart(int page) {

    }

    @Override
    public void onRequestFailed(int page, TaskException e) {
    }

    @Override
    public void onRequestSuccess(int page, HttpTaskMessage msg) {
        if (msg.getResponseBody() == null) {
            return;
        }

        if (null == msg || null == msg.getResponseBody()) {
            return;
        }

        // The body is cast to the by-tag response type, matching getResponseClass.
        GetUserListByTag.Response res = (GetUserListByTag.Response) msg.getResponseBody();
        GetUserListByTag.Response.Data data = res.getData();
        // A response without data changes nothing, not even the page limit.
        if (data != null) {
            if (page == 1) {
                // Only page 1 sets the total, which also updates the title: a total of 45 shows
                // the label followed by （45）, while zero or a negative total shows the label
                // alone.
                this.totalCount = data.getCount();
                titleView.setText("全部用户" + (this.totalCount <= 0 ? "" : "（" + this.totalCount + "）"));
                // Rounds up so a partial last page counts: 45 users at 20 per page gives 45/20 =
                // 2.25, so maxPage is 3, and a total of 0 gives 0.
                int maxPage = (int) Math.ceil((float) totalCount / pageSize);
                setMaxPage(maxPage);
                // Page 1 replaces the list, so a refresh drops all earlier pages.
                this.userList = data.getUserList();
                adapter.setDataSet(this.userList);
            } else {
                int maxPage = (int) Math.ceil((float) totalCount / pageSize);
                setMaxPage(maxPage);
                // Later pages append to the list that page 1 handed to setDataSet, and rely on the
                // totalCount kept from page 1.
                this.userList.addAll(data.getUserList());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestFinish(int page) {
        if (null == userList) {

        } else {

        }

    }

    @Override
    public void onItemClick(View view, int position) {
        // List positions are shifted down by one before indexing userList, so position 1 is the
        // first user; position 0 and out-of-range positions do nothing.
        int i = position - 1;
        if (i >= 0 && userList != null && i < userList.size()) {
            Bundle bun = new Bundle();
            bun.putString("userId", userList.get(i).getId());
            bun.putString("nickName", userList.get(i).getNickName());
            // The user id is passed both as the page argument and inside the bundle, together with
            // the nickname.
            YlPageManager.INSTANCE.openPage("person/profile", userList.get(i).getId(), bun);
        }
    }

    /**
     * Binds each user to a row with nickname, tags and avatar, and handles avatar clicks itself.
     */
    public class ItemAdapter extends AbsRecyclerAdapter<GetUserListByTag.Response.UserInfo> implements View.OnClickListener {

        public ItemAdapter(Context mContext, ArrayList<GetUserListByTag.Response.UserInfo> mDataSet) {
            super(mContext, mDataSet, R.layout.yl_widget_user_list_by_tag_item);
            // Sets the fragment's shared avatar options: avatar-sized images, with the placeholder
            // drawable shown while loading and on failure.
            imageOptions = new YlImageOptions.Builder(ImageSize.AVATAR).setFailureDrawableId(R.drawable.bg_avatar_placeholder).setLoadingDrawableId(R.drawable.bg_avatar_placeholder).build();
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ViewHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, GetUserListByTag.Response.UserInfo data, int position, int realPosition) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.nameView.setText(data.getNickName());
            String intro = "";
            // Tags are joined with a space after each one, so [a, b] becomes "a b "; with no tags
            // the text is empty, which also clears any text left in a recycled row.
            if (data.getTags() != null && data.getTags().size() > 0) {
                for (int i = 0; i < data.getTags().size(); i++) {
                    intro += data.getTags().get(i) + " ";
                }
            }
            holder.tagsView.setText(intro);
            Sdk.image().bind(holder.headerView, data.getPhotoUrl(), imageOptions, null);

            // The bind position is stored on the avatar so onClick can find the user again; the
            // listener is set again on each bind.
            holder.headerView.setTag(position);
            holder.headerView.setOnClickListener(this);
        }

        public class ViewHolder extends AbsViewHolder {
            TextView nameView;
            TextView tagsView;
            ImageView headerView;

            public ViewHolder(View itemView, AbsRecyclerAdapter<GetUserListByTag.Response.UserInfo> adapter) {
                super(itemView, adapter);
                this.nameView = (TextView) itemView.findViewById(R.id.yl_tv_name);
                this.tagsView = (TextView) itemView.findViewById(R.id.yl_tv_tags);
                this.headerView = (ImageView) itemView.findViewById(R.id.yl_img_header);
            }
        }

        @Override
        public void onClick(View v) {
            // Position stays -1 when the tag is missing or is not an Integer, and the range check
            // below then ignores the click.
            int position = -1;
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                position = (Integer) v.getTag();
            }

            switch (v.getId()) {
                case R.id.yl_img_header:
                    // 打开用户信息
                    if (position >= 0 && userList != null && position < userList.size()) {
                        // Here the stored position indexes userList directly, with no offset.
                        Bundle bun = new Bundle();
                        bun.putString("userId", userList.get(position).getId());
                        bun.putString("nickName", userList.get(position).getNickName());
                        YlPageManager.INSTANCE.openPage("person/profile", userList.get(position).getId(), bun);
                    }
                    break;
            }
        }
    }

}
