/*
 * Parses a subject/tag info response into its own fields and exposes itself as the data object.
 * The body must be a JSON array whose first element holds a subjectInfo object. Titles, hint and
 * flags are copied from that object, along with the first banner image and the tag strings.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

@HttpResponse(parser = ApiResponseParser.class)
public class TagInfoResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    private String publishTitle;
    private String landTitle;
    private String landContent;
    private String subjectId;

    private String hint;
    private int postFlag;
    private int subjectTagFlag;
    private String bannerImage;
    private int widthScale;
    private int heightScale;
    private ArrayList<String> tags;

    /**
     * Returns this rather than a separate payload, so callers read the parsed values through this
     * class's getters.
     */
    @Override
    public Object getData() {
        return this;
    }

    @Override
    public boolean onResponseDataParse(final String data) throws Throwable {
        JSONArray ja = Sdk.json().decodeArray(data);
        JSONObject jo = ja.getJSONObject(0);
        JSONObject jo2 = jo.getJSONObject("subjectInfo");

        // Each string field becomes null when its key is absent.
        publishTitle = jo2.getString("publishTitle");
        landTitle = jo2.getString("landTitle");
        landContent = jo2.getString("landContent");
        subjectId = jo2.getString("subjectId");
        hint = jo2.getString("hint");
        // getIntValue yields 0 when a key is absent, so a missing postFlag or subjectTagFlag reads
        // as 0 rather than failing.
        postFlag = jo2.getIntValue("postFlag");
        subjectTagFlag = jo2.getIntValue("subjectTagFlag");
        //图片
        JSONArray jaImg =  jo2.getJSONArray("bannerImages");
        // Only the first banner image is used; without bannerImages, or with an empty array,
        // bannerImage stays null and both scales stay 0.
        if(jaImg != null && !jaImg.isEmpty()){
            JSONObject joImg = jaImg.getJSONObject(0);
            bannerImage = joImg.getString("url");
            // Any failure reading the two scales is swallowed, so bannerImage can be set while a
            // scale stays 0 or keeps a value read before the failure; e.g.
            // {"url":u,"widthScale":16,"heightScale":9} sets u, 16 and 9.
            try{
                widthScale = joImg.getIntValue("widthScale");
                heightScale = joImg.getIntValue("heightScale");
            }catch (Throwable th){
            }
        }
        //tag列表
        JSONArray jaTags = jo2.getJSONArray("tags");
        // tags is created only when the key is present: absent leaves it null and an empty array
        // gives an empty list. Each element is read as a string, so ["a","b"] becomes a two-item
        // list; the initial capacity of 1 just grows.
        if(jaTags != null){
            tags = new ArrayList<String>(1);
            for(int i=0;i<jaTags.size();i++){
                tags.add(jaTags.getString(i));
            }
        }
        return true;
    }

    public String getPublishTitle() {
        return publishTitle;
    }

    public void setPublishTitle(final String publishTitle) {
        this.publishTitle = publishTitle;
    }

    public String getLandTitle() {
        return landTitle;
    }

    public void setLandTitle(final String landTitle) {
        this.landTitle = landTitle;
    }

    public String getLandContent() {
        return landContent;
    }

    public void setLandContent(final String landContent) {
        this.landContent = landContent;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(final String subjectId) {
        this.subjectId = subjectId;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(final String hint) {
        this.hint = hint;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(final ArrayList<String> tags) {
        this.tags = tags;
    }

    public int getPostFlag() {
        return postFlag;
    }

    public void setPostFlag(final int postFlag) {
        this.postFlag = postFlag;
    }

    public int getSubjectTagFlag() {
        return subjectTagFlag;
    }

    public void setSubjectTagFlag(final int subjectTagFlag) {
        this.subjectTagFlag = subjectTagFlag;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(final String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public int getWidthScale() {
        return widthScale;
    }

    public void setWidthScale(final int widthScale) {
        this.widthScale = widthScale;
    }

    public int getHeightScale() {
        return heightScale;
    }

    public void setHeightScale(final int heightScale) {
        this.heightScale = heightScale;
    }

}
