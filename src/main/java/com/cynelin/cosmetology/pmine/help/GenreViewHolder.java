/*
 * Group row for the help list. It shows a title and rotates an arrow icon between -90 and 0
 * degrees over 300 ms. bindGroup sets the title, and the two overridden callbacks start the expand
 * or collapse animation.
 */
package com.cynelin.cosmetology.pmine.help;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.cosmetology.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class GenreViewHolder extends GroupViewHolder {

    private TextView titleView;
    private ImageView arrowView;

    public GenreViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.list_item_genre_name);
        arrowView =  itemView.findViewById(R.id.list_item_genre_arrow);
    }

    private void expandArrow() {
        // The rotation starts from a fixed -90 rather than from the current angle, so the arrow
        // jumps to -90 first if it was at some other angle.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(arrowView, "rotation", -90, 0);
        rotate.setDuration(300);
        rotate.start();
    }

    private void collapseArrow() {
        ObjectAnimator rotate = ObjectAnimator.ofFloat(arrowView, "rotation", 0, -90);
        rotate.setDuration(300);
        rotate.start();
    }

    public void bindGroup(ExpandableGroup group) {
        // The title text is whatever group.c() returns.
        titleView.setText(group.c());
    }

    @Override
    public void b() {
        collapseArrow();
    }

    @Override
    public void a() {
        expandArrow();
    }

}
