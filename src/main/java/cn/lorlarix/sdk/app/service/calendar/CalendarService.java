/*
 * Reads the "events" array from the message's input parameters and passes it, with the application
 * context, to the shared CalendarUtil instance; the message is returned unchanged whether or not
 * events were given.
 */
package cn.lorlarix.sdk.app.service.calendar;

import android.content.Context;

import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;

import com.alibaba.fastjson.JSONArray;

public class CalendarService extends PluginMsgTask {
    public CalendarService(PluginMsg msg) {
        super(msg);
    }
    @Override
    protected PluginMsg doBackground() throws Throwable {
        Context context = Sdk.app();
        // A value under "events" that is not a JSONArray makes this cast throw ClassCastException
        // out of doBackground.
        JSONArray events = (JSONArray)getMsg().getInParams().get("events");
        if(events == null){
            return getMsg();
        }

        CalendarUtil.getInstance(context).addEvents(events);
        return getMsg();
    }
}
