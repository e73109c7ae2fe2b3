/*
 * Parses a remark response into a list of contact entries. Each entry is a map with the keys title
 * and tel, the same keys the channel header reads when it dials. getData returns the response
 * object itself, so callers get the parsed list.
 */
package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.YlResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@HttpResponse(parser = YlResponseParser.class)
public class ChannelRemarkResp extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    private List<HashMap<String, String>> mCommunityTellList = new ArrayList<HashMap<String, String>>();

    public List<HashMap<String, String>> getCommunityTellList() {
        return mCommunityTellList;
    }

    public void setCommunityTellList(List<HashMap<String, String>> communityTellList) {
        mCommunityTellList = communityTellList;
    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public boolean onResponseDataParse(String json) throws Throwable {
        JSONObject jsonObject = (JSONObject) JSON.parse(json);
        JSONArray labelData = jsonObject.getJSONArray("data");
        if (!labelData.isEmpty()) {
            JSONArray tellData = ((JSONObject) labelData.get(0)).getJSONArray("community_tel");
            if (!tellData.isEmpty()) {
                for (int i = 0; i < tellData.size(); i++) {
                    JSONObject tellObj = (JSONObject) tellData.get(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("title", tellObj.getString("title"));
                    map.put("tel", tellObj.getString("tel"));
                    mCommunityTellList.add(map);
                }
            }

        }
        return true;
    }
}
