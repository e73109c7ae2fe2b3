/*
 * Measures how long each page stays visible and which page came before it. onPageResume remembers
 * the current page and its start time, shifting the previous page into the last-page fields.
 * onPagePause sends a "page_event" Track with both page names and the elapsed time through a
 * "database/save_tracker" task message. The singleton listens to ActivityObserver so that a move
 * to the background clears all page state, and three page names are skipped entirely.
 */
package cn.lorlarix.sdk.app.track;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.lorlarix.sdk.app.observer.ActivityObserver;
import cn.lorlarix.sdk.app.task.TaskMessage;

public class PageTracker {
    private static PageTracker instance;
    private String pageName;
    private String nickName;
    private String lastPageName;
    private String lastNickName;
    private long pageStartTime;
    /**
     * Going to the background clears state, so the first page after returning has no last page,
     * while coming to the foreground needs no work.
     */
    private ActivityObserver.Listener listener = new ActivityObserver.Listener() {
        @Override
        public void onBecameForeground(Activity activity) {

        }

        @Override
        public void onBecameBackground(Activity activity) {
            clear();
        }
    };

    private void clear() {
        this.pageName = null;
        this.nickName = null;
        this.lastPageName = null;
        this.lastNickName = null;
        this.pageStartTime = 0L;
    }

    /**
     * The listener is added only when the instance is first created, so it is registered once.
     */
    public static synchronized PageTracker getInstance() {
        if (instance == null) {
            instance = new PageTracker();
            ActivityObserver.get().addListener(instance.listener);
        }

        return instance;
    }

    /**
     * Synchronized together with onPagePause so the current and last fields shift as one step.
     */
    public synchronized void onPageResume(String pageName, String nickName) {
        if (!this.isIgnorePage(pageName, nickName)) {
            // Shift before overwriting: resuming page B after page A leaves last = A and current =
            // B.
            this.lastPageName = this.pageName;
            this.lastNickName = this.nickName;
            Log.d("PageTracker", "====>> onPageResume:" + pageName + "[" + nickName + "] lastPage:" + this.lastPageName);
            this.pageName = pageName;
            this.nickName = nickName;
            this.pageStartTime = System.currentTimeMillis();
        }
    }

    public synchronized void onPagePause(String pageName, String nickName, Bundle args, Object page) {
        if (!this.isIgnorePage(pageName, nickName)) {
            TaskMessage message = new TaskMessage("database/save_tracker");
            if (args == null) {
                args = new Bundle();
            }

            args.putString("page_name", pageName);
            args.putString("page_nick", nickName);
            args.putString("last_page_name", this.lastPageName);
            args.putString("last_page_nick", this.lastNickName);
            // Milliseconds since the start time set by the latest non-ignored onPageResume.
            long duration = System.currentTimeMillis() - this.pageStartTime;
            args.putLong("duration", duration);
            Track track = Track.newInstance(System.currentTimeMillis(), "page_event", (Bundle) args);
            message.getInParams().putParcelable("track", track);
            message.send();
            // page must be non-null because toString() is called on it.
            Log.e("PageTracker1", "<<==== onPagePause:" + this.pageName + "[" + this.nickName + "] lastPage:" + this.lastPageName + "[" + this.lastNickName + "]  " + page.toString());

        }
    }

    /**
     * pageName must be non-null, the comparison is exact and case-sensitive, and nickName is not
     * consulted.
     */
    private boolean isIgnorePage(String pageName, String nickName) {
        return pageName.equals("ignore_page") || pageName.equals("feedList/Home") || pageName.equals("studioList/home");
    }
}
