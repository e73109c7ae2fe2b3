/*
 * Shows nearby studios as template middle cards and lets a tap on the attention control follow or
 * unfollow a studio. The click handler reads the item position from the view's tag, and
 * requestAttention uses pendingIds to allow one request per studio id at a time. It then sends a
 * follow or unfollow task message, depending on the item's current state. On success, onRequestEnd
 * writes the server's follow state and fan count into the item, rebinds the list and sends a local
 * broadcast. onFinished then clears the pending id.
 */
package cn.lorlarix.platform.studio.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.studio.model.StudioFollow;
import cn.lorlarix.platform.studio.model.StudioNearStudio;
import cn.lorlarix.platform.studio.model.StudioUnFollow;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.BaseActivity;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近工作室列表适配器
 */

public class StudioNearbyAdapter<T extends StudioNearStudio.Response.StudioItem> extends AbsRecyclerAdapter<StudioNearStudio.Response.StudioItem> implements View.OnClickListener {

    /**
     * Ids of studios with a follow or unfollow request in flight. requestAttention adds an id and
     * the task's onFinished removes it, so repeated taps on the same studio before the task ends
     * send nothing.
     */
    List<String> pendingIds = new ArrayList<>();
    private BaseActivity activity;

    /**
     * Built once in the constructor and shared by every card image, with the same placeholder
     * drawable for loading and failure.
     */
    private ImageOptions imageOptions;

    public StudioNearbyAdapter(BaseActivity activity) {
        // Starts with an empty list. Each row is inflated from the template middle-view layout,
        // whose root the holder casts to TemplateCardMiddleView.
        super(activity, new ArrayList<>(), R.layout.yl_widget_template_middle_view);
        this.activity = activity;

        // 设置图片
        imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
        return new NormalCardViewHolder(view, this);
    }

