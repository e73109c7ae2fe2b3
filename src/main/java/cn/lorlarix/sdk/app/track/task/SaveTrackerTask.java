/*
 * Turns a Track parcelable from the message's input Bundle into JSON, stores it as a TrackRecorder
 * row in the default database, and sends an upload message whenever the stored row count reaches a
 * multiple of ten. The args Bundle is kept out of the bean serialization and then added back as a
 * plain map, so its entries end up as ordinary JSON fields. Debug builds log each step and reject
 * records that serialize to a single key.
 */
package cn.lorlarix.sdk.app.track.task;

import android.os.Bundle;

import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.track.model.Track;
import cn.lorlarix.sdk.config.DbConfigs;
import cn.lorlarix.sdk.util.YLLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyFilter;

import java.util.HashMap;
import java.util.Set;

/**
 * 保存统计信息
 */
public class SaveTrackerTask extends PluginMsgTask {

    public SaveTrackerTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        // The start time in milliseconds is prefixed to every log line of one run, written
        // directly before the step number with no separator, so lines from one save can be
        // grouped.
        final long tag = System.currentTimeMillis();
        Bundle in = this.getMsg().getInParams();
        // If the Bundle has no "track" entry, the toString call on the next line throws
        // NullPointerException and nothing is saved.
        Track track = in.getParcelable("track");

        showTrackerLog(tag + "1. get track object: " + track.toString());

        // 过滤args属性
        PropertyFilter filter = new PropertyFilter() {
            @Override
            public boolean apply(Object request, String fieldName, Object fieldObj) {
                // Only the "args" property is dropped; every other property of the Track goes
                // through the normal serialization.
                return !fieldName.equals("args");
            }
        };
        String trackJSON = JSON.toJSONString(track, filter);

        showTrackerLog(tag + "2. get track 2 json : " + trackJSON);

        Bundle args = track.getArgs();
        // Args are added back only when present and non-empty, so a track without args yields JSON
        // with no "args" key at all.
        if (null != args && !args.isEmpty()) {
            JSONObject jObj = JSONObject.parseObject(trackJSON);
            showTrackerLog(tag + "3. track json String 2 JsonObject: " + jObj.toString());
            HashMap<String, Object> tmpBundle = new HashMap<String, Object>();
            Set<String> keys = args.keySet();
            for (String key : keys) {
                // Copying into a HashMap gives fastjson a plain map, so each Bundle key becomes a
                // field of the nested "args" object.
                tmpBundle.put(key, args.get(key));
            }
            jObj.put("args", tmpBundle);

            trackJSON = jObj.toJSONString();
        }

        // In debug builds a record with exactly one key throws here, which fails the task before
        // anything is written; release builds save it, and UploadTrack later deletes it unsent.
        if (Sdk.app().isDebug()) {
            JSONObject obj = JSON.parseObject(trackJSON);
            if (obj.keySet().size() == 1) {
                throw new RuntimeException("妈了个比点啥了?告诉我!--王");
            }
        }

        showTrackerLog(tag + "end. target save JSON: " + trackJSON);

        DbManager db = Sdk.getDb(DbConfigs.DEFAULT.getConfig());
        TrackRecorder log = new TrackRecorder(trackJSON);
        db.save(log);

        // 记录数量每满10条, 则发送上传任务
        if (db.selector(TrackRecorder.class).count() % 10 == 0) {
            TaskMessage upMsg = new TaskMessage("track/upload_track");
            upMsg.send();
        }
        return this.getMsg();
    }

    private void showTrackerLog(String message) {
        if (Sdk.app().isDebug()) {
            YLLog.d("SaveTrackerTask", message);
        }
    }
}
