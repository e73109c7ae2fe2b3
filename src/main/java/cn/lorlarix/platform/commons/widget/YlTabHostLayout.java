/*
 * Bottom tab bar that turns adapter data into tab views and shows one fragment per tab in the
 * container given to setup. Tab indices skip the blank child at index 2: tabs 0 and 1 sit in
 * children 0 and 1, and tab n from 2 upward sits in child n+1. A click or setCurrentPosition marks
 * the tab view selected, then shows its fragment and hides the previous one in one transaction.
 * While the view is detached, only the arguments are stored, and onAttachedToWindow replays the
 * request for the current tab; the selected index survives state saving through SavedState.
 */
package cn.lorlarix.platform.commons.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;

import java.util.HashMap;

/**
 * 底部Tab切换, 第三个位置为空白占位
 */
public class YlTabHostLayout extends LinearLayout {

    /**
     * Tab index, not child index; -1 means nothing is selected yet, which makes onTabItemSet
     * select tab 0 on first build.
     */
    private int selectedPosition = -1;
    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * Tag of the fragment last shown, hidden when another tab's fragment is shown.
     */
    private String currentFragmentTag;
    /**
     * Cache keyed by tag (class simple name, " #", position), filled when a fragment is created or
     * found in the FragmentManager.
     */
    private HashMap<String, PageFragment> fragmentsByTag = new HashMap<>();

    /**
     * Fragment transactions run only while this is true; otherwise onTabFragmentChanged just
     * records arguments.
     */
    private boolean attachedToWindow;
    /**
     * Arguments per tab position kept while detached, read on attach for the current tab and
     * removed once that tab's fragment is handled.
     */
    private HashMap<Integer, Bundle> pendingArguments = new HashMap<>();

    public YlTabHostLayout(Context context) {
        this(context, null);
    }

