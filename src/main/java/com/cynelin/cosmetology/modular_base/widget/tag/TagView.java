/*
 * Wraps a single tag view in a frame and adds a checked flag. setChecked and toggle store the flag
 * and refresh the drawable state, so drawables or color lists keyed on state_checked follow the
 * selection.
 */
package com.cynelin.cosmetology.modular_base.widget.tag;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class TagView extends FrameLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean checked;

    public TagView(Context context) {
        super(context);
    }


    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    // 新添加了一个属性, 需要在onCreateDrawableState处理，得到一个新的DrawableState(外观)
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that merging the checked state always fits in the
        // returned array.
        final int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(states, CHECKED_STATE_SET);
        }
        return states;
    }

    // 返回TagView包裹的View
    public View getTagView() {
        // Returns the first child, or null while the frame has no child.
        return this.getChildAt(0);
    }


}
