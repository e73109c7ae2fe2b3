/*
 * Lets the user pick channels for a share request and then publishes it. onViewCreated reads the
 * request from the arguments, adds the publish menu action and calls initView, which fetches
 * recommended channels asynchronously. The reply sets maxChannelCount and creates the adapter,
 * whose check state onItemClick toggles within that limit. Publishing copies the checked channel
 * ids into the request's feed, posts it and, on success, logs a tracking event and finishes with
 * RESULT_OK.
 */
package cn.lorlarix.platform.share.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.post.model.PostChannelParams;
import cn.lorlarix.platform.post.model.PostChannelResult;
import cn.lorlarix.platform.share.adapter.ShareChannelSelectAdapter;
import cn.lorlarix.platform.share.model.ShareCard;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.yl_fragment_share_channel_select)
public class YlShareChannelSelectFragment extends PageFragment {
    @BindView(R.id.yl_lv_channels_select)
    ListView yl_lv_channels_select;
    @BindView(R.id.yl_tv_select_sub_title)
    TextView yl_tv_select_sub_title;
    private ShareChannelSelectAdapter channelAdapter;
    private ShareCard.Request shareRequest;
    /**
     * Stays 1 until the recommendation reply overwrites it, so until then the list behaves as
     * single-choice.
     */
    private int maxChannelCount = 1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The "request" argument must hold a ShareCard.Request, because the publish action,
        // initView and setResultOk all dereference shareRequest without a null check.
        shareRequest = (ShareCard.Request) getArguments().get("request");

        addMenuTextLight("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(true, "发布中...");
                List<String> cids = new ArrayList<>();
                // This is null when the recommendation fetch never created an adapter, and then
                // cids stays empty and the request is posted with no channel ids.
                ArrayList<PostChannelResult.Channel> chls = getAllSelectedChannels();
                if (chls != null && chls.size() > 0) {
                    for (PostChannelResult.Channel ch : chls) {
                        cids.add(ch.getId());
                    }
                }
                // The ids are written into the shared request's feed in place, so a second publish
                // overwrites the first selection.
                shareRequest.getFeed().setChannelIds(cids);
                HttpTaskMessage msg = new HttpPostTaskMessage(shareRequest,
                        ShareCard.Response.class);
                msg.setCallback(new HttpTaskCallback() {
                    @Override
                    public void onError(TaskException e, boolean isOnCallback) {
                        super.onError(e, isOnCallback);
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpTaskMessage msg) {
                        super.onSuccess(msg);
                        ToastUtil.show("分享成功");
                        setResultOk();
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Runs after either onError or onSuccess, so the progress shown above is
                        // dismissed on both paths.
                        dismissProgress();
                    }
                });
                sendMessage(msg);
            }
        });

        initView();
    }

    @OnItemClick(R.id.yl_lv_channels_select)
    public void onItemClick(int position) {
        if (maxChannelCount == 1) {
            // The toggled value is read before clearCheck wipes it. Tapping the checked row
            // therefore leaves nothing checked, and tapping another row moves the single check
            // there.
            boolean isChecked = !channelAdapter.isChecked(position);
            channelAdapter.clearCheck();
            channelAdapter.setChecked(position, isChecked);
            channelAdapter.notifyDataSetChanged();
        } else {
            // At the limit only unchecking is allowed. With a limit of 3 and 3 rows checked,
            // tapping a checked row drops the count to 2, while tapping an unchecked row only
            // shows the toast.
            if (channelAdapter.getCheckedCount() >= maxChannelCount) {
                if (channelAdapter.isChecked(position)) {
                    channelAdapter.setChecked(position, false);
                    channelAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show("至多选择" + maxChannelCount + "个频道");
                }
            } else {
                channelAdapter.setChecked(position, !channelAdapter.isChecked(position));
                channelAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initView() {
        // 推荐频道列表.
        PostChannelParams params = new PostChannelParams();
        params.id = shareRequest.getFeed().getShareInfo().getId();
        params.type = shareRequest.getFeed().getPostType();
        Sdk.http().get(params, new Callback.CommonCallback<PostChannelResult>() {
            @Override
            public void onSuccess(PostChannelResult result) {
                // The limit is taken even when the recommend list is null, in which case no
                // adapter is created and the list stays empty.
                maxChannelCount = result.getChannelCount();
                yl_tv_select_sub_title.setText("至多选择" + maxChannelCount + "个频道");
                List<PostChannelResult.Channel> channels = result.getRecommendList();
                if (channels != null) {
                    channelAdapter = new ShareChannelSelectAdapter(getContext(), channels);
                    yl_lv_channels_select.setAdapter(channelAdapter);
                }
            }

            // Errors, cancellation and finish are all left empty, so after a failed fetch
            // channelAdapter stays null and publishing sends no channel ids.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    protected void setResultOk() {
        // 记录事件（分享成功）
        Bundle bundle = new Bundle();
        // Any failure while reading the share URL is caught, so the tracking event is still sent,
        // just without "url".
        try {
            bundle.putString("url", shareRequest.getFeed().getShareInfo().getUrl());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        Tracker.onControlEvent("ShareSNS", getPageName(), bundle);

        Bundle arguments = new Bundle();

        // The result carries an empty bundle, so callers can only rely on the RESULT_OK code.
        setResult(Activity.RESULT_OK, arguments);
        finish(2);
    }

    private ArrayList<PostChannelResult.Channel> getAllSelectedChannels() {
        // Returns null rather than an empty list when no adapter exists yet, so callers must check
        // for null.
        return channelAdapter != null ? channelAdapter.getSelectedChannels() : null;
    }
}
