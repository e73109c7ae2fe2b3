/*
 * Uploads stored tracking records in batches once enough have piled up. If at least five TrackLog
 * rows exist, the task reads up to five, parses each as JSON, drops unparseable or single-key
 * records, posts the rest in one request and deletes the batch. It repeats while five or more rows
 * remain. A one-thread executor and a lock on a shared string constant keep batches from
 * overlapping.
 */
package cn.lorlarix.platform.service.tracker;

import cn.lorlarix.common.task.PriorityExecutor;
import cn.lorlarix.platform.model.db.tracker.TrackLog;
import cn.lorlarix.platform.model.http.track.Track;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.config.DbConfigs;
import cn.lorlarix.sdk.ex.HttpException;
import cn.lorlarix.sdk.util.YLLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.Executor;

public class UploadTrack extends PluginMsgTask {

    private static final String TAG = "UploadTrack";

    /**
     * Both the batch size and the row count needed before any upload runs.
     */
    private static final int MAX_COUNT = 5;
    private static final Executor EXECUTOR = new PriorityExecutor(1);

    public UploadTrack(PluginMsg msg) {
        super(msg);
    }

    @Override
    public Executor getExecutor() {
        return EXECUTOR;
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        DbManager db = Sdk.getDb(DbConfigs.DEFAULT.getConfig());
        // With four stored rows, for example, nothing is sent and the rows wait for a later task.
        if (db.selector(TrackLog.class).count() < MAX_COUNT) {
            return getMsg();
        }
        long sTime = System.currentTimeMillis();
        synchronized (TAG) {
            // The gap between sTime and ssTime is the time spent waiting for the lock.
            long ssTime = System.currentTimeMillis();
            do {
                List<TrackLog> logs = db
                        .selector(TrackLog.class)
                        .limit(MAX_COUNT)
                        .findAll();
                if (logs == null || logs.isEmpty()) {
                    // In a do-while, continue jumps to the count check below, so the loop ends
                    // once fewer than five rows remain.
                    continue;
                }
                JSONArray data = new JSONArray();
                for (int i = 0; i < logs.size(); i++) {
                    TrackLog trackLog = logs.get(i);
                    YLLog.d(TAG, "index : " + i + " -> " + trackLog.getLog());
                    JSONObject object;
                    try {
                        object = JSON.parseObject(trackLog.getLog());
                    } catch (Exception e) {
                        object = null;
                    }
                    // Records whose parsed JSON has exactly one key are deleted without being
                    // sent, as are records that cannot be parsed.
                    if (object == null || object.keySet().size() == 1) {
                        db.delete(trackLog);
                    } else {
                        try {
                            data.add(object);
                        } catch (Exception e) {
                            db.delete(trackLog);
                        }
                    }

                }
                Track.Request request = new Track.Request();
                request.setData(data);
                try {
                    Sdk.http().postSync(request, Track.Response.class);
                } catch (HttpException ex) {
                    // For other exception codes, control falls through to the deletion below.
                    // Non-HTTP exceptions leave doBackground and keep the rows.
                    if (ex.getCode() >= 400) {
                        db.delete(logs);
                        continue;
                    }
                }
                db.delete(logs);
            } while (db.selector(TrackLog.class).count() >= MAX_COUNT);
            // Logs total duration and lock wait.
            YLLog.d(TAG, "duration: " + (System.currentTimeMillis() - sTime) + " - wait: " + (ssTime - sTime));
        }
        return getMsg();
    }
}
