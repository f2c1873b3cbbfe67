/*
 * Holds an ordered list of groups and a map from each group to its children, and flattens all
 * children into the base adapter's row list, so only children become rows.
 * StickyItemDecoration.setAdapter reads the group count, each group and each child count to work
 * out where headers go.
 */
package app.grouping;

import android.content.Context;

import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class GroupedRecyclerAdapter<Parent, Child> extends BaseRecyclerAdapter<Child> {
    private LinkedHashMap<Parent, List<Child>> groupedChildren = new LinkedHashMap<>();
    private List<Parent> groups = new ArrayList<>();

    public GroupedRecyclerAdapter(Context context, com.bumptech.glide.RequestManager glide) {
        super(context, glide);
    }

    // 获取指定组的子项数量
    protected int getChildCountOfGroup(int groupPosition) {
        // A group missing from the map, or mapped to null, counts as zero children; groupPosition
        // must lie within groups or get throws.
        if (groups == null || groupedChildren.size() == 0) {
            return 0;
        } else {
            if (groupedChildren.get(groups.get(groupPosition)) == null) {
                return 0;
            }
            return groupedChildren.get(groups.get(groupPosition)).size();
        }
    }

    // 清除所有组和子项数据
    public final void clearGroups() {
        groups.clear();
        groupedChildren.clear();
        clearData(); // 清空子项数据
    }

    // 设置分组数据
    public void setGroupedData(LinkedHashMap<Parent, List<Child>> groupedChildren, List<Parent> groups) {
        // Null for either argument returns early, keeping the current data and sending no change
        // notification.
        if (groupedChildren == null || groups == null) {
            return;
        }
        this.groupedChildren.clear();
        this.groups.clear();

        // Entries and groups are copied into the adapter's own containers, but each child list is
        // the caller's own object.
        this.groupedChildren.putAll(groupedChildren);
        this.groups.addAll(groups);

        // 清空并填充子项数据
        dataList.clear();
        // Rows follow the map's insertion order while header positions follow the groups list, so
        // both must list the groups in the same order.
        for (Parent parent : this.groupedChildren.keySet()) {
            dataList.addAll(this.groupedChildren.get(parent));
        }
        notifyDataSetChanged();
    }

    // 获取指定组的父项对象
    protected Parent getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    // 父项数量
    protected int getGroupCount() {
        return groups.size();
    }
}
