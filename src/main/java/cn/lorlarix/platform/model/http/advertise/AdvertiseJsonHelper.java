/*
 * Turns decoded ad JSON into AdvertiseItem trees: parseItems walks an array, and parseItem picks
 * the concrete type for each object, recursing through parseItems for a layout's nested data
 * array.
 */
package cn.lorlarix.platform.model.http.advertise;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.ex.JsonException;
import cn.lorlarix.sdk.util.YLLog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseJsonHelper {

    /**
     * Returns null for a null array, otherwise one entry per element in order; an entry is null
     * when its object could not be decoded.
     */
    public static ArrayList<AdvertiseItem> parseItems(JSONArray array) {
        ArrayList<AdvertiseItem> items = null;
        if (array != null) {
            items = new ArrayList<>();
            int length = array.size();
            for (int i = 0; i < length; i++) {
                JSONObject json = array.getJSONObject(i);
                AdvertiseItem item = parseItem(json);
                items.add(item);
            }
        }
        return items;
    }

    public static AdvertiseItem parseItem(JSONObject json) {
        AdvertiseItem item = null;
        if (json.containsKey("layout")) {
            // The nested data array is taken out and removed before decoding, so the decoder maps
            // only the layout's own fields; the children are then parsed recursively into the
            // interface type. The removal changes the passed object.
            JSONArray array = json.getJSONArray("data");
            json.remove("data");
            String jsonString = json.toJSONString();
            try {
                AdvertiseLayout layout = Sdk.json().decode(jsonString, AdvertiseLayout.class);
                item = layout;
                List<AdvertiseItem> data = parseItems(array);
                layout.setData(data);
            } catch (JsonException e) {
                YLLog.e("parseItem", e.getMessage(), e);
            }
        } else {
            String jsonString = json.toJSONString();
            try {
                AdvertiseView view = Sdk.json().decode(jsonString, AdvertiseView.class);
                item = view;
            } catch (JsonException e) {
                YLLog.e("parseItem", e.getMessage(), e);
            }
        }
        return item;
    }
}
