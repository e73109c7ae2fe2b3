/*
 * Flattens groups and their child lists into one row sequence, where each group's header row is
 * followed by one row per child. groups and childLists are parallel lists addressed by groupIndex,
 * and items is the flat row list that position-based lookups read. The mutating methods change
 * groups or childLists and then rebuild items through resetDataSet, which also renumbers every
 * row. clear() empties all three lists together.
 */
package cn.lorlarix.sdk.app.adapter;

import java.util.ArrayList;

public class AdapterGroupBinder<Group, Child> implements IAdapterGroupBinder<Group, Child> {

    /**
     * One GroupData per group, followed by one ChildData per child of that group; rebuilt as a
     * whole rather than patched.
     */
    private ArrayList<BindData<Group, Child>> items = new ArrayList<BindData<Group, Child>>();
    private ArrayList<Group> groups = new ArrayList<Group>();
    /**
     * Entry i holds the children of groups entry i, so both lists must grow and shrink at the same
     * index.
     */
    private ArrayList<ArrayList<Child>> childLists = new ArrayList<ArrayList<Child>>();

    public AdapterGroupBinder(ArrayList<Group> groups, ArrayList<ArrayList<Child>> childs) {
        setDataSet(groups, childs);
    }

    public AdapterGroupBinder() {
        // Both nulls are ignored by setDataSet, so the binder starts with no groups and no rows.
        this(null, null);
    }

    @Override
    public void setDataSet(ArrayList<Object> dataSet) {
        // Single-list replacement is rejected; data goes in through the two-list setDataSet or the
        // add methods.
        throw new RuntimeException("不支持");
    }

    @Override
    public boolean isGroupBinder() {
        return true;
    }

    @Override
    public Object getItem(int position) {
        // BindData.get() gives the group on a header row and the child on a child row.
        return items.get(position).get();
    }

    @Override
    public boolean isGroup(int position) {
        boolean isGroup;
        if (isEmpty() || position >= items.size()) {
            isGroup = false;
        } else {
            BindData<Group, Child> data = items.get(position);
            // Exact class comparison separates header rows (GroupData) from child rows
            // (ChildData).
            isGroup = data.getClass() == GroupData.class;
        }
        return isGroup;
    }

    @Override
    public int getGroupIndexByPosition(int position) {
        // Example: group A with children a0, a1 and group B with child b0 give rows A, a0, a1, B,
        // b0; position 4 gives 1. An empty binder or a position past the end gives 0.
        return isEmpty() || items.size() <= position ? 0 : items.get(position).groupIndex;
    }

    @Override
    public int getGroupPositionByPosition(int position) {
        // The flat position of the row's group header; in the rows A, a0, a1, B, b0, position 4
        // gives 3.
        return isEmpty() || items.size() <= position ? 0 : items.get(position).groupPosition;
    }

    @Override
    public ArrayList<Object> getDataSet() {
        // The copied elements are the BindData row wrappers, not the raw groups or children.
        return new ArrayList<Object>(items);
    }

    @Override
    public void clear() {
        groups.clear();
        childLists.clear();
        items.clear();
    }

    @Override
    public Group getGroup(int groupIndex) {
        return isEmpty() || groups.size() <= groupIndex  ? null : groups.get(groupIndex);
    }

    @Override
    public Group getGroupByPosition(int position) {
        // The result comes from the row's get(), so this gives the group when position is a header
        // row.
        return (Group) items.get(position).get();
    }

    @Override
    public int getChildIndexByPosition(int position) {
        if (isEmpty() || items.size() <= position) {
            return 0;
        }

        BindData<Group, Child> bindData = items.get(position);
        // Only child rows carry childIndex; header rows give 0. In the rows A, a0, a1, B, b0,
        // position 2 gives 1.
        return bindData.getClass() == ChildData.class ? ((ChildData<?, ?>) bindData).childIndex : 0;
    }

    @Override
    public ArrayList<Group> getGroups() {
        // A copy, so edits to it leave the binder unchanged; null rather than an empty list when
        // there are no rows.
        return isEmpty() ? null : new ArrayList<Group>(groups);
    }

    @Override
    public ArrayList<Child> getChilds(int groupIndex) {
        // The binder's own child list is returned, and edits to it do not reach the row positions
        // until a mutating method rebuilds them.
        return isEmpty() || childLists.size() <= groupIndex ? null : childLists.get(groupIndex);
    }

    @Override
    public Child getChild(int groupIndex, int childIndex) {
        if (isEmpty() || childLists.size() <= groupIndex) {
            return null;
        }

        ArrayList<Child> childs = childLists.get(groupIndex);
        // A child index beyond the group's list gives null.
        return  childs.size() > childIndex ? childs.get(childIndex) : null;
    }

