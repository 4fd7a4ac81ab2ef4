// Stand-in for thoughtbot ExpandableRecyclerViewAdapter: groups whose children show when the group row is tapped.
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupViewHolder.OnGroupClickListener {

    private static final int TYPE_GROUP = 2;
    private static final int TYPE_CHILD = 1;

    private final List<? extends ExpandableGroup> groups;
    /**
     * The open flags live only in memory here, while the library can also keep them across
     * recreation through onSaveInstanceState and onRestoreInstanceState.
     */
    private final boolean[] expanded;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups == null ? new ArrayList<ExpandableGroup>() : groups;
        this.expanded = new boolean[this.groups.size()];
    }

    /** Creates a group row holder. */
    public abstract GVH b(ViewGroup parent, int viewType);

    /** Creates a child row holder. */
    public abstract CVH a(ViewGroup parent, int viewType);

    /** Binds the child at childIndex of group. */
    public abstract void a(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    /** Binds a group row. */
    public abstract void a(GVH holder, int flatPosition, ExpandableGroup group);

    /**
     * This takes a group index here, while the library's isGroupExpanded(int) takes a flat adapter
     * position.
     */
    public boolean isGroupExpanded(int groupIndex) {
        return expanded[groupIndex];
    }

    /** Opens a closed group, closes an open one. */
    public void toggleGroup(int groupIndex) {
        // toggleGroup takes a group index and returns nothing here, while the library's takes a
        // flat position and returns whether the group is now open.
        int groupFlat = flatPositionOfGroup(groupIndex);
        int count = groups.get(groupIndex).getItemCount();
        expanded[groupIndex] = !expanded[groupIndex];
        if (expanded[groupIndex]) {
            notifyItemRangeInserted(groupFlat + 1, count);
        } else {
            notifyItemRangeRemoved(groupFlat + 1, count);
        }
    }

    @Override
    public boolean onGroupClick(int flatPosition) {
        int groupIndex = unflatten(flatPosition)[0];
        toggleGroup(groupIndex);
        return expanded[groupIndex];
    }

    @Override
    public int getItemCount() {
        int count = groups.size();
        for (int g = 0; g < groups.size(); g++) {
            if (expanded[g]) count += groups.get(g).getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return unflatten(position)[1] == -1 ? TYPE_GROUP : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            GVH holder = b(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        return a(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] pos = unflatten(position);
        ExpandableGroup group = groups.get(pos[0]);
        if (pos[1] == -1) {
            a((GVH) holder, position, group);
        } else {
            a((CVH) holder, position, group, pos[1]);
        }
    }

    private int flatPositionOfGroup(int groupIndex) {
        int flat = 0;
        for (int g = 0; g < groupIndex; g++) {
            flat += 1 + (expanded[g] ? groups.get(g).getItemCount() : 0);
        }
        return flat;
    }

    /** {groupIndex, childIndex}; childIndex is -1 for the group row itself. */
    private int[] unflatten(int flatPosition) {
        int flat = 0;
        for (int g = 0; g < groups.size(); g++) {
            if (flat == flatPosition) return new int[]{g, -1};
            flat++;
            if (expanded[g]) {
                int count = groups.get(g).getItemCount();
                if (flatPosition < flat + count) return new int[]{g, flatPosition - flat};
                flat += count;
            }
        }
        throw new IndexOutOfBoundsException("position " + flatPosition);
    }
}
