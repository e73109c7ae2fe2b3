/*
 * Composes a text post with up to four local images and a visibility range, then either sends it
 * directly or passes it on to a channel-selection page. onViewCreated reads the arguments into
 * fields and wires up the submit menu, the character counter, the emoji panel and the keyboard
 * listener. Images picked on the album page come back through onFragmentResult, and
 * addImages/addImage lay them out while keeping mSelectorImages and mBitmapUris in step with the
 * container's children. If the keyboard is open when submit is tapped, posting waits for
 * onKeyboardHide. On success, setResultOk returns a result, opens the callback URL, or falls back
 * to the feed home page.
 */
package cn.lorlarix.platform.post.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.SimpleTextWatcher;
import cn.lorlarix.platform.commons.widget.KeyboardListenRelativeLayout;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.post.model.PostAction;
import cn.lorlarix.platform.post.model.PostResult;
import cn.lorlarix.sdk.ProtocolManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.app.widget.text.emojicon.EmojiGroupView;
import cn.lorlarix.sdk.app.widget.text.emojicon.EmojiconHandler;
import cn.lorlarix.sdk.app.widget.text.emojicon.emoji.Emojicon;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.ex.JsonException;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.protocol.LorlarixURL;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.NetworkUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

@ContentView(R.layout.yl_fragment_feed_post_topic)
public class YlFeedTopicCreateFragment extends PageFragment implements KeyboardListenRelativeLayout.OnKeyboardStateChangedListener,
		EmojiGroupView.OnEmojiconBackspaceClickedListener, EmojiGroupView.OnEmojiconClickedListener {

	/**
	 * Request codes that onFragmentResult uses to tell the album result apart from the range-page
	 * result.
	 */
	protected static final int REQUEST_CODE_PHOTO_ALBUM = 1000;
	protected static final int REQUEST_CODE_SELECT_RANGE = 1001;

	/**
	 * onViewCreated sets only the channel relation; doPostAction copies every other field into
	 * this object just before sending or forwarding it.
	 */
	protected final PostAction postAction = new PostAction();
	/**
	 * URIs of the images now shown, in display order. They are saved under "selectItems" and sent
	 * to the album page as its preselection.
	 */
	protected ArrayList<String> mSelectorImages = new ArrayList<>();
	protected int postType;
	protected int postRange = 1;//0:仅本小区, 其他:本小区及周边小区
	protected String channelId;
	protected String channelName;
	protected int channelCount;
	protected String subjectId;
	protected String subjectTag;
	protected ArrayList<String> tags;
	/**
	 * Attachment list sent with the post. addImage appends to it in the same order as
	 * mSelectorImages, so one container index removes the matching entry from both lists.
	 */
	protected ArrayList<String> mBitmapUris;
	/**
	 * Set when submit is tapped while the keyboard is up; onKeyboardHide reads it once, clears it
	 * and posts.
	 */
	protected boolean mIsPostClicked;

	/**
	 * Zero sends the post from this page with a "发布" button. Any other value labels the button
	 * "下一步" and forwards the post to the channel-selection page.
	 */
	protected int channelRelation;

	@BindView(R.id.yl_layout_keyboard_state)
	KeyboardListenRelativeLayout yl_layout_keyboard_state;
	@BindView(R.id.yl_text_content_post_topic)
	EditText yl_text_content_post_topic;
	@BindView(R.id.yl_layout_feed_create_image_container)
	ViewGroup yl_layout_feed_create_image_container;
	@BindView(R.id.yl_text_hin_note_remaining_str_num)
	TextView yl_text_hin_note_remaining_str_num;
	@BindView(R.id.yl_topic_range_rl)
	HorizontalItemTextView yl_topic_range_rl;
	@BindView(R.id.yl_create_topic_add_picture_iv)
	ImageView yl_create_topic_add_picture_iv;
	@BindView(R.id.yl_emoji_group)
	EmojiGroupView yl_emoji_group;
	protected YlBaseFragment.MenuText mMenuSubmit;
	@BindView(R.id.yl_layout_loading)
	View yl_layout_loading;
	protected Dialog mFirstTipDialog;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onViewCreated restores this list through addImages, so picked images survive recreation.
		outState.putStringArrayList("selectItems", mSelectorImages);
	}


	@Override
	public boolean isOverlayFragment() {
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Pan mode applies only while this page is open; onDestroy switches the window back to
		// resize mode.
		getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		showAgreeTip();
		Bundle bundle = getArguments();
		// postType may arrive as an Integer or as text. A missing key gives "null", which parseInt
		// rejects; that and any other failure is swallowed and postType stays 0.
		try {
			Object postType = bundle.get("postType");
			if (postType instanceof Integer) {
				this.postType = (Integer) postType;
			} else {
				this.postType = Integer.parseInt(String.valueOf(postType));
			}
		} catch (Throwable e) {
		}
		postRange = bundle.getInt("range", 1);
		tags = bundle.getStringArrayList("tags");
		subjectId = bundle.getString("subjectId");
		subjectTag = bundle.getString("subjectTag");
		channelId = bundle.getString("channelId");
		channelName = bundle.getString("channelName");
		channelCount = bundle.getInt("channelCount", 1);
		channelRelation = bundle.getInt("channelRelation", 0);

		String userTag = bundle.getString("userTag");
		if (!TextUtils.isEmpty(userTag)) {
			// Prefills a hashtag, e.g. userTag "food" gives "#food# " with the cursor free to
			// continue typing.
			yl_text_content_post_topic.setText("#" + userTag + "# ");
		}

		// The title is the first non-empty value of channelName, "title" and "publishTitle". If
		// all three are empty, setTitle is not called.
		String title = channelName;
		if (TextUtils.isEmpty(title)) {
			title = bundle.getString("title");
		}
		if (TextUtils.isEmpty(title)) {
			title = bundle.getString("publishTitle");
		}
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}

		setHomeText("取消");
		setHomeIconVisible(View.GONE);
		postAction.setChannelRelation(channelRelation);
		// If validation fails, the click only hides the keyboard. With the keyboard open, the post
		// is deferred to onKeyboardHide so it starts after the keyboard is gone; otherwise it is
		// sent at once.
		mMenuSubmit = addMenuTextLight(channelRelation == 0 ? "发布" : "下一步", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!validData()) {
							KeyboardUtil.hideKeyboard(getAttachedActivity());
							return;
						}
						if (yl_layout_keyboard_state.isHasKeyboard()) {
							mIsPostClicked = true;
							KeyboardUtil.hideKeyboard(getAttachedActivity());
						} else {
							doPostAction();
							KeyboardUtil.hideKeyboard(getAttachedActivity());
						}
					}
				}
		);

		mBitmapUris = new ArrayList<>();
		yl_layout_keyboard_state.setOnKeyboardStateChangedListener(this);

		// The hint falls back through "placeHolder", "hint" and "publishDefaultTitle", then to
		// channelName if all three are empty.
		String hint = bundle.getString("placeHolder");
		if (TextUtils.isEmpty(hint)) {
			hint = bundle.getString("hint");
		}
		if (TextUtils.isEmpty(hint)) {
			hint = bundle.getString("publishDefaultTitle");
		}
		if (!TextUtils.isEmpty(hint)) {
			yl_text_content_post_topic.setHint(hint);
		} else {
			if (!TextUtils.isEmpty(channelName)) {
				yl_text_content_post_topic.setHint(channelName);
			}
		}

		yl_text_content_post_topic.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					// Counts against 1000 characters and shows the remainder only under 100; for
					// example, 950 characters gives count 50 and "剩余50字".
					int count = 1000 - s.length();
					if (count < 100) {
						yl_text_hin_note_remaining_str_num.setVisibility(View.VISIBLE);
						yl_text_hin_note_remaining_str_num.setText("剩余" + Integer.toString(count) + "字");
					} else {
						yl_text_hin_note_remaining_str_num.setText("");
						yl_text_hin_note_remaining_str_num.setVisibility(View.GONE);
					}
				}
			}
		});
		setRangeText();
		// Width of one square tile: a quarter of the screen width after 56dp is taken off. On a
		// 1080px screen at 3x density this is (1080 - 168) / 4 = 228px.
		int width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(56)) / 4;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		yl_create_topic_add_picture_iv.setLayoutParams(params);

		//init images
		if (savedInstanceState != null) {
			// Rebuilds the image row from the saved list, replacing anything already shown.
			ArrayList<String> uris = savedInstanceState.getStringArrayList("selectItems");
			addImages(uris);
		}

		//add emoji keyboard
		if (yl_emoji_group != null) {
			yl_emoji_group.setOnEmojiconBackspaceClickedListener(this);
			yl_emoji_group.setOnEmojiconClickedListener(this);
		}
		//默认获取焦点
		yl_text_content_post_topic.requestFocus();
		//延迟弹出键盘
		yl_text_content_post_topic.postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyboardUtil.showKeyboard(yl_text_content_post_topic, getAttachedActivity());
			}
		}, 500);
	}

	/**
	 * Shown only while the preference flag is true. Dismissing the dialog clears the flag, so the
	 * tip appears once.
	 */
	protected void showAgreeTip() {
		final Preferences preferences = Preferences.getInstance();
		if (preferences.getCreateFeedFirstTip()) {
			//首次弹出提示
			mFirstTipDialog = new Dialog(getAttachedActivity(), R.style.translucent_notitle);
			View contentView = getAttachedActivity().getLayoutInflater().inflate(R.layout.yl_widget_home_first_tip, null);
			ImageView yl_img_first_tip = (ImageView) contentView.findViewById(R.id.yl_img_first_tip);
			yl_img_first_tip.setImageResource(R.drawable.bg_post_top_site);
			Button yl_btn_home_first_tip = (Button) contentView.findViewById(R.id.yl_btn_home_first_tip);
			yl_btn_home_first_tip.setText("双手同意");
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) yl_btn_home_first_tip.getLayoutParams();
			// Moves the button 283dp down inside the tip layout.
			layoutParams.topMargin = DensityUtil.dip2px(283);
			yl_btn_home_first_tip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mFirstTipDialog.dismiss();
				}
			});
			mFirstTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					preferences.setCreateFeedFirstTip(false);
				}
			});
			mFirstTipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Consumes the first back-key event, and touches outside are disabled below,
					// so only the button closes the tip.
					return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
				}
			});
			mFirstTipDialog.setContentView(contentView);
			mFirstTipDialog.setCanceledOnTouchOutside(false);
			mFirstTipDialog.show();
		}
	}

	private void setRangeText() {
		if (yl_topic_range_rl != null) {
			// Zero maps to "仅本小区"; every other value maps to "本小区及周边小区".
			if (postRange == 0) {
				yl_topic_range_rl.setSummary("仅本小区");
			} else {
				yl_topic_range_rl.setSummary("本小区及周边小区");
			}
		}
	}

	@Override
	public View getProgressView() {
		return yl_layout_loading;
	}

	@OnClick(R.id.yl_create_topic_add_picture_iv)
	public void openPagePhotoAlbum(View view) {
		KeyboardUtil.hideKeyboard(getAttachedActivity());
		Bundle args = new Bundle();
		args.putInt("choice_mode", Constants.PhotoAlbum.CHOICE_MULTI);
		args.putInt("maxCount", 4);
		args.putStringArrayList("selectItems", mSelectorImages);
		YlPageManager.INSTANCE.openPageForResult("image/library", args, REQUEST_CODE_PHOTO_ALBUM);
	}

	private boolean validData() {
		// Content made only of whitespace counts as empty, so it shows the toast and blocks
		// submission.
		String content = yl_text_content_post_topic.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			tipsContentIsEmpty();
			return false;
		}
		return true;
	}

	protected void tipsContentIsEmpty() {
		ToastUtil.show("发布内容不能为空哦");
	}

	@OnClick(R.id.yl_text_content_post_topic)
	@Optional
	public void onClickFocuseEdit(View view) {
		// INVISIBLE hides the emoji panel but keeps its space in the layout.
		if (yl_emoji_group != null && yl_emoji_group.getVisibility() == View.VISIBLE) {
			yl_emoji_group.setVisibility(View.INVISIBLE);
		}
	}

	@OnClick(R.id.yl_topic_range_rl)
	@Optional
	public void onClickChangeRange(View view) {
		// Sends the current range to the range page; the chosen value comes back under
		// "KEY_TOPIC_POST_RANGE".
		KeyboardUtil.hideKeyboard(getAttachedActivity());
		Bundle args = new Bundle();
		args.putInt("postRange", postRange);
		YlPageManager.INSTANCE.openPageForResult("feed/postRangeSelect", args, Anims.SLIDE_BOTTOM_IN, REQUEST_CODE_SELECT_RANGE);
	}

	@OnClick(R.id.yl_btn_emoji)
	@Optional
	public void toggleEmojiView(View view) {
		// The keyboard is hidden before the emoji panel is toggled, so the two are not shown
		// together.
		KeyboardUtil.hideKeyboard(getAttachedActivity());
		if (yl_emoji_group.getVisibility() == View.VISIBLE) {
			yl_emoji_group.setVisibility(View.INVISIBLE);
		} else {
			yl_emoji_group.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Canceled results and results without data leave the current state unchanged.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
				case REQUEST_CODE_PHOTO_ALBUM:
					ArrayList<String> uris = data.getStringArrayList("images");
					// The subclass hook sees the raw list first. addImages then replaces the whole
					// row, because the album returns the full selection, preselected from
					// mSelectorImages.
					onAddImage(uris);
					addImages(uris);
					break;

				case REQUEST_CODE_SELECT_RANGE:
					// If the key is missing, getInt gives 0, which means the narrowest range.
					postRange = data.getInt("KEY_TOPIC_POST_RANGE");
					setRangeText();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Empty hook that subclasses can override to react to newly picked images.
	 */
	protected void onAddImage(ArrayList<String> uris) {
	}

	protected void doPostAction() {
		// With no network, the method returns before postAction is touched, so nothing is sent or
		// forwarded.
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.show("网络不给力！稍后再来一次吧");
			return;
		}
		postAction.setContent(yl_text_content_post_topic.getText().toString().trim());
		postAction.setPostRange(postRange);
		postAction.setTags(tags);
		postAction.setSubjectId(subjectId);
		postAction.setSubjectTag(subjectTag);
		postAction.setPostType(postType);
		postAction.setChannelId(channelId);
		postAction.setChannelCount(channelCount);

		postAction.setCallbackUrl(getArguments().getString("callbackUrl"));
		postAction.setAttachment(mBitmapUris);

		// Relation 0 sends the post from here. The error dialog is built inside a runnable posted
		// to Sdk.task(), and onFinished dismisses the progress view whatever the outcome.
		if (postAction.getChannelRelation() == 0) {
			postAction.send(new Callback.CommonCallback<PostResult>() {
				@Override
				public void onSuccess(PostResult postResult) {
					ToastUtil.show("发布成功");
					setResultOk();
				}

				@Override
				public void onError(final Throwable ex, boolean isOnCallback) {
					Sdk.task().post(new Runnable() {
						@Override
						public void run() {
							final YlDialog dialog = YlDialog.getInstance(getAttachedActivity());
							dialog.setTitle(ex.getMessage())
									.setBottomButton(new CharSequence[]{"确定"})
									.setBottomButtonClickListener(new YlDialog.OnClickListener() {
										@Override
										public boolean onClick(View view) {
											dialog.dismiss();
											return false;
										}
									})
									.show();
						}
					});
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onFinished() {
					dismissProgress();
				}
			});
		} else {
			// Any other relation serializes postAction to JSON with fastjson and decodes it into a
			// Bundle of extras. Tags and attachments are added separately as String arrays. If
			// decoding fails, a toast is shown and the page is still opened.
			PageIntent intent = new PageIntent("feed/post/select/channel");
			try {
				Bundle args = Sdk.json().decode(JSON.toJSONString(postAction), Bundle.class);
				intent.putExtras(args);
			} catch (JsonException e) {
				ToastUtil.show("发布失败");
			}
			if (tags != null) {
				intent.putExtra("tags", tags.toArray(new String[tags.size()]));
			}
			if (mBitmapUris != null) {
				intent.putExtra("attachment", mBitmapUris.toArray(new String[mBitmapUris.size()]));
			}
			Sdk.page().gotoPage(intent, null);
		}
	}

	/**
	 * 添加图片到界面
	 *
	 * @param uris
	 */
	private void addImages(final ArrayList<String> uris) {
		// Clears both lists and the container, then adds each URI. A URI that addImage rejects
		// (null) produces a toast and is left out of mSelectorImages.
		mSelectorImages.clear();
		removeImageAll();
		if (uris != null) {
			for (String uri : uris) {
				if (addImage(uri)) {
					mSelectorImages.add(uri);
				} else {
					ToastUtil.show("抱歉!图片加载失败");
				}
			}
		}
		// removeImageAll also detached the add-picture button, so it is put back when no image was
		// added.
		if (yl_layout_feed_create_image_container.getChildCount() == 0) {
			yl_layout_feed_create_image_container.addView(yl_create_topic_add_picture_iv);
		}
	}

	/**
	 * 添加图片到界面
	 *
	 * @param uri
	 */
	private boolean addImage(String uri) {
		boolean result = false;
		if (uri != null) {
			// The container holds the images first and the add-picture button last. count is the
			// child total before this image is inserted.
			int count = yl_layout_feed_create_image_container.getChildCount();
			ViewGroup itemLayout = (ViewGroup) LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_feed_post_topic_bottom_images_item, null);
			ImageView itemImageView = (ImageView) itemLayout.findViewById(R.id.yl_img_post_topic);
			ImageButton itemDeleteView = (ImageButton) itemLayout.findViewById(R.id.yl_btn_delelt_img_in_post_topic);
			int width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(56)) / 4;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width);
			// Only the first image, added when count is 0, gets no left margin; every later image
			// sees count of 2 or more and gets 8dp.
			if (count > 1) {
				param.setMargins(DensityUtil.dip2px(8), 0, 0, 0);
			}
			itemLayout.setLayoutParams(param);
			ImageOptions options = new YlImageOptions.Builder(ImageSize.NORMAL).setSquare(true).
					setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
					.setFailureDrawableId(R.drawable.bg_pic_placeholder_fail).setLoadingDrawableId(R.drawable.bg_pic_placeholder).build();
			Sdk.image().bind(itemImageView, "file://" + uri, options, null);
			mBitmapUris.add(uri);
			itemDeleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View viewParent = (View) v.getParent();
					// The delete button's parent is the tile. Its index equals its position in
					// both lists because images occupy positions 0..n-1 ahead of the button.
					int index = yl_layout_feed_create_image_container.indexOfChild(viewParent);
					removeImage(index);
				}
			});
			// First image: add the tile, then the button at index 1. After that, each image goes
			// at count - 1, just before the button. For example, the fourth image sees count 4,
			// goes in at 3 and makes 5 children.
			if (count == 0) {
				yl_layout_feed_create_image_container.addView(itemLayout);
				yl_layout_feed_create_image_container.addView(yl_create_topic_add_picture_iv, 1);
			} else if (count <= 4) {
				yl_layout_feed_create_image_container.addView(itemLayout, count - 1);
			}
			// With 4 images plus the button, the button is removed, which caps the row at four
			// images.
			if (yl_layout_feed_create_image_container.getChildCount() >= 5) {
				yl_layout_feed_create_image_container.removeView(yl_create_topic_add_picture_iv);
			}
			result = true;
		}
		return result;
	}

	/**
	 * 移除指定图片
	 *
	 * @param index
	 */
	private void removeImage(int index) {
		// An index of -1 means the tile is not in the container; in that case only the button
		// check below runs.
		if (index != -1) {
			yl_layout_feed_create_image_container.removeViewAt(index);
			mSelectorImages.remove(index);
			mBitmapUris.remove(index);
		}
		// For example, removing one of 4 images leaves 3 children. The detached button is then
		// appended at the end, after the images.
		if (yl_layout_feed_create_image_container.getChildCount() <= 4) {
			if (yl_create_topic_add_picture_iv.getParent() == null) {
				yl_layout_feed_create_image_container.addView(yl_create_topic_add_picture_iv);
			}
		}
	}

	/**
	 * 移除图片
	 */
	private void removeImageAll() {
		// Also detaches the add-picture button; callers must add it back if the row ends up empty.
		yl_layout_feed_create_image_container.removeAllViews();
		mSelectorImages.clear();
		mBitmapUris.clear();
	}

	@Override
	public void onKeyboardInit() {
	}

	@Override
	public void onKeyboardShow() {
	}

	@Override
	public boolean onBackPressedPre() {
		// With no text and no images, the default back handling runs. Otherwise a confirm dialog
		// is shown and true is returned meanwhile; only "确定" pops the page, and "取消" has no
		// listener.
		boolean result = true;
		KeyboardUtil.hideKeyboard(getAttachedActivity());
		String content = yl_text_content_post_topic.getText().toString().trim();
		if (TextUtils.isEmpty(content) && (mBitmapUris == null || mBitmapUris.size() <= 0)) {
			result = super.onBackPressedPre();
		} else {
			YlDialog.getInstance(getAttachedActivity()).setTitle("退出此次编辑?")
					.setBottomButton(new CharSequence[]{"确定", "取消"})
					.setBottomButtonClickListener(new YlDialog.OnClickListener() {
						@Override
						public boolean onClick(View view) {
							popToBack();
							return false;
						}
					}, null)
					.show();
		}
		return result;
	}

	@Override
	public void onKeyboardHide() {
		// The flag is cleared before posting, so one submit tap yields one post even if the
		// keyboard hides again.
		if (mIsPostClicked) {
			mIsPostClicked = false;
			Sdk.task().post(new Runnable() {
				@Override
				public void run() {
					doPostAction();
				}
			});
		}
	}

	@Override
	public void onKeyboardSizeChanged(int w, int h, int oldw, int oldh) {

	}

	@Override
	public void onDestroy() {
		// Restores resize mode, replacing the pan mode set in onViewCreated.
		getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		KeyboardUtil.hideKeyboard(getAttachedActivity());
		super.onDestroy();
	}

	@Override
	public void onEmojiconBackspaceClicked() {
		EmojiconHandler.backspace(yl_text_content_post_topic);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconHandler.input(yl_text_content_post_topic, emojicon);
	}

	protected void setResultOk() {
		String callback = getArguments().getString("callbackUrl");

		// A positive request code means this page was opened for a result, so it returns RESULT_OK
		// with an empty bundle.
		if (getRequestCode() > 0) {
			Bundle bundle = new Bundle();
			setResult(Activity.RESULT_OK, bundle);
			finish();
		} else {
			// The page finishes before the callback URL is opened. If opening fails, onError falls
			// back to the feed home page, and so does an empty or unaccepted URL.
			if (!TextUtils.isEmpty(callback)
					&& LorlarixURL.checkoutScheme(callback)) {
				finish();
				LorlarixURL ylUrl = LorlarixURL.newInstance(callback);
				Sdk.protocol().openPage(ylUrl, new ProtocolManager.ProtocolMsgCallback() {
					@Override
					public void onSuccess(LorlarixURL url) {

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						gotoDefaultPage();
					}
				});
			} else {
				gotoDefaultPage();
			}
		}
	}

	protected void gotoDefaultPage() {
		// Opens the feed home at tab 0 with the URL fragment "refresh".
		PageIntent pageIntent = new PageIntent("feed/home");
		// tab index
		pageIntent.putExtra("tabIndex", 0);
		pageIntent.setUrlFragment("refresh");
		Sdk.page().gotoPage(pageIntent, null);
	}

}
