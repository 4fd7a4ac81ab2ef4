package com.cynelin.cosmetology.base.widgets.listener;

import android.view.View;

/**
 * Row click of a {@code BaseListAdapter}: the list the row sits in and the row's position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
