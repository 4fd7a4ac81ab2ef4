/*
 * Child row for the help list. It holds one TextView, and GenreAdapter fills it with HelpBean
 * content through setArtistName.
 */
package com.cynelin.cosmetology.pmine.help;

import android.view.View;
import android.widget.TextView;

import com.cynelin.cosmetology.R;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class SubViewHolder extends ChildViewHolder {

    private TextView artistNameView;

    public SubViewHolder(View itemView) {
        super(itemView);
        artistNameView = itemView.findViewById(R.id.list_item_artist_name);
    }

    public void setArtistName(String name) {
        artistNameView.setText(name);
    }
}
