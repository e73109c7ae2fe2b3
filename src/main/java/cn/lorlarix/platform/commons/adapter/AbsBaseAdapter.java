package cn.lorlarix.platform.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView 适配器基类：convertView 为空时用 initView 建视图（默认按 layoutId 加载），
 * 再交给 getView(position, data, convertView) 填数据
 */
public abstract class AbsBaseAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> dataSet;
    private int layoutId;

    public AbsBaseAdapter(Context context, List<T> dataSet, int layoutId) {
        this.context = context;
        this.dataSet = dataSet;
        this.layoutId = layoutId;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getDataSet() {
        return dataSet;
    }

    public void setDataSet(List<T> dataSet) {
        this.dataSet = dataSet;
    }

    @Override
    public int getCount() {
        return dataSet == null ? 0 : dataSet.size();
    }

    @Override
    public T getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = initView(getItemViewType(position), position);
        }
        getView(position, getItem(position), convertView);
        return convertView;
    }

    public View initView(int itemType, int position) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    public abstract void getView(int position, T data, View convertView);
}
