// Stand-in for ConvenientBanner's OnItemClickListener; the same listener the code also names c.b.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener extends com.bigkoo.convenientbanner.c.b {
    void onItemClick(int position);

    @Override
    default void a(int position) {
        onItemClick(position);
    }
}
