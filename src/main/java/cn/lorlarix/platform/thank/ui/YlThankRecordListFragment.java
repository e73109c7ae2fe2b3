/*
 * Shows the posts for which a given user received thanks, under a header card with that user's
 * profile. onViewCreated reads the userId argument, hides the list and calls requestUserInfo. When
 * that profile task succeeds, it stores the person and only then calls the paging superclass's
 * refresh, so the header data is in place before the list refreshes. Pages are requested through
 * onRequestList with a lastId cursor, appended to the shared binder in onRequestSuccess, and
 * rendered by ThankAdapter. A pull-to-refresh goes through requestUserInfo again, so the profile
 * is re-fetched each time.
 */
package cn.lorlarix.platform.thank.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.YlPagingFragment;
import cn.lorlarix.platform.thank.model.ThankRecordListParams;
import cn.lorlarix.platform.thank.model.ThankRecordListResponse;
import cn.lorlarix.platform.thank.ui.widget.ThankListUserHeaderView;
import cn.lorlarix.platform.user.model.ShowUserProfile;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.AdapterBinder;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.ViewTools;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;

public class YlThankRecordListFragment extends YlPagingFragment {
    private ThankAdapter adapter;
    private AdapterBinder<ThankRecordListResponse.ThankRecordList> binder;
    private ThankListUserHeaderView headerView;
    private String userId;
    /**
     * One set of image options serves both the header avatar and every item avatar: circular, with
     * the same placeholder while loading and on failure.
     */
    private ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR).setFailureDrawableId(R.drawable.bg_avatar_placeholder).setLoadingDrawableId(R.drawable.bg_avatar_placeholder).setCircular(true).build();
    /**
     * Stays null until the profile request succeeds, and onBindHeaderView skips all header binding
     * while it is null.
     */
    private ShowUserProfile.Response.Person person;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("感谢记录");
        // getArguments() returns null when no arguments were set, so this fragment must be created
        // with a Bundle holding "userId".
        userId = getArguments().getString("userId");
        // The list stays hidden until a non-null page response arrives, and onRequestSuccess makes
        // it visible.
        getRecyclerView().setVisibility(View.INVISIBLE);
        requestUserInfo();

        setListEmptyText("还没有收到过感谢哟");
    }

    @Override
    public void onAddFooterView(AbsRecyclerAdapter<?> adapter) {
        super.onAddFooterView(adapter);

        // The header is created with an empty avatar URL and avatarOptions, and onBindHeaderView
        // fills it with the real profile once person is set.
        headerView = new ThankListUserHeaderView(getContext());
        headerView.setAvatar("", avatarOptions);

        adapter.addHeaderView(headerView);
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // Created lazily once and then reused. The adapter is built on the binder's list, so items
        // added through binder.getDataSet() in onRequestSuccess are what the adapter renders.
        if (adapter == null) {
            binder = new AdapterBinder<ThankRecordListResponse.ThankRecordList>(new ArrayList<ThankRecordListResponse.ThankRecordList>());
            adapter = new ThankAdapter(getAttachedActivity(), binder);
        }
        return adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);

        // Adapter positions count the header views. With one header, a click at position 3 maps to
        // binder item 2.
        position -= adapter.getHeaderCount();
        ThankRecordListResponse.ThankRecordList item = binder.getItem(position);
        if (item != null) {
            PageIntent pi = new PageIntent("feed/detail", item.getPostId());
            pi.putExtra("postId", item.getPostId());

            Sdk.page().gotoPage(pi, null);
        }
    }

    @Override
    public RequestParams onRequestList(int page, int count) {
        ThankRecordListParams params = new ThankRecordListParams();
        params.setPageSize(count);
        params.setUid(userId);

        // Cursor paging: for page 2 onward, the id of the last loaded item is sent as lastId. Page
        // 1, or an empty binder, sends no cursor.
        if (page > 1 && !binder.isEmpty()) {
            // 获取已加载列表的最后一项
            String lastId = binder.getItem(binder.getCount() - 1).getId();
            params.setLastId(lastId);
        }

        return params;
    }

    @Override
    public void onRequestStart(int page) {
    }

    @Override
    public void onRequestFailed(int page, int code, String msg, Throwable e) {

    }

    @Override
    public void onRefresh() {
        requestUserInfo();
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return ThankRecordListResponse.class;
    }

    @Override
    public void showEmptyView() {
        showBlankView(0, false, "还没有收到过感谢哟", null, null, null, null, null);
    }

    @Override
    public void onRequestSuccess(int page, Object msg) {
        ThankRecordListResponse response = (ThankRecordListResponse) msg;
        if (response != null) {
            ThankRecordListResponse.Data data = response.getData();
            if (data != null) {
                ArrayList<ThankRecordListResponse.ThankRecordList> items = data.getList();
                if (items != null && !items.isEmpty()) {
                    binder.getDataSet().addAll(items);
                    // The last page is decided by a fixed threshold of 10, not by the requested
                    // count. For example, 7 items on page 3 sets the max page to 3. A batch of 10
                    // or more sets it to Integer.MAX_VALUE, so paging continues until a short or
                    // empty batch arrives.
                    if (items.size() < 10) {
                        setMaxPage(getCurrPage());
                    } else {
                        setMaxPage(Integer.MAX_VALUE);
                    }
                } else {
                    // A null or empty list also ends paging at the current page.
                    setMaxPage(getCurrPage());
                }
                getListAdapter().notifyDataSetChanged();

                if (page == 1) {
                    // After the first page loads, the list scrolls back to the top.
                    getRecyclerView().smoothScrollToPosition(0);
                }
            }

            // Shown whenever the response object is non-null, even if its data was null.
            getRecyclerView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestFinish(int page) {
        // Also dismisses the progress indicator that requestUserInfo shows before the list
        // refresh.
        dismissProgress();
    }

    /**
     * Integer.parseInt throws NumberFormatException both for null and for non-numeric text, so
     * both cases return 0.
     */
    private static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    class ThankAdapter extends AbsRecyclerAdapter<ThankRecordListResponse.ThankRecordList> {

        public ThankAdapter(Context mContext, IAdapterBinder binder) {
            super(mContext, binder, R.layout.yl_widget_thank_record_list_item);
        }

        @Override
        public AbsRecyclerAdapter.AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemViewHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, ThankRecordListResponse.ThankRecordList data,
                                         int position, int realPosition) {
            ItemViewHolder vh = (ItemViewHolder) viewHolder;
            CharSequence content = data.getContent();
            int thankTotalCount = data.getThanksCount();
            ArrayList<ThankRecordListResponse.ThankRecordUser> users = data.getThanksUserList();

            vh.contentView.setText(content);

            // Type 1 and any unknown type read as a topic, and type 2 as a reply. For example,
            // type 2 with 5 thanks gives "该回复被5人感谢".
            String postType = "话题";
            int type = data.getPostType();
            if (type == 1) {
                postType = "话题";
            } else if (type == 2) {
                postType = "回复";
            }
            vh.thankCountView.setText(String.format("该%1$s被%2$d人感谢", postType, thankTotalCount));

            if (null != users && !users.isEmpty()) {
                vh.clickLayout.setVisibility(View.VISIBLE);

                // Holders are recycled, so unused avatar slots must be hidden and cleared. With 5
                // slots and 2 thanking users, slots 0–1 show photos and slots 2–4 are hidden with
                // no image.
                for (int i = 0; i < vh.avatarViews.length; i++) {
                    ImageView imageView = vh.avatarViews[i];
                    if (i >= users.size()) {
                        imageView.setVisibility(View.GONE);
                        imageView.setImageDrawable(null);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        String image = users.get(i).getPhotoUrl();
                        Sdk.image().bind(imageView, image, avatarOptions);
                    }
                }
            } else {
                // With no thanking users, the clickable avatar row (and with it the link to the
                // thank detail) is hidden.
                vh.clickLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindHeaderView(int position, View convertView) {
            super.onBindHeaderView(position, convertView);

            // Until the profile arrives, the header keeps its initial placeholder state.
            if (person != null) {
                headerView.setAvatar(person.getPhotoUrl(), avatarOptions);
                headerView.setNickName(person.getNickName());
                // A null or non-numeric sex or gratitude point is read as 0. Any value other
                // than 1 is shown as a girl.
                headerView.setSex(parseIntOrZero(person.getSex()) == 1 ? true : false); // 1: Boy
                headerView.setJiang(!TextUtils.isEmpty(person.getStudioId()));
                headerView.setThankTotalCount(parseIntOrZero(person.getGratitudePoint()));
                String myCommId = LoginUserPrefs.getInstance().getCommId();
                String thisCommId = person.getShowUserCommID();
                // The rank is shown only when the logged-in user's community id is non-empty and
                // equals the shown user's. An empty local id always hides it.
                if (!TextUtils.isEmpty(myCommId) && myCommId.equals(thisCommId)) {
                    headerView.setVisibleRank(true); // 同小区时才显示
                    headerView.setRanking(person.getRank());
                } else {
                    headerView.setVisibleRank(false);
                }
            }
        }

        public class ItemViewHolder extends AbsViewHolder {
            @ViewInject(R.id.yl_tv_content)
            TextView contentView;
            @ViewInject(R.id.yl_tv_thank_total_count)
            TextView thankCountView;
            @ViewInject(R.id.yl_layout_images)
            LinearLayout imagesLayout;
            @ViewInject(R.id.yl_layout_image_click)
            View clickLayout;

            /**
             * The slot count is the screen width minus 68dp, divided by one avatar (30dp) plus its
             * right margin (25dp), rounded down. For example, 1080px at density 3 gives (1080 −
             * 204) / (90 + 75) ≈ 5.3, so 5 slots.
             */
            final int avatarAreaWidth = DensityUtil.getScreenWidth() - DensityUtil.dip2px(68.0F);
            final int imageSize = DensityUtil.dip2px(30.0F);
            final int imageMargin = DensityUtil.dip2px(25.0F);
            ImageView[] avatarViews;
            int itemPosition;

            public ItemViewHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                ViewTools.increaseClickRegion(itemView, 0, -30, 0, 0);

                // Injection must run before the loop and listener below, because both use
                // imagesLayout and clickLayout.
                Sdk.view().inject(this, itemView);

                // The avatar ImageViews are built once per holder. Binding only toggles their
                // visibility and image.
                final int count = (int) Math.floor((float) avatarAreaWidth / (imageSize + imageMargin));
                avatarViews = new ImageView[count];

                for (int i = 0; i < count; i++) {
                    avatarViews[i] = makeImageView();
                    imagesLayout.addView(avatarViews[i]);
                }

                // The listener is attached once, in the constructor, and reads itemPosition at
                // click time, so it follows whatever item the holder is currently bound to. It
                // opens the thank detail page keyed by the record's own id, not its postId.
                clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThankRecordListResponse.ThankRecordList item = (ThankRecordListResponse.ThankRecordList) mDataBinder.getItem(itemPosition);
                        if (item != null) {
                            PageIntent pi = new PageIntent("thank/record/detail", "thank/record/detail_" + item.getId());
                            pi.putExtra("postId", item.getId());

                            Sdk.page().gotoPage(pi, null);
                        }
                    }
                });
            }

            @Override
            public void setItemPosition(int position) {
                super.setItemPosition(position);
                // Kept here so the click listener above can look up the current item.
                itemPosition = position;
            }

            /**
             * Each avatar is a fixed square of imageSize with imageMargin on its right, matching
             * the per-slot width used to compute the slot count.
             */
            private ImageView makeImageView() {
                ImageView view = new ImageView(ThankAdapter.this.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
                params.rightMargin = imageMargin;
                view.setLayoutParams(params);

                return view;
            }
        }
    }

    /**
     * Shows progress and sends the profile task for userId. On success it stores person and calls
     * the superclass onRefresh directly; calling this class's onRefresh would re-enter this
     * method. On error the message is toasted, and progress is dismissed when the task finishes.
     */
    public void requestUserInfo() {
        showProgress();

        TaskMessage message = new TaskMessage("user_center/request_show_user_profile");
        Bundle inParams = message.getInParams();
        inParams.putString("userId", userId);

        message.setCallback(new TaskCallback() {

            @Override
            public void onStarted() {
                super.onStarted();
                YlThankRecordListFragment.this.showProgress();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);

                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);

                ShowUserProfile.Response response = (ShowUserProfile.Response) msg.getOutParams().getSerializable("response");

                person = response.getData();

                // The qualified super call skips this class's onRefresh override, so no new
                // profile request is made.
                YlThankRecordListFragment.super.onRefresh();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                YlThankRecordListFragment.this.dismissProgress();
            }
        });

        sendMessage(message);
    }
}
