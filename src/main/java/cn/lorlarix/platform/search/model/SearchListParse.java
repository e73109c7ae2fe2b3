/*
 * Turns a JSON array of search result groups into SearchList objects. Each group's listType code
 * picks the ISearchItem subclass that its "list" entries are bound to. The group's other fields
 * are bound to SearchList by fastjson, and the typed items are attached afterwards. A group is
 * dropped when its list is missing or empty, or when its code is unknown.
 */
package cn.lorlarix.platform.search.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class SearchListParse {

    public static ArrayList<SearchList> parseSearchList(JSONArray searchListJson) {
        // A null array is treated as empty, so the result is an empty list and never null.
        int length = searchListJson == null ? 0 : searchListJson.size();

        ArrayList<SearchList> searchList = new ArrayList<SearchList>();
        for (int i = 0; i < length; i++) {
            JSONObject itemJson = searchListJson.getJSONObject(i);
            SearchList sl = parseSearchList(itemJson);
            if (sl != null) {
                searchList.add(sl);
            }
        }
        return searchList;
    }

    /**
     * Returns null when the group is skipped; itemJson must not be null.
     */
    public static SearchList parseSearchList(JSONObject itemJson) {
        SearchList sl = null;
        JSONArray listJson = (JSONArray) itemJson.remove("list");
        int listLength = listJson == null ? 0 : listJson.size();
        if (listLength != 0) {
            // The "listType" key must be present, because a missing key would unbox null here.
            int listType = itemJson.getInteger("listType");
            Class<? extends ISearchItem> itemClass;
            switch (listType) {
                case 1:
                    itemClass = SearchItemFeed.class;
                    break;

                case 2:
                    itemClass = SearchItemStudioTopic.class;
                    break;

                case 3:
                    itemClass = SearchItemNeighbor.class;
                    break;

                case 4:
                    itemClass = SearchItemGroup.class;
                    break;

                case 5:
                    itemClass = SearchItemStudio.class;
                    break;

                case 6:
                    itemClass = SearchItemActivity.class;
                    break;

                case 7:
                    itemClass = SearchItemGoods.class;
                    break;

                default:
                    return sl;
            }

            ArrayList<ISearchItem> list = new ArrayList<ISearchItem>();
            for (int j = 0; j < listLength; j++) {
                JSONObject listItem = listJson.getJSONObject(j);
                if (listItem != null) {
                    // For example, listType 3 with two entries gives two SearchItemNeighbor items.
                    ISearchItem searchItem = JSON.parseObject(listItem.toJSONString(), itemClass);
                    list.add(searchItem);
                }
            }
            sl = JSON.parseObject(itemJson.toJSONString(), SearchList.class);
            sl.setList(list);
        }
        return sl;
    }

}
