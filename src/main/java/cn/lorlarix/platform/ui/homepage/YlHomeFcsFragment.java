/*
 * Shows the publish menu as an overlay: publish options read from a cached config slide up from
 * the bottom while the close button rotates and the plus sign's bars change colour. Tapping
 * outside the list, the close button or back plays the reverse animation and pops the page when it
 * ends. Picking an option pops the page and opens either a web page or the post editor with that
 * option's settings. The animating flag stops a second in or out animation from starting while one
 * runs. initData must set contentHeight before inAnim uses it.
 */
package cn.lorlarix.platform.ui.homepage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.feed.GetConfig;
import cn.lorlarix.platform.ui.base.IHomePageFragment;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.H5Configs;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

@ContentView(R.layout.yl_fragment_home_fcs)
public class YlHomeFcsFragment extends PageFragment implements IHomePageFragment {

	private ImageOptions imageOptions;
	private ItemAdapter adapter;
	@ViewInject(R.id.yl_listview) // 内容界面
	private ListView listView;
	@ViewInject(R.id.yl_view_touch_place)
	private View touchPlaceView;
	@ViewInject(R.id.yl_layout_post_list)
	private View postListView;
	@ViewInject(R.id.yl_layout_close_fcs) // 关闭按钮
	private View closeFcsView;
	@ViewInject(R.id.yl_view_plus_v) // 竖杠
	private View plusVView;
	@ViewInject(R.id.yl_view_plus_h) // 横杠
	private View plusHView;
	private ArrayList<GetConfig.Response.PublishConfig> publishConfigs;
	private int contentHeight;

	/**
	 * Current colour of the plus bars, starting at white and moved by the steps below on each
	 * handler tick.
	 */
	private int red = 0xff, green = 0xff, blue = 0xff;
	private float redStep = 0, greenStep = 0, blueStep = 0; // 默认无变化
	private int animDuration = 300; //默认动画效果时长
	private boolean animating = false; // 表示是否处于动画中
	/**
	 * Each message moves the colour one step and posts the next message 25 ms later, until red
	 * passes its limit. Because the fields are ints, each += truncates. Going in from 255 with a
	 * red step of -5.2, red goes 249, 243 … 207, then 201. That is below 0xcb, so the loop ends
	 * after eight colour changes, about 200 ms, inside the 300 ms rotation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			red += redStep; green += greenStep ; blue += blueStep ;

			if ((redStep < 0 && red < 0xcb)
					|| (redStep > 0 && red > 0xff)) {
				return;
			}

			// On the way out, green and blue pass 0xff before red does, so they are capped. Red
			// needs no cap because the check above stops the loop once red passes 0xff.
			int color = Color.argb(255, red, Math.min(green, 0xff), Math.min(blue, 0xff));
			plusVView.setBackgroundColor(color);
			plusHView.setBackgroundColor(color);

			sendMessageDelayed(new Message(), 25);
		};
	};

	@Override
	public boolean isOverlayFragment() {
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imageOptions = new YlImageOptions.Builder(ImageSize.RAW)
		.setFailureDrawableId(0)
		.setLoadingDrawableId(0)
		.build();

		initData();

		adapter = new ItemAdapter();
		listView.setAdapter(adapter);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		inAnim();
	}

	private void initData() {
		Preferences preferences = Preferences.getInstance(getAttachedActivity());
		String jsonString = preferences.getPostItemConfig();
		if(!TextUtils.isEmpty(jsonString)){
			JSON json = JSON.parseObject(jsonString);
			GetConfig.Response.Data postItemConfig = JSON.toJavaObject(json, GetConfig.Response.Data.class);//JSON转为对象
			if(postItemConfig != null){
				publishConfigs = postItemConfig.getPublishConfig();
			}
		}
		int configCount = publishConfigs != null ? publishConfigs.size() : 0;
		// With up to six options the list height is 60 dp per row; with more it is fixed at 330
		// dp. contentHeight adds 45 dp, so 3 options give 45 + 180 = 225 dp and 8 options give 45
		// + 330 = 375 dp.
		if(configCount > 6){
			int lvHeight = DensityUtil.dip2px(330);
			LinearLayout.LayoutParams lvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lvHeight);
			listView.setLayoutParams(lvParams);
			contentHeight = DensityUtil.dip2px(45) + lvHeight;
		}else{
			contentHeight = DensityUtil.dip2px(45) + DensityUtil.dip2px(configCount*60);
		}

		// Negative steps darken the bars on the way in; outAnim makes them positive for the way
		// back.
		redStep = -5.2f;
		greenStep = -15.5f;
		blueStep = -16.6f;
	}

	/**
	 * 进入动画，从下往上出
	 */
	private void inAnim() {
		if (animating) {
			return ;
		}

		// Set before anything starts, so a second inAnim or an outAnim is ignored until the
		// rotation ends and clears the flag.
		animating = true;
		handler.sendMessage(new Message());

		// 发布界面旋转动画
		ObjectAnimator plusBtnRotate = ObjectAnimator.ofFloat(closeFcsView, "rotation", 0, 45);
		plusBtnRotate.setDuration(animDuration);
		plusBtnRotate.setRepeatCount(0);
		plusBtnRotate.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		plusBtnRotate.start();

		//发布列表动画
		ObjectAnimator listRotate = ObjectAnimator.ofFloat(postListView, "translationY" , contentHeight, 0);
		listRotate.setDuration(animDuration);
		listRotate.setRepeatCount(0);
		listRotate.start();

		ObjectAnimator touchPlaceAlpha = ObjectAnimator.ofFloat(touchPlaceView, "alpha" , 0F, 1.0F);  
        touchPlaceAlpha.setDuration(animDuration);  
        touchPlaceAlpha.setRepeatCount(0);  
        touchPlaceAlpha.start();
	}

