/*
 * Base RecyclerView adapter for feed lists that hands each row to a per-type item object from
 * FeedAdapterItemCreator. A row's view type comes from its FeedItem's class. That same type then
 * picks the layout to inflate, builds the view holder and binds the data, so all three steps must
 * agree on one mapping. Static helpers route clicks on attachments, text links and unknown shared
 * posts to app pages through YlPageManager. Unhandled link types fall back to the SDK protocol
 * opener. The page name given at construction is handed back to item code for event tracking.
 */
package cn.lorlarix.platform.ui.adapter.feed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.Links;
import cn.lorlarix.platform.model.http.feed.PostSharedFeedItem;
import cn.lorlarix.platform.model.http.share.ShareInfo;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.AdapterBinder;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;
import cn.lorlarix.sdk.app.config.H5Configs;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;

/**
 *
 * 调用解释
 * <pre>
 *     1. 继承IFeedAdapter
 *     2. 调用FeedAdapterItemCreator 获取 item 类型
 *     3. 通过 getItemViewType 获取 viewType
 * </pre>
 */
public abstract class AbsFeedAdapter extends AbsRecyclerAdapter<FeedItem> implements IFeedAdapter {

    /**
     * Each adapter owns its own creator, but the creator caches items in a static map, so every
     * feed adapter shares the same item objects.
     */
    private final FeedAdapterItemCreator itemCreator = new FeedAdapterItemCreator(this);
    private final String pageName;

    public AbsFeedAdapter(Context mContext, ArrayList<FeedItem> mDataSet, String pageName_FeedAdapter_Constructor_Error) {
        this(mContext, new AdapterBinder(mDataSet), pageName_FeedAdapter_Constructor_Error);
    }

    /**
     * A null or empty page name is still accepted and stored. In debug builds it only raises a
     * toast, so tracking then reports that null or empty name.
     */
    public AbsFeedAdapter(Context mContext, IAdapterBinder mAdapterBinder, String pageName_FeedAdapter_Constructor_Error) {
        super(mContext, mAdapterBinder, 0);
        this.pageName = pageName_FeedAdapter_Constructor_Error;
        if (TextUtils.isEmpty(pageName_FeedAdapter_Constructor_Error) && Sdk.app().isDebug()) {
            ToastUtil.show("FeedAdapter 必须传入一个当前使用的PageName!!!!!!");
            ToastUtil.show("FeedAdapter 必须传入一个当前使用的PageName!!!!!!");
        }
    }

    @Override
    public boolean isRecyclerAdapter() {
        return true;
    }


    @Override
    public int getRecyclerItemViewType(int position) {
        FeedItem item = getItem(position);
        return itemCreator.getItem(item).getItemViewType();
    }

