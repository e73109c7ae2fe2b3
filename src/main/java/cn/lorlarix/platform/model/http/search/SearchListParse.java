/*
 * Turns the JSON search-result groups from the server into SearchList objects whose list holds
 * items of the class that matches each group's listType. The array overload walks the groups,
 * calls the object overload for each and drops any that come back null. The object overload
 * removes the raw item array, picks a class from the SearchType codes and parses each item with
 * fastjson. It then parses the rest of the group and attaches the typed list.
 */
package cn.lorlarix.platform.model.http.search;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class SearchListParse {
    public static ArrayList<SearchList> parseSearchList(JSONArray searchListJson) {
        // A null array is treated as empty, so the result is an empty list, never null.
        int searchListSize = searchListJson == null ? 0 : searchListJson.size();
        ArrayList<SearchList> searchList = new ArrayList<SearchList>();
        for (int i = 0; i < searchListSize; i++) {
            JSONObject itemJson = searchListJson.getJSONObject(i);
            SearchList sl = parseSearchList(itemJson);
            if (sl == null) {
                continue;
            }
            searchList.add(sl);
        }
        return searchList;
    }

    public static SearchList parseSearchList(JSONObject itemJson) {
        SearchList sl = null;

        // Removing the array changes the caller's object and keeps the raw items out of the later
        // parse into SearchList; the typed list is attached afterwards.
        JSONArray listJson = (JSONArray) itemJson.remove("list");
        int listSize = listJson == null ? 0 : listJson.size();
        // A group with a missing or empty list yields null, which the array overload skips.
        if (listSize != 0) {
            int listType = itemJson.getInteger("listType");
            final Class<? extends ISearchItem> itemClass;
            switch (listType) {
                case SearchType.TYPE_TOPIC:
                    itemClass = SearchItemFeed.class;
                    break;
                case SearchType.TYPE_STUDIO_TOPIC:
                    itemClass = SearchItemStudioTopic.class;
                    break;
                case SearchType.TYPE_NEIGHBOR:
                    itemClass = SearchItemNeighbor.class;
                    break;
                case SearchType.TYPE_GROUP:
                    itemClass = SearchItemGroup.class;
                    break;
                case SearchType.TYPE_STUDIO:
                    itemClass = SearchItemStudio.class;
                    break;
                case SearchType.TYPE_ACTIVITY:
                    itemClass = SearchItemActivity.class;
                    break;
                case SearchType.TYPE_GOODS:
                    itemClass = SearchItemGoods.class;
                    break;
                // An unknown listType, for example 8, returns null, so that group is dropped.
                default:
                    return sl;
            }

            ArrayList<ISearchItem> list = new ArrayList<ISearchItem>();
            for (int j = 0; j < listSize; j++) {
                JSONObject listItem = listJson.getJSONObject(j);
                if (listItem == null) {
                    continue;
                }

                // 按listType对应的条目类型解析
                ISearchItem searchItem = JSON.parseObject(listItem.toJSONString(), itemClass);
                list.add(searchItem);
            }
            sl = JSON.parseObject(itemJson.toJSONString(), SearchList.class);
            sl.setList(list);
        }
        return sl;
    }
}
