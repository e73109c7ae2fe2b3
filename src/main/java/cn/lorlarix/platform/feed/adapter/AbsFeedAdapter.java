/*
 * Base RecyclerView adapter for feed lists that hands all per-type work to a
 * FeedAdapterItemCreator. Each FeedItem is mapped to a view type, and that view type later selects
 * both the layout to inflate and the view holder to build. Binding picks the handler again, this
 * time from the model itself. The adapter also keeps the page name used for tracking. Its static
 * click routers turn an attachment, a text link or an unrecognized shared post into a page opened
 * through YlPageManager or the SDK protocol. Subclasses supply the data set and may override the
 * attention and delete hooks.
 */
package cn.lorlarix.platform.feed.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.Links;
import cn.lorlarix.platform.feed.model.PostSharedFeedItem;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.share.model.ShareInfo;
import cn.lorlarix.platform.webview.H5Configs;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.AdapterBinder;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.protocol.LorlarixURL;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;

public abstract class AbsFeedAdapter extends AbsRecyclerAdapter<FeedItem> implements IFeedAdapter {

    /**
     * Built with this adapter. Item handlers are cached statically by view type, so every feed
     * adapter gets the same handler instance for a given type.
     */
    private final FeedAdapterItemCreator itemCreator =  new FeedAdapterItemCreator(this);
    /**
     * Returned by getTrackerPageName and passed to Tracker events from click handlers; it is fixed
     * for the adapter's lifetime.
     */
    private final String pageName;


    /**
     * Wraps the raw list in an AdapterBinder and delegates to the binder constructor.
     */
    public AbsFeedAdapter(Context mContext, ArrayList<FeedItem> mDataSet, String pageName) {
        this(mContext, new AdapterBinder<FeedItem>(mDataSet), pageName);
    }

    public AbsFeedAdapter(Context mContext, IAdapterBinder<FeedItem> binder, String pageName) {
        super(mContext, binder, 0);
        this.pageName = pageName;
        // An empty or null page name is still accepted and stored. Only debug builds show a
        // warning toast; release builds stay silent.
        if (TextUtils.isEmpty(pageName) && Sdk.app().isDebug()) {
            ToastUtil.show("FeedAdapter 必须传入一个当前使用的PageName!!!!!!");
            ToastUtil.show("FeedAdapter 必须传入一个当前使用的PageName!!!!!!");
        }
    }

    @Override
    public boolean isRecyclerAdapter() {
        return true;
    }

    @Override
    public final String getTrackerPageName() {
        return pageName;
    }

    /**
     * Resolves the view type from the model's runtime class. For example, a PostSharedLinkFeedItem
     * yields the LINK ordinal, 1.
     */
    @Override
    public int getRecyclerItemViewType(int position) {
        FeedItem data = getItem(position);
        return itemCreator.getItem(data).getItemViewType();
    }

