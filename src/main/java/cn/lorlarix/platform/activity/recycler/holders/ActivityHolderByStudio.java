/*
 * Recycler view holder that renders one activity as a studio card, followed by up to three of its
 * comments and a "view all" row. onBindViewHolder stores the bound activity in currentActivity and
 * lays out the cards. One shared click listener reads that field to open the detail web page or
 * the full comment page, or, for the user's own comment, to confirm and delete it. A successful
 * delete edits the same Activity's list and count, then asks the adapter to rebind, which lays the
 * cards out again.
 */
package cn.lorlarix.platform.activity.recycler.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.activity.model.Activity;
import cn.lorlarix.platform.activity.model.ActivityComment;
import cn.lorlarix.platform.activity.model.ActivityCommentDeleteParams;
import cn.lorlarix.platform.activity.model.ActivityCommentDeleteResponse;
import cn.lorlarix.platform.activity.widget.ActivityCommentCard;
import cn.lorlarix.platform.activity.widget.StudioActivityCard;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.webview.H5Configs;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.List;

public class ActivityHolderByStudio extends AbsViewHolder implements IViewHolder<Activity>
{
	// 卡片
	@BindView(R.id.yl_layout_studio_activity_card) StudioActivityCard yl_layout_studio_activity_card;
	@BindView(R.id.yl_layout_comment_title) View yl_layout_comment_title;     // 商品评价
	@BindView(R.id.yl_tv_comment_count_tips) TextView yl_tv_comment_count_tips;// 商品评价标题

	@BindView(R.id.yl_layout_activity_comment_card_01) ActivityCommentCard yl_layout_activity_comment_card_01;
	@BindView(R.id.yl_layout_activity_comment_card_02) ActivityCommentCard yl_layout_activity_comment_card_02;
	@BindView(R.id.yl_layout_activity_comment_card_03) ActivityCommentCard yl_layout_activity_comment_card_03;

	@BindView(R.id.yl_layout_more) View yl_layout_more;              // 底部更多按钮
	@BindView(R.id.yl_tv_more) TextView yl_tv_more;              // 更多按钮文字

	/**
	 * Null until the first bind; the click listener returns early in that case.
	 */
	private   Activity currentActivity;         // 当前活动
	private final ImageOptions imageOptions = YlImageOptions.createPictureBuilder().build();
	/**
	 * Sizes commentCards and bounds the bind loop; the click switch handles only three card ids,
	 * so both must change together.
	 */
	private static final int CARD_NUM = 3;
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			final Activity activity = currentActivity;
			if (activity==null) {
				return;
			}