    @Override
    protected View onInflaterView(LayoutInflater layoutInflater, int layout, ViewGroup viewGroup, int viewType) {
        return layoutInflater.inflate(itemCreator.getItem(viewType).getLayout(), viewGroup, false);
    }

    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup vg, int viewType, View item) {
        return itemCreator.getItem(viewType).getViewHolder(item, this);
    }

    @Override
    public void onBindItemViewHolder(AbsViewHolder vh, FeedItem data, int position, int realPosition) {
        itemCreator.getItem(data).onBindItemViewHolder(vh, data, position, realPosition);
    }

    @Override
    public final String getTrackerPageName() {
        return pageName;
    }

    /**
     * Empty IFeedAdapter callbacks; subclasses override them to react when a row is deleted or
     * onAttentioned is reported.
     */
    @Override
    public void onDeleted(int position) {
    }

    @Override
    public void onAttentioned(boolean isAttention) {
    }


    /**
     * Tracks the click first, then opens a page chosen by type. Types 0, 4 and 5 open the webview
     * with eventUrl; 1 opens a profile, 2 a group home, 3 a studio home and 7 the transfer feed,
     * each keyed by id. Any other type, 6 included, goes to the SDK protocol opener with eventUrl.
     */
    public static void onClickAttachement(final String id, int type, final String eventUrl, String pageName) {
        Bundle bundle = new Bundle();
        bundle.putInt("feedType", 1);
        bundle.putString("id", id);
        bundle.putString("url", eventUrl);
        bundle.putInt("type", type);
        Tracker.onControlEvent("ReferenceCard", pageName, bundle);

        // A fresh Bundle keeps the tracking keys out of the page arguments.
        bundle = new Bundle();
        switch (type) {
            case 0:
                bundle.putString("url", eventUrl);
                YlPageManager.INSTANCE.openPage("webview", bundle, Anims.DEFAULT);
                break;
            case 1:
                bundle.putString("userId", id);
                YlPageManager.INSTANCE.openPage("person/profile", bundle);
                break;
            case 2:
                bundle.putString("groupId", id);
                YlPageManager.INSTANCE.openPage("group/home", bundle);
                break;

            case 3:
                bundle.putString("studioId", id);
                YlPageManager.INSTANCE.openPage("studio/home", bundle);
                break;
            case 4:
                bundle.putString("url", eventUrl);
                YlPageManager.INSTANCE.openPage("webview", bundle, Anims.DEFAULT);
                break;
            case 5:
                bundle.putString("url", eventUrl);
                YlPageManager.INSTANCE.openPage("webview", bundle, Anims.DEFAULT);
                break;
            case 7:
                bundle.putString("id", id);
                YlPageManager.INSTANCE.openPage("transfer/feed", bundle, Anims.DEFAULT);
                break;
            default:
                Sdk.protocol().openPage(eventUrl);
                break;

        }
    }

    /**
     * 点击处理
     */
    public static void onClickTextLink(final Links links, Bundle bundle) {
        // Writes into the caller's bundle, so it must be non-null, and any keys already in it are
        // passed to the opened page. The type codes differ from onClickAttachement: here 2 opens
        // the community home with a userId, and 6 opens the webview.
        switch (links.getType()) {
            case 0:
            case 6:
                bundle.putString("url", links.getUrl());
                YlPageManager.INSTANCE.openPage("webview", bundle, Anims.DEFAULT);
                break;

            case 1:
                bundle.putString("userId", links.getId());
                YlPageManager.INSTANCE.openPage("person/profile", bundle);
                break;
            case 2:
                bundle.putString("userId", links.getId());
                YlPageManager.INSTANCE.openPage("community/home", bundle);
                break;
            case 3:
                bundle.putString("groupId", links.getId());
                YlPageManager.INSTANCE.openPage("group/home", bundle);
                break;
            case 4:
                bundle.putString("studioId", links.getId());
                YlPageManager.INSTANCE.openPage("studio/home", bundle);
                break;
            case 5:
                bundle.putString("url", links.getUrl());
                YlPageManager.INSTANCE.openPage("webview", bundle, Anims.DEFAULT);
                break;
            case 7:
                bundle.putString("id", links.getId());
                YlPageManager.INSTANCE.openPage("transfer/feed", bundle, Anims.DEFAULT);
                break;
            // Tag links pass the name, the id and the link type itself, so 8 and 9 stay
            // distinguishable. The name also goes to openPage as its own argument.
            case 8:
            case 9:
                bundle.putString("subjectTag", links.getName());
                bundle.putString("subjectId", links.getId());
                bundle.putInt("type", links.getType());
                YlPageManager.INSTANCE.openPage("feed/tag/list", links.getName(), bundle, Anims.DEFAULT);
                break;
            // Unlisted types go to the protocol opener with the link's URL.
            default:
                Sdk.protocol().openPage(links.getUrl());
                break;
        }
    }

    /**
     * Does nothing unless item is a PostSharedFeedItem.
     */
    public static void openSharedUnKnowPage(FeedItem item) {
        if (item instanceof PostSharedFeedItem) {
            PostSharedFeedItem feedItem = (PostSharedFeedItem) item;
            ShareInfo shareInfo = feedItem.getShareInfo();
            Bundle args = new Bundle();

            // Falls back to the upgrade page URL when there is no share info or its URL is empty.
            // For example, a null ShareInfo opens H5Configs.getUpgradePageUrl().
            String url = (shareInfo != null && !TextUtils.isEmpty(shareInfo.getUrl())) ? shareInfo.getUrl() : H5Configs.getUpgradePageUrl();
            args.putString("url", url);

            YlPageManager.INSTANCE.openPage("webview", args);
        }
    }
}
