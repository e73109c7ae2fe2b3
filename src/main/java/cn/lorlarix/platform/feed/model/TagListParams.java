/*
 * Holds the parameters of a tag list request: subject tag, subject ID, an update mode and a count,
 * with the path and builder supplied by the caller rather than by an annotation.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.app.ParamsBuilder;

public class TagListParams extends RequestParams {

    private String subjectTag;
    private String subjectId;
    private int isUpdate; //是否刷新 1是刷新 2是添加
    private int count;          //接口请求数量

    /**
     * Passes the given path and builder to RequestParams, with null for its last two arguments.
     */
    public TagListParams(String path, ParamsBuilder builder) {
        super(path, builder, null, null);
    }

    public String getSubjectTag() {
        return subjectTag;
    }

    public void setSubjectTag(final String subjectTag) {
        this.subjectTag = subjectTag;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(final String subjectId) {
        this.subjectId = subjectId;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(final int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int getCount() {
        return count;
    }

    public void setCount(final int count) {
        this.count = count;
    }
}
