/*
 * Pages a fixed list of pre-built Views. Each page is the View at its index, added to the pager's
 * container when instantiated and removed when destroyed. Because instantiateItem returns the View
 * itself as the page key, isViewFromObject is a plain identity check.
 */
package com.cynelin.cosmetology.pmine.useTeacher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;
    private Context context;

    public ViewPagerAdapter(Context context, List<View> views) {
        this.context = context;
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
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // This matches only because instantiateItem returned the same View object it added.
        return arg0 == arg1;
    }
}