    public YlTabHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        int position = getCurrentPosition();
        // Stores the tab index, including -1 when nothing is selected, after the superclass state.
        SavedState ss = new SavedState(superState);
        ss.position = position;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Arguments are null here; setCurrentPosition keeps the index even before the tab view
        // exists.
        setCurrentPosition(ss.position, null);
    }

    /**
     * Parcel form of the saved tab index; the int is written after the super state and read back
     * in the same order.
     */
    static class SavedState extends BaseSavedState {
        int position;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * getFragments() is indexed by tab position; unless it is null or empty, it must hold an entry
     * for each of the getCount() tabs. getItemView binds data into an inflated tab view.
     */
    public static abstract class TabHostAdapter {
        /**
         * notifyDataSetChanged reaches the layout's adapterObserver, which builds or rebinds the
         * tabs.
         */
        private final DataSetObservable observable = new DataSetObservable();
        private Context context;
        private int layout;

        public TabHostAdapter(Context context, int layout) {
            this.context = context;
            this.layout = layout;
        }

        public final int getLayout() {
            return layout;
        }

        /**
         * Called whenever a fragment enters the cache, both for a new instance and for one found
         * in the FragmentManager by tag.
         */
        public void onNewInstance(int position, PageFragment fragment) {

        }

        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }

        public void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        public abstract int getCount();

        public abstract void getItemView(View view, int position);

        public abstract Class<PageFragment>[] getFragments();
    }

    private TabHostAdapter tabAdapter;

    /**
     * Detaches the old adapter and clears all children and the selection, then registers the new
     * adapter and notifies at once so tabs are built right away; null leaves the bar empty.
     */
    public void setAdapter(TabHostAdapter adapter) {
        if (tabAdapter != null) {
            tabAdapter.unregisterDataSetObserver(adapterObserver);
            tabAdapter = null;
        }
        resetTabs();
        if (adapter != null) {
            tabAdapter = adapter;
            tabAdapter.registerDataSetObserver(adapterObserver);
            tabAdapter.notifyDataSetChanged();
        }
    }

    private void resetTabs() {
        selectedPosition = -1;
        removeAllViews();
    }

    /**
     * Change and invalidation both go through onTabItemSet, which keeps existing children and only
     * rebinds them.
     */
    private DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            onTabItemSet();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            onTabItemSet();
        }
    };

    /**
     * Existing children are only rebound. Missing children are created, and on first build the
     * stored position is selected, or tab 0 if none is stored. Children past the count (plus the
     * spacer) are removed.
     */
    private void onTabItemSet() {
        if (tabAdapter != null) {
            int count = tabAdapter.getCount();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // 因为第三个item需要水平退让, 所以增加退让宽度.
            for (int i = 0; i < count + 1; i++) {
                // For count 4, children 0 to 4 hold tab 0, tab 1, the spacer, tab 2 and tab 3.
                View tabView = getChildAt(i);
                if (tabView == null) {
                    // 第三个位置为空白占位View
                    if (i == 2) {
                        tabView = new View(getContext());
                    } else {
                        tabView = inflater.inflate(tabAdapter.getLayout(), this, false);
                    }
                    // MATCH_PARENT with weight 1 gives every child, the spacer included, an equal
                    // share of the row.
                    LayoutParams params = new LayoutParams(-1, -1, 1);
                    tabView.setLayoutParams(params);
                    // Added before selecting, because onTabChanged finds the view by child index.
                    addView(tabView);
                    if (i != 2) {
                        tabView.setOnClickListener(tabClickListener);
                        // Child index to tab index: child 3 becomes tab 2, and child 1 stays tab
                        // 1.
                        int tabIndex = i > 1 ? i - 1 : i;
                        if (tabIndex == selectedPosition || (selectedPosition == -1 && tabIndex == 0)) {
                            onTabChanged(tabIndex, null);
                        }
                        tabAdapter.getItemView(tabView, tabIndex);
                    }
                } else if (i != 2) {
                    tabAdapter.getItemView(tabView, i > 1 ? i - 1 : i);
                }
            }
            // Drops surplus children when the count shrinks. For example, going from 4 to 2 keeps
            // children 0 to 2 and removes children 3 and 4.
            if (getChildCount() > count + 1) {
                removeViews(count + 1, getChildCount() - count - 1);
            }
        }
    }

    private View.OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The index is read from the parent at click time, so it stays correct after rebuilds;
            // indices above 1 shift down by one to skip the spacer.
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                int position = parent.indexOfChild(v);
                onTabChanged(position > 1 ? position - 1 : position, null);
            }
        }
    };

    /**
     * View选中状态
     */
    private void onTabChanged(int position, Bundle bundle) {
        int lastPosition = selectedPosition;
        // Tab index to child index: tab 2 maps to child 3. If the child is missing, nothing
        // changes, not even selectedPosition.
        View view = getChildAt(position > 1 ? position + 1 : position);
        if (view != null) {
            if (lastPosition != position) {
                // With lastPosition -1, getChildAt returns null, so nothing is unselected.
                View lastSelectedView = getChildAt(lastPosition > 1 ? lastPosition + 1 : lastPosition);
                if (lastSelectedView != null) {
                    lastSelectedView.setSelected(false);
                }
            }
            // Marked even when the position is already stored: a position set before its tab
            // existed is marked here once onTabItemSet builds the tab.
            view.setSelected(true);
            // Fragments switch before selectedPosition is updated and before the listener receives
            // the new and old indices.
            onTabFragmentChanged(position, bundle);
            selectedPosition = position;
            // Publishes the selected index to Sdk.data() under host_tab_index.
            Sdk.data().put("host_tab_index", selectedPosition);
            if (tabChangeListener != null) {
                tabChangeListener.onTabChanged(position, lastPosition);
            }
        }
    }

    /**
     * Fragment显示隐藏切换
     */
    private void onTabFragmentChanged(int position, Bundle bundle) {
        if (!attachedToWindow) {
            // Only the latest arguments per position are kept; a null bundle also overwrites
            // earlier ones.
            pendingArguments.put(position, bundle);
        } else {
            pendingArguments.remove(position);
            if (tabAdapter != null) {
                // The array is indexed by tab position, so position must lie within it;
                // fragmentManager must already be set by setup.
                Class<PageFragment>[] fragments = tabAdapter.getFragments();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (fragments != null && fragments.length > 0) {
                    String lastTag = currentFragmentTag;
                    // For a class HomePage at position 1 the tag is "HomePage #1"; a null class
                    // entry gives an empty tag.
                    String newTag = getFragmentTag(fragments[position], position);
                    // The previous fragment is hidden only when the tab really changes and
                    // something was shown before.
                    if (!newTag.equals(lastTag) && !TextUtils.isEmpty(lastTag) && !lastTag.equals(newTag)) {
                        PageFragment lastFragment = fragmentsByTag.get(lastTag);
                        // Falls back to the FragmentManager, which can hold fragments restored
                        // from saved state that the cache has not seen.
                        if (lastFragment == null) {
                            lastFragment = (PageFragment) fragmentManager.findFragmentByTag(lastTag);
                        }
                        if (lastFragment != null) {
                            ft.hide(lastFragment);
                        }
                    }
                    PageFragment newFragment = fragmentsByTag.get(newTag);
                    if (newFragment == null) {
                        newFragment = (PageFragment) fragmentManager.findFragmentByTag(newTag);
                        if (newFragment == null) {
                            // 创建新的Fragment
                            newFragment = (PageFragment) Fragment.instantiate(getContext(), fragments[position].getName(), bundle != null ? bundle : new Bundle());
                            ft.add(containerId, newFragment, newTag);
                        }
                        // Runs for a found or a newly created fragment alike, once per cache
                        // entry.
                        tabAdapter.onNewInstance(position, newFragment);
                        fragmentsByTag.put(newTag, newFragment);
                    } else {
                        // A cached fragment receives the new arguments, possibly null, instead of
                        // being recreated.
                        newFragment.onArgumentsReset(bundle);
                    }
                    if (newFragment != null) {
                        ft.show(newFragment);
                    }
                    currentFragmentTag = newTag;
                    // Allowing state loss lets the switch commit even after the host state was
                    // saved.
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }

    public void setCurrentPosition(int position, Bundle bundle) {
        onTabChanged(position, bundle);
        // Kept even when no tab view existed yet, so onTabItemSet selects this position when it
        // builds that tab.
        selectedPosition = position;
    }

    public int getCurrentPosition() {
        return selectedPosition;
    }

    private OnTabChangListener tabChangeListener;

    public void setOnTabChangListener(OnTabChangListener listener) {
        tabChangeListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hides every fragment except the current tab's, looking each up by tag in the cache, then
        // in the FragmentManager.
        if (tabAdapter != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            int position = getCurrentPosition();
            Class<PageFragment>[] fragments = tabAdapter.getFragments();
            // A null or empty class array has no fragments to hide, as in onTabFragmentChanged.
            int totalSize = fragments == null || fragments.length == 0 ? 0 : tabAdapter.getCount();
            for (int i = 0; i < totalSize; i++) {
                if (i != position) {
                    String tag = getFragmentTag(fragments[i], i);
                    PageFragment frag = fragmentsByTag.get(tag);
                    if (frag == null) {
                        frag = (PageFragment) fragmentManager.findFragmentByTag(tag);
                        fragmentsByTag.put(tag, frag);
                    }
                    if (frag != null) {
                        ft.hide(frag);
                    }
                }
            }
            ft.commitAllowingStateLoss();
        }
        // Set before the replay so onTabFragmentChanged now runs a transaction, passing any
        // arguments stored while detached.
        attachedToWindow = true;
        onTabFragmentChanged(getCurrentPosition(), pendingArguments.get(getCurrentPosition()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Later selections only record arguments until the next attach.
        attachedToWindow = false;
    }

    /**
     * Must run before the layout is attached with an adapter, because attaching begins
     * transactions on this manager.
     */
    public void setup(FragmentManager fm, int containerId) {
        fragmentManager = fm;
        this.containerId = containerId;
    }

    /**
     * Returns an empty string when there is no adapter or no fragment classes.
     */
    public String getFragmentTag(int position) {
        return tabAdapter != null && tabAdapter.getFragments() != null && tabAdapter.getFragments().length != 0
                ? getFragmentTag(tabAdapter.getFragments()[position], position) : "";
    }

    public PageFragment findFragmentByTag(String tag) {
        return fragmentsByTag.get(tag);
    }

    private String getFragmentTag(Class<PageFragment> fragment, int position) {
        return fragment == null ? "" : fragment.getSimpleName() + " #" + position;
    }

    /**
     * Finds only fragments already in the cache, not ones held only by the FragmentManager.
     */
    public PageFragment findFragmentByPosition(int position) {
        String tag = getFragmentTag(position);
        return fragmentsByTag.get(tag);
    }

    /**
     * Returns the live cache map itself.
     */
    public HashMap<String, PageFragment> getFragments() {
        return fragmentsByTag;
    }

    public interface OnTabChangListener {
        void onTabChanged(int position, int lastPosition);
    }
}