			switch (v.getId())
			{
				case R.id.yl_layout_activity_comment_card_01:
				case R.id.yl_layout_activity_comment_card_02:
				case R.id.yl_layout_activity_comment_card_03:
				{
					// Maps the clicked card to its list position in the same order the bind loop
					// fills commentCards, so card 02 shows the comment at index 1.
					int index = 0;

					if (v.getId()==R.id.yl_layout_activity_comment_card_01) {
						index = 0;
					} else if (v.getId()==R.id.yl_layout_activity_comment_card_02) {
						index = 1;
					} else if (v.getId()==R.id.yl_layout_activity_comment_card_03) {
						index = 2;
					}

					// Only visible cards get clicks, and a card is visible only when the list had
					// an entry at its index at the last bind.
					final ActivityComment comment = activity.getCommentList().get(index);

					String userId = comment.getUserId();
					String myId = LoginUserPrefs.getInstance().getId();
					// Only the comment's author is offered deletion; clicks on other users'
					// comments do nothing.
					if (myId.equals(userId)) {
						YlDialog.getInstance(getContext())
										.setTitle("请确认是否删除评价？")
										.setBottomButton(new CharSequence[]{"确定", "取消"})
										.setBottomButtonClickListener(new YlDialog.OnClickListener() {
											@Override
											public boolean onClick(View dialogView) {

												requestDeleteComment(activity,comment);

												return false;
											}
										}, null).show();
					}
					break;
				}
				case R.id.yl_layout_more:
				{
					// The activity id serves both as the page key and as the activityId extra.
					String actId = activity.getId();
					PageIntent intent = new PageIntent(
									"activity/commentList",
									actId);

					intent.putExtra("activityId", actId);
					Sdk.page().gotoPage(intent, null);
					break;
				}

				case R.id.yl_layout_studio_activity_card:
				{
					final String actId = activity.getId();
					String url;

					// A detail URL from the activity wins; otherwise the address is built from the
					// activity id.
					if (!TextUtils.isEmpty(activity.getDetailUrl()))
					{
						url = activity.getDetailUrl();
					}
					else
					{
						url = H5Configs.getActivityDetail(actId);
					}

					PageIntent intent = new PageIntent(
									"webview",
									actId);

					intent.putExtra("url", url);
					Sdk.page().gotoPage(intent, null);
					break;
				}
				
				
			}
		}
	};


	private ActivityCommentCard[] commentCards = new ActivityCommentCard[CARD_NUM];
	
	public ActivityHolderByStudio(Context context, ViewGroup parent) {
		super(context, parent, R.layout.yl_widget_studio_activity_list_item);

		// The three comment cards are looked up again here and stored in commentCards in display
		// order, which the bind loop and the click index rely on.
		commentCards[0] = yl_layout_activity_comment_card_01 = (ActivityCommentCard) itemView.findViewById(R.id.yl_layout_activity_comment_card_01);
		commentCards[1] = yl_layout_activity_comment_card_02 = (ActivityCommentCard) itemView.findViewById(R.id.yl_layout_activity_comment_card_02);
		commentCards[2] = yl_layout_activity_comment_card_03 = (ActivityCommentCard) itemView.findViewById(R.id.yl_layout_activity_comment_card_03);

		yl_layout_studio_activity_card.setOnClickListener(clickListener);
		yl_layout_activity_comment_card_01.setOnClickListener(clickListener);
		yl_layout_activity_comment_card_02.setOnClickListener(clickListener);
		yl_layout_activity_comment_card_03.setOnClickListener(clickListener);
		yl_layout_more.setOnClickListener(clickListener);
	}

	@Override
	public void onClick(int position, Activity data) {
		
	}

	@Override
	public boolean onLongClick(int position, Activity data) {
		return false;
	}

	@Override
	public void onBindViewHolder(Activity data)
	{
		currentActivity = data;

		List<ActivityComment> comments = data.getCommentList();
		int commentCount = comments != null ? comments.size() : 0;
		int commnetTotalCount = data.getCountOfComment();
		int commentCardLength = commentCards.length;
		String actImage;
		List<Image> bgImages = data.getBgImages();
		// Uses the first cover image only; with none, an empty URL is passed to the card.
		if (bgImages!=null && !bgImages.isEmpty()) {
			actImage = bgImages.get(0).getUrl();
		}else{
			actImage = "";
		}
		String actTitle = data.getActivityName();

		yl_layout_studio_activity_card.setImage(actImage, imageOptions);
		yl_layout_studio_activity_card.setTitle(actTitle);

		// Uses the stored total, not the list size, so the title can show a count larger than the
		// number of cards shown.
		if (commnetTotalCount==0) {
			yl_layout_comment_title.setVisibility(View.GONE);
		} else {
			yl_layout_comment_title.setVisibility(View.VISIBLE);
			yl_tv_comment_count_tips.setText("关于该商品的邻里口碑（" + commnetTotalCount + "）");
		}

		ActivityCommentCard commentCard;
		// Example: two comments fill cards 0 and 1 with their bottom divider on and hide card 2.
		for (int i = 0; i < commentCardLength; i++)
		{
			commentCard = commentCards[i];
			if (i<commentCount && comments!=null)
			{
				commentCard.setVisibility(View.VISIBLE);
				commentCard.setData(comments.get(i));
				commentCard.setVisibleBottomDivider(true);
			}
			else
			{
				commentCard.setVisibility(View.GONE);
			}
		}

		// Then the last filled card drops its divider, card 1 in that example; with three comments
		// all dividers stay on, and with none no divider is touched.
		if (commentCount<commentCardLength && commentCount>0) {
			commentCards[commentCount-1].setVisibleBottomDivider(false);
		}

		// Example: a total of 3 hides the row, while a total of 5 shows it with the text for 5.
		if (commnetTotalCount<=commentCardLength) {
			yl_layout_more.setVisibility(View.GONE);
		} else {
			yl_layout_more.setVisibility(View.VISIBLE);
			yl_tv_more.setText(String.format("点击查看全部%1$d条", commnetTotalCount));
		}

	}

	// 请求删除评价
	public void requestDeleteComment(final Activity activity, final ActivityComment comment) {

		// Does nothing for a null comment; otherwise posts the comment id as a delete request.
		if(comment==null) {
			return;
		}

		String id = comment.getId();
		ActivityCommentDeleteParams params = new ActivityCommentDeleteParams(id);
		Sdk.http().post(params, new Callback.CommonCallback<ActivityCommentDeleteResponse>() {

			@Override
			public void onSuccess(ActivityCommentDeleteResponse result) {

				// Removes the comment from the same Activity object this holder was bound with;
				// the count drops by one only if that comment was actually in the list.
				if (activity.getCommentList() != null) {
					boolean isSuccess = activity.getCommentList().remove(comment);
					if (isSuccess) {
						activity.setCountOfComment(activity.getCountOfComment()-1);

						ActivityCommentDeleteResponse.Data data = result.getData();
						// Rebinding through the adapter redraws the cards, the title count and the
						// "more" row from the changed activity.
						getAdapter().notifyDataSetChanged();
						ToastUtil.show(data.getTips());
					}

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Failures show the exception message; cancel and finish need no handling here.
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
}