	/**
	 * 退出动画，从上往下消失
	 */
	private void outAnim() {
		outAnim(null);
	}

	@Event({R.id.yl_view_touch_place, R.id.yl_layout_close_fcs})
	private void outAnim(View view) {
		if (animating) {
			return ;
		}

		animating = true;
		// Taking abs rather than negating keeps the steps positive whatever their current sign.
		redStep = Math.abs(redStep);
		greenStep = Math.abs(greenStep);
		blueStep = Math.abs(blueStep);
		handler.sendMessage(new Message());

		ObjectAnimator plusBtnRotate = ObjectAnimator.ofFloat(closeFcsView, "rotation", 45, 0);
		plusBtnRotate.setDuration(animDuration);
		plusBtnRotate.setRepeatCount(0);
		plusBtnRotate.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				// The page is popped only after the rotation finishes; the slide and fade share
				// its duration, so they have played too.
				animating = false;
				popToBack();
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		plusBtnRotate.start();

		ObjectAnimator listRotate = ObjectAnimator.ofFloat(postListView, "translationY" , 0 , contentHeight);
		listRotate.setDuration(animDuration);
		listRotate.setRepeatCount(0);
		listRotate.start();

		ObjectAnimator touchPlaceAlpha = ObjectAnimator.ofFloat(touchPlaceView, "alpha" , 1F, 0F); 
        touchPlaceAlpha.setDuration(animDuration);  
        touchPlaceAlpha.setRepeatCount(0);  
        touchPlaceAlpha.start();
	}

	@Event(type = AdapterView.OnItemClickListener.class, value = R.id.yl_listview)
	private void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The menu closes at once, without the out animation, before the chosen page opens.
		popToBack();

		GetConfig.Response.PublishConfig config = publishConfigs.get(i);
		if(config != null){
			Bundle data = new Bundle();
			data.putString("post_name", config.getBtnTitle());
			Tracker.onControlEvent("PostFeed", getPageName(), data);
			Bundle args = new Bundle();
			// Any publish type other than 1 opens a web page, falling back to the upgrade page
			// when the option has no URL. Type 1 opens the post editor with the option's settings
			// and the logged-in user's community ID.
			if (config.getPublishType() != 1) {
				String h5Url = config.getPublishUrl();
				if(TextUtils.isEmpty(h5Url)){
					h5Url = H5Configs.getUpgradePageUrl();
				}
				args.putString("url", h5Url);
				YlPageManager.INSTANCE.openPage("webview", args);
			} else {
				LoginUserPrefs preferences = LoginUserPrefs.getInstance();

				args.putString("postType", String.valueOf(config.getPostType()));
				args.putString("communityId", preferences.getCommId());
				args.putString("publishTitle", config.getPublishTitle());
				args.putStringArrayList("tags", config.getTags());
				args.putString("publishDefaultTitle", config.getPublishDefaultTitle());
				args.putInt("range", config.getRange());
				args.putString("callbackUrl", config.getCallbackUrl());
				YlPageManager.INSTANCE.openPage("feed/post", args, Anims.SLIDE_BOTTOM_IN);
			}
		}
	}

	@Override
	public boolean onBackPressedPre() {
		// Back plays the exit animation, which pops the page when it ends, and true is returned
		// instead of popping now.
		outAnim();
		return true;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		// Passes the result of a page opened from here to whatever opened this menu, then closes
		// the menu.
		setResult(resultCode, data);
		popToBack();
		super.onFragmentResult(requestCode, resultCode, data);
	}

	@Override
	public void setRedTipsListener(YlHomePageFragment.RedTipsListener redTipsListener) { }

	/**
	 * 菜单列表适配器
	 */
	public final class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return publishConfigs != null ? publishConfigs.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return publishConfigs != null ? publishConfigs.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ItemHolder holder;
			if (view == null) {
				// Rows are inflated once with their views cached in the tag, then reused for later
				// positions.
				view = View.inflate(getAttachedActivity(), R.layout.yl_widget_home_fcs_item, null);
				holder = new ItemHolder();

				holder.icon = (ImageView) view.findViewById(R.id.yl_iv_icon);
				holder.title = (TextView) view.findViewById(R.id.yl_tv_title);
				holder.desc = (TextView) view.findViewById(R.id.yl_tv_desc);
				holder.line = view.findViewById(R.id.yl_view_line);

				view.setTag(holder);
			} else {
				holder = (ItemHolder) view.getTag();
			}

			GetConfig.Response.PublishConfig data = publishConfigs.get(i);

			//显示标题
			holder.title.setText(data.getBtnTitle());
			//显示副标题
			holder.desc.setText(data.getBtnSubTitle());
			// Without an icon URL the option's local resource is shown; otherwise the image is
			// loaded through the SDK with options that set no loading or failure drawable.
			if(TextUtils.isEmpty(data.getBtnIconUrl())){
				holder.icon.setImageResource(data.getResId());
			}else{
				Sdk.image().bind(holder.icon, data.getBtnIconUrl(), imageOptions, null);
			}

			// Only the last row hides its divider; other rows set it visible again because a
			// recycled view may have been the last row.
			if(i == publishConfigs.size() - 1){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}

			return view;
		}

		/**
		 * Item Holder
		 */
		final class ItemHolder {
			ImageView icon;
			TextView title;
			TextView desc;
			View line;
		}
	}
}
