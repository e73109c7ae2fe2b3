/*
 * Hosts a three-page user topic screen: a ViewPager whose MPagerAdapter builds and caches the
 * published, replied and followed topic pages on demand, three tab TextViews whose selected state
 * follows the current page, and a title that shows the counts for each tab. The counts start from
 * the fragment arguments and are later changed by a local broadcast receiver, which is registered
 * in onViewCreated and unregistered in onDestroy. That receiver also asks the affected page to
 * reload. Child fragment tags are saved in onSaveInstanceState so that, after recreation, the
 * adapter can find the existing children through the child FragmentManager instead of adding
 * duplicates. Scroll offsets are turned into alpha values pushed to each cached page.
 */
package cn.lorlarix.platform.ui.usercenter.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.ui.assist.listener.SimpleOnPageChangedListener;
import cn.lorlarix.platform.ui.homepage.YlHomeFeedFragment;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.widget.viewpager.indicator.PagerTextIndicator;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

/**
 * <br/>
 * <b>功能：</b> 话题列表页面<br/>
 */
@ContentView(R.layout.yl_fragment_user_topic)
public class YlUserTopicFragment extends PageFragment {

    /**页面*/
    @ViewInject(R.id.yl_viewpager_page) private ViewPager viewPager;
    /**页面标题指针*/
    @ViewInject(R.id.yl_view_indicator) private PagerTextIndicator indicator;
    /**三个tab*/
    @ViewInject(R.id.yl_tv_publish_list) private TextView publishTab;
    @ViewInject(R.id.yl_tv_reply_list) private TextView replyTab;
    @ViewInject(R.id.yl_tv_attention_list) private TextView attentionTab;

    /**发布的话题页面TAG*/
    private String publishTag;
    /**回复的话题页面TAG*/
    private String replyTag;
    /**关注的话题页面TAG*/
    private String attentionTag;

    /**
     * Created in onViewCreated; the scroll listener, the receiver, onSaveInstanceState,
     * onFragmentResult and onTitleDoubleClick all read it, so they depend on that method having
     * run.
     */
    private MPagerAdapter pagerAdapter;
    private String userId;
    private String sex;
    /**
     * Per-tab counts read from the arguments and overwritten by broadcasts; initTitle renders
     * them, and a value of zero or less shows the label without a number.
     */
    private int postCount;
    private int replyCount;
    private int attentionCount;

    /**
     * Maps pager positions 0 to 2 onto the three tabs; value holds the position that the click
     * handlers pass to setCurrentItem.
     */
    enum Select {
        publish(0), reply(1), attention(2);

        int value;

        Select(int value) {
            this.value = value;
        }

        /**
         * Any position outside 0 to 2 falls back to publish, so get(5) returns publish rather than
         * leaving the tab state unset.
         */
        static Select get(int position) {
            Select select;
            switch (position) {
                case 0:
                    select = Select.publish;
                    break;
                case 1:
                    select = reply;
                    break;
                case 2:
                    select = attention;
                    break;
                default:
                    select = Select.publish;
            }
            return select;
        }

    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Arguments are required here. The user id is read under "userID" and handed to the
		// children under "userId" by MPagerAdapter.getItem.
		userId = getArguments().getString("userID");
        sex = getArguments().getString("sex");
        postCount = getArguments().getInt("postCount");
        replyCount = getArguments().getInt("replyCount");
        attentionCount = getArguments().getInt("attentionCount");
        // Runs before the adapter exists; it needs only the injected tab views and the three
        // counts read just above.
        initTitle();

        registerReceiver();

        // Restored tags let MPagerAdapter.getItem reuse the children the FragmentManager has
        // already recreated rather than creating fresh ones.
        if (savedInstanceState != null) {
            publishTag = savedInstanceState.getString("page1");
            replyTag = savedInstanceState.getString("page2");
            attentionTag = savedInstanceState.getString("page3");
        }

