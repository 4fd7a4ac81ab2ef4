/*
 * Expandable list adapter for a help screen. Group rows use item_help with GenreViewHolder, and
 * child rows use item_help_sub with SubViewHolder. Child binding shows a HelpBean's content text,
 * and group binding hands the whole group to GenreViewHolder.bindGroup.
 */
package com.cynelin.cosmetology.pmine.help;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynelin.cosmetology.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class GenreAdapter extends ExpandableRecyclerViewAdapter<GenreViewHolder, SubViewHolder> {

    public GenreAdapter(List<? extends ExpandableGroup> groups) {
        super(groups);
    }

    @Override
    public GenreViewHolder b(ViewGroup parent, int viewType) {
        // The group row is inflated without being attached to the parent, because the RecyclerView
        // attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help, parent, false);
        return new GenreViewHolder(view);
    }

    @Override
    public SubViewHolder a(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_sub, parent, false);
        return new SubViewHolder(view);
    }

    @Override
    public void a(SubViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // The result of group.b() is indexed at 0 and cast to HelpBean, so it must hold HelpBean
        // objects and must not be empty, or the get or the cast throws.
        HelpBean helpBean = (HelpBean) group.b().get(0);
        holder.setArtistName(helpBean.getContent());
    }

    @Override
    public void a(GenreViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.bindGroup(group);
    }
}
