/*
 * Shows a user's topics in a three-tab pager: published, replied and participated. The header text
 * views act as the tabs, and a drawn bar sits under them. onViewCreated reads the user id, sex,
 * per-tab counts and starting tab from the arguments, then builds the labels and registers a local
 * broadcast receiver. It then attaches MPagerAdapter, which caches each child fragment in an array
 * and finds them again by their saved tags after recreation. Header taps and the delayed first
 * jump go through setCurrentItem, and swipes come in through the indicator's listener; both paths
 * end in onPageSelected, which syncs the header and notifies the child. Broadcasts update the
 * counts and refresh a list, and onDestroy unregisters the receiver.
 */
package cn.lorlarix.platform.user.ui;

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

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.listener.SimpleOnPageChangedListener;
import cn.lorlarix.platform.commons.widget.slidingtab.TabItemListener;
import cn.lorlarix.platform.feed.ui.YlUserTopicPublishFragment;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.widget.viewpager.indicator.PagerTextIndicator;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

/**
 * 用户主题
 * <p/>
 * tab index : 0 默认
 */
@ContentView(R.layout.yl_fragment_user_topic)
public class YlUserTopicFragment extends PageFragment {
        /**
         *     header
         */
        @BindView(R.id.yl_tv_publish_list)
        TextView yl_tv_publish_list; // 发布
        @BindView(R.id.yl_tv_reply_list)
        TextView yl_tv_reply_list; // 回复
        @BindView(R.id.yl_tv_attention_list)
        TextView yl_tv_attention_list; // 参与

        /**
         * The pager position is the index into MPagerAdapter's fragment array and into Select, so
         * all three must keep the same 0..2 order.
         */
        @BindView(R.id.yl_viewpager_page)
        ViewPager yl_viewpager_page;
        /**
         * Draws the bitmap from getTitleIndicatorBar and follows the pager; page-change callbacks
         * are registered on the indicator rather than on the pager itself.
         */
        @BindView(R.id.yl_view_indicator)
        PagerTextIndicator yl_view_indicator;
    
        /**
         * Created in onViewCreated and null before it, which is why onSaveInstanceState checks it
         * before use.
         */
        private MPagerAdapter pagerAdapter;
        /**
         * userId and sex are copied into every child's arguments by MPagerAdapter.getItem.
         */
        private String userId;
        private String sex;
        /**
         * Each count is -1 when its argument is missing; initTitle shows a total only if all three
         * are at least 0, and the broadcast receiver overwrites them later.
         */
        private int postCount;
        private int replyCount;
        private int participateCount;
        /**
         * Tab opened by the delayed jump in onViewCreated; setCurrentItem turns any value outside
         * 0..2 into 0.
         */
        private int tabIndex = 0; // 要跳转的Index
    
        // fragment tag
        private String publishFragmentTag;
        /**
         * Tags restored from saved state let MPagerAdapter find the children the FragmentManager
         * already recreated, instead of adding duplicates.
         */
        private String replyFragmentTag;
        private String participateFragmentTag;

    /**
     * onPageSelected indexes the fragment array by ordinal(), which equals value for each
     * constant.
     */
    enum Select {
        publish(0), reply(1), participate(2);

        int value;

        Select(int value) {
            this.value = value;
        }

        /**
         * Any position outside 0..2 falls back to publish, e.g. get(5) returns publish.
         */
        static Select get(int position) {
            Select select = Select.publish;

            switch (position) {
                case 0:
                    select = publish;
                    break;
                case 1:
                    select = reply;
                    break;
                case 2:
                    select = participate;
                    break;
            }

            return select;
        }
    }

