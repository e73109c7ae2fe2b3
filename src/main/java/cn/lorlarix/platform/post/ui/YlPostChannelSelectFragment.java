/*
 * Lets the user pick the channel a pending post goes to, then sends the post. The page arguments
 * are round-tripped through JSON into a PostAction. The channel list is fetched with that action's
 * channel id and tags, default channels first, then recommended ones; the first is preselected and
 * a tap keeps a single selection. The publish menu writes the chosen channels into the action and
 * sends it. On success the channels go back to a calling page, to a callback URL, or the feed home
 * page opens, in that order of preference.
 */
package cn.lorlarix.platform.post.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.post.adapter.PostChannelSelectAdapter;
import cn.lorlarix.platform.post.model.PostAction;
import cn.lorlarix.platform.post.model.PostChannelParams;
import cn.lorlarix.platform.post.model.PostChannelResult;
import cn.lorlarix.platform.post.model.PostResult;
import cn.lorlarix.sdk.ProtocolManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.protocol.LorlarixURL;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布选择频道页
 */
@ContentView(R.layout.yl_fragment_post_channel_select)
public class YlPostChannelSelectFragment extends PageFragment {

    @BindView(R.id.yl_lv_channels_select)
    ListView yl_lv_channels_select;
    @BindView(R.id.yl_ll_select_list)
    View yl_ll_select_list;

    /**
     * Built from the fragment arguments in onViewCreated; if decoding fails it stays null and the
     * page is left without title, menu or list.
     */
    private PostAction postAction;
    /**
     * Null until the channel request returns a non-empty list.
     */
    private PostChannelSelectAdapter channelAdapter;

    /**
     * Sizes the list to show every row without scrolling, assuming every row is as tall as the
     * first. For 4 rows of 120px with a 2px divider the height becomes 4*120 + 2*3 = 486px. The
     * adapter must hold at least one item, because row 0 is inflated to measure it.
     */
    public static void setListViewHeight(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        View listItem = listAdapter.getView(0, null, listView);
        listItem.measure(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());

        int totalHeight = listItem.getMeasuredHeight() * listAdapter.getCount();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);

    }

    @Override
    public boolean isOverlayFragment() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The Bundle is encoded to JSON and decoded as PostAction, so argument keys map onto
            // PostAction properties.
            String jsonString = Sdk.json().encode(getArguments());
            postAction = Sdk.json().decode(jsonString, PostAction.class);
        } catch (Throwable e) {
            LogUtil.e(e.getMessage(), e);
            return;
        }
        setTitle("选择发布频道");
        addMenuTextLight("发布", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress(true, "发布中...");
                //发布动作
                postAction.setSelectedChannels(getAllSelectedChannels());
                postAction.send(new Callback.CommonCallback<PostResult>() {
                    @Override
                    public void onSuccess(PostResult postResult) {
                        ToastUtil.show("发布成功");
                        setResultOk();
                    }

                    @Override
                    public void onError(final Throwable throwable, boolean b) {
                        // Shows the error message as the dialog title, with a single button that
                        // dismisses it.
                        Sdk.task().post(new Runnable() {
                            @Override
                            public void run() {
                                final YlDialog ylDialog = YlDialog.getInstance(getAttachedActivity());
                                ylDialog.setTitle(throwable.getMessage())
                                        .setBottomButton(new CharSequence[]{"确定"}).setBottomButtonClickListener(new YlDialog.OnClickListener() {
                                    @Override
                                    public boolean onClick(View view) {
                                        ylDialog.dismiss();
                                        return false;
                                    }
                                }).show();
                            }
                        });
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {
                    }

                    @Override
                    public void onFinished() {
                        dismissProgress();
                    }
                });
            }
        });

        initView();
    }

    @OnItemClick(R.id.yl_lv_channels_select)
    public void onItemClick(int pos) {
        // Tapping the checked row does nothing; tapping another clears every check and checks that
        // one, so at most one channel is selected.
        if (!channelAdapter.isChecked(pos)) {
            channelAdapter.clearCheck();
            channelAdapter.setChecked(pos, true);
            channelAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        PostChannelParams params = new PostChannelParams();
        params.channelId = postAction.getChannelId();
        params.tags = postAction.getTags();
        Sdk.http().get(params, new Callback.CommonCallback<PostChannelResult>() {
            @Override
            public void onSuccess(PostChannelResult postChannelResult) {
                // Defaults come before recommendations; either list may be null or empty and is
                // then skipped.
                List<PostChannelResult.Channel> defaultList = postChannelResult.getDefaultList();
                List<PostChannelResult.Channel> recommendList = postChannelResult.getRecommendList();
                List<PostChannelResult.Channel> data = new ArrayList<>();
                if (defaultList != null && !defaultList.isEmpty()) {
                    data.addAll(defaultList);
                }
                if (recommendList != null && !recommendList.isEmpty()) {
                    data.addAll(recommendList);
                }
                if (!data.isEmpty()) {
                    // First channel is preselected, so publishing without a tap still sends one
                    // channel.
                    data.get(0).setSelected(true);
                    yl_ll_select_list.setVisibility(View.VISIBLE);
                    channelAdapter = new PostChannelSelectAdapter(getContext(), data);
                    yl_lv_channels_select.setAdapter(channelAdapter);
                    setListViewHeight(yl_lv_channels_select);
                } else {
                    // INVISIBLE rather than GONE, so the hidden list still keeps its space in the
                    // layout.
                    yl_ll_select_list.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Tries three exits in order. A page opened for result gets the channels back and closes.
     * Otherwise a callback URL with an accepted scheme is opened with the channels attached, after
     * finish(2). Otherwise, or if opening that URL fails, the feed home page is shown.
     */
    private void setResultOk() {
        final String callback = postAction.getCallbackUrl();
        if (getRequestCode() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("channels", getAllSelectedChannels());
            setResult(Activity.RESULT_OK, bundle);
            finish();
        } else if (!TextUtils.isEmpty(callback) && LorlarixURL.checkoutScheme(callback)) {
            finish(2);
            LorlarixURL url = LorlarixURL.newInstance(callback);
            url.getQuery().putArg("channels", getAllSelectedChannels());
            Sdk.protocol().openPage(url, new ProtocolManager.ProtocolMsgCallback() {
                @Override
                public void onSuccess(LorlarixURL lorlarixURL) {
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    gotoDefaultPage();
                }
            });
        } else {
            gotoDefaultPage();
        }
    }

    /**
     * Returns a fresh list, empty while no adapter exists; ArrayList keeps it Serializable for the
     * result bundle.
     */
    private ArrayList<PostChannelResult.Channel> getAllSelectedChannels() {
        ArrayList<PostChannelResult.Channel> channels = new ArrayList<>();
        if (channelAdapter != null) {
            channels.addAll(channelAdapter.getSelectedChannels());
        }
        return channels;
    }

    /**
     * Opens the home feed on tab 0 with a refresh URL fragment.
     */
    private void gotoDefaultPage() {
        PageIntent pageIntent = new PageIntent("feed/home");
        pageIntent.putExtra("tabIndex", 0);
        pageIntent.setUrlFragment("refresh");
        Sdk.page().gotoPage(pageIntent, null);
    }

}
