/*
 * Stores one tracking event passed in a plugin message and starts an upload batch when enough rows
 * have piled up. doBackground reads the Track from the message's input bundle and turns it into
 * JSON, rebuilding its args bundle as a plain map. It saves that JSON as a TrackLog in the default
 * database and sends an upload message whenever the stored row count is a multiple of ten.
 */
package cn.lorlarix.platform.service.db;

import android.os.Bundle;

import cn.lorlarix.platform.model.db.tracker.TrackLog;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.track.Track;
import cn.lorlarix.sdk.config.DbConfigs;
import cn.lorlarix.sdk.util.YLLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyFilter;

import java.util.HashMap;
import java.util.Set;

public class SaveTrackerTask extends PluginMsgTask {

    private static final String TAG = "SaveTrackerTask";

    public SaveTrackerTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        Sdk.app();

        // Timestamp prefixed to every log line of this run so its steps can be matched up.
        long tag = System.currentTimeMillis();

        Bundle bundle = getMsg().getInParams();
        Track track = bundle.getParcelable("track");

        YLLog.e(TAG, tag +"1. get track object: " + track.toString());
        // 用fastJson序列化，args字段单独处理
        PropertyFilter filter = new PropertyFilter() {
            @Override
            public boolean apply(Object o, String name, Object value) {
                // Returning false for "args" keeps that property out of the JSON; it is added back
                // below as a map.
                return !name.equals("args");
            }
        };
        String trackJsonStr = JSON.toJSONString(track, filter);

        YLLog.e(TAG, tag +"2. get track 2 json : " + trackJsonStr);

        Bundle args = track.getArgs();
        // With null or empty args, the saved JSON has no "args" key at all.
        if (args != null && !args.isEmpty()) {
            JSONObject jObj = JSONObject.parseObject(trackJsonStr);

            YLLog.e(TAG, tag +"3. track json String 2 JsonObject: " + jObj.toString());

            HashMap<String, Object> map = new HashMap<>();

            Set<String> keys = args.keySet();
            for (String key : keys) {
                map.put(key, args.get(key));
            }

            jObj.put("args", map);

            trackJsonStr = jObj.toJSONString();
        }

        YLLog.e(TAG, tag +"end. target save JSON: " + trackJsonStr);

        DbManager db = Sdk.getDb(DbConfigs.DEFAULT.getConfig());
        TrackLog log = new TrackLog(trackJsonStr);
        db.save(log);

        // The count includes the row just saved, so the 10th, 20th, … saved row sends the upload.
        long count = db.selector(TrackLog.class).count();

        // 每累计 10条 就开始上传
        if(count % 10 == 0) {
            TaskMessage msg = new TaskMessage("track/upload_track");
            msg.send();
        }

        return getMsg();
    }
}
