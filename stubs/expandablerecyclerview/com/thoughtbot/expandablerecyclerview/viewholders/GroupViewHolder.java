// Stand-in for thoughtbot GroupViewHolder: the holder of a group row; a tap opens or closes the group.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /** Told of a tap on a group row (set by the adapter); answers whether the group is now open. */
    public interface OnGroupClickListener {
        boolean onGroupClick(int flatPosition);
    }

    private OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null || getAdapterPosition() == RecyclerView.NO_POSITION) return;
        if (listener.onGroupClick(getAdapterPosition())) a(); else b();
    }

    /** The group was opened. */
    public void a() {
    }

    /** The group was closed. */
    public void b() {
    }
}
