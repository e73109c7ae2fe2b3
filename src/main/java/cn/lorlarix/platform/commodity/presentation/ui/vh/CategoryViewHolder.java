/*
 * Shows one first-level commodity category as a row: a parent label, plus a grid of its
 * second-level categories taken from YlCommodityStaticData. Selection state lives in that shared
 * singleton, not in the holder. Tapping a child category or the parent label writes the choice
 * into YlCommodityStaticData and calls notifyDataSetChanged, so rows are bound again from the
 * updated state. A selected parent shows its grid, and an unselected one hides the grid and shows
 * a "more" icon on the label.
 */
package cn.lorlarix.platform.commodity.presentation.ui.vh;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commodity.domain.api.YlCommodityStaticData;
import cn.lorlarix.platform.commodity.domain.model.CommodityCategoryType;
import cn.lorlarix.platform.commons.adapter.AbsBaseAdapter;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.recycler.HolderCallback;
import cn.lorlarix.sdk.app.recycler.ItemViewHolder;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.YlTextView;
import cn.lorlarix.sdk.page.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择一级分类
 */
public class CategoryViewHolder extends ItemViewHolder<CommodityCategoryType> {

    @BindView(R.id.yl_gv_categories)
    GridView mCategoriesGrid;
    @BindView(R.id.yl_tv_parent_category)
    YlTextView mParentCategoryText;
    /**
     * Shared by every instance and passed to the base constructor as the row layout.
     */
    private static int itemLayoutId = R.layout.yl_widget_commodity_category_item;

    public CategoryViewHolder(Context context, ViewGroup parent) {
        super(context, parent, itemLayoutId);
    }

    @Override
    protected void onViewInit(View root) {
    }

    @Override
    public void onBindViewHolder(final CommodityCategoryType data) {
        mParentCategoryText.setText(data.getCategoryName());
        mParentCategoryText.setSelected(data.isSelected());
        // A new CategoriesAdapter is built on every bind from the second-level list for this
        // parent, so the grid always reflects the current static data.
        ArrayList<CommodityCategoryType> ylActivityCategoryTypeList =  YlCommodityStaticData.INSTANCE.getSecondCategoryList(data);
        CategoriesAdapter adapter = new CategoriesAdapter(getContext(),
                ylActivityCategoryTypeList);
        mCategoriesGrid.setAdapter(adapter);
        mCategoriesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getAdapter().getItem(position);
                if (object instanceof CommodityCategoryType) {
                    CommodityCategoryType commodityCategoryType = (CommodityCategoryType) object;
                    // The selection is stored by child id in the shared static data.
                    // CategoriesAdapter then reads isSelected() from each item when the grid is
                    // drawn again.
                    YlCommodityStaticData.INSTANCE.setSelected(commodityCategoryType.getId());
                    Fragment fragment = Sdk.page().getTopFragment();
                    Bundle bundle = new Bundle();
                    // The tracking bundle carries the child's parent id and its grid index as
                    // strings. For example, tapping the third cell gives "index" = "2".
                    bundle.putString("categoryId",commodityCategoryType.getParentId());
                    bundle.putString("index",String.valueOf(position));
                    // The event is recorded only when the top page is a BaseFragment, because its
                    // page name is needed. The selection and refresh happen either way.
                    if (fragment instanceof BaseFragment) {
                        Tracker.onControlEvent("publish_classification_class",((BaseFragment) fragment).getPageName(),bundle);
                    }
                    notifyDataSetChanged();
                }
            }
        });
        mParentCategoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label selects this parent by id in the shared data. The refresh then
                // applies the expanded or collapsed state below.
                YlCommodityStaticData.INSTANCE.setParentSelected(data.getId());
                notifyDataSetChanged();
            }
        });
        // Selected: no drawable and the grid is visible. Unselected: a right-side "more" icon and
        // the grid is GONE, so it takes no space.
        if (data.isSelected()) {
            mParentCategoryText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mCategoriesGrid.setVisibility(View.VISIBLE);
        } else {
            mParentCategoryText.setCompoundDrawablesWithIntrinsicBounds(null, null, Sdk.app().getResources().getDrawable(R.drawable.ico_post_type_more), null);
            mCategoriesGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHolderCallback(HolderCallback callback) {
    }

    /**
     * Grid adapter for second-level categories. Each cell shows the name, and its selected state
     * drives the cell's look.
     */
    static class CategoriesAdapter extends AbsBaseAdapter<CommodityCategoryType> {

        CategoriesAdapter(Context context, List<CommodityCategoryType> list) {
            super(context, list, R.layout.yl_widget_category_item);
        }

        @Override
        public void getView(int position, CommodityCategoryType data, View v) {
            // A null item leaves the cell view as it is.
            if (data != null) {
                YlTextView textView = (YlTextView) v.findViewById(R.id.yl_tv_category_text);
                textView.setText(data.getCategoryName());
                if (data.isSelected()) {
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
            }
        }
    }



}
