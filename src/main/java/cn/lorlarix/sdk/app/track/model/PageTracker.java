/*
 * Tracks page visits. onPageResume shifts the current page to last and stamps the entry time, and
 * onPagePause sends a page_event track with the paused page, the previous page and the time spent.
 * On creation the singleton registers a listener with ActivityObserver that clears all page state
 * when the app goes to the background, so the first page after returning has no previous page.
 * Both entry points are synchronized on the instance.
 */
package cn.lorlarix.sdk.app.track.model;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.track.observer.ActivityObserver;

/**
 * 页面统计
 */
public class PageTracker{
    private static final String TAG = "PageTracker";
    private String mCurrPageName;
    private String mLastPageName;
    private String mCurrNickName;
    private String mLastNickName;


    private long local_time;//进入当前页面的时间

    private static PageTracker mInstance;

    public static synchronized PageTracker getInstance(){
        if(mInstance == null){
            mInstance = new PageTracker();
            ActivityObserver observer = ActivityObserver.get();
            observer.addListener(mInstance.appLifeListener);
        }
        return mInstance;
    }


    /**
     * 忽略某个页面的统计
     *
     * @param pageName
     * @return
     */
    public static boolean isIgnorePage(String pageName, String nickName) {
        if(pageName.equals("ignore_page")){
            //页面名是"ignore_page"时，不统计该页面
            return true;
        }

        if(pageName.equals("feedList/Home") ||//过滤发现 直播Tab切换统计
                pageName.equals("studioList/home")){
            return true;
        }

        return false;
    }


    private void clear() {
        mCurrPageName = null;
        mCurrNickName = null;
        mLastPageName = null;
        mLastNickName = null;
        local_time = 0;
    }

    private ActivityObserver.Listener appLifeListener = new ActivityObserver.Listener() {
        @Override
        public void onBecameForeground(Activity topActivity) {
            //do nothing
        }

        @Override
        public void onBecameBackground(Activity activity) {
            //退到后台，把当前界面名字清除
            clear();
        }
    };

    /**
     * Call this on page entry: resuming page B while A is current leaves last = A and current = B.
     */
    public synchronized void onPageResume(String pageName, String nickName) {
        mLastPageName = mCurrPageName;
        mLastNickName = mCurrNickName;
        Log.d(TAG, "====>> onPageResume:" + pageName + "[" + nickName + "] lastPage:" + mLastPageName);
        mCurrPageName = pageName;
        mCurrNickName = nickName;
        local_time = System.currentTimeMillis();
    }

    public synchronized void onPagePause(String pageName, String nickName, Bundle bundle, Object activity) {
        TaskMessage message = new TaskMessage("database/save_tracker");
        if (null == bundle) {
            bundle = new Bundle();
        }
        bundle.putString("page_name", pageName);
        bundle.putString("page_nick", nickName);
        // The previous-page values come from stored state, while page_name comes from the
        // argument, so the argument is recorded even if it differs from mCurrPageName.
        bundle.putString("last_page_name", mLastPageName);
        bundle.putString("last_page_nick", mLastNickName);
        long t = System.currentTimeMillis();
        // Milliseconds since the last onPageResume, e.g. a resume at 1000 and a pause at 4000 give
        // 3000. After clear, local_time is 0, so d equals the current time.
        long d = t - local_time;
        bundle.putLong("duration", d);
        Track app = Track.newInstance(System.currentTimeMillis(), "page_event", bundle);
        message.getInParams().putParcelable("track", app);
        message.send();

        // activity must be non-null, since its toString is logged.
        Log.i("PageTracker1", "<<==== onPagePause:" + mCurrPageName + "[" + mCurrNickName + "] lastPage:" + mLastPageName + "[" + mLastNickName + "] " + " " + activity.toString());
    }
}