    /**
     * Order matters here: the counts must be read before initTitle, and the saved tags must be
     * restored before the adapter is built, so getItem can look them up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The key read here is "userID", but the children read the id under "userId", which
        // getItem writes.
        userId = getArguments().getString("userID");
        sex = getArguments().getString("sex");
        postCount = getArguments().getInt("postCount", -1);
        replyCount = getArguments().getInt("replyCount", -1);
        participateCount = getArguments().getInt("participateCount", -1);

        // tabIndex arrives as a String; a missing or non-numeric value leaves it at 0.
        try {
            tabIndex = Integer.parseInt(getArguments().getString("tabIndex", "0"));
        } catch (Exception e) {
        }

        initTitle();
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
        // life of the view.
        registerReceiver();

        // recover last fragments
        if (savedInstanceState != null) {
            // These are the tags stored by onSaveInstanceState under the keys page1 to page3.
            publishFragmentTag = savedInstanceState.getString("page1");
            replyFragmentTag = savedInstanceState.getString("page2");
            participateFragmentTag = savedInstanceState.getString("page3");
        }

        // set tab indicator
        yl_view_indicator.setIndicatorPointer(getTitleIndicatorBar());

        // The child fragment manager owns the tab fragments, and it is the same manager getItem
        // searches by tag.
        pagerAdapter = new MPagerAdapter(getChildFragmentManager());
        yl_viewpager_page.setAdapter(pagerAdapter);
        // With only three pages, a limit of 3 keeps every page attached while swiping, so
        // destroyItem does not clear cache slots then.
        yl_viewpager_page.setOffscreenPageLimit(3);
        yl_view_indicator.setViewPager(yl_viewpager_page);
        yl_view_indicator
                .setOnPageChangeListener(new SimpleOnPageChangedListener() {
                    // During a swipe from position p toward p+1, the page at p gets positionOffset
                    // and the other two get 1 - positionOffset. For example, at position 0 with
                    // offset 0.3, tab 0 gets 0.3 and tabs 1 and 2 get 0.7. Null slots are children
                    // not yet created.
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                        // A non-null slot whose fragment does not implement TabItemListener makes
                        // this cast throw ClassCastException.
                        TabItemListener lsn0 = (TabItemListener) pagerAdapter.getFragments()[0];
                        TabItemListener lsn1 = (TabItemListener) pagerAdapter.getFragments()[1];
                        TabItemListener lsn2 = (TabItemListener) pagerAdapter.getFragments()[2];

                        switch (position) {
                            case 0:
                                if (lsn0 != null) {
                                    lsn0.onAlphaChanged(positionOffset);
                                }

                                if (lsn1 != null) {
                                    lsn1.onAlphaChanged(1 - positionOffset);
                                }

                                if (lsn2 != null) {
                                    lsn2.onAlphaChanged(1 - positionOffset);
                                }
                                break;
                            case 1:
                                if (lsn0 != null) {
                                    lsn0.onAlphaChanged(1 - positionOffset);
                                }

                                if (lsn1 != null) {
                                    lsn1.onAlphaChanged(positionOffset);
                                }

                                if (lsn2 != null) {
                                    lsn2.onAlphaChanged(1 - positionOffset);
                                }
                                break;
                            case 2:
                                if (lsn0 != null) {
                                    lsn0.onAlphaChanged(1 - positionOffset);
                                }

                                if (lsn1 != null) {
                                    lsn1.onAlphaChanged(1 - positionOffset);
                                }

                                if (lsn2 != null) {
                                    lsn2.onAlphaChanged(positionOffset);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // Swipes reach the outer onPageSelected directly, skipping setCurrentItem, so
                    // they do not reset the child's arguments.
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        YlUserTopicFragment.this.onPageSelected(Select.get(position));
                    }
                });
        // The jump runs 500 ms after this method returns, with a null bundle, so getItem builds
        // fresh arguments for that tab.
        Sdk.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                setCurrentItem(tabIndex, null);
            }
        }, 500);
    }

    /**
     * getItem here goes through getItem(position, null): it creates any missing child and calls
     * onArgumentsReset on existing ones. The tags stored are read back in onViewCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (pagerAdapter != null) {
            PageFragment pf1 = (PageFragment) pagerAdapter.getItem(0);
            PageFragment pf2 = (PageFragment) pagerAdapter.getItem(1);
            PageFragment pf3 = (PageFragment) pagerAdapter.getItem(2);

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
    }

    /**
     * Moves the pager and calls getItem(position, bundle), so a cached child gets onArgumentsReset
     * with the bundle plus userId, sex and type. It then syncs the header. Positions outside 0..2
     * become 0.
     */
    private void setCurrentItem(int position, Bundle bundle) {
        if (position < 0 || position > 2)
            position = 0;
        yl_viewpager_page.setCurrentItem(position);
        pagerAdapter.getItem(position, bundle);
        onPageSelected(Select.get(position));
    }

    /**
     * Marks one header view selected and calls onSelected on the child if it implements
     * TabItemListener; the slot may still be null if the adapter has not built it.
     */
    private void onPageSelected(Select select) {
        switch (select) {
            case publish:
                yl_tv_publish_list.setSelected(true);
                yl_tv_reply_list.setSelected(false);
                yl_tv_attention_list.setSelected(false);
                break;
            case reply:
                yl_tv_publish_list.setSelected(false);
                yl_tv_reply_list.setSelected(true);
                yl_tv_attention_list.setSelected(false);
                break;
            case participate:
                yl_tv_publish_list.setSelected(false);
                yl_tv_reply_list.setSelected(false);
                yl_tv_attention_list.setSelected(true);
                break;
        }

        PageFragment pageFragment = pagerAdapter.getFragments()[select.ordinal()];
        if (pageFragment instanceof TabItemListener) {
            ((TabItemListener) pageFragment).onSelected();
        }
    }

