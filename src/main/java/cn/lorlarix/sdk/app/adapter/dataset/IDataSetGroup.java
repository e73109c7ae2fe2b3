package cn.lorlarix.sdk.app.adapter.dataset;

import java.util.List;

/**
 * Grouped data seen as one flat row sequence: each group's header row, then its children, then
 * its footer row when the data set has group footers. A position counts rows; group and child
 * indexes count only within their own level.
 */
public interface IDataSetGroup<Group, Child> extends YlDataSet {

    Group getItemGroup(int groupIndex);

    List<Child> getChilds(int groupIndex);

    int getGroupCount();

    int getGroupIndex(int position);

    /**
     * Index of the child within its group; -1 for a header or footer row.
     */
    int getChildIndex(int position);

    boolean isGroup(int position);

    boolean isGroupFooter(int position);
}
