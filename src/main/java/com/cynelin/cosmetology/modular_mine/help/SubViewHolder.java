/*
 * Child row holder of the expandable help list: the constructor looks up the one name TextView
 * once, and bindName, called by GenreAdapter for each child row, overwrites its text.
 */
package com.cynelin.cosmetology.modular_mine.help;

import android.view.View;
import android.widget.TextView;

import com.cynelin.cosmetology.modular_mine.R;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

/**
 * Views for the child items.
 */
public class SubViewHolder extends ChildViewHolder {

    private TextView nameText;

    public SubViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.list_item_artist_name);
    }

    public void bindName(String name) {
        nameText.setText(name);
    }

}
