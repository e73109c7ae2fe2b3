/*
 * Hosts a horizontal row of tabs built from a TabHostAdapter and keeps one fragment visible per
 * selected tab. A DataSetObserver on the adapter inflates and binds the tab views, and tab clicks,
 * setCurrentPosition and state restore all go through onTabChanged. onTabChanged moves the
 * selected state and calls onTabFragmentChanged, which hides the last fragment and shows or
 * creates the new one in a single transaction. Fragments are cached by a class-and-position tag.
 * While the view is detached, fragment work is deferred and replayed in onAttachedToWindow, so
 * setup() must provide the FragmentManager and container first.
 */
package cn.lorlarix.platform.ui.wiget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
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

import cn.lorlarix.sdk.app.page.PageFragment;

import java.util.HashMap;

public class YlTabHostLayout extends LinearLayout {

    /**
     * Receives the new index and the previous one after a tab is selected; the previous index is
     * -1 on the first selection and equals the new one when the current tab is clicked again.
     */
    public static interface OnTabChangListener {

        public abstract void onTabChanged(int curIndex, int lastIndex);

    }

    /**
     * Called instead of a tab switch when the child at index 2 is clicked; see tabClickListener.
     */
    public interface OpenPublishPageListener {
        void openPushlish();
    }

    /**
     * Supplies the tab count, the layout inflated per tab, the per-position binding and the
     * fragment class per position; getFragments() needs at least getCount() entries because the
     * host indexes it by tab position.
     */
    public static abstract class TabHostAdapter {

        private final DataSetObservable observable = new DataSetObservable();

        private int layoutId;

        private Context context;

        public TabHostAdapter(Context context, int layout) {
            this.context = context;
            this.layoutId = layout;
        }

        public final int getLayout() {
            return layoutId;
        }

        public abstract Class<PageFragment>[] getFragments();

        /**
         * Hook run the first time a fragment is cached for a position, whether it was newly
         * created or found in the FragmentManager by tag, before the transaction shows it.
         */
        public void onNewInstance(int position, PageFragment fragment) {
        }

        public abstract void getItemView(View view, int position);

        public abstract int getCount();

        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }

