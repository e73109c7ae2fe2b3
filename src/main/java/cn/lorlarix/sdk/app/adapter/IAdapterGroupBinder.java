/*
 * Extends the binder contract to grouped data laid out as one row sequence, each group header
 * followed by its child rows. Methods taking position address that flat sequence; groupIndex and
 * childIndex address the group list and a group's child list.
 */
package cn.lorlarix.sdk.app.adapter;

import java.util.ArrayList;

/**
 * 分组数据绑定适配器
 */
public interface IAdapterGroupBinder<Group, Child> extends IAdapterBinder<Object> {

    boolean isGroup(int position);

    int getGroupCount();

    int getGroupIndexByPosition(int position);

    int getGroupPositionByPosition(int position);

    Group getGroupByPosition(int position);

    int getChildIndexByPosition(int position);

    Group getGroup(int groupIndex);

    ArrayList<Group> getGroups();

    ArrayList<Child> getChilds(int groupIndex);

    Child getChild(int groupIndex, int childIndex);

    Child getChildByPosition(int position);

    void addGroup(Group group, ArrayList<Child> childs);

    void addChild(int groupIndex, Child child);

    void addChilds(int groupIndex, ArrayList<Child> childs);

    void setDataSet(ArrayList<Group> groups, ArrayList<ArrayList<Child>> childs);

    void clearChilds(int groupIndex);

    void removeGroup(int groupIndex);

    void removeChild(int groupIndex, Child child);

    @Deprecated
    ArrayList<Object> getDataSet();

    /**
     * One flat row: its group, the group's index, and groupPosition, the flat position of that
     * group's header row.
     */
    abstract class BindData<Group, Child> {
        final Group group;
        final int groupIndex;
        final int groupPosition;

        protected BindData(Group group, int groupIndex, int groupPosition) {
            this.group        = group;
            this.groupIndex    = groupIndex;
            this.groupPosition = groupPosition;
        }

        public abstract Object get();
    }

    /**
     * Header row; get() returns the group, and childs holds the group's child list.
     */
    class GroupData<Group, Child> extends BindData<Group, Child> {
        final ArrayList<Child> childs;

        public GroupData(Group group, int groupIndex, int groupPosition, ArrayList<Child> childs) {
            super(group, groupIndex, groupPosition);
            this.childs = childs;
        }

        @Override
        public Object get() {
            return group;
        }
    }

    /**
     * Child row; get() returns the child, and childIndex is its index within the group's child
     * list.
     */
    class ChildData<Group, Child> extends BindData<Group, Child> {
        final Child child;
        final int childIndex;

        public ChildData(Group group, int groupIndex, int groupPosition, Child child, int childIndex) {
            super(group, groupIndex, groupPosition);
            this.child = child;
            this.childIndex = childIndex;
        }

        @Override
        public Object get() {
            return child;
        }
    }
}
