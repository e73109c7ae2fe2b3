/*
 * Maps ad data to views by numeric code: layout items by getLayout(), single ads by getType().
 * Unknown codes produce a hidden placeholder view rather than null, so any AdvertiseLayout or
 * AdvertiseView gets a view. isSupportLayout answers the same question without building a view,
 * and isSupportChildLayout extends it to a layout's children, recursing into nested layouts.
 */
package cn.lorlarix.platform.ui.wiget.ad;

import android.content.Context;
import android.view.View;

import cn.lorlarix.platform.model.http.advertise.AdvertiseItem;
import cn.lorlarix.platform.model.http.advertise.AdvertiseLayout;
import cn.lorlarix.platform.model.http.advertise.AdvertiseView;
import cn.lorlarix.platform.ui.wiget.ad.layout.AdGroupItemLayout;
import cn.lorlarix.platform.ui.wiget.ad.layout.AdHorizontalLayout;
import cn.lorlarix.platform.ui.wiget.ad.layout.AdTrollLayout;
import cn.lorlarix.platform.ui.wiget.ad.layout.AdVerticalLayout;
import cn.lorlarix.platform.ui.wiget.ad.layout.IAdLayoutView;
import cn.lorlarix.platform.ui.wiget.ad.layout.UnkonwLayout;
import cn.lorlarix.platform.ui.wiget.ad.typelayout.AdButtonTypeView;
import cn.lorlarix.platform.ui.wiget.ad.typelayout.AdImageTypeView;
import cn.lorlarix.platform.ui.wiget.ad.typelayout.AdLongButtonTypeView;
import cn.lorlarix.platform.ui.wiget.ad.typelayout.AdWebViewTypeView;
import cn.lorlarix.platform.ui.wiget.ad.typelayout.IAdLayoutItemView;
import cn.lorlarix.platform.ui.wiget.ad.typelayout.UnkonwTypeView;

public class AdvertiseViewFactory {

    /**
     * Returns null when the item is null or neither an AdvertiseLayout nor an AdvertiseView.
     */
    public static IAdvertiseView getItemView(Context context, AdvertiseItem item) {
        IAdvertiseView itemView = null;
        if (item instanceof AdvertiseLayout) {
            AdvertiseLayout data = (AdvertiseLayout) item;
            itemView = getLayoutView(context, data.getLayout());
        } else if (item instanceof AdvertiseView) {
            AdvertiseView data = (AdvertiseView) item;
            itemView = getLayoutTypeView(context, data.getType());
        }
        return itemView;
    }

    /**
     * Layout codes 1 to 4 map to the four layout classes; any other code gives a hidden
     * UnkonwLayout, which AdGroupLayout counts as unknown.
     */
    private static IAdLayoutView getLayoutView(Context context, int type) {
        IAdLayoutView layoutView = null;
        switch (type) {
            case 1:
                layoutView = new AdTrollLayout(context);
                break;
            case 2:
                layoutView = new AdHorizontalLayout(context);
                break;
            case 3:
                layoutView = new AdVerticalLayout(context);
                break;
            case 4:
                layoutView = new AdGroupItemLayout(context);
                break;
            default:
                layoutView = new UnkonwLayout(context);
                ((UnkonwLayout) layoutView).setVisibility(View.GONE);
                break;
        }
        return layoutView;
    }

    /**
     * Ad type codes 0 to 3 map to the four item views; any other code gives a hidden
     * UnkonwTypeView.
     */
    private static IAdLayoutItemView getLayoutTypeView(Context context, int type) {
        IAdLayoutItemView itemView = null;
        switch (type) {
            case 0:
                itemView = new AdImageTypeView(context);
                break;
            case 1:
                itemView = new AdWebViewTypeView(context);
                break;
            case 2:
                itemView = new AdButtonTypeView(context);
                break;
            case 3:
                itemView = new AdLongButtonTypeView(context);
                break;
            default:
                itemView = new UnkonwTypeView(context);
                ((UnkonwTypeView) itemView).setVisibility(View.GONE);
                break;
        }
        return itemView;
    }

    /**
     * The accepted codes mirror the switches in getLayoutView and getLayoutTypeView, so a new code
     * has to be added in both places. The casts rely on isLayout() picking the subtype; an item of
     * any other class throws ClassCastException.
     */
    public static boolean isSupportLayout(AdvertiseItem item) {
        boolean handler = false;
        if (item != null) {
            if (item.isLayout()) {
                int type = ((AdvertiseLayout) item).getLayout();
                switch (type) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        handler = true;
                        break;
                    default:
                        break;
                }
            } else {
                int type = ((AdvertiseView) item).getType();
                switch (type) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        handler = true;
                        break;
                    default:
                        break;
                }
            }
        }
        return handler;
    }

    /**
     * True when the layout's own code is supported and at least one child is supported, nested
     * layouts checked recursively. Example: three children with types 9, 9 and 0 give a count of
     * 2, not 3, so true. A null item, null data, or an empty child list gives false, since 0
     * equals 0.
     */
    public static boolean isSupportChildLayout(AdvertiseLayout item) {
        boolean handler = false;
        if (item != null && item.getData() != null) {
            handler = isSupportLayout(item);
            if (handler) {
                int unkonwCount = 0;
                for (int i = 0, size = item.getData().size(); i < size; i++) {
                    // Each child is cast to AdvertiseItem, so any other element type throws
                    // ClassCastException.
                    AdvertiseItem itemData = (AdvertiseItem) item.getData().get(i);
                    if (!isSupportLayout(itemData)) {
                        unkonwCount++;
                    } else if (itemData instanceof AdvertiseLayout && !isSupportChildLayout((AdvertiseLayout) itemData)) {
                        unkonwCount++;
                    }
                }
                handler = !(unkonwCount == item.getData().size());
            }
        }
        return handler;
    }

}
