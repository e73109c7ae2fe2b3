/*
 * A scrolling container that requests ad data for a set of bid strings and builds one view per
 * returned layout into a vertical child. It also requests bids again on timers, one per reload
 * interval. setup stores the bids and calls refresh, which cancels pending timers and requests all
 * bids. Each response rebuilds dataItems and viewItems at the same sequential keys and files each
 * layout's bid under its interval in loopBids. It then posts one delayed message per interval, and
 * AdLoopHandler answers by requesting only that interval's bids. Item clicks go through
 * LayoutItemActionListener to layoutActionListener.
 */
package cn.lorlarix.platform.commons.ad;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.lorlarix.common.Callback;
import cn.lorlarix.common.Callback.CommonCallback;
import cn.lorlarix.platform.YlWelcomeActivity;
import cn.lorlarix.platform.commons.ad.layout.IAdLayoutView;
import cn.lorlarix.platform.commons.ad.layout.IAdLayoutView.OnLayoutActionListener;
import cn.lorlarix.platform.commons.ad.layout.UnkonwLayout;
import cn.lorlarix.platform.commons.ad.model.Advertise;
import cn.lorlarix.platform.commons.ad.model.AdvertiseItem;
import cn.lorlarix.platform.commons.ad.model.AdvertiseLayout;
import cn.lorlarix.platform.commons.ad.model.AdvertiseView;
import cn.lorlarix.platform.commons.ad.typelayout.IAdLayoutItemView;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ObservableScrollView;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseActivity;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.viewpager.indicator.CirclePageIndicator;
import cn.lorlarix.sdk.protocol.LorlarixURL;
import cn.lorlarix.sdk.util.YLLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdGroupLayout extends ObservableScrollView {

    /**
     * Told onFailed on an empty response, on an error, or when no view is visible; told onSuccess
     * otherwise.
     */
    private OnRequestListener requestListener;
    private boolean hidePlaceHolder;
    /**
     * When this is empty, requests use the logged-in user's id instead.
     */
    private String userId;//用于请求的时候传递用户id

    public void setHidePlaceHolder(boolean hidePlaceHolder) {
        this.hidePlaceHolder = hidePlaceHolder;
    }

    private void onActionHandle(final LorlarixURL url, final String tryActionName) {
        //欢迎页仍在最上层时，延迟后再打开
        if (YlWelcomeActivity.class.equals(Sdk.page().getTopActivity().getClass())) {
            loopHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onActionHandle(url, tryActionName);
                }
            }, 2000);
        } else {
            Sdk.protocol().openPage(url, tryActionName);
        }

    }

    public interface OnRequestListener {
        void onSuccess(Advertise.Response response);

        void onFailed();
    }

    public void setOnRequestListener(OnRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    private LinearLayout container;

    private CirclePageIndicator indicator;

    /**
     * 数据项
     */
    SparseArray<AdvertiseItem> dataItems = new SparseArray<>();
    /**
     * 布局
     */
    SparseArray<IAdvertiseView> viewItems = new SparseArray<>();

    public AdGroupLayout(Context context) {
        this(context, null);
    }

    public AdGroupLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdGroupLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Every ad view is added to this one vertical child.
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        addView(container);
    }

    // bids
    private String[] bids;

    /**
     * Joins the bids with commas, so {"a","b"} gives "a,b". Null or empty input gives "", which
     * requestData treats as nothing to request.
     */
    private String formatBid(String... bid) {
        if (bid == null || bid.length == 0) return "";
        StringBuilder sb = new StringBuilder();
        sb.append(bid[0]);
        for (int i = 1; i < bid.length; i++) {
            sb.append(",");
            sb.append(bid[i]);
        }
        return sb.toString();
    }

    /**
     * Maps a reload interval in seconds to the bids that share it.
     */
    private SparseArray<ArrayList<String>> loopBids = new SparseArray<>();
    private AdLoopHandler loopHandler = new AdLoopHandler(this);

    /**
     * With no arguments every configured bid is requested; the timer passes only the bids for one
     * interval. requested records which bids were asked for this time.
     */
    private void requestData(String... bids) {
        String bid = null;
        if (bids == null || bids.length == 0) {
            bid = formatBid(this.bids);
            bids = this.bids;
        } else {
            bid = formatBid(bids);
        }
        // Returns without calling requestListener.
        if (TextUtils.isEmpty(bid)) {
            YLLog.e("AdLayout", "can not refresh,because bid == null");
            return;
        }
        Advertise.Request request = new Advertise.Request();
        request.setBid(bid);
        if (TextUtils.isEmpty(userId)) {
            request.setUid(LoginUserPrefs.getInstance().getId());
        } else {
            request.setUid(userId);
        }
        final List<String> requested = Arrays.asList(bids);

        Sdk.http().get(request, new CommonCallback<Advertise.Response>() {
            @Override
            public void onSuccess(Advertise.Response response) {
                ArrayList<AdvertiseItem> dataSet = null;
                if (response != null && response.getData() != null && !response.getData().isEmpty())
                    dataSet = response.getData();
                if (dataSet == null) {
                    if (requestListener != null)
                        requestListener.onFailed();
                } else {
                    SparseArray<IAdvertiseView> views = new SparseArray<>();
                    SparseArray<AdvertiseItem> datas = new SparseArray<>();
                    int size = dataSet.size();
                    int unkonwCount = 0;
                    // Walks every configured bid, not only the requested ones, so view order
                    // follows this.bids. Because the inner loop never breaks, the last matching
                    // layout in the response wins for each bid.
                    for (int i = 0; i < AdGroupLayout.this.bids.length; i++) {
                        AdvertiseItem item = null;
                        String bid = AdGroupLayout.this.bids[i];
                        for (AdvertiseItem data : dataSet) {
                            if (data instanceof AdvertiseLayout) {
                                if (bid.equals(((AdvertiseLayout) data).getBid())) {
                                    item = data;
                                }
                            }
                        }
                        // A configured bid left out of this request keeps its current view.
                        if (null == item && !requested.contains(bid)) {
                            for (int k = 0; k < dataItems.size(); k++) {
                                AdvertiseItem old = dataItems.valueAt(k);
                                IAdvertiseView oldView = viewItems.get(dataItems.keyAt(k));
                                if (old instanceof AdvertiseLayout && oldView != null
                                        && bid.equals(((AdvertiseLayout) old).getBid())) {
                                    int index = datas.size();
                                    datas.put(index, old);
                                    views.put(index, oldView);
                                    break;
                                }
                            }
                        }
                        // A bid that was requested but is missing from the response gets neither
                        // an old nor a new view, so it drops out. Items whose view is not a layout
                        // are not added at all.
                        if (null != item) {
                            IAdvertiseView itemView = AdvertiseViewFactory.getItemView(getContext(), item);
                            if (itemView.isLayout()) {
                                IAdLayoutView layoutView = (IAdLayoutView) itemView;
                                AdvertiseLayout data = (AdvertiseLayout) item;
                                itemView.setOnLayoutItemActionListener(new LayoutItemActionListener(data));
                                layoutView.setBid(data.getBid());
                                layoutView.setHidePlaceHolder(hidePlaceHolder);
                                layoutView.setData(data);
                                if (indicator != null)
                                    layoutView.setIndicator(indicator);
                                // Each key is the next position, so keys run 0 to n-1 in bid
                                // order.
                                int index = datas.size();
                                if (index == -1) return;
                                int loop = data.getLoop();
                                // Removing the bid from every interval first means a bid whose
                                // interval changed, say from 30 to 60, is listed only under 60.
                                removeLoop(loop, bid);
                                addLoop(loop, bid);
                                datas.put(index, item);
                                views.put(index, layoutView);
                            }
                        }
                    }
                    size = views.size();
                    // Views are rebuilt each response, keeping those of bids not requested, and
                    // dataItems is refilled at the same keys.
                    container.removeAllViews();
                    viewItems.clear();
                    dataItems.clear();
                    for (int i = 0; i < size; i++) {
                        int index = views.keyAt(i);
                        IAdvertiseView view = views.get(index);
                        dataItems.put(index, datas.get(index));
                        // Unknown layouts and layouts with no data children are still added, so
                        // the keys stay in step, but they are hidden and counted.
                        if (view instanceof UnkonwLayout) {
                            unkonwCount++;
                            view.getView().setVisibility(GONE);
                        } else {
                            if (view.isLayout()) {
                                IAdLayoutView layoutView = (IAdLayoutView) view;
                                if (layoutView.getDataChildCount() == 0) {
                                    unkonwCount++;
                                    view.getView().setVisibility(GONE);
                                } else {
                                    view.getView().setVisibility(VISIBLE);
                                }
                            } else {
                                view.getView().setVisibility(VISIBLE);
                            }
                        }
                        // The keys rise from 0, so each insert at index lands at the end of the
                        // container.
                        container.addView(view.getView(), index);
                        viewItems.put(index, view);
                    }
                    // 全部都是不识别样式
                    if (AdGroupLayout.this.bids.length == unkonwCount) {
                    }

                    // 没有一个展示的图片
                    if (size == unkonwCount) {
                        setVisibility(GONE);
                        if (requestListener != null) {
                            requestListener.onFailed();
                        }
                    } else {
                        setVisibility(VISIBLE);
                        if (requestListener != null) {
                            requestListener.onSuccess(response);
                        }
                    }
                    // Post only intervals with no pending reload so each interval has at most one
                    // pending message. The interval is in seconds, so loop 30 posts after 30000 ms.
                    if (loopBids != null && loopBids.size() > 0) {
                        for (int i = 0; i < loopBids.size(); i++) {
                            int loop = loopBids.keyAt(i);
                            if (!loopHandler.hasMessages(loop))
                                loopHandler.sendEmptyMessageDelayed(loop, loop * 1000);
                        }
                    }
                    container.requestLayout();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An error leaves the current views and timers as they are.
                if (requestListener != null)
                    requestListener.onFailed();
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
     * Cancels the pending message for every known interval. loopBids itself is kept.
     */
    private void removeAllLoop() {
        if (loopBids != null && loopBids.size() > 0) {
            for (int i = 0; i < loopBids.size(); i++) {
                int loop = loopBids.keyAt(i);
                loopHandler.removeMessages(loop);
            }
        }
    }

    class LayoutItemActionListener implements IAdLayoutItemView.OnLayoutItemActionListener {
        AdvertiseLayout layoutData;

        public LayoutItemActionListener(AdvertiseLayout data) {
            this.layoutData = data;
        }

        @Override
        public void onClick(AdvertiseView data, String actionUrl, String activityName) {
            if (layoutData != null) {
                // Tracks the click with the layout's bid and the clicked item's aid before passing
                // it on.
                Tracker.onAdEvent(layoutData.getBid(), data.getAid(), 1);
                if (layoutActionListener != null)
                    layoutActionListener.onClick(layoutData,
                            data,
                            actionUrl,
                            activityName);
            }
        }
    }

    public void setIndicator(CirclePageIndicator indicator) {
        this.indicator = indicator;
    }

    /**
     * Replaces the configured bids, which also set the view order, and requests them at once.
     */
    public void setup(YlBaseActivity activity, String... bids) {
        this.bids = bids;
        refresh();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public OnLayoutActionListener getOnLayoutActionListener() {
        return layoutActionListener;
    }

    public void setOnLayoutActionListener(OnLayoutActionListener mOnLayoutActionListener) {
        this.layoutActionListener = mOnLayoutActionListener;
    }

    public OnLayoutActionListener getDefaultOnLayoutActionListener() {
        return defaultListener;
    }

    public void refresh() {
        // Pending reloads are cancelled before a full request, and its response posts them again.
        removeAllLoop();
        requestData();
    }

    private void addLoop(int loop, String bid) {
        ArrayList<String> bids = loopBids.get(loop);
        if (bids == null) {
            bids = new ArrayList<>();
            loopBids.put(loop, bids);
        }
        bids.add(bid);
    }

    private void removeLoop(int loop, String bid) {
        for (int i = 0; i < loopBids.size(); i++) {
            ArrayList<String> bids = loopBids.valueAt(i);
            if (bids != null)
                bids.remove(bid);
        }
    }

    /**
     * Returns the items in key order, which is also display order.
     */
    public List<AdvertiseItem> getDataSet() {
        List<AdvertiseItem> dataSet = new ArrayList<AdvertiseItem>();
        int size = dataItems.size();
        for (int i = 0; i < size; i++) {
            int index = dataItems.keyAt(i);
            dataSet.add(dataItems.get(index));
        }
        return dataSet;
    }

    public void onClose() {
        int size = viewItems.size();
        // The keys run from 0 to size-1 with no gaps, so this loop reaches every stored view.
        for (int i = 0; i <= size - 1; i++) {
            IAdvertiseView advertiseView = viewItems.get(i);
            if (advertiseView != null) {
                advertiseView.onClose();
            }
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the layout alive.
     * Once the layout is gone, messages do nothing.
     */
    public static class AdLoopHandler extends Handler {
        private final WeakReference<AdGroupLayout> layoutRef;

        public AdLoopHandler(AdGroupLayout mView) {
            this.layoutRef = new WeakReference<AdGroupLayout>(mView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AdGroupLayout mSelf = layoutRef.get();
            if (mSelf != null) {
                int loop = msg.what;
                // msg.what is the interval in seconds, and values of 0 or below are ignored.
                if (loop > 0) {
                    ArrayList<String> bids = mSelf.loopBids.get(loop);
                    // An interval with no bids left is dropped instead of being requested.
                    if (bids == null || bids.isEmpty()) {
                        mSelf.loopBids.remove(loop);
                    } else {
                        String[] bs = new String[bids.size()];
                        bids.toArray(bs);
                        // A partial request: bids outside this interval keep their views, and the
                        // response posts this interval again, so the reload repeats.
                        mSelf.requestData(bs);
                    }
                }
            }
        }
    }

    private OnLayoutActionListener defaultListener = new OnLayoutActionListener() {
        @Override
        public void onClick(AdvertiseLayout source, AdvertiseView view, String actionUrl, String activityName) {
            LorlarixURL url = LorlarixURL.newInstance(replaceAction(actionUrl));
            onActionHandle(url, activityName);

        }

        private String replaceAction(String actionName) {
            if (TextUtils.isEmpty(actionName)) return null;
            if (actionName.startsWith("http://") || actionName.startsWith("https://")) {
                return "lorlarix://pagehost/webview?args=" + Uri.encode("{\"url\":\"" + actionName + "\"}") + "&anim_type=1";
            }
            return actionName;
        }
    };
    /**
     * Declared after defaultListener, so the initializer always sees it as non-null.
     */
    private OnLayoutActionListener layoutActionListener = defaultListener;

}