    /**
     * The layout argument is ignored. The layout comes from the handler cached for this view type,
     * so it matches the holder built in onCreateViewHolder for the same type.
     */
    @Override
    protected View onInflaterView(LayoutInflater inflater, int layout, ViewGroup parent, int itemViewType) {
        return inflater.inflate(itemCreator.getItem(itemViewType).getLayout(), parent, false);
    }

    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType, View view) {
        return itemCreator.getItem(itemViewType).getViewHolder(view, this);
    }

    /**
     * Chooses the handler from the model rather than from the holder's view type. Both paths go
     * through the creator's class-to-type mapping, so they reach the same handler for a given
     * model.
     */
    @Override
    public void onBindItemViewHolder(AbsViewHolder holder, FeedItem model, int position, int layout) {
        itemCreator.getItem(model).onBindItemViewHolder(holder, model, position, layout);
    }

    /**
     * Empty by default; subclasses override these callbacks when they need to react.
     */
    @Override
    public void onAttentioned(boolean attentioned) {}

    @Override
    public void onDeleted(int position){}

    /**
     * Logs a ReferenceCard control event first, then routes by type. Types 1, 2, 3, 7 and 11 open
     * native pages keyed by id. Types 0, 4 and 5 open the web view with url, and any other type
     * hands url to the SDK protocol. For example, type 2 with id "g9" puts groupId=g9 and opens
     * group/home.
     */
    public static void onClickAttachement(String id, int type, String url, String pageName) {
        Bundle args = new Bundle();
        // feedType is always 1 here, whatever the attachment type.
        args.putInt("feedType", 1);
        args.putString("id", id);
        args.putString("url", url);
        args.putInt("type", type);
        Tracker.onControlEvent("ReferenceCard", pageName, args);

        Bundle bundle = new Bundle();
        switch(type) {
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
            case 5:
                bundle.putString("url", url);
                YlPageManager.INSTANCE.openPage("webview", bundle, Anims.DEFAULT);
                break;
            case 0:
                bundle.putString("url", url);
                YlPageManager.INSTANCE.openPage("webview", bundle, Anims.DEFAULT);
                break;
            case 11:
                bundle.putString("channelId", id);
                YlPageManager.INSTANCE.openPage("channel/feed", bundle, Anims.DEFAULT);
                break;
            case 7:
                bundle.putString("id", id);
                YlPageManager.INSTANCE.openPage("transfer/feed", bundle, Anims.DEFAULT);
                break;
            case 4:
                bundle.putString("url", url);
                YlPageManager.INSTANCE.openPage("webview", bundle, Anims.DEFAULT);
                break;
            // Unlisted types, including negative ones, fall back to the protocol router, which
            // receives only url; id is not used for them.
            default:
                Sdk.protocol().openPage(url);
                break;
        }
    }

    /**
     * Writes into the caller's bundle, so any extras already in it travel with the opened page;
     * link and bundle must not be null. The numbering differs from onClickAttachement: here 2
     * opens community/home, 3 opens group/home and 4 opens studio/home.
     */
    public static void onClickTextLink(Links link, Bundle bundle) {
        switch (link.getType()) {
            case 0:
            case 10:
            case 6:
                bundle.putString("url", link.getUrl());
                YlPageManager.INSTANCE.openPage("webview", bundle, Anims.DEFAULT);
                break;
            case 1:
                bundle.putString("userId", link.getId());
                YlPageManager.INSTANCE.openPage("person/profile", bundle);
                break;
            case 2:
                // Type 2 passes the id under the userId key, not groupId.
                bundle.putString("userId", link.getId());
                YlPageManager.INSTANCE.openPage("community/home", bundle);
                break;

            case 3:
                bundle.putString("groupId", link.getId());
                YlPageManager.INSTANCE.openPage("group/home", bundle);

                break;
            case 7:
                bundle.putString("id", link.getId());
                YlPageManager.INSTANCE.openPage("transfer/feed", bundle, Anims.DEFAULT);
                break;
            case 11:
                bundle.putString("channelId", link.getId());
                YlPageManager.INSTANCE.openPage("channel/feed", bundle, Anims.DEFAULT);
                break;
            case 4:
                bundle.putString("studioId", link.getId());
                YlPageManager.INSTANCE.openPage("studio/home", bundle);
                break;
            case 5:
                bundle.putString("url", link.getUrl());
                YlPageManager.INSTANCE.openPage("webview", bundle, Anims.DEFAULT);
                break;
            // Types 8 and 9 open the tag list with the link name both as the subjectTag extra and
            // as an argument to openPage, and they pass the link type along as type.
            case 8:
            case 9:
                // topic
                bundle.putString("subjectTag", link.getName());
                bundle.putString("subjectId", link.getId());
                bundle.putInt("type", link.getType());

                YlPageManager.INSTANCE.openPage("feed/tag/list", link.getName(), bundle, Anims.DEFAULT);
                break;
            default:
                // Any other type opens through the protocol using the native URL, with the web URL
                // as a second argument.
                LorlarixURL url = LorlarixURL.newInstance(link.getNativeUrl());
                Sdk.protocol().openPage(url, link.getUrl());
                break;
        }
    }

    /**
     * Does nothing unless model is a PostSharedFeedItem. The share info's url is used when it is
     * present and non-empty. A null share info or an empty url falls back to the upgrade page URL
     * from H5Configs.
     */
    public static void openSharedUnKnowPage(FeedItem model) {
        if (model instanceof PostSharedFeedItem) {
            PostSharedFeedItem shareItem = (PostSharedFeedItem) model;
            ShareInfo shareInfo = shareItem.getShareInfo();
            Bundle args = new Bundle();
            String url = null;
            if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getUrl()))
                url = shareInfo.getUrl();
            else
                url = H5Configs.getUpgradePageUrl();

            args.putString("url", url);
            YlPageManager.INSTANCE.openPage("webview", args);
        }
    }
}
