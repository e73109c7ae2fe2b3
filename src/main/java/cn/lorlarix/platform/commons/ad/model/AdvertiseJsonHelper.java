/*
 * Turns the ad JSON array into a tree of AdvertiseItem objects. An object holding a "layout" key
 * becomes an AdvertiseLayout whose own "data" array is parsed recursively into its children; every
 * other object is decoded as an AdvertiseView.
 */
package cn.lorlarix.platform.commons.ad.model;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.ex.JsonException;
import cn.lorlarix.sdk.util.YLLog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseJsonHelper {

    public static ArrayList<AdvertiseItem> parseItems(JSONArray jsonArray) {

        // A null array yields null rather than an empty list, so callers must check both.
        if (jsonArray == null) {
            return null;
        }

        ArrayList<AdvertiseItem> datas = new ArrayList<>();
        int jsonArraySize = jsonArray.size();
        for (int i = 0; i < jsonArraySize; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            AdvertiseItem itemData = parseItem(jsonObject);
            // An item that failed to decode is added as null, so the list keeps the array's size
            // but may hold null entries.
            datas.add(itemData);
        }

        return datas;
    }

    public static AdvertiseItem parseItem(JSONObject jsonObject) {
        AdvertiseItem itemData = null;
        boolean isLayout = jsonObject.containsKey("layout");
        if (isLayout) { //layout容器: AdvertiseLayout
            JSONArray sonJsonArray = jsonObject.getJSONArray("data");
            // Removing "data" keeps the nested array away from the bean decoder, because children
            // need per-item type dispatch; they are attached afterwards from parseItems. The
            // removal changes the caller's JSONObject.
            jsonObject.remove("data");
            String json = jsonObject.toJSONString();
            try {
                AdvertiseLayout adItem = Sdk.json().decode(json, AdvertiseLayout.class);
                itemData = adItem;
                // Reached only when the container itself decoded; if that decode throws, the
                // children are never parsed and the result is null.
                List<AdvertiseItem> advertiseSonDatas = parseItems(sonJsonArray);
                adItem.setData(advertiseSonDatas);
            } catch (JsonException e) {
                YLLog.e("parseItem", e.getMessage(), e);
            }
        } else { //项目: AdvertiseView
            String json = jsonObject.toJSONString();
            try {
                AdvertiseView adItem = Sdk.json().decode(json, AdvertiseView.class);
                itemData = adItem;
            } catch (JsonException e) {
                YLLog.e("parseItem", e.getMessage(), e);
            }
        }

        return itemData;
    }
}
