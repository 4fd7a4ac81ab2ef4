/*
 * Header row holder for the expandable help list: the constructor caches the name text and arrow
 * image, and bindGroup sets the name from the group's a field. b() turns the arrow to closed and
 * a() turns it to open, each with a 300 ms rotation between 0 and -90 degrees.
 */
package com.cynelin.cosmetology.modular_mine.help;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.cosmetology.modular_mine.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

/**
 * Views for the Genres.
 */

public class GenreViewHolder extends GroupViewHolder {

    private TextView nameText;

    private ImageView arrowImage;

    public GenreViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.list_item_genre_name);
        arrowImage = itemView.findViewById(R.id.list_item_genre_arrow);
    }

    /**
     * 箭头从 -90 度旋转到 0 度
     */
    private void rotateArrowToOpen() {
        // Both animations start from a fixed angle, not the current one, so toggling mid-turn
        // makes the arrow jump to the start angle before rotating.
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowImage, "rotation", -90f, 0f);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 箭头从 0 度旋转到 -90 度
     */
    private void rotateArrowToClosed() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowImage, "rotation", 0f, -90f);
        animator.setDuration(300);
        animator.start();
    }

    public void bindGroup(ExpandableGroup group) {
        nameText.setText(group.a);
    }


    /**
     * State of ViewHolder is collapsing
     */
    @Override
    public void b() {
        rotateArrowToClosed();
    }

    /**
     * State of ViewHolder is expanding
     */
    @Override
    public void a() {
        rotateArrowToOpen();
    }


}
