/*
 * Keeps groups and their child lists in two parallel lists and exposes them as the flat row
 * sequence of IDataSetGroup. Each group takes one header row plus its children, plus a footer row
 * when hasGroupFooter is set at construction. Every position query walks the groups from the first
 * to turn a row position into a group index and an offset, so each lookup costs time in proportion
 * to the group count.
 */
package cn.lorlarix.sdk.app.adapter.dataset;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组数据源
 */
public class DataSetGroup<Group, Child> implements IDataSetGroup<Group, Child> {

    private final boolean hasGroupFooter;
    private final ArrayList<Group> groups = new ArrayList<Group>();
    /**
     * childLists.get(i) holds the children of groups.get(i); addGroup and clear keep both lists
     * the same length.
     */
    private final ArrayList<List<Child>> childLists = new ArrayList<List<Child>>();

    public DataSetGroup() {
        this(false);
    }

    public DataSetGroup(boolean hasGroupFooter) {
        this.hasGroupFooter = hasGroupFooter;
    }

    public boolean hasGroupFooter() {
        return hasGroupFooter;
    }

    /**
     * A null child list is kept as an empty one.
     */
    public void addGroup(Group group, List<Child> childs) {
        groups.add(group);
        // The children are copied, so later edits to the caller's list do not change the rows.
        childLists.add(childs == null ? new ArrayList<Child>() : new ArrayList<Child>(childs));
    }

    public void addChild(int groupIndex, Child child) {
        // A groupIndex outside the groups throws from ArrayList.get, unlike the null that
        // getChilds and getItemGroup return.
        childLists.get(groupIndex).add(child);
    }

    public void addChilds(int groupIndex, List<Child> childs) {
        if (childs != null) {
            childLists.get(groupIndex).addAll(childs);
        }
    }

    public void removeChild(int groupIndex, int childIndex) {
        childLists.get(groupIndex).remove(childIndex);
    }

    public void clearChilds(int groupIndex) {
        childLists.get(groupIndex).clear();
    }

    @Override
    public List<Child> getChilds(int groupIndex) {
        // The returned list is the stored one, so adding to it changes getCount and the positions
        // of later groups.
        return groupIndex < 0 || groupIndex >= childLists.size() ? null : childLists.get(groupIndex);
    }

    @Override
    public Group getItemGroup(int groupIndex) {
        return groupIndex < 0 || groupIndex >= groups.size() ? null : groups.get(groupIndex);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Rows of all groups: header, children and, with group footers, the footer.
     */
    @Override
    public int getCount() {
        // Example: without footers, groups with 2 and 0 children give 3 + 1 = 4 rows; with
        // footers, 4 + 2 = 6.
        int count = 0;
        for (List<Child> childs : childLists) {
            count += getGroupRowCount(childs);
        }
        return count;
    }

    @Override
    public boolean isEmpty() {
        // Counts groups, not rows; as every group has at least its header row, this agrees with
        // getCount() == 0.
        return groups.isEmpty();
    }

    @Override
    public void clear() {
        groups.clear();
        childLists.clear();
    }

    /**
     * Group of the row at position; -1 past the last row.
     */
    @Override
    public int getGroupIndex(int position) {
        int start = 0;
        for (int groupIndex = 0; groupIndex < childLists.size(); groupIndex++) {
            int rows = getGroupRowCount(childLists.get(groupIndex));
            // A negative position never matches, as start begins at 0; groups of 3 and 1 rows map
            // position 3 to group 1.
            if (position >= start && position < start + rows) {
                return groupIndex;
            }
            start += rows;
        }
        return -1;
    }

    @Override
    public int getChildIndex(int position) {
        int groupIndex = getGroupIndex(position);
        if (groupIndex < 0) {
            return -1;
        }
        // The first child sits one past the header. For groups with 2 and 0 children without
        // footers, position 3 is the second header and gives -1; a footer row gives the child
        // count and also -1.
        int childIndex = position - getGroupPosition(groupIndex) - 1;
        return childIndex >= 0 && childIndex < childLists.get(groupIndex).size() ? childIndex : -1;
    }

    @Override
    public boolean isGroup(int position) {
        int groupIndex = getGroupIndex(position);
        return groupIndex >= 0 && position == getGroupPosition(groupIndex);
    }

    @Override
    public boolean isGroupFooter(int position) {
        if (!hasGroupFooter) {
            return false;
        }
        int groupIndex = getGroupIndex(position);
        // The footer follows the header and all children: a group whose header is at 3 with 2
        // children has its footer at 3 + 2 + 1 = 6.
        return groupIndex >= 0 && position == getGroupPosition(groupIndex) + childLists.get(groupIndex).size() + 1;
    }

    /**
     * Child at position, or null for a header or footer row.
     */
    public Child getChild(int position) {
        int childIndex = getChildIndex(position);
        // getGroupIndex runs a second time here; for a non-negative childIndex it cannot be -1.
        return childIndex < 0 ? null : childLists.get(getGroupIndex(position)).get(childIndex);
    }

    /**
     * Position of the group's header row.
     */
    private int getGroupPosition(int groupIndex) {
        int position = 0;
        for (int i = 0; i < groupIndex; i++) {
            position += getGroupRowCount(childLists.get(i));
        }
        return position;
    }

    private int getGroupRowCount(List<Child> childs) {
        return 1 + childs.size() + (hasGroupFooter ? 1 : 0);
    }
}
