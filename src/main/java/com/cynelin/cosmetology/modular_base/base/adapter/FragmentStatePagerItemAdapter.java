/*
 * Adds the same position-keyed weak cache as the non-state pager adapter, on top of
 * FragmentStatePagerAdapter. Fragments are created from the FragmentPagerItems entry at each
 * position; instantiateItem caches them, destroyItem removes them, and getCachedFragment returns a
 * live one or null. Count, titles and widths are read from the items.
 */
package com.cynelin.cosmetology.modular_base.base.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;

public class FragmentStatePagerItemAdapter extends FragmentStatePagerAdapter {//与 FragmentPagerItemAdapter 相比：相同处，带缓存；不同处：带状态
    private final FragmentPagerItems pagerItems;
    private final SparseArrayCompat<WeakReference<Fragment>> fragmentCache;

    public FragmentStatePagerItemAdapter(FragmentManager fm, FragmentPagerItems pagerItems) {
        super(fm);
        this.pagerItems = pagerItems;
        fragmentCache = new SparseArrayCompat<WeakReference<Fragment>>(pagerItems.size());
    }

    public Fragment getCachedFragment(final int position) {
        // Returns null when the page is not attached or its fragment has been garbage collected.
        WeakReference<Fragment> ref = fragmentCache.get(position);
        if (ref != null) {
            return ref.get();
        } else {
            return null;
        }
    }

    protected FragmentPagerItem getPagerItem(int position) {
        return pagerItems.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The entry is cleared before the superclass removes the fragment, so lookups during and
        // after teardown return null.
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return pagerItems.size();
    }

    @Override
    public Fragment getItem(int position) {
        FragmentPagerItem pagerItem = getPagerItem(position);
        // The state adapter calls this when it needs a new fragment for a position; the item
        // builds it with the list's context.
        return pagerItem.instantiate(pagerItems.getContext(), position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        FragmentPagerItem pagerItem = getPagerItem(position);
        return pagerItem.getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        FragmentPagerItem pagerItem = getPagerItem(position);
        return pagerItem.getWidth();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if (fragment instanceof Fragment) {
            fragmentCache.put(position, new WeakReference<Fragment>((Fragment) fragment));
        }
        return fragment;
    }


}
