/*
 * One row of the track_recorder table: an _id key column and a log column holding the track's JSON
 * text, set through the String constructor and read through getLog.
 */
package cn.lorlarix.sdk.app.track.task;

import cn.lorlarix.sdk.db.annotation.Column;
import cn.lorlarix.sdk.db.annotation.Table;

/**
 * 一条待上传的统计记录 (the track as JSON text)
 */
@Table(name = "track_recorder")
public class TrackRecorder {

    @Column(name = "_id", isId = true)
    private long id;

    @Column(name = "log")
    private String log;

    TrackRecorder() {
    }

    public TrackRecorder(String log) {
        this.log = log;
    }

    public String getLog() {
        return log;
    }
}
