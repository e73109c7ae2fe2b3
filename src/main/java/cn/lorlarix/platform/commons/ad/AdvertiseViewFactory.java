/*
 * Turns ad data items into views and checks whether items can be rendered. An item is either a
 * container (AdvertiseLayout) keyed by a layout code 1–4, or a leaf element (AdvertiseView) keyed
 * by a type code 0–3. getItemView picks a builder by runtime class, and any code it does not
 * recognise yields a placeholder view hidden with GONE. isSupportLayout and isSupportChildLayout
 * test the same code sets without building anything, so they must stay in step with the switches
 * that create views.
 */
package cn.lorlarix.platform.commons.ad;

import android.content.Context;
import android.view.View;

import cn.lorlarix.platform.commons.ad.layout.AdGroupItemLayout;
import cn.lorlarix.platform.commons.ad.layout.AdHorizontalLayout;
import cn.lorlarix.platform.commons.ad.layout.AdTrollLayout;
import cn.lorlarix.platform.commons.ad.layout.AdVerticalLayout;
import cn.lorlarix.platform.commons.ad.layout.IAdLayoutView;
import cn.lorlarix.platform.commons.ad.layout.UnkonwLayout;
import cn.lorlarix.platform.commons.ad.model.AdvertiseItem;
import cn.lorlarix.platform.commons.ad.model.AdvertiseLayout;
import cn.lorlarix.platform.commons.ad.model.AdvertiseView;
import cn.lorlarix.platform.commons.ad.typelayout.AdButtonTypeView;
import cn.lorlarix.platform.commons.ad.typelayout.AdImageTypeView;
import cn.lorlarix.platform.commons.ad.typelayout.AdLongButtonTypeView;
import cn.lorlarix.platform.commons.ad.typelayout.AdWebViewTypeView;
import cn.lorlarix.platform.commons.ad.typelayout.IAdLayoutItemView;
import cn.lorlarix.platform.commons.ad.typelayout.UnkonwTypeView;

public class AdvertiseViewFactory {

    /**
     * Picks the builder by the item's runtime class; null, or an item that is neither a layout nor
     * a view, gives null. Both builders' return types are assigned to IAdvertiseView, so each is a
     * subtype of it.
     */
    public static IAdvertiseView getItemView(Context context, AdvertiseItem data) {
        IAdvertiseView advertiseView = null;
        if (data instanceof AdvertiseLayout) {
            AdvertiseLayout layout = (AdvertiseLayout)data;
            advertiseView = AdvertiseViewFactory.getLayoutView(context, layout.getLayout());
        } else if (data instanceof AdvertiseView) {
            AdvertiseView view = (AdvertiseView)data;
            advertiseView = AdvertiseViewFactory.getLayoutTypeView(context, view.getType());
        }
        return advertiseView;
    }

    /**
     * Codes 1 to 4 map to AdTrollLayout, AdHorizontalLayout, AdVerticalLayout and
     * AdGroupItemLayout. Any other code still returns a view, an UnkonwLayout set to GONE, so the
     * result is never null and an unknown entry takes no space.
     */
    private static IAdLayoutView getLayoutView(Context context, int type) {
        IAdLayoutView layoutView = null;
        switch (type) {
            case 4:
                layoutView = new AdGroupItemLayout(context);
                break;
            case 3:
                layoutView = new AdVerticalLayout(context);
                break;
            case 2:
                layoutView = new AdHorizontalLayout(context);
                break;
            case 1:
                layoutView = new AdTrollLayout(context);
                break;
            default:
                UnkonwLayout unkonwTypeView = new UnkonwLayout(context);
                layoutView = unkonwTypeView;
                unkonwTypeView.setVisibility(View.GONE);
                break;
        }
        return layoutView;
    }

    /**
     * Codes 0 to 3 map to the image, web view, button and long button item views; other codes get
     * an UnkonwTypeView set to GONE, so the result is never null.
     */
    private static IAdLayoutItemView getLayoutTypeView(Context context, int type) {
        IAdLayoutItemView layoutItemView = null;
        switch (type) {
            case 0:
                layoutItemView = new AdImageTypeView(context);
                break;
            case 1:
                layoutItemView = new AdWebViewTypeView(context);
                break;
            case 2:
                layoutItemView = new AdButtonTypeView(context);
                break;
            case 3:
                layoutItemView = new AdLongButtonTypeView(context);
                break;
            default:
                UnkonwTypeView unkonwTypeView = new UnkonwTypeView(context);
                layoutItemView = unkonwTypeView;
                unkonwTypeView.setVisibility(View.GONE);
                break;
        }
        return layoutItemView;
    }

    /**
     * True only for codes that getItemView maps to a real view: layouts 1–4 and views 0–3. Null
     * gives false.
     */
    public static boolean isSupportLayout(AdvertiseItem data) {
        boolean handler = false;
        if (data == null) {
            return handler;
        }

        // The branch is chosen by isLayout() rather than instanceof, so that flag has to match the
        // item's class for the cast to succeed.
        if (data.isLayout()) {
            AdvertiseLayout layout = (AdvertiseLayout)data;

            switch (layout.getLayout()) {
                case 4:
                case 3:
                case 2:
                case 1:
                    handler = true;
                    break;
                default:
                    break;
            }
        } else {
            AdvertiseView view = (AdvertiseView)data;
            switch (view.getType()) {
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

        return handler;
    }

    /**
     * A layout passes when its own code is supported and at least one child is usable; a child
     * layout is usable only if it passes this same check recursively. A null layout or child list
     * gives false, and so does an empty list, since 0 unknown of 0 equals size. Example: three
     * children with one unknown type give unkonwCount 1, and 1 != 3 gives true; with all three
     * unknown, 3 == 3 gives false.
     */
    public static boolean isSupportChildLayout(AdvertiseLayout data) {
        boolean handler = false;
        if (data == null || data.getData() == null) {
            return handler;
        }

        handler = isSupportLayout(data);

        if (handler) {
            int unkonwCount = 0;
            int size = data.getData().size();
            for (int i =0; i < size; i++) {
                AdvertiseItem item = data.getData().get(i);
                if (!isSupportLayout(item)) {
                    unkonwCount++;
                } else if (item instanceof AdvertiseLayout) {
                    if (!isSupportChildLayout((AdvertiseLayout)item)) {
                        unkonwCount++;
                    }
                }
            }

            handler = unkonwCount != size;
        }

        return handler;
    }

}
