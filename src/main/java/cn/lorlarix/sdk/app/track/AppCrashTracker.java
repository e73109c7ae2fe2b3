/*
 * Turns a crash into a custom "crash_event" track. The cause's text and its stack frames go into a
 * Bundle and are passed to Tracker.onCustomEvent, with each frame written as a JSON object holding
 * file, class, method and line number.
 */
package cn.lorlarix.sdk.app.track;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class AppCrashTracker {
    /**
     * Private constructor, since the class is used only through its static method.
     */
    private AppCrashTracker() {

    }

    public static void onCrash(Throwable ex) {
        Bundle args = new Bundle();
        // Reads the cause rather than the throwable itself, so getCause() must be non-null or this
        // line throws NullPointerException.
        String messsage = ex.getCause().toString();
        args.putString("message", messsage);
        StackTraceElement[] stacks = ex.getCause().getStackTrace();
        JSONArray array = new JSONArray();
        for (StackTraceElement e : stacks) {
            String fileName = e.getFileName();
            String className = e.getClassName();
            String methodName = e.getMethodName();
            int lineNumber = e.getLineNumber();
            JSONObject item = new JSONObject();
            item.put("fileName", fileName);
            item.put("className", className);
            item.put("methodName", methodName);
            item.put("lineNumber", lineNumber);
            array.add(item);
        }
        // All frames travel as one JSON array string because the Bundle holds them under a single
        // string key.
        args.putString("stack", array.toString());
        Tracker.onCustomEvent("crash_event", args);
    }
}
