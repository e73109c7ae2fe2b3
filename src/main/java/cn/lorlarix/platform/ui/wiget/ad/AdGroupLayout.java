/*
 * Shows server-delivered ad layouts for a set of bids inside a scroll view and keeps re-requesting
 * them on per-bid intervals. setup stores the bids and calls refresh, which drops pending timer
 * messages and requests every bid at once. The success callback builds a view per returned layout
 * with AdvertiseViewFactory, files each bid under its server-given interval in loopBids, slots
 * views into the vertical container by the bid's position, and queues one delayed message per
 * interval. AdLoopHandler answers those messages by requesting just that interval's bids, and the
 * cycle repeats. Clicks pass through LayoutItemActionListener, which tracks them and hands them to
 * actionListener.
 */
package cn.lorlarix.platform.ui.wiget.ad;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.model.http.advertise.Advertise;
import cn.lorlarix.platform.model.http.advertise.AdvertiseItem;
import cn.lorlarix.platform.model.http.advertise.AdvertiseLayout;
import cn.lorlarix.platform.model.http.advertise.AdvertiseView;
import cn.lorlarix.platform.ui.wiget.ad.layout.IAdLayoutView;
import cn.lorlarix.platform.ui.wiget.ad.layout.UnkonwLayout;
import cn.lorlarix.platform.ui.wiget.ad.typelayout.IAdLayoutItemView;
import cn.lorlarix.platform.ui.wiget.parallaxscroll.ObservableScrollView;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.page.YlBaseActivity;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.protocol.LorlarixURL;
import cn.lorlarix.sdk.util.YLLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdGroupLayout extends ObservableScrollView {

    /**
     * Bids from setup, in display order; a bid's index here is its key in advertiseItems.
     * requestData with no arguments requests all of them.
     */
    private String[] bids;
    private LinearLayout container;
    private String userId;
    private OnRequestListener requestListener;
    /**
     * Passed to every layout view created in requestData.
     */
    private boolean hidePlaceHolder;// 因为动态生成布局的时候  是否隐藏展位图

    public void setHidePlaceHolder(boolean b) {
        this.hidePlaceHolder = b;
    }

    public void setOnRequestListener(OnRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public static interface OnRequestListener {
        public void onSuccess(Advertise.Response response);

        public void onFaild();
    }

    /**
     * Interval in seconds mapped to the bids refreshed together at that interval; the interval is
     * also the handler message's what value.
     */
    private SparseArray<ArrayList<String>> loopBids = new SparseArray<>();
    /**
     * The handler holds this view only through a WeakReference, so a queued delayed message does
     * not keep the view reachable.
     */
    private AdLoopHandler loopHandler = new AdLoopHandler(this);

    /**
     * Latest item per bid position; its keys in ascending order match the order of the container's
     * children one to one.
     */
    SparseArray<AdvertiseItem> advertiseItems = new SparseArray<>();


    /**
     * Turns a timer message back into a request for the bids grouped under that message's
     * interval.
     */
    public static class AdLoopHandler extends Handler {

        private final WeakReference<AdGroupLayout> layoutRef;

        public AdLoopHandler(AdGroupLayout mView) {
            layoutRef = new WeakReference<>(mView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AdGroupLayout view = layoutRef.get();
            if (view != null) {
                int loop = msg.what;
                // Intervals of zero or below are ignored here, so bids with such an interval are
                // never re-requested even though a message is still queued for them.
                if (loop > 0) {
                    ArrayList<String> bids = view.loopBids.get(loop);
                    // An empty group is dropped, so the next successful response no longer
                    // schedules that interval.
                    if (bids != null && !bids.isEmpty()) {
                        String[] bidArray = new String[bids.size()];
                        bids.toArray(bidArray);
                        // Only the success callback queues the next tick, so a failed request
                        // leaves this interval idle until some later response succeeds.
                        view.requestData(bidArray);
                    } else {
                        view.loopBids.remove(loop);
                    }
                }
            }
        }
    }

    public AdGroupLayout(Context context) {
        this(context, null);
    }

    public AdGroupLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The container is the scroll view's only child; every ad view is added to it rather than to
     * this view.
     */
    private void initView() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addView(container);
    }

    /**
     * Joins bids with commas, for example "a", "b", "c" gives "a,b,c"; null or no bids gives an
     * empty string.
     */
    private String formatBid(String... bid) {
        String bidStr = "";
        if (bid != null && bid.length != 0) {
            StringBuilder sb = new StringBuilder().append(bid[0]);
            for (int i = 1; i < bid.length; i++) {
                sb.append(",").append(bid[i]);
            }
            bidStr = sb.toString();
        }
        return bidStr;
    }

    /**
     * With no arguments the request covers every bid from setup. The uid is userId when set,
     * otherwise the logged-in user's id.
     */
    private void requestData(String... bids) {
        String bid;
        if (bids == null || bids.length == 0) {
            bid = formatBid(this.bids);
            bids = this.bids;
        } else {
            bid = formatBid(bids);
        }
        // Also reached before setup, when this.bids is null and formatBid returns an empty string.
        if (TextUtils.isEmpty(bid)) {
            YLLog.e("AdLayout", "can not refresh,because bid == null");
            return;
        }
        Advertise.Request request = new Advertise.Request();
        request.setBid(bid);
        request.setUid(TextUtils.isEmpty(userId) ? LoginUserPrefs.getInstance().getId() : userId);
        Sdk.http().get(request, new Callback.CommonCallback<Advertise.Response>() {
            @Override
            public void onSuccess(Advertise.Response response) {
                ArrayList<AdvertiseItem> dataSet = null;
                if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                    dataSet = response.getData();
                }
                if (dataSet == null) {
                    // Failure is reported only while nothing has been shown yet; a failed refresh
                    // leaves ads already on screen untouched and silent.
                    if (requestListener != null && (advertiseItems == null || advertiseItems.size() == 0)) {
                        requestListener.onFaild();
                    }
                } else {
                    final SparseArray<IAdvertiseView> views = new SparseArray<>();
                    final SparseArray<AdvertiseItem> datas = new SparseArray<>();

                    // Only AdvertiseLayout items are turned into views; other items in the
                    // response are skipped.
                    for (int i = 0, length = dataSet.size(); i < length; i++) {
                        AdvertiseItem item = dataSet.get(i);
                        if (item instanceof AdvertiseLayout) {
                            IAdvertiseView itemView = AdvertiseViewFactory
                                    .getItemView(getContext(), item);
                            if (itemView.isLayout()) {
                                AdvertiseLayout data = (AdvertiseLayout) item;
                                itemView.setOnLayoutItemActionListener(new LayoutItemActionListener(data));
                                IAdLayoutView layoutView = ((IAdLayoutView) itemView);
                                layoutView.setData(data);
                                layoutView.setHidePlaceHolder(hidePlaceHolder);
                                layoutView.setBid(data.getBid());
                                String bid = data.getBid();
                                // The bid's position in this.bids is also the key in
                                // advertiseItems and orders the children of container.
                                int index = Arrays.asList(AdGroupLayout.this.bids).indexOf(bid);
                                // Bids not present in this.bids get no view and no timer.
                                if (index < 0) {
                                    continue;
                                }
                                int loop = data.getLoop();
                                // Removing before adding keeps a bid in one interval group only,
                                // also when the server changes its interval.
                                removeLoop(loop, bid);
                                addLoop(loop, bid);
                                datas.put(index, item);
                                views.put(index, layoutView);
                            }
                        }
                    }

                    // Counts views from this response that end up hidden: unknown layout codes and
                    // layouts with no data children.
                    int unkonwCount = 0;
                    // SparseArray keys come out in ascending order, so views are placed from the
                    // lowest bid position upward.
                    for (int i = 0, viewSize = views.size(); i < viewSize; i++) {
                        int index = views.keyAt(i);

                        IAdvertiseView view = views.get(index);

                        // True when this position already has a view from an earlier response;
                        // that view must be replaced rather than a new one inserted.
                        boolean shown = advertiseItems.indexOfKey(index) >= 0;
                        advertiseItems.put(index, datas.get(index));

                        if (view instanceof UnkonwLayout) {
                            unkonwCount++;
                            view.getView().setVisibility(View.GONE);
                        } else if (view.isLayout()) {
                            if (((IAdLayoutView) view).getDataChildCount() == 0) {
                                unkonwCount++;
                                view.getView().setVisibility(View.GONE);
                            } else {
                                view.getView().setVisibility(View.VISIBLE);
                            }
                        } else {
                            view.getView().setVisibility(View.VISIBLE);
                        }

                        // Slot is the rank of this key among advertiseItems keys, which equals the
                        // child position because each key owns exactly one child. Example: bids a,
                        // b, c; the first response holds only c, so key 2 gets slot 0; a later
                        // response with a puts key 0 at slot 0 and c's view shifts to 1.
                        int slot = advertiseItems.indexOfKey(index);
                        if (shown) {
                            container.removeViewAt(slot);
                        }
                        container.addView(view.getView(), slot);
                    }

                    if (AdGroupLayout.this.bids.length == unkonwCount) {
                        //TODO:ad隐藏
                    }
                    // Compares against hidden views from this response only, so when a timer
                    // re-requests two of five bids and the response holds only those, the count is
                    // at most two and the group stays visible.
                    if (AdGroupLayout.this.bids.length == unkonwCount) {
                        AdGroupLayout.this.setVisibility(View.GONE);
                        if (requestListener != null) {
                            requestListener.onFaild();
                        }
                    } else {
                        AdGroupLayout.this.setVisibility(View.VISIBLE);
                        if (requestListener != null) {
                            requestListener.onSuccess(response);
                        }
                    }
                    // Only intervals with no pending tick are sent, so each interval has at most one
                    // message queued. Interval 5 is sent again after 5 * 1000 = 5000 ms.
                    if (loopBids != null && loopBids.size() > 0) {
                        for (int i = 0; i < loopBids.size(); i++) {
                            int loop = loopBids.keyAt(i);
                            if (!loopHandler.hasMessages(loop)) {
                                loopHandler.sendEmptyMessageDelayed(loop, loop * 1000);
                            }
                        }
                    }
                    // Asks the container to lay out again after its children were replaced.
                    container.requestLayout();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // No tick is queued here; intervals resume once a later response succeeds, since
                // it queues every interval that has no pending message.
                if (requestListener != null && (advertiseItems == null || advertiseItems.size() == 0)) {
                    requestListener.onFaild();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Removes pending messages but keeps the groups in loopBids, so the next successful response
     * reschedules them.
     */
    private void removeAllLoop() {
        if (loopBids != null && loopBids.size() > 0) {
            for (int i = 0; i < loopBids.size(); i++) {
                int loop = loopBids.keyAt(i);
                loopHandler.removeMessages(loop);
            }
        }
    }

    /**
     * Stores the bids in display order and requests them all.
     */
    public void setup(YlBaseActivity activity, String... bid) {
        this.bids = bid;
        refresh();
    }

    /**
     * Used from the next request on; an empty value falls back to the logged-in user's id.
     */
    public void setUserId(String uid) {
        this.userId = uid;
    }

    /**
     * Replaces defaultActionListener; with null, clicks are still tracked but go nowhere.
     */
    public void setOnLayoutActionListener(IAdLayoutView.OnLayoutActionListener mOnLayoutActionListener) {
        this.actionListener = mOnLayoutActionListener;
    }

    private IAdLayoutView.OnLayoutActionListener defaultActionListener = new IAdLayoutView.OnLayoutActionListener() {

        @Override
        public void onAction(AdvertiseLayout item, AdvertiseView data, String action, String tryAction) {
            LorlarixURL url = LorlarixURL.newInstance(replaceAction(action));
            Sdk.protocol().openPage(url, tryAction);
        }

        // An http or https action is wrapped as the args JSON of a webview page URL, URI-encoded,
        // with anim_type=1 added; other actions pass unchanged and an empty one becomes null.
        private String replaceAction(String action) {
            if (TextUtils.isEmpty(action)) {
                return null;
            }

            if (action.startsWith("http://") || action.startsWith("https://")) {
                return "lorlarix://pagehost/webview?args=" + Uri.encode("{\"url\":\"" + action + "\"}") + "&anim_type=1";
            }

            return action;
        }
    };

    private IAdLayoutView.OnLayoutActionListener actionListener = defaultActionListener;

    public IAdLayoutView.OnLayoutActionListener getDefaultOnLayoutActionListener() {
        return defaultActionListener;
    }

    /**
     * Pending ticks are dropped first so the response to this request restarts every interval's
     * countdown from now instead of keeping old timings.
     */
    public void refresh() {
        removeAllLoop();
        requestData();
    }


    /**
     * Creates the group for an interval on first use, then appends the bid.
     */
    private void addLoop(int loop, String bid) {
        ArrayList<String> bids = loopBids.get(loop);
        if (bids == null) {
            bids = new ArrayList<>();
            loopBids.put(loop, bids);
        }
        bids.add(bid);
    }

    /**
     * Removes the bid from every group and can leave a group empty; AdLoopHandler drops empty
     * groups on their next tick.
     */
    private void removeLoop(int loop, String bid) {
        for (int i = 0; i < loopBids.size(); i++) {
            ArrayList<String> bids = loopBids.valueAt(i);
            if (bids != null) {
                bids.remove(bid);
            }
        }
    }

    /**
     * Binds a click listener to one layout's data so the forwarded event carries that layout.
     */
    class LayoutItemActionListener implements IAdLayoutItemView.OnLayoutItemActionListener {

        AdvertiseLayout layoutItem;

        public LayoutItemActionListener(AdvertiseLayout data) {
            layoutItem = data;
        }

        @Override
        public void onAction(AdvertiseView data, String action, String tryAction) {
            if (layoutItem != null) {
                // The click is tracked with the layout's bid and the clicked ad's aid before being
                // forwarded, even when actionListener is null.
                Tracker.onAdEvent(layoutItem.getBid(), data.getAid(), 1);
                if (actionListener != null) {
                    actionListener.onAction(layoutItem, data, action, tryAction);
                }
            }
        }
    }

    /**
     * Returns a new list of the latest items, ordered by bid position.
     */
    public List<AdvertiseItem> getDataSet() {
        List<AdvertiseItem> dataSet = new ArrayList<>();

        for (int i = 0, viewSize = advertiseItems.size(); i < viewSize; i++) {
            int index = advertiseItems.keyAt(i);
            dataSet.add(advertiseItems.get(index));
        }

        return dataSet;
    }

}
