/*
 * Request parameters for a topic page header, carrying a subject id and tag. The caller supplies
 * the URL and builder, so one class serves more than one path.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.app.ParamsBuilder;

/**
 * 话题页头部信息; 路径由调用方给出 (推荐话题或用户话题)
 */
public class TagInfoParams extends RequestParams {

    private String subjectId;
    private String subjectTag;

    public TagInfoParams(String url, ParamsBuilder builder) {
        super(url, builder, null, null);
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectTag() {
        return subjectTag;
    }

    public void setSubjectTag(String subjectTag) {
        this.subjectTag = subjectTag;
    }
}