        public void notifyDataSetChanged() {
            observable.notifyChanged();
        }

    }

    public YlTabHostLayout(Context context) {
        this(context, null);
    }

    public YlTabHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Tabs sit side by side; onTabItemSet gives each a weight of 1, so they share the width
        // equally.
        setOrientation(HORIZONTAL);
    }

    private TabHostAdapter tabAdapter;

    /**
     * Unregisters the old adapter and clears all tab views and the selection, then registers the
     * new adapter and notifies it, so the observer builds the tabs at once. Passing null leaves
     * the host empty.
     */
    public void setAdapter(TabHostAdapter adapter) {
        if (tabAdapter != null) {
            tabAdapter.unregisterDataSetObserver(dataSetObserver);
            tabAdapter = null;
        }
        resetTabs();

        // set adapter
        if (adapter != null) {
            tabAdapter = adapter;
            tabAdapter.registerDataSetObserver(dataSetObserver);
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Index of the selected tab, or -1 when none. It may name a tab that does not exist yet;
     * onTabItemSet selects that tab once it is built.
     */
    private int currentPosition = -1;

    private void resetTabs() {
        currentPosition = -1;
        removeAllViews();
    }

    /**
     * Existing children are reused and only missing positions are inflated. getItemView() runs for
     * every position, so a data change rebinds all tabs. Children past the count are removed.
     */
    private void onTabItemSet() {
        if (tabAdapter != null) {
            int count = tabAdapter.getCount();
            LayoutInflater inflater = LayoutInflater.from(getContext());

            for (int i = 0; i < count; i++) {

                View tabView = getChildAt(i);

                if (tabView == null) {
                    tabView = inflater.inflate(tabAdapter.getLayout(), this, false);

                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
                    tabView.setLayoutParams(params);
                    addView(tabView);
                    tabView.setOnClickListener(tabClickListener);
                    // On a fresh build the stored position, or tab 0 when none is stored, is
                    // selected as soon as its view is added, so a new adapter starts on the first
                    // tab.
                    if (i == currentPosition || (currentPosition == -1 && i == 0)) {
                        onTabChanged(i, null);
                    }
                }

                tabAdapter.getItemView(tabView, i);
            }
            if (getChildCount() > count) {
                removeViews(count, getChildCount() - count);
            }
        }
    }

    /**
     * Nothing happens when no child exists at position. getChildAt returns null for out-of-range
     * indexes, which also covers a previous position of -1.
     */
    private void onTabChanged(int position, Bundle bundle) {

        int lastPosition = currentPosition;

        View view = getChildAt(position);

        if (view != null) {

            if (lastPosition != position) {
                View lastSelectedView = getChildAt(lastPosition);
                if (lastSelectedView != null) {
                    lastSelectedView.setSelected(false);
                }
            }
            // Marked even when the position is already stored: a position set before its tab
            // existed is marked here once onTabItemSet builds the tab.
            view.setSelected(true);

            // Runs before currentPosition is updated; the fragment side tracks what is shown
            // through curTag, not through the index.
            onTabFragmentChanged(position, bundle);

            currentPosition = position;

            if (onTabChangListener != null) {
                onTabChangListener.onTabChanged(position, lastPosition);
            }
        }

    }

    /**
     * Arguments for tab changes made while detached, keyed by position; onAttachedToWindow replays
     * the entry for the current position.
     */
    private HashMap<Integer, Bundle> bundles = new HashMap<Integer, Bundle>();

    private HashMap<String, PageFragment> fragmetns = new HashMap<String, PageFragment>();  // 需要确保没有重复的fragment

    private Handler handler = new Handler();

    /**
     * While detached, only records the bundle and returns. Otherwise hides the previous tag's
     * fragment and shows, or creates, the one for position, all in one transaction.
     */
    private void onTabFragmentChanged(int position, Bundle bundle) {
        if (!bAttachedToWindow) {
            bundles.put(position, bundle);
            return;
        } else {
            bundles.remove(position);
        }

        if (tabAdapter != null) {

            Class<PageFragment>[] classes = tabAdapter.getFragments();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            if (classes != null && classes.length > 0) {

                // The field curTag is read before the local of the same name shadows it, so
                // lastTag is the tag shown before this call.
                String lastTag = curTag;
                // Tags join the class simple name and the position, e.g. a class named Foo at
                // position 1 gives "Foo #1", so one class can back several tabs without a clash.
                String curTag = getFragmentTag(classes[position], position);

                if (!curTag.equals(lastTag)) {
                    //hide last fragment
                    if (!TextUtils.isEmpty(lastTag) && !lastTag.equals(curTag)) {
                        PageFragment fragment = fragmetns.get(lastTag);
                        if (fragment == null) {
                            // A fragment missing from the cache may still exist in the manager
                            // under its tag, for example after the manager restored it.
                            fragment = (PageFragment) fragmentManager.findFragmentByTag(lastTag);
                        }
                        if (fragment != null) {
                            ft.hide(fragment);
                        }
                    }
                }

                //new instance or reset cur fragment
                PageFragment curFragment = fragmetns.get(curTag);
                if (curFragment == null) {
                    // Lookup order is cache, then manager by tag, and only then a new instance,
                    // which is added to the container under the tag so later lookups find it.
                    curFragment = (PageFragment) fragmentManager.findFragmentByTag(curTag);
                    if (curFragment == null) {
                        curFragment = (PageFragment) Fragment.instantiate(getContext(),
                                classes[position].getName(), bundle);
                        ft.add(containerId, curFragment, curTag);
                    }

                    tabAdapter.onNewInstance(position, curFragment);
                    fragmetns.put(curTag, curFragment);
                } else {
                    // A cached fragment is reused and handed the new bundle, which is null for
                    // clicks and restores.
                    curFragment.onArgumentsReset(bundle);
                }

                if (curFragment != null) {
                    ft.show(curFragment);
                }

                this.curTag = curTag;

                // Allowing state loss lets a switch commit even after the host's state was saved,
                // but then the change is not part of that saved state.
                ft.commitAllowingStateLoss();

            }

        }
    }

    private String curTag;

    /**
     * Stores the position even when no tab exists there yet, so onTabItemSet selects it once
     * built.
     */
    public void setCurrentPosition(int position, Bundle bundle) {
        onTabChanged(position, bundle);
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                int position = parent.indexOfChild(v);
                // The child at index 2 never changes the selection; it calls openPushlish if a
                // listener is set. Any other tab selects itself with no bundle.
                if (position == 2) {
                    if(openPublishListener != null){
                        openPublishListener.openPushlish();
                    }
                } else {
                    onTabChanged(position, null);
                }
            }
        }
    };

    /**
     * Both notifications rebuild and rebind the tabs.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {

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

    private OnTabChangListener onTabChangListener;

    public void setOnTabChangListener(OnTabChangListener listener) {
        onTabChangListener = listener;
    }

    private OpenPublishPageListener openPublishListener;

    public void setOpenPublishListener(OpenPublishPageListener openPublishListener) {
        this.openPublishListener = openPublishListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (tabAdapter != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();

            int posIndex = getCurrentPosition();
            Class<PageFragment>[] classes = tabAdapter.getFragments();
            // A null or empty class array has no fragments to hide, as in onTabFragmentChanged.
            int total = classes == null || classes.length == 0 ? 0 : tabAdapter.getCount();

            for (int i = 0; i < total; i++) {
                if (i != posIndex) { // 当前选中的tab不隐藏
                    String curTag = getFragmentTag(classes[i], i);
                    PageFragment fragment = fragmetns.get(curTag);
                    if (fragment == null) {
                        fragment = (PageFragment) fragmentManager.findFragmentByTag(curTag);
                        fragmetns.put(curTag, fragment);
                    }

                    if (fragment != null) {
                        ft.hide(fragment);
                    }
                }
            }

            ft.commitAllowingStateLoss();
        }

        bAttachedToWindow = true;
        onTabFragmentChanged(getCurrentPosition(), bundles.get(getCurrentPosition()));
    }

    private boolean bAttachedToWindow;

    private FragmentManager fragmentManager;

    private int containerId;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // From now on, tab changes only record their bundle until the view is attached again.
        bAttachedToWindow = false;
    }

    /**
     * Call before the view is attached with an adapter: fragment transactions use this manager,
     * and new fragments go into the container with this id.
     */
    public void setup(FragmentManager fm, int contentId) {
        fragmentManager = fm;
        containerId = contentId;
    }

    /**
     * Returns "" when there is no adapter or no fragment classes; otherwise uses the same tag
     * format as the fragment transactions.
     */
    public String getFragmentTag(int posIndex) {
        if (tabAdapter == null || tabAdapter.getFragments() == null
                || tabAdapter.getFragments().length == 0) {
            return "";
        }
        return getFragmentTag(tabAdapter.getFragments()[posIndex], posIndex);
    }

    public PageFragment findFragmentByTag(String tag) {
        return fragmetns.get(tag);
    }

    private String getFragmentTag(Class<PageFragment> clazz, int posIndex) {
        return clazz == null ? "" : (clazz.getSimpleName() + " #" + posIndex);
    }

    /**
     * Only the cache is searched, so a tab whose fragment was never cached gives null.
     */
    public PageFragment findFragmentByPosition(int posIndex) {
        String tag = getFragmentTag(posIndex);
        return fragmetns.get(tag);
    }

    /**
     * Returns the cache map itself, so changes by the caller affect later lookups and tab
     * switches.
     */
    public HashMap<String, PageFragment> getFragments() {
        return this.fragmetns;
    }

    /**
     * Carries only the selected position across instance-state saves.
     */
    static class SavedState extends BaseSavedState {
        int position;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        int currentPosition = getCurrentPosition();
        SavedState ss = new SavedState(superState);
        ss.position = currentPosition;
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
        // The bundle is null here. If the tabs are not built yet, only the position is stored, and
        // it is applied when they are.
        setCurrentPosition(ss.position, null);
    }

}
