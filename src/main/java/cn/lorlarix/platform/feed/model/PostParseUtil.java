/*
 * Turns feed JSON into typed FeedItem objects. parseItem picks a subclass for each object from
 * itemType and from whether recommend or shareInfo keys are present, then lets fastjson map the
 * whole object into it. parseItems applies it across an array and keeps only non-null results.
 * parseReplyPosts and parseReplyPost do the same for reply lists, but map every entry to
 * PostFeedItem.ReplyPosts without any type choice.
 */
package cn.lorlarix.platform.feed.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class PostParseUtil {

    public static FeedItem parseItem(JSONObject json) {
        // A missing itemType stays 0, which later falls to the default branch of the switch.
        int $item_type = 0;

        if (json.containsKey("itemType")) {
            $item_type = json.getInteger("itemType");
        }

        // Stays null for TYPE_ATTENTION (1) whatever other keys exist, so such objects yield no
        // item and parseItems leaves them out.
        FeedItem item = null;
        // TYPE_ATTENTION == $item_type
        if (PostListingResponse.TYPE_ATTENTION == $item_type) {

        } else {
            // 帖子
            Boolean hasRecommand = json.containsKey("recommend");
            // A recommend key takes precedence over itemType. For example, an object with itemType
            // 5 and a recommend key becomes a PostChannelFeedItem, not a PostSharedLinkFeedItem.
            if(hasRecommand){
                item = JSON.parseObject(json.toString(), PostChannelFeedItem.class);
            } else {

                switch ($item_type) {
                    case PostListingResponse.TYPE_POST:
                        item = JSON.parseObject(json.toString(),
                                PostFeedItem.class);
                        break;
                    case PostListingResponse.WEIXIN_POST:
                        item = JSON.parseObject(json.toString(),
                                PostSharedLinkFeedItem.class);
                        break;
                    case PostListingResponse.GROUP_SHARE_POST:
                        item = JSON.parseObject(json.toString(),
                                PostSharedGroupFeedItem.class);
                        break;
                    case PostListingResponse.STUDIO_SHARE_POST:
                        item = JSON.parseObject(json.toString(),
                                PostSharedStudioFeedItem.class);
                        break;
                    case PostListingResponse.STUDIO_CONTENT_SHARE_POST:
                        item = JSON.parseObject(json.toString(),
                                PostSharedStudioTopicFeedItem.class);
                        break;
                    case 9:
                    case 10:
                    case 11:
                        item = JSON.parseObject(json.toString(),
                                PostSharedFeedItem.class);
                        break;
                    case 12:
                        item = JSON.parseObject(json.toString(), PostActivityCardFeedItem.class);
                        break;
                    default:
                        // Any unlisted type, including 0, depends on shareInfo. With that key the
                        // object becomes a PostSharedFeedItem, so itemType 13 with shareInfo is
                        // read as shared; without it the object becomes a plain PostFeedItem.
                        if(json.containsKey("shareInfo")) {
                            item = JSON.parseObject(json.toString(),
                                    PostSharedFeedItem.class);
                        }else{
                            item = JSON.parseObject(json.toString(),
                                    PostFeedItem.class);
                        }
                        break;
                }
            }

        }

        return item;
    }

    public static ArrayList<FeedItem> parseItems(JSONArray json) {
        // The array must be non-null, since its size is read first. Output keeps input order,
        // minus the null results.
        int length = json.size();
        ArrayList<FeedItem> items = new ArrayList<FeedItem>();

        for (int i = 0; i < length; i++) {
            JSONObject obj = json.getJSONObject(i);

            FeedItem item = parseItem(obj);
            if (item != null) {
                items.add(item);
            }
        }

        return items;

    }


    public static ArrayList<FeedItem> parseReplyPosts(JSONArray json) {
        int length = json.size();
        ArrayList<FeedItem> items = new ArrayList<FeedItem>();

        for (int i = 0; i < length; i++) {
            JSONObject obj = json.getJSONObject(i);

            FeedItem item = parseReplyPost(obj);
            if (item != null) {
                items.add(item);
            }
        }

        return items;

    }

    public static FeedItem parseReplyPost(JSONObject json) {
        return JSON.parseObject(json.toString(), PostFeedItem.ReplyPosts.class);
    }
}
