/*
 * A single enum instance serves as Activity lifecycle callbacks and records live activities in a
 * most-recent-first list of weak references, updated on create, resume and destroy. Alongside it,
 * a map from fragment container id to FragmentContainerProxy is built lazily from the PageIntent
 * of each Page.FragmentsPage activity. The navigation methods read the front of that list to pick
 * which activity or container opens a page, while finishAll and finishAffinity close pages. The
 * public methods guard both collections with the static lock, but two private helpers synchronize
 * on the enum instance instead.
 */
package cn.lorlarix.sdk.page;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.plugin.install.YlPageInfo;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.ex.StartPageException;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * <p>全局Activity和Fragment管理类。
 */
enum PageStackManager implements Application.ActivityLifecycleCallbacks {
    /**
     * The only constant, so every caller shares the same activity stack and proxy map.
     */
    INSTANCE;
    /**
     * Holds activities weakly so this stack does not keep destroyed activities in memory; equality
     * and hash follow the referent, so a fresh ActivityRef for the same activity matches the
     * stored one in remove().
     */
    static class ActivityRef extends WeakReference<Activity> {
        public ActivityRef(Activity r) {
            super(r);
        }
        @Override
        public int hashCode() {
            Activity r = get();
            // A cleared reference hashes to 0.
            return r == null ? 0 : r.hashCode();
        }
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Activity activity = get();
            // A cleared reference never equals another instance, so remove() cannot match it;
            // setTopActivity purges such entries instead.
            if (activity == null) return false;
            ActivityRef that = (ActivityRef) o;
            Activity thatActivity = that.get();
            if (thatActivity == null) return false;
            return activity.equals(thatActivity);
        }
    }
    /**
     * Static and shared by every public method that reads or changes activityStack or
     * fragmentContainerProxies.
     */
    private static final Object lock = new Object();
    /**
     * Index 0 is the activity most recently created or resumed; later entries are older.
     */
    private final LinkedList<ActivityRef> activityStack = new LinkedList<ActivityRef>();
    /**
     * Keyed by the container id from PageIntent; insertion order is the order containers were
     * registered, which finishAffinity relies on to find a container and everything opened after
     * it.
     */
    private final LinkedHashMap<Long, FragmentContainerProxy> fragmentContainerProxies = new LinkedHashMap<Long, FragmentContainerProxy>(5);

    // ==================== Activity持有者，监听Activity变化 ====================

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A new activity goes straight to the front of the stack.
        setTopActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resuming moves an existing activity back to the front, so the order tracks the latest
        // create or resume.
        setTopActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the activity and, for a fragments page, its container proxy.
        removeActivity(activity);
    }

    /**
     * 获取顶层Acitvity
     */
    public Activity getTopActivity() {
        Activity topActivity = null;
        synchronized (lock) {
            activityStack.peekFirst();
            // Walks from the front and returns the first activity that is still referenced and not
            // finishing, or null if none qualifies.
            for (ActivityRef ref : activityStack) {
                Activity ac = ref.get();
                if (ac != null && !ac.isFinishing()) {
                    topActivity = ac;
                    break;
                }
            }
            return topActivity;
        }
    }

    /**
     * 设置顶层Activity
     */
    private void setTopActivity(Activity activity) {
        synchronized (lock) {
            ActivityRef topActivityRef = new ActivityRef(activity);
            // Removing the equal entry first keeps one entry per activity before it is pushed to
            // the front.
            activityStack.remove(topActivityRef);
            activityStack.addFirst(topActivityRef);
            Iterator<ActivityRef> iterator = activityStack.iterator();
            ActivityRef ref;
            // Purges every reference whose activity has been collected, because these can no
            // longer be matched by remove().
            while(iterator.hasNext()) {
                ref = iterator.next();
                if(ref.get() == null) {
                    iterator.remove();
                }
            }
            if(activity instanceof Page.FragmentsPage) {
                // Passing true makes the proxy call onFragmentsPageCreate, telling it this
                // activity is its live container.
                syncFragmentContainerProxy((Page.FragmentsPage) activity, true);
            }
        }
    }

    // ==================== Fragment持有者 ====================

    /**
     * @return 获取顶层Fragment
     */
    public Fragment getTopFragment() {
        return getTopFragment(0);
    }

    /**
     * @param containerTopIndex 容器Activity顶层索引：0：即指最顶容器顶层的fragment，1：即指次顶容器顶层的fragment，...
     * @return 根据索引获取最顶层对应的Fragment
     */
    Fragment getTopFragment(int containerTopIndex) {
        synchronized (lock) {
            int _index = 0;
            Fragment topFragment = null;
            activityStack.peekFirst();
            // Counts only containers that currently have a top fragment. Example with containers A
            // (front), B, C each holding a fragment: index 1 sets A's fragment, _index becomes 1,
            // then B's fragment matches and breaks, returning B's. If the index exceeds the count,
            // the deepest fragment found is returned.
            for (ActivityRef ref : activityStack) {
                Activity ac = ref.get();
                if(ac != null && ac instanceof Page.FragmentsPage) {
                    Page.FragmentsPage fragmentsPage = (Page.FragmentsPage) ac;
                    FragmentContainerProxy proxy = syncFragmentContainerProxy(fragmentsPage, false);
                    Fragment fragment = null;
                    if(proxy != null && proxy.getAliveFragmentContainer() != null) {
                        fragment = proxy.getTopFragment();
                    }
                    if(fragment != null) {
                        topFragment = fragment;
                        if(_index == containerTopIndex) break;
                        _index++;
                    }
                }
            }
            return topFragment;
        }
    }

    /**
     * 打开Fragment页
     * @param intent    页面意图
     * @param requestCode   用于页面回调的requestCode，大于等于0有效
     * @throws Exception 打开页面错误异常
     */
    public void startFragment(PageIntent intent, int requestCode) throws Exception {
        synchronized (lock) {
            activityStack.peekFirst();
            // When no proxy is registered yet but activities exist, proxies are built for every
            // fragments page on the stack, so the emptiness check below reflects containers that
            // already exist.
            if(fragmentContainerProxies.size() == 0 && activityStack.size() > 0) {
                for (ActivityRef acRef : activityStack) {
                    Activity ac = acRef.get();
                    if(ac != null && ac instanceof Page.FragmentsPage) {
                        syncFragmentContainerProxy((Page.FragmentsPage) ac, false);
                    }
                }
            }
            // By default, a new container is needed only when no proxy exists at all.
            boolean needFragmentsPage = fragmentContainerProxies.isEmpty();
            String affinity = null;
            YlPageInfo acInfo = intent.getActivityInfo();
            if(acInfo != null) {
                affinity = acInfo.taskAffinity;
                // When page info is present, its flags alone decide this: the 0x10000000 bit set
                // forces a new container, otherwise an existing one may be reused.
                if((acInfo.flags & 0x10000000) != 0){
                    needFragmentsPage = true;
                } else {
                    needFragmentsPage = false;
                }
            }
            if(!needFragmentsPage) {
                Activity topActivity = getTopActivity();
                // Reuse also requires the front activity to be a fragments page.
                if (topActivity == null || !(topActivity instanceof Page.FragmentsPage)) {
                    needFragmentsPage = true;
                }
            }
            FragmentContainerProxy topProxy = getTopFragmentContainerProxy();

            // With a non-empty affinity, the top container is reused only if its affinity matches;
            // null and empty strings compare equal here.
            if(!needFragmentsPage && topProxy != null && !TextUtils.isEmpty(affinity)) {
                if (!equals(topProxy.getAffinity(), affinity)) {
                    needFragmentsPage = true;
                } else {
                    needFragmentsPage = false;
                }
            }

            // A new proxy carries the requested affinity and is registered under its own id, so
            // later lookups and finishAffinity can see it.
            if(needFragmentsPage || topProxy == null) {
                topProxy = new FragmentContainerProxy(affinity);
                fragmentContainerProxies.put(topProxy.getId(), topProxy);
            }
            LogUtil.d("needFragmentsPage: " + needFragmentsPage + ", hasContainerActivity: " + (topProxy.getAliveFragmentContainer() != null) + ", pageName: " + intent.getPageName());
            topProxy.startFragment(intent, requestCode);
        }
    }

    /**
     * 导航到目标fragment，若之前打开过，则唤起打开过的Fragment，并finish掉它的子页面。若没有打开过，则走正常启动流程。
     * @param intent    页面意图
     */
    public void gotoFragment(PageIntent intent) throws Exception {
        synchronized (lock) {
            FragmentContainerProxy targetProxy = null;
            Activity targetActivity = null;
            activityStack.peekFirst();
            outer:
            for (ActivityRef ref : activityStack) {
                // Searches from the front for the first fragments-page container whose proxy
                // already contains this intent.
                Activity ac = ref.get();
                if(ac != null && ac instanceof Page.FragmentsPage) {
                    Page.FragmentsPage fragmentsPage = (Page.FragmentsPage) ac;
                    FragmentContainerProxy proxy = syncFragmentContainerProxy(fragmentsPage, false);
                    if(proxy != null) {
                        if(proxy.contains(intent)) {
                            targetProxy = proxy;
                            targetActivity = ac;
                            break outer;
                        }
                    }
                }
            }

            if(targetProxy != null && targetActivity != null) {
                activityStack.peekFirst();
                // Pops every entry above the target and finishes its activity; the target's
                // reference is pushed back to the front and its proxy is told to show the
                // fragment. Failures from finish() are logged and the loop continues.
                ActivityRef firstRef = activityStack.pollFirst();
                while (firstRef != null) {
                    Activity ac = firstRef.get();
                    if(ac == targetActivity) {
                        activityStack.addFirst(firstRef);
                        targetProxy.gotoFragment(intent);
                        break;
                    } else {
                        try {
                            ac.finish();
                        } catch (Throwable e) {
                            LogUtil.e(e.getMessage(), e);
                        }
                    }
                    firstRef = activityStack.pollFirst();
                }
            } else {
                // No container holds the page, so it opens normally with requestCode -1, meaning
                // no result callback.
                startFragment(intent, -1);
            }
        }
    }

    /**
     * 打开Activity页
     * @param intent    页面意图
     * @param requestCode   用于页面回调的requestCode，大于等于0有效
     */
    public void startActivity(PageIntent intent, int requestCode) {
        // The top activity is read under the lock inside getTopActivity, but the launch itself
        // runs outside it.
        Activity currActivity = getTopActivity();
        if(currActivity != null) {
            int enterAnim = 0;
            int exitAnim = 0;
            int[] anims = intent.getAnimations();
            // The array must hold at least two values, enter then exit; otherwise both stay 0.
            if(anims != null && anims.length > 1) {
                enterAnim = anims[0];
                exitAnim = anims[1];
            }
            if(enterAnim == 0 && exitAnim == 0) {
                // When both animations are 0, the launch is flagged to run without animation.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            currActivity.startActivityForResult(intent, requestCode);
            currActivity.overridePendingTransition(enterAnim, exitAnim);
        } else {
            // With no activity to receive a result, a request for one cannot be met, so an
            // exception is thrown.
            if(requestCode >= 0) {
                throw new StartPageException("open page error: "+intent.getPageName(), null);
            }
            // Starting from the application context, the launch is flagged to start in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Sdk.app().startActivity(intent);
        }
    }

    /**
     * 导航到对应的Activity
     * @param intent    意图
     * @param target    目标Activity
     *
     * 如果在之前的Activity栈中存在该Activity，则显现它并finish它上层的Activity，否则打开新的Activity
     *
     */
    public void gotoActivity(PageIntent intent, Class<?> target) {
        Activity currActivity = getTopActivity();
        if(currActivity != null) {
            synchronized (lock) {
                boolean needGoBack = false;
                Activity acTarget = null;
                if (target != null) {
                    String nickName = intent.getNickName();
                    activityStack.peekFirst();
                    // Takes the activity closest to the front whose class is exactly target and
                    // whose nickname matches, with null and empty treated as equal; a class match
                    // with another nickname is skipped and the search goes deeper. Activities that
                    // are not Page are compared with a null nickname.
                    for (ActivityRef acRef : activityStack) {
                        Activity ac = acRef.get();
                        if (ac != null && ac.getClass().equals(target)) {
                            needGoBack = equals(nickName, (ac instanceof Page ? ((Page) ac).getNickName() : null));
                            if(!needGoBack) {
                                continue;
                            }
                            acTarget = ac;
                            break;
                        }
                    }
                }
                if(needGoBack) {
                    activityStack.peekFirst();
                    // As in gotoFragment, every entry above the match is popped and finished, and
                    // the match is pushed back to the front without being restarted.
                    ActivityRef firstRef = activityStack.pollFirst();
                    while (firstRef != null) {
                        Activity ac = firstRef.get();
                        if(ac == acTarget) {
                            activityStack.addFirst(firstRef);
                            break;
                        } else {
                            try {
                                ac.finish();
                            } catch (Throwable e) {
                                LogUtil.e(e.getMessage(), e);
                            }
                        }
                        firstRef = activityStack.pollFirst();
                    }
                } else {
                    // No match was found, so a new activity is started with the same animation
                    // rules as startActivity, but without a result request.
                    int enterAnim = 0;
                    int exitAnim = 0;
                    int[] anims = intent.getAnimations();
                    if (anims != null && anims.length > 1) {
                        enterAnim = anims[0];
                        exitAnim = anims[1];
                    }
                    if (enterAnim == 0 && exitAnim == 0) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }
                    currActivity.startActivity(intent);
                    currActivity.overridePendingTransition(enterAnim, exitAnim);
                }
            }
        } else {
            // With no live activity, the launch goes through the application context in a new
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Sdk.app().startActivity(intent);
        }
    }

    /**
     * 关闭所有页面
     */
    public void finishAll() {
        synchronized (lock) {
            activityStack.peekFirst();
            // Empties the stack while finishing each live activity; proxies are dropped later, as
            // each fragments page is destroyed.
            ActivityRef firstRef = activityStack.pollFirst();
            while (firstRef != null) {
                Activity ac = firstRef.get();
                if(ac != null) {
                    try {
                        ac.finish();
                    } catch (Throwable e) {
                        LogUtil.e(e.getMessage(), e);
                    }
                }
                firstRef = activityStack.pollFirst();
            }
        }
    }

    /**
     * 清空任务栈
     * @param affinity  任务栈名，如若不存在，将清空最顶层任务栈；如若存在，将清空该任务栈及其以上的全部任务栈
     *
     * 该功能现在只针对fragment意图
     */
    public void finishAffinity(String affinity) {
        // Proxies are collected under the lock but finished after it is released.
        LinkedList<FragmentContainerProxy> finishList = new LinkedList<FragmentContainerProxy>();
        FragmentContainerProxy lastProxy = null;
        synchronized (lock) {
            boolean foundAffinity = false;
            // Iterates in registration order. Once the affinity matches, that proxy and every
            // later one are pushed to the front, so finishList is newest-first. Example with A, B,
            // C and affinity matching B: finishList becomes [C, B], and lastProxy ends as C.
            for(FragmentContainerProxy fcp : fragmentContainerProxies.values()) {
                if (!foundAffinity && !TextUtils.isEmpty(affinity) && equals(fcp.getAffinity(), affinity)) {
                    foundAffinity = true;
                }
                if (foundAffinity) {
                    finishList.addFirst(fcp);
                }
                lastProxy = fcp;
            }
        }
        if (finishList.size() > 0) {
            for (FragmentContainerProxy fcp : finishList) {
                try {
                    fcp.finish();
                } catch (Throwable e) {
                    LogUtil.e(e.getMessage(), e);
                }
            }
        } else if(lastProxy != null) {
            try {
                lastProxy.finish();
            } catch (Throwable e) {
                LogUtil.e(e.getMessage(), e);
            }
        }
    }

    /**
     * 移除Activity
     * @param activity
     */
    private void removeActivity(Activity activity) {
        synchronized (lock) {
            if(activity instanceof Page.FragmentsPage) {
                Page.FragmentsPage fragmentsPage = (Page.FragmentsPage) activity;
                PageIntent pageIntent = fragmentsPage.getPageIntent();
                if(pageIntent != null) {
                    long id = pageIntent.getFragmentContainerId();
                    // Ids of 0 or below are never registered, so only positive ids are removed
                    // from the map.
                    if(id > 0){
                        fragmentContainerProxies.remove(id);
                    }
                }
            }
            // A new reference equal to the stored one by referent is enough to remove the entry.
            ActivityRef activityRef = new ActivityRef(activity);
            activityStack.remove(activityRef);
        }
    }

    /**
     * Returns null when the page, its intent or a positive container id is missing; otherwise it
     * fetches the proxy for that id, creating it from the page intent on first use. Locks the enum
     * instance, not the static lock.
     */
    private synchronized FragmentContainerProxy syncFragmentContainerProxy(final Page.FragmentsPage fragmentsPage, boolean notifyPageCreate) {
        FragmentContainerProxy result = null;
        if(fragmentsPage != null) {
            PageIntent pageIntent = fragmentsPage.getPageIntent();
            if(pageIntent != null) {
                long id = pageIntent.getFragmentContainerId();
                if (id > 0) {
                    result = fragmentContainerProxies.get(id);
                    if (result == null) {
                        result = new FragmentContainerProxy(pageIntent);
                        fragmentContainerProxies.put(id, result);
                    }
                }
            }
        }

        if(notifyPageCreate) {
            if (result != null) {
                result.onFragmentsPageCreate(fragmentsPage);
            }
        }
        return result;
    }

    /**
     * Looks only at the first live activity on the stack: if it is a fragments page its proxy is
     * returned, otherwise null, even when deeper containers exist.
     */
    private synchronized FragmentContainerProxy getTopFragmentContainerProxy() {
        FragmentContainerProxy topProxy = null;
        activityStack.peekFirst();
        top:
        for (ActivityRef ref : activityStack) {
            Activity ac = ref.get();
            if(ac != null) {
                if (ac instanceof Page.FragmentsPage) {
                    Page.FragmentsPage fragmentsPage = (Page.FragmentsPage) ac;
                    topProxy = syncFragmentContainerProxy(fragmentsPage, false);
                }
                break top;
            }
        }

        return topProxy;
    }

    /**
     * When both arguments are null or strings, null and empty count as equal, so equals(null, "")
     * is true and equals("a", "b") is false; other values use null-safe equals().
     */
    private static boolean equals(Object x, Object y) {
        if((x == null || x instanceof String) && (y == null || y instanceof String)) {
            String xs = (String)x;
            String ys = (String)y;
            return TextUtils.isEmpty(xs) ? TextUtils.isEmpty(ys) : xs.equals(ys);
        } else
            return x == null ? y == null : x.equals(y);
    }
}
