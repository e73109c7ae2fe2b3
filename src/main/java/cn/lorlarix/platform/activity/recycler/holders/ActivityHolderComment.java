/*
 * Recycler view holder that shows one activity comment in a card and lets its author delete it.
 * Binding stores the comment in currentComment, and a click on one's own comment opens a
 * confirmation dialog. Confirming posts a delete request. On success the comment is removed from
 * the adapter's data set, the list is refreshed, the returned tips are shown and the
 * ActivityCommentListener given through setOnViewHolderListener is told.
 */
package cn.lorlarix.platform.activity.recycler.holders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.activity.model.ActivityComment;
import cn.lorlarix.platform.activity.model.ActivityCommentDeleteParams;
import cn.lorlarix.platform.activity.model.ActivityCommentDeleteResponse;
import cn.lorlarix.platform.activity.recycler.listeners.ActivityCommentListener;
import cn.lorlarix.platform.activity.widget.ActivityCommentCard;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.util.ToastUtil;

public class ActivityHolderComment extends AbsViewHolder implements IViewHolder<ActivityComment>
{
	/**
	 * The cast relies on itemView being the ActivityCommentCard handed to super below; field
	 * initializers run only after that constructor returns.
	 */
	private final ActivityCommentCard commentCard = (ActivityCommentCard) itemView;
	private ActivityComment currentComment;     // 当前评价
	private ActivityCommentListener listener;   // 回调接口

	public ActivityHolderComment(Context context, ViewGroup parent) {
		super(context, parent, new ActivityCommentCard(context));
	}

	@Override protected void onViewInit(View itemView) {
		super.onViewInit(itemView);
	}

	@Override
	public void onClick(int position, ActivityComment data) {
		// Uses the comment stored at bind time and ignores the position and data arguments.
		if (currentComment!=null) {
			String userId = currentComment.getUserId();
			String myId = LoginUserPrefs.getInstance().getId();
			if (myId.equals(userId)) {
				YlDialog.getInstance(getContext())
								.setTitle("请确认是否删除评价？")
								.setBottomButton(new CharSequence[]{"确定", "取消"})
								.setBottomButtonClickListener(new YlDialog.OnClickListener() {
									@Override
									public boolean onClick(View dialogView) {

										// Reads currentComment when the confirm button is pressed,
										// not when the dialog opened.
										requestDeleteComment(currentComment);

										return false;
									}
								}, null).show();
			}
		}


	}

	@Override
	public boolean onLongClick(int position, ActivityComment data) {
		return false;
	}

	@Override
	public void onBindViewHolder(ActivityComment data) {
		currentComment=data;
		commentCard.setData(data);
	}

	// 请求删除评价
	public void requestDeleteComment(final ActivityComment comment) {

		if(comment==null) {
			return;
		}

		String id = comment.getId();
		ActivityCommentDeleteParams params = new ActivityCommentDeleteParams(id);
		Sdk.http().post(params, new Callback.CommonCallback<ActivityCommentDeleteResponse>() {

			@Override
			public void onSuccess(ActivityCommentDeleteResponse result) {
				DataSet<ActivityComment> dataSet = (DataSet) getDataSet();
				// With an empty data set nothing is removed, and the toast and the listener call
				// are skipped too.
				if (!getDataSet().isEmpty()) {
					boolean isSuccess = dataSet.removeData(comment);
					if (isSuccess) {
						ActivityCommentDeleteResponse.Data data = result.getData();
						getAdapter().notifyDataSetChanged();
						ToastUtil.show(data.getTips());

						// 调用接口
						if (listener != null) {
							// Called only when removeData reports that the comment was present.
							listener.onDeleteComment();
						}
					}

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (ex != null) {
					ToastUtil.show(ex.getMessage());
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	@Override
	public void setOnViewHolderListener(ViewHolderListener listener) {
		super.setOnViewHolderListener(listener);
		// The cast requires any listener given here to be an ActivityCommentListener or null; any
		// other type throws ClassCastException.
		this.listener = (ActivityCommentListener) listener;
	}

}
