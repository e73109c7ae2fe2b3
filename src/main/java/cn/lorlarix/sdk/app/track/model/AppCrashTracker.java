/*
 * Records a crash as a crash_event through Tracker.onCustomEvent, storing the cause's text and its
 * stack frames serialized as a JSON array string.
 */
package cn.lorlarix.sdk.app.track.model;

import android.os.Bundle;

import cn.lorlarix.sdk.app.track.Tracker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 *  应用奔溃
 */
public class AppCrashTracker {

    private static final String TAG = "AppCrashTracker";

    private AppCrashTracker() {
    }

    public static void onCrash(Throwable ex) {
        Bundle b = new Bundle();
        // Both the message and the frames come from ex's cause, not from ex itself, so ex must
        // have a non-null cause.
        String messsage = ex.getCause().toString();
        b.putString("message", messsage);
        StackTraceElement[] stacks = ex.getCause().getStackTrace();
        JSONArray array = new JSONArray();
        for (StackTraceElement stack : stacks) {
            String fileName = stack.getFileName();
            String className = stack.getClassName();
            String methodName = stack.getMethodName();
            int lineNumber = stack.getLineNumber();
            JSONObject o = new JSONObject();
            o.put("fileName", fileName);
            o.put("className", className);
            o.put("methodName", methodName);
            o.put("lineNumber", lineNumber);
            // Each frame becomes one object holding file, class, method and line; when no line is
            // known, the line keeps getLineNumber's negative value.
            array.add(o);
        }
        b.putString("stack", array.toString());
        Tracker.onCustomEvent("crash_event",b);
    }
}
