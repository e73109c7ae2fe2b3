/*
 * Tracks whether any of the app's activities is in the foreground and tells registered listeners
 * when that state flips. A single instance is registered as the activity lifecycle callback.
 * onActivityResumed marks the app foreground at once, but onActivityPaused only schedules a check
 * CHECK_DELAY ms later. A switch from one activity to another, whose resume arrives before that
 * check, therefore never reports background. The foreground and paused flags and the pending
 * backgroundCheck are shared by those two callbacks and by the delayed runnable.
 */
package cn.lorlarix.sdk.app.track.observer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.lorlarix.sdk.Sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityObserver implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = ActivityObserver.class.getSimpleName();
    /**
     * The wait, in milliseconds, between a pause and deciding whether the app went to the
     * background.
     */
    public static final long CHECK_DELAY = 500;

    private static ActivityObserver instance;

    /**
     * Both start as background and paused, so the first resume after launch reports
     * onBecameForeground.
     */
    private boolean foreground = false, paused = true;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the observer; that thread must have a Looper, or the constructor throws.
     */
    private Handler handler = new Handler();
    /**
     * A copy-on-write list lets a listener add or remove listeners during a notification loop
     * without a ConcurrentModificationException.
     */
    private List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private Runnable backgroundCheck;

    /**
     * Creates the observer once and registers it with the application.
     *
     * @return the observer instance
     */
    public static ActivityObserver init(Application application){
        // Only the first call registers the callbacks; later calls, with any Application, return
        // the existing instance without registering again.
        if (instance == null) {
            instance = new ActivityObserver();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ActivityObserver get(Application application){
        if (instance == null){
            init(application);
        }
        return instance;
    }

    /**
     * Falls back to the application context and throws IllegalStateException when that is not an
     * Application, because callbacks can only be registered on an Application.
     */
    public static ActivityObserver get(Context ctx){
        if (instance == null){
            Context appCtx = ctx.getApplicationContext();
            if (!(appCtx instanceof Application)){
                throw new IllegalStateException(
                        "Foreground is not initialised and cannot obtain the Application object");
            }
            init((Application)appCtx);
        }
        return instance;
    }

    /**
     * Never creates the instance; it throws until one of the parameterised init or get methods has
     * run.
     */
    public static ActivityObserver get(){
        if (instance == null){
            throw new IllegalStateException(
                    "Foreground is not initialised - invoke at least once with parameterised init/get");
        }
        return instance;
    }

    public boolean isForeground(){
        return foreground;
    }

    public boolean isBackground(){
        return !foreground;
    }

    public void addListener(Listener listener){
        listeners.add(listener);
    }

    public void removeListener(Listener listener){
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        Log.e(TAG, "onActivityResumed");
        paused = false;
        // Read before foreground is set, so the listener loop below runs only on a change from
        // background to foreground.
        boolean wasBackground = !foreground;
        foreground = true;

        if (Sdk.page().getTopActivity() != null) {
            String activityName = Sdk.page().getTopActivity().getComponentName().getClassName();
            Log.e(TAG, activityName + "==onActivityResumed");
        } else {
            Log.e(TAG, "no activity==onActivityResumed");
        }
        if (Sdk.page().getTopFragment() != null) {
            String fragmentName = Sdk.page().getTopFragment().toString();
            Log.e(TAG, fragmentName + "==onActivityResumed");
        } else {
            Log.e(TAG, "no fragment==onActivityResumed");
        }

        // Cancels the check left by the previous pause. For example, activity A pauses and B
        // resumes 200 ms later, so the check that would have reported background never runs.
        if (backgroundCheck != null){
            handler.removeCallbacks(backgroundCheck);
        }
        if (wasBackground){
            Log.i(TAG, "went foreground");
            for (Listener l : listeners) {
                // Each call is wrapped so that a listener which throws does not stop the others or
                // the rest of this callback.
                try {
                    l.onBecameForeground(activity);
                } catch (Exception exc) {
                    Log.e(TAG, "Listener threw exception!", exc);
                }
            }
        } else {
            Log.i(TAG, "still foreground");
        }
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        Log.e(TAG, "onActivityPaused");
        paused = true;

        // Only one check is pending at a time, because each new pause replaces the earlier one.
        if (backgroundCheck != null){
            handler.removeCallbacks(backgroundCheck);
        }
        handler.postDelayed(backgroundCheck = new Runnable(){
            public void run() {
                // If paused is still true after the delay, no activity resumed in between. Testing
                // foreground as well means background is reported once per transition. Listeners
                // receive the activity whose pause scheduled this check.
                if (foreground && paused) {
                    foreground = false;
                    Log.i(TAG, "went background");
                    for (Listener l : listeners) {
                        try {
                            l.onBecameBackground(activity);
                        } catch (Exception exc) {
                            Log.e(TAG, "Listener threw exception!", exc);
                        }
                    }
                } else {
                    Log.i(TAG, "still foreground");
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    public interface Listener {
        public void onBecameForeground(Activity activity);

        public void onBecameBackground(Activity activity);
    }

}