    /**
     * Draws a bitmap one third of the screen wide and 2dp tall, with a 100dp-wide, 1dp-high bar
     * centred at its top. For example, on a 1080px screen at density 3, tabW is 360 and the bar is
     * 300px, spanning x 30..330 and y 0..3. If tabW is under the bar width, startX goes negative
     * and the bar is clipped at both edges.
     */
    private Bitmap getTitleIndicatorBar() {
        int screenW = DensityUtil.getScreenWidth();
        int tabW = screenW / 3;
        Bitmap bitmapFocus = Bitmap.createBitmap(tabW, DensityUtil.dip2px(2), Bitmap.Config.ARGB_4444);
        Canvas canvasFocus = new Canvas(bitmapFocus);
        canvasFocus.save();
        Paint paintFocus = new Paint();
        paintFocus.setColor(getResources().getColor(R.color.c_cd6456));
        paintFocus.setStrokeWidth(DensityUtil.dip2px(1));
        int line_width = DensityUtil.dip2px(100);
        int startX = (tabW - line_width) / 2;
        int stopX = startX + line_width;
        int stopY = DensityUtil.dip2px(1);
        Rect r = new Rect(startX, 0, stopX, stopY);
        canvasFocus.drawRect(r, paintFocus);
        canvasFocus.restore();

        return bitmapFocus;
    }

    /**
     * The title shows a total only when all three counts are at least 0 and their sum is positive:
     * 3, 0 and 2 give "话题（5）", while any -1 gives the plain title. Each tab label shows its own
     * count only when that count is positive.
     */
    public void initTitle() {
        if (postCount >= 0 && replyCount >= 0 && participateCount >= 0) {
            int totalCount = postCount + replyCount + participateCount;
            if (totalCount > 0) {
                setTitle("话题" + "（" + totalCount + "）");
            } else {
                setTitle("话题");
            }
        } else {
            setTitle("话题");
        }

        if (postCount > 0) {
            yl_tv_publish_list.setText("发布" + "（" + postCount + "）");
        } else {
            yl_tv_publish_list.setText("发布");
        }

        if (replyCount > 0) {
            yl_tv_reply_list.setText("回复" + "（" + replyCount + "）");
        } else {
            yl_tv_reply_list.setText("回复");
        }

        if (participateCount > 0) {
            yl_tv_attention_list.setText("参与" + "（" + participateCount + "）");
        } else {
            yl_tv_attention_list.setText("参与");
        }
    }

    /**
     * Its array is also the cache the outer class reads directly. getCount returns the array
     * length, so there are always three tabs.
     */
    class MPagerAdapter extends FragmentPagerAdapter {
        /**
         * Slots stay null until getItem fills them, and destroyItem sets them back to null.
         */
        PageFragment[] fragments = new PageFragment[]{
                null, null, null
        };

        public MPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The framework path passes a null bundle, so each call builds a fresh one.
         */
        @Override
        public Fragment getItem(int position) {
            return getItem(position, null);
        }

        public PageFragment[] getFragments() {
            return fragments;
        }

        /**
         * If the slot is empty, it first looks up the FragmentManager by the restored tag; if that
         * finds nothing, it creates a new fragment with the bundle as its arguments. A cached
         * child instead receives onArgumentsReset(bundle). Positions 0, 1 and 2 get type 1, 2 and
         * 3, and any other position returns null.
         */
        public Fragment getItem(int position, Bundle bundle) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("userId", userId);
            if (!TextUtils.isEmpty(sex)) {
                // "0" becomes "她" and any other non-empty value becomes "他"; an empty or null sex
                // leaves the key out.
                bundle.putString("sex", sex.equals("0") ? "她" : "他");
            }
            PageFragment fm = null;
            switch (position) {
                case 0: {
                    bundle.putInt("type", 1);
                    fm = fragments[0];
                    if (null == fm) {
                        if (!TextUtils.isEmpty(publishFragmentTag)) {
                            // A fragment found by tag is cached as it is; the bundle built here is
                            // not applied to it.
                            fm = (YlUserTopicPublishFragment) getChildFragmentManager()
                                    .findFragmentByTag(publishFragmentTag);
                        }
                        if (null == fm) {
                            fm = new YlUserTopicPublishFragment();
                            fm.setArguments(bundle);
                        }
                        fragments[0] = fm;
                    } else {
                        fm.onArgumentsReset(bundle);
                    }
                    break;
                }
                case 1: {
                    bundle.putInt("type", 2);
                    fm = fragments[1];
                    if (null == fm) {
                        if (!TextUtils.isEmpty(replyFragmentTag)) {
                            fm = (YlUserTopicReplyFragment) getChildFragmentManager()
                                    .findFragmentByTag(replyFragmentTag);
                        }
                        if (null == fm) {
                            fm = new YlUserTopicReplyFragment();
                            fm.setArguments(bundle);
                        }
                        fragments[1] = fm;
                    } else {
                        fm.onArgumentsReset(bundle);
                    }
                    break;
                }
                case 2: {
                    bundle.putInt("type", 3);
                    fm = fragments[2];
                    if (null == fm) {
                        if (!TextUtils.isEmpty(participateFragmentTag)) {
                            fm = (YlUserTopicParticipateFragment) getChildFragmentManager()
                                    .findFragmentByTag(participateFragmentTag);
                        }
                        if (null == fm) {
                            fm = new YlUserTopicParticipateFragment();
                            fm.setArguments(bundle);
                        }
                        fragments[2] = fm;
                    } else {
                        fm.onArgumentsReset(bundle);
                    }
                    break;
                }
            }

