/*
 * Sends stored TrackRecorder rows to the track HTTP endpoint in batches of five, on one static
 * executor shared by every instance. With fewer than five rows the task returns at once;
 * otherwise, while holding a lock, it repeatedly fetches up to five rows, parses each stored JSON
 * string, drops the ones that are unusable, posts the rest as a JSONArray and deletes the batch.
 * It keeps going while at least five rows remain. TrackParams carries the array, and its
 * annotation gives the host, path and version used to build the request.
 */
package cn.lorlarix.sdk.app.track.task;

import cn.lorlarix.common.task.PriorityExecutor;
import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.http.TrackParamsBuilder;
import cn.lorlarix.sdk.app.task.http.model.HttpTrackRequest;
import cn.lorlarix.sdk.config.DbConfigs;
import cn.lorlarix.sdk.ex.HttpException;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.util.YLLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * 上传统计信息
 */
public class UploadTrack extends PluginMsgTask {
    /**
     * Every instance returns this one static executor, so all upload tasks queue on the same
     * executor rather than each getting its own.
     */
    private static final Executor executor = new PriorityExecutor(1);

    public UploadTrack(PluginMsg msg) {
        super(msg);
    }

    @Override
    public Executor getExecutor() {
        return executor;
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        DbManager db = Sdk.getDb(DbConfigs.DEFAULT.getConfig());
        // Rows below the batch size of five stay stored until a later trigger finds five or more.
        if (db.selector(TrackRecorder.class).count() < 5) {
            return this.getMsg();
        }

        long sTime = System.currentTimeMillis();

        // A string literal is interned, so every run in the process locks the same object and only
        // one drain loop runs at a time.
        synchronized ("UploadTrack") {
            // The gap between sTime and ssTime is the time spent waiting for the lock; both are
            // logged at the end.
            long ssTime = System.currentTimeMillis();
            // Example with 12 rows: the first pass handles 5, leaving 7; the second handles 5,
            // leaving 2; the condition then fails and 2 rows stay stored.
            do {
                // 查找需要上传的track日志
                List<TrackRecorder> logs = db.selector(TrackRecorder.class).limit(5).findAll();
                if (logs != null && !logs.isEmpty()) {
                    JSONArray data = new JSONArray();
                    for (int i = 0; i < logs.size(); i++) {
                        TrackRecorder logObject = logs.get(i);
                        YLLog.d("UploadTrack", "index : " + i + " -> " + logObject.getLog());
                        JSONObject object;
                        try {
                            object = JSON.parseObject(logObject.getLog());
                        } catch (Exception e) {
                            object = null;
                        }
                        // Single-key records are deleted unsent, matching the debug check in
                        // SaveTrackerTask, as are records that cannot be parsed.
                        if (object == null || object.keySet().size() == 1) {
                            db.delete(logObject);
                            continue;
                        }
                        try {
                            data.add(object);
                        } catch (Exception e) {
                            // 数据转换出现异常, 直接删除
                            db.delete(logObject);
                        }
                    }

                    // 上传日志文本
                    try {
                        TrackParams params = new TrackParams();
                        params.setData(data);
                        // The response body is only logged; a normal return counts as success and
                        // the batch is deleted below.
                        String result = Sdk.http().postSync(params, String.class);
                        YLLog.d("UploadTrack", "upload track result : " + result);
                    } catch (HttpException e) {
                        LogUtil.e(e.getMessage(), e);
                        // For codes of 400 or more, the batch is deleted and continue jumps to the
                        // loop condition. Lower codes fall through to the same delete, so after
                        // any HttpException the batch is gone. Other exceptions leave doBackground
                        // with the batch still stored.
                        if (e.getCode() >= 400) {
                            // 上传失败直接删除
                            db.delete(logs);
                            continue;
                        }
                    }

                    // 删除已处理的数据
                    db.delete(logs);
                }
            } while (db.selector(TrackRecorder.class).count() >= 5);
            long eTime = System.currentTimeMillis();
            YLLog.d("UploadTrack", "duration: " + (eTime - sTime) + " - wait: " + (ssTime - sTime));
        }
        return this.getMsg();
    }

    @HttpRequest(builder = TrackParamsBuilder.class, host = "track", path = "/track",
            version = "v2")
    public static class TrackParams extends RequestParams implements HttpTrackRequest {

        /**
         * Holds the parsed records of one batch, at most five objects.
         */
        private JSONArray data;

        public JSONArray getData() {
            return data;
        }

        public void setData(JSONArray data) {
            this.data = data;
        }

        @Override
        public String getApiName() {
            return "/track";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

}
