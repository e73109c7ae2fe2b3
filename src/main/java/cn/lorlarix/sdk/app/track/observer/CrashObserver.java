/*
 * Installs itself as the default handler for uncaught exceptions in all threads, lets registered
 * listeners react to a crash, then passes the throwable to the handler that was installed before
 * it. The single instance is created by the first getInstance or init call, and its constructor
 * records the previous handler before replacing it.
 */
package cn.lorlarix.sdk.app.track.observer;

import android.app.Application;
import android.content.Context;

import cn.lorlarix.sdk.Sdk;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashObserver implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    private List<Listener> listeners = new CopyOnWriteArrayList<>();

    private static CrashObserver instance;

    private CrashObserver(Application app) {
        initTracker(app);
    }

    /**
     * getInstance(Application) and init act the same way: only the first call creates the instance
     * and installs the handler, and later Application arguments are ignored.
     */
    public static synchronized CrashObserver getInstance(Application app) {
        if (instance == null)
            instance = new CrashObserver(app);
        return instance;
    }

    /**
     * Uses the Application returned by Sdk.app() when none is passed in.
     */
    public static synchronized CrashObserver getInstance() {
        return getInstance(Sdk.app());
    }

    public static synchronized CrashObserver init(Application app) {
        if (instance == null)
            instance = new CrashObserver(app);
        return instance;
    }

    private void initTracker(Context context) {
        this.context = context;
        // The previous handler is saved before being replaced so the chain stays intact, and the
        // system's or another library's crash handling still runs.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        for (Listener listener : listeners) {
            try {
                listener.onAppCrash(thread, ex);
            } catch (Exception e) {
                // Ignore so the remaining listeners and the default handler still run.
            }
        }
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result, true);
        ex.printStackTrace(printWriter);
        final String crashReport = result.getBuffer().toString();
        // With no previous handler, the process is killed directly so it does not keep running
        // after an uncaught exception.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        public void onAppCrash(Thread thread, Throwable ex);
    }
}
