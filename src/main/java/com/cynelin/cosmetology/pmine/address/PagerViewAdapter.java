/*
 * PagerAdapter over a fixed list of prebuilt views: each page's view is added to the container
 * when shown, used as its own page key, matched by identity, and removed when the pager drops it.
 */
package com.cynelin.cosmetology.pmine.address;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PagerViewAdapter<T extends View> extends PagerAdapter {

    private List<T> views;

    public PagerViewAdapter(List<T> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T view = views.get(position);
        // addView throws if the view already has another parent, so each view in the list must
        // belong to this pager only.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