            return fm;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        /**
         * Clearing the slot makes the next getItem look the child up again or create a new one,
         * rather than reusing a destroyed one.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments[position] = null;
        }
    }


    @Override
    public void onDestroy() {
        unregisterReceiver();

        super.onDestroy();
    }

    /**
     * Only the child on the current page gets the result. It is fetched through getItem, which
     * also resets that child's arguments with a fresh bundle.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        PageFragment fragment = (PageFragment) pagerAdapter.getItem(yl_viewpager_page.getCurrentItem());
        if (fragment != null) {
            fragment.onFragmentResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each header tap maps to a fixed tab index: publish 0, reply 1, participate 2.
     */
    @OnClick(R.id.yl_tv_publish_list)
    public void onClickPublish(View view) {
        setCurrentItem(0, null);
    }

    @OnClick(R.id.yl_tv_reply_list)
    public void onClickReply(View view) {
        setCurrentItem(1, null);
    }

    @OnClick(R.id.yl_tv_attention_list)
    public void onClickAttention(View view) {
        setCurrentItem(2, null);
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
    }

    /* --------------------------------------------
     * Broadcast
     * ---------------------------------------------
     */

    private BroadcastReceiver refreshReceiver;

    /**
     * Built lazily once, so registerReceiver and unregisterReceiver work on the same instance.
     */
    private BroadcastReceiver getReceiverRefresh() {
        if (null == refreshReceiver) {
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Refreshes the child at the "position" extra when it is in range. It then
                    // stores the "count" extra into the count chosen by "type" (0 publish, 1
                    // reply, 2 participate) and rebuilds every label. For example, type 1 with
                    // count 4 sets replyCount to 4, and the reply tab reads "回复（4）".
                    if (intent.getAction().equals("lorlarix.action.broadcast.user.topic.change")) {
                        int type = intent.getIntExtra("type", -1);
                        int changedCount = intent.getIntExtra("count", -1);
                        int changedIndex = intent.getIntExtra("position", -1);
                        intent.getBooleanExtra("isAdd", false);
                        /**
                         * changedIndex : 当前分页
                         */
                        if (changedIndex >= 0 && pagerAdapter.getFragments().length > changedIndex) {
                            PageFragment fragment = pagerAdapter.getFragments()[changedIndex];
                            if (fragment instanceof TabItemListener) {
                                ((TabItemListener) fragment).onRefreshList();
                            }
                        }
                        /**
                         * changedCount : 变更数量
                         */
                        if (changedCount > -1) {
                            // These type values (0 to 2) differ from the adapter's argument type
                            // (1 to 3); children report theirs through getBroadcastType.
                            if (type == 0) {
                                postCount = changedCount;
                            } else if (type == 1) {
                                replyCount = changedCount;
                            } else if (type == 2) {
                                participateCount = changedCount;
                            }
                        }
                        initTitle();
                    }
                }
            };
        }

        return refreshReceiver;
    }

    /**
     * Registers with the application's local broadcast manager for the attached activity, for the
     * topic-change action only.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("lorlarix.action.broadcast.user.topic.change");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).registerReceiver(getReceiverRefresh(), filter);
    }

    /**
     * Nulling the field means a later registerReceiver would build a fresh receiver.
     */
    private void unregisterReceiver() {
        if (null != refreshReceiver) {
            YlApplication.getLocalBroadcastManager(getAttachedActivity()).unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = null;
    }


    /**
     * Reads the cache array directly, so a double click never creates a child; it reaches the
     * current page only if that page has been built.
     */
    @Override
    public void onTitleDoubleClick() {
        super.onTitleDoubleClick();

        PageFragment fragment = pagerAdapter.getFragments()[yl_viewpager_page.getCurrentItem()];
        if (fragment != null) {
            fragment.onTitleDoubleClick();
        }
    }
}
