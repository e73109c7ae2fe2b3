/*
 * Supplies ViewPager pages from a list by calling the subclass's getView, reusing views of
 * destroyed pages through a first-in first-out pool. Because getItemPosition always answers
 * POSITION_NONE, notifyDataSetChanged destroys and rebuilds every page, so after setDataSet the
 * caller must call notifyDataSetChanged to see the new list.
 */
package cn.lorlarix.sdk.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * PagerAdapter over a list: each page's view comes from getView, with a destroyed page's view
 * handed back as convertView for reuse.
 */
public abstract class AbsBasePagerAdapter<T> extends PagerAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private ArrayList<T> dataSet;
    private final LinkedList<View> recycledViews = new LinkedList<View>();

    /**
     * Keeps the caller's list itself; null is kept as an empty list.
     */
    public AbsBasePagerAdapter(Context context, ArrayList<T> dataSet) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataSet = dataSet == null ? new ArrayList<T>() : dataSet;
    }

    public Context getContext() {
        return context;
    }

    public void setDataSet(ArrayList<T> dataSet) {
        // Swaps the list without notifying the pager; null again becomes an empty list.
        this.dataSet = dataSet == null ? new ArrayList<T>() : dataSet;
    }

    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing, e.g. position 3 on a 3-item list.
        return position < 0 || position >= dataSet.size() ? null : dataSet.get(position);
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    public abstract View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll gives null while the pool is empty, so getView must inflate a new view when
        // convertView is null.
        View convertView = recycledViews.poll();
        View view = getView(position, convertView, container, inflater);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The removed view is pooled so a later instantiateItem can hand it to getView.
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
