// Stand-in for ConvenientBanner's OnItemClickListener: onItemClick(position) = a page was tapped.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