    @Override
    public void onClick(View v) {
        // Only the attention control is handled. It expects an Integer position in the view's tag,
        // and a view without a tag is ignored.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.yl_tv_attention:
                if (null != v.getTag()) {
                    int position = (int) v.getTag();
                    requestAttention(position);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBindItemViewHolder(AbsViewHolder viewHolder, StudioNearStudio.Response.StudioItem data, int position, int realPosition) {
        // The cast holds because onCreateViewHolder only ever creates NormalCardViewHolder.
        onBindNormalCardViewHolder((NormalCardViewHolder) viewHolder, data, position, realPosition);
    }


    private void onBindNormalCardViewHolder(NormalCardViewHolder viewHolder, StudioNearStudio.Response.StudioItem data, int position, int realPosition) {
        // The subtitle is the community name, plus two spaces and the formatted distance when the
        // distance is positive. With a distance of zero or less, only the community name is shown.
        String distance = "";
        if (data.getDistance() > 0) {
            distance = "  " + UtilFormat.formatDistance(data.getDistance());
        }
        distance = data.getCommName() + distance;
        viewHolder.cardView.setTitle(data.getName());
        viewHolder.cardView.setSummary(R.drawable.ic_find_groupchat_list_tag, UtilFormat.formatTagAndProfession(data.getTags(), null));
        viewHolder.cardView.setSubSummary(distance);

        viewHolder.cardView.setImage(data.getBackgroundImgUrl(), imageOptions);

        // 评分
        if (data.getUserComment() > 0) {
            // The score row appears only when the studio has at least one comment. The count then
            // reads as "共N条评价". Because rows are recycled, the else branch hides the row so an
            // earlier item's score does not remain.
            viewHolder.cardView.setSummaryLayoutVisible(View.VISIBLE);
            viewHolder.scoreLayout.setScore("" + data.getUserScore());
            viewHolder.scoreLayout.setScoreContent("共" + data.getUserComment() + "条评价");
        } else {
            viewHolder.cardView.setSummaryLayoutVisible(View.GONE);
        }
    }

    class NormalCardViewHolder extends AbsViewHolder {

        private TemplateCardMiddleView cardView;
        private TemplateCardMiddleView.ScoreSummaryLayout scoreLayout;

        NormalCardViewHolder(View itemView, AbsRecyclerAdapter<StudioNearStudio.Response.StudioItem> adapter) {
            super(itemView, adapter);

            // One score layout is created per holder, installed as the card's summary layout, and
            // refilled on every bind.
            this.cardView = (TemplateCardMiddleView) itemView;
            this.cardView.setDividerTop(false);
            this.scoreLayout = new TemplateCardMiddleView.ScoreSummaryLayout(StudioNearbyAdapter.this.getContext());
            this.cardView.setSummaryLayout(scoreLayout);
        }
    }


    @Override
    public StudioNearStudio.Response.StudioItem getItem(int position) {
        return super.getItem(position);
    }

    private void requestAttention(int position) {
        // Positions at or beyond the current count are ignored, so a tag left over from a longer
        // list does nothing.
        if (position < getCount()) {
            final StudioNearStudio.Response.StudioItem item = getItem(position);
            if (!this.pendingIds.contains(item.getId())) {
                this.pendingIds.add(item.getId());

                // A studio already marked IS_FOLLOW_TRUE is unfollowed; any other value sends a
                // follow request.
                if (item.getIsFollow() == StudioNearStudio.Response.StudioItem.IS_FOLLOW_TRUE) {
                    // 取消
                    requestUnFollow(item);
                } else {
                    // 请求关注
                    requestFollow(item);
                }
            }
        }
    }

    private void requestFollow(final StudioNearStudio.Response.StudioItem item) {
        // The studio id goes in as the "studioId" in-param, and the result is read from the
        // "response" out-param on success.
        TaskMessage message = new TaskMessage("studio/request_studio_follow");
        Bundle in = message.getInParams();
        in.putSerializable("studioId", item.getId());
        message.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // A toast with the error message is shown only when both the activity reference
                // and the exception are non-null.
                if (null != activity && null != e) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                StudioFollow.Response response = (StudioFollow.Response) msg.getOutParams().getSerializable("response");
                // The server's returned follow state and count replace the local values, rather
                // than the state being flipped locally.
                onRequestEnd(item, response.getData().getIsFollow(), response.getData().getCount());
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Removing the id here lets the user tap again once this task has ended.
                pendingIds.remove(item.getId());
            }
        });
        message.send();
    }

    private void requestUnFollow(final StudioNearStudio.Response.StudioItem item) {
        // Mirrors requestFollow, using the unfollow task name and reading a StudioUnFollow
        // response.
        TaskMessage message = new TaskMessage("studio/request_studio_un_follow");
        Bundle in = message.getInParams();
        in.putSerializable("studioId", item.getId());
        message.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                if (null != activity && null != e) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                StudioUnFollow.Response response = (StudioUnFollow.Response) msg.getOutParams().getSerializable("response");
                onRequestEnd(item, response.getData().getIsFollow(), response.getData().getCount());
            }

            @Override
            public void onFinished() {
                super.onFinished();
                pendingIds.remove(item.getId());
            }
        });
        message.send();
    }

    private void onRequestEnd(StudioNearStudio.Response.StudioItem item, int isFollow, int fans) {
        // Updates the item object held in the adapter's list in place. notifyDataSetChanged then
        // rebinds every row, not just this one.
        item.setIsFollow(isFollow);
        item.setCountOfFans(fans);
        notifyDataSetChanged();

        // Sent after the item is updated, so receivers get the new follow state.
        sendBroadcast(item.getId(), item.getIsFollow());
    }

    private void sendBroadcast(String id, int isFollow) {
        // Sent through the app's local broadcast manager, so only receivers in this process get
        // it. The extras "extra_id" and "isAttention" carry the studio id and its int follow
        // state.
        Intent intent = new Intent("lorlarix.action.broadcast.studio.nearby");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_id", id);
        intent.putExtra("isAttention", isFollow);
        YlApplication.getLocalBroadcastManager(activity).sendBroadcast(intent);
    }
}
