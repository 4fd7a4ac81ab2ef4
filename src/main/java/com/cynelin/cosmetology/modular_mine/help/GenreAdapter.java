/*
 * Adapter for an expandable help list built on the expandablerecyclerview library: the constructor
 * hands the group list to the base adapter, which then calls the two creation overrides for header
 * and child rows and the two bind overrides as rows appear. Header rows go to GenreViewHolder;
 * child rows go to SubViewHolder, which shows one name.
 */
package com.cynelin.cosmetology.modular_mine.help;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynelin.cosmetology.modular_mine.R;
import com.cynelin.cosmetology.modular_mine.bean.HelpBean;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class GenreAdapter extends ExpandableRecyclerViewAdapter<GenreViewHolder, SubViewHolder> {

    /**
     * @param groups The groups to be displayed
     */
    public GenreAdapter(List<? extends ExpandableGroup> groups) {
        super(groups);
    }

    /**
     * Inflates against parent without attaching it, so the row layout's size attributes apply
     * while RecyclerView attaches the row itself.
     */
    @Override
    public GenreViewHolder b(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modular_mine_item_help, parent, false);
        return new GenreViewHolder(view);
    }

    @Override
    public SubViewHolder a(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modular_mine_item_help_sub, parent, false);
        return new SubViewHolder(view);
    }

    @Override
    public void a(SubViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // The element at index 0 of the group's b list must be a HelpBean, or this cast throws
        // ClassCastException.
        HelpBean artist = (HelpBean) group.b.get(0);
        holder.bindName(artist.getName());
    }

    @Override
    public void a(GenreViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.bindGroup(group);
    }
}
