/*
 * Sets left and right item offsets so the first item is inset from the left edge by the larger
 * edge spacing, every later item is separated from the previous one by the smaller item spacing,
 * and the last item is also inset from the right edge, while top and bottom offsets stay zero.
 */
package com.cynelin.cosmetology.util.itemDecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

public class HomeTopChartItemDecoration extends RecyclerView.ItemDecoration {
    private int edgeSpacing;
    private int itemSpacing;

    public HomeTopChartItemDecoration(Context context) {
        // Both spacings are converted from dp to pixels once, at construction, so the edge inset
        // is always twice the gap between items.
        edgeSpacing = DensityUtils.dp2px(context, 10);
        itemSpacing = DensityUtils.dp2px(context, 5);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.bottom = 0;
        outRect.top = 0;
        // The pre-decrement turns the item count into the last index; with three items, position 0
        // gets only the left edge, position 1 only the left gap, and position 2 the left gap plus
        // the right edge, while a lone item matches the first test and gets no right edge.
        if (itemPosition == 0) {
            outRect.left = edgeSpacing;
            outRect.right = 0;
        } else if (itemPosition == --itemCount) {
            outRect.left = itemSpacing;
            outRect.right = edgeSpacing;
        } else {
            outRect.left = itemSpacing;
            outRect.right = 0;
        }

    }
}