        //初始化标题指针
        indicator.setIndicatorPointer(getTitleIndicatorBar());
        pagerAdapter = new MPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With three pages and a limit of 3, every page stays attached once it is created, which
        // keeps the adapter's array filled for the scroll and broadcast handlers.
        viewPager.setOffscreenPageLimit(3);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new SimpleOnPageChangedListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				super.onPageScrolled(position, positionOffset, positionOffsetPixels);
				// Array slots are null until a page is built, hence the null checks below; the
				// casts expect each cached page to implement HomeFeedListener.
				YlHomeFeedFragment.HomeFeedListener lsn0 = (YlHomeFeedFragment.HomeFeedListener) pagerAdapter.getFragments()[0];
				YlHomeFeedFragment.HomeFeedListener lsn1 = (YlHomeFeedFragment.HomeFeedListener) pagerAdapter.getFragments()[1];
				YlHomeFeedFragment.HomeFeedListener lsn2 = (YlHomeFeedFragment.HomeFeedListener) pagerAdapter.getFragments()[2];
				
				// position is the left page of the pair on screen. That page gets positionOffset
				// and the other two get 1 - positionOffset. Dragging from page 0 halfway to page 1
				// (position 0, offset 0.5) sends 0.5 to all three. At rest on page 1 (offset 0),
				// page 1 gets 0 and pages 0 and 2 get 1, which with the publish page's white
				// overlay leaves only the current page uncovered.
				switch (position) {
				// 在第一页页面滚动
				case 0:
					if(lsn0 != null)
						lsn0.onAlphaChanged(positionOffset);
					if(lsn1 != null)
						lsn1.onAlphaChanged(1 - positionOffset);
					if(lsn2 != null)
						lsn2.onAlphaChanged(1 - positionOffset);
					break;
				case 1:
					if(lsn0 != null)
						lsn0.onAlphaChanged(1 - positionOffset);
					if(lsn1 != null)
						lsn1.onAlphaChanged(positionOffset);
					if(lsn2 != null)
						lsn2.onAlphaChanged(1 - positionOffset);
					break;
				case 2:
					if(lsn0 != null)
						lsn0.onAlphaChanged(1 - positionOffset);
					if(lsn1 != null)
						lsn1.onAlphaChanged(1 - positionOffset);
					if(lsn2 != null)
						lsn2.onAlphaChanged(positionOffset);
					break;
				}
				
			}
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// Keeps the tab highlight in step with swipes; clicks update it through
				// setCurrentItem instead.
				YlUserTopicFragment.this.onPageSelected(Select.get(position));
			}
		});
        // 初始化选择第一页
        setCurrentItem(0, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // getItem(i, null) returns the cached page or builds one, so saving can create a page that
        // was never shown. For a page that is already cached, it also calls onArgumentsReset with
        // a new bundle.
        PageFragment pf1 = (PageFragment) pagerAdapter.getItem(0, null);
        PageFragment pf2 = (PageFragment) pagerAdapter.getItem(1, null);
        PageFragment pf3 = (PageFragment) pagerAdapter.getItem(2, null);

        if (pf1 != null) {
            outState.putString("page1", pf1.getTag());
        }
        if (pf2 != null) {
            outState.putString("page2", pf2.getTag());
        }
        if (pf3 != null) {
            outState.putString("page3", pf3.getTag());
        }
	}
    /**
     * Passing the bundle through getItem lets an already cached page receive onArgumentsReset. The
     * tab highlight is set here directly because the pager does not fire onPageSelected when the
     * position is unchanged, as in the first call with 0.
     */
    private void setCurrentItem(int position, Bundle bundle) {
        viewPager.setCurrentItem(position);
        pagerAdapter.getItem(position, bundle);
        onPageSelected(Select.get(position));
    }

    /**
     * Leaves exactly one of the three tabs selected.
     */
    private void onPageSelected(Select select) {
        switch (select) {
            case publish:
                publishTab.setSelected(true);
                replyTab.setSelected(false);
                attentionTab.setSelected(false);
                break;
            case reply:
                publishTab.setSelected(false);
                replyTab.setSelected(true);
                attentionTab.setSelected(false);
                break;
            case attention:
                publishTab.setSelected(false);
                replyTab.setSelected(false);
                attentionTab.setSelected(true);
                break;
        }

    }

	/**
	 * Builds the indicator pointer: a bitmap one third of the screen wide, one slot per tab, and
	 * dip2px(2) tall. A bar dip2px(100) wide and dip2px(1) tall is drawn centred at its top. For a
	 * 360px slot and a 300px bar, the bar runs from 30 to 330. If the bar is wider than the slot,
	 * rectLeft goes negative and the bar is clipped at both sides.
	 */
	private Bitmap getTitleIndicatorBar() {
		int width = DensityUtil.getScreenWidth()/3;

        Bitmap bitmap = Bitmap.createBitmap(width, DensityUtil.dip2px(2), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bitmap);
        c.save();

		Paint p = new Paint();

		p.setColor(getResources().getColor(R.color.c_cd6456));
		p.setStrokeWidth(DensityUtil.dip2px(1));

		int rectW = DensityUtil.dip2px(100);
		int rectLeft = (width-rectW)/2;
		int rectRight = rectLeft + rectW;
		int rectBottom = DensityUtil.dip2px(1);
		Rect rect = new Rect(rectLeft, 0, rectRight, rectBottom);

		c.drawRect(rect, p);

        c.restore();
        return bitmap;
    }

    /**
     * Example: counts 3, 0 and 2 give the title "话题（5）" and the tabs "发布（3）", "回复" and "关注（2）". A
     * total of zero or less shows the plain title.
     */
    public void initTitle() {
        int count = postCount + replyCount + attentionCount;
        if (count <= 0) {
            setTitle("话题");
        } else {
            setTitle("话题（" + count + "）");
        }

        if (postCount > 0) {
            publishTab.setText("发布（" + postCount + "）");
        } else {
            publishTab.setText("发布");
        }

        if (replyCount > 0) {
            replyTab.setText("回复（" + replyCount + "）");
        } else {
            replyTab.setText("回复");
        }

        if (attentionCount > 0) {
            attentionTab.setText("关注（" + attentionCount + "）");
        } else {
            attentionTab.setText("关注");
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so that no broadcast reaches a receiver whose host is being
        // destroyed.
        unregisterReceiver();
        super.onDestroy();
    }

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentResult(requestCode, resultCode, data);
        // Forwards results only to the page currently shown; getItem builds that page if its slot
        // is empty.
        PageFragment fragment = (PageFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.onFragmentResult(requestCode, resultCode, data);
        }
	}
	
	@Event(R.id.yl_tv_publish_list)
	private void onClickPublish(View view) {
        // Each tab click jumps to its page through setCurrentItem, which also updates the
        // highlight.
        setCurrentItem(Select.publish.value, null);
	}
	@Event(R.id.yl_tv_reply_list)
	private void onClickReply(View view) {
        setCurrentItem(Select.reply.value, null);
	}
	@Event(R.id.yl_tv_attention_list)
	private void onClickAttention(View view) {
        setCurrentItem(Select.attention.value, null);
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
	}

	@Override
	public void onPagePause() {
		super.onPagePause();
	}

	/**
	 * Keeps its own array of the three pages alongside FragmentPagerAdapter's bookkeeping. getItem
	 * serves the pager and also acts as this fragment's lookup, creating pages on demand.
	 */
	class MPagerAdapter extends FragmentPagerAdapter {
        /**
         * Its length fixes getCount at 3, and its index is the pager position.
         */
        PageFragment[] fragments = {null, null, null};

        public MPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getItem(position, null);
        }

        public PageFragment[] getFragments() {
            return fragments;
        }

        /**
         * Each call fills a new or caller-supplied bundle with userId, plus type 1 for page 0 or
         * type 3 for page 2. For an empty slot, it first looks for the page in the child
         * FragmentManager by its saved tag. If none is found, it creates the page with the bundle
         * as arguments; a page found by tag keeps its own arguments. For a filled slot, the bundle
         * goes to onArgumentsReset. Positions outside 0 to 2 return null.
         */
        public Fragment getItem(int position, Bundle b) {
            if (b == null) {
                b = new Bundle();
            }
            b.putString("userId", userId);
            PageFragment fragment = null;
            switch (position) {
                case 0:
                    b.putInt("type", 1);
                    fragment = fragments[position];
                    if (fragment == null) {
                        if (!TextUtils.isEmpty(publishTag)) {
                            fragment = (YlUserTopicPublishFragment) getChildFragmentManager().findFragmentByTag(publishTag);
                        }
                        if (fragment == null) {
                            fragment = new YlUserTopicPublishFragment();
                            fragment.setArguments(b);
                        }
                        fragments[position] = fragment;
                    } else {
                        fragment.onArgumentsReset(b);
                    }
                    break;
                case 1:
                    fragment = fragments[position];
                    if (fragment == null) {
                        if (!TextUtils.isEmpty(replyTag)) {
                            fragment = (YlUserTopicReplyFragment) getChildFragmentManager().findFragmentByTag(replyTag);
                        }
                        if (fragment == null) {
                            fragment = new YlUserTopicReplyFragment();
                            fragment.setArguments(b);
                        }
                        fragments[position] = fragment;
                    } else {
                        fragment.onArgumentsReset(b);
                    }
                    break;
                case 2:
                    b.putInt("type", 3);
                    fragment = fragments[position];
                    if (fragment == null) {
                        if (!TextUtils.isEmpty(attentionTag)) {
                            fragment = (YlUserTopicAttentionFragment) getChildFragmentManager().findFragmentByTag(attentionTag);
                        }
                        if (fragment == null) {
                            fragment = new YlUserTopicAttentionFragment();
                            fragment.setArguments(b);
                        }
                        fragments[position] = fragment;
                    } else {
                        fragment.onArgumentsReset(b);
                    }
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the slot makes the next getItem refind or rebuild the page instead of
            // returning a detached one.
            fragments[position] = null;
        }
	}
	
	/** 话题数量变化的广播接收器 */
    private BroadcastReceiver refreshReceiver;

    /**
     * Created lazily once and kept in the field, so unregisterReceiver can remove this same
     * instance.
     */
    private BroadcastReceiver getReceiverRefresh() {
        if (refreshReceiver == null) {
            refreshReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals("lorlarix.action.broadcast.user.topic.change")) {
                        // Missing extras read as -1, which the checks below treat as "no page" and
                        // "no count".
                        int type = intent.getIntExtra("type", -1);
                        int count = intent.getIntExtra("count", -1);
                        int position = intent.getIntExtra("position", -1);

                        intent.getBooleanExtra("isAdd", false);
                        // 列表删除或添加刷新
                        if (position >= 0 && pagerAdapter.getFragments().length > position) {
                            PageFragment fragment = pagerAdapter.getFragments()[position];
                            if (fragment != null && fragment instanceof YlHomeFeedFragment.HomeFeedListener) {
								((YlHomeFeedFragment.HomeFeedListener) fragment).onRefreshList();
							}
                        }

                        // type selects which counter changes, and a count of -1 leaves all
                        // counters alone. A follow change sends count -1 and so only reloads page
                        // 2. The title is redrawn in every case.
                        if (count > -1) {
                            if (type == 0) {
                                postCount = count;
                            } else if (type == 1) {
                                replyCount = count;
                            } else if (type == 2) {
                                attentionCount = count;
                            }
                        }
                        initTitle();
                    }
                }
            };
        }
        return refreshReceiver;
    }


    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("lorlarix.action.broadcast.user.topic.change");
        // The sender adds the same default category, which this filter must list for the intent to
        // match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).registerReceiver(getReceiverRefresh(), filter);
    }

    private void unregisterReceiver() {
        // The null guard makes a second call harmless. Clearing the field means a later
        // registerReceiver creates a new receiver.
        if (refreshReceiver != null)
            YlApplication.getLocalBroadcastManager(getAttachedActivity()).unregisterReceiver(refreshReceiver);  //注销全局广播接收器
        refreshReceiver = null;
    }

    @Override
    public void onTitleDoubleClick() {
        super.onTitleDoubleClick();
        // Title double taps go only to the current page, and only if it has already been built.
        PageFragment fragment = pagerAdapter.getFragments()[viewPager.getCurrentItem()];
        if (fragment != null) {
            fragment.onTitleDoubleClick();
        }
    }
}