    @Override
    public Child getChildByPosition(int position) {
        return (Child) items.get(position).get();
    }

    @Override
    public void addGroup(Group group, ArrayList<Child> childs) {
        groups.add(group);
        // Appending to both lists keeps them paired; a null childs list is turned into an empty
        // one by the rebuild.
        childLists.add(childs);
        resetDataSet();
    }

    @Override
    public void addChild(int groupIndex, Child child) {
        // A group index outside childLists leaves everything unchanged, with no error.
        if (childLists.size() > groupIndex) {
            ArrayList<Child> childList = childLists.get(groupIndex);
            if (childList == null) {
                childList = new ArrayList<Child>();
                childLists.set(groupIndex, childList);
            }
            childList.add(child);
            resetDataSet();
        }
    }

    @Override
    public void addChilds(int groupIndex, ArrayList<Child> childs) {
        if (childLists.size() > groupIndex) {
            ArrayList<Child> childList = childLists.get(groupIndex);
            if (childList == null) {
                childList = new ArrayList<Child>();
                childLists.set(groupIndex, childList);
            }
            // The caller's list is copied element by element into the group's own list, which is
            // created first if it was null.
            childList.addAll(childs);
            resetDataSet();
        }
    }

    @Override
    public void removeGroup(int groupIndex) {
        if (groups.size() > groupIndex) {
            groups.remove(groupIndex);
            // Both lists drop the same index, so later groups shift down by one and stay paired;
            // the rebuild renumbers their rows.
            childLists.remove(groupIndex);
            resetDataSet();
        }
    }

    @Override
    public void removeChild(int groupIndex, Child child) {
        if (childLists.size() > groupIndex) {
            ArrayList<Child> childList = childLists.get(groupIndex);
            // ArrayList.remove(Object) drops only the first element equal to child.
            childList.remove(child);
            resetDataSet();
        }
    }

    @Override
    public void setDataSet(ArrayList<Group> groups, ArrayList<ArrayList<Child>> childs) {
        // If either argument is null nothing is replaced.
        if (groups != null && childs != null) {
            this.groups.clear();
            this.childLists.clear();
            this.groups.addAll(groups);
            // The outer lists are copied, but each inner child list is shared with the caller.
            this.childLists.addAll(childs);
            resetDataSet();
        }
    }

    @Override
    public void clearChilds(int groupIndex) {
        // Row positions are rebuilt here, so the flat rows drop the cleared children.
        if (childLists.size() > groupIndex) {
            ArrayList<Child> childs = childLists.get(groupIndex);
            if (childs != null) {
                childs.clear();
            }
            resetDataSet();
        }
    }

    private void resetDataSet() {
        // Every rebuild walks all groups and children, so its cost grows with the total row count.
        items.clear();

        int groupPosition = 0;
        for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
            Group group = groups.get(groupIndex);
            ArrayList<Child> childList = null;
            // Covers childLists being shorter than groups, for example after setDataSet with fewer
            // child lists than groups.
            if (childLists != null && !childLists.isEmpty() && childLists.size() > groupIndex) {
                childList = childLists.get(groupIndex);
            }

            if (childList == null) {
                childList = new ArrayList<Child>();
                if (childLists.size() > groupIndex) {
                    childLists.set(groupIndex, childList);
                } else {
                    // Earlier iterations leave childLists at least groupIndex long, so add places
                    // the new list exactly at groupIndex.
                    childLists.add(childList);
                }
            }

            items.add(new GroupData<Group, Child>(group, groupIndex, groupPosition, childList));
            for (int childIndex = 0; childIndex < childList.size(); childIndex++) {
                items.add(new ChildData<Group, Child>(group, groupIndex, groupPosition, childList.get(childIndex), childIndex));
            }

            // The next header sits after this header and its children: a first group with 2
            // children puts the second header at 0 + 2 + 1 = 3.
            groupPosition += childList.size() + 1;
        }
    }

    @Override
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public boolean isEmpty(int groupIndex) {
        boolean empty = true;
        if (childLists.size() > groupIndex) {
            ArrayList<Child> childs = childLists.get(groupIndex);
            // true for an out-of-range index or an empty list; a null child list gives false.
            empty = childs == null ? false : childs.isEmpty();
        }
        return empty;
    }

    @Override
    public int getCount() {
        // Counts flat rows, headers plus children, not groups.
        return isEmpty() ? 0 : items.size();
    }

    @Override
    public int getGroupCount() {
        // Counts groups only; compare getCount(), which counts rows.
        return groups == null || groups.isEmpty() ? 0 : groups.size();
    }

}
