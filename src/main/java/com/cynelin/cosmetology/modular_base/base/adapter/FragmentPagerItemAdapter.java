/*
 * Pager adapter that builds each page from a FragmentPagerItems list and keeps track of the
 * fragments it has attached. instantiateItem stores each fragment under its position as a weak
 * reference, destroyItem drops that entry, and getPage reads it back. Callers can reach a live
 * page this way without keeping it in memory. Count, titles, widths and new fragments all come
 * from the item at the same position.
 */
package com.cynelin.cosmetology.modular_base.base.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;

/**
 * 类似的还有 FragmentStatePagerItemAdapter
 * 添加了缓存用的
 * SparseArrayCompat<WeakReference<Fragment>>以便于索引
 */
public class FragmentPagerItemAdapter extends FragmentPagerAdapter {

    private final FragmentPagerItems pagerItems;
    private final SparseArrayCompat<WeakReference<Fragment>> fragmentCache;

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pagerItems) {
        super(fm);
        this.pagerItems = pagerItems;
        // The capacity is only a sizing hint; positions are the keys.
        fragmentCache = new SparseArrayCompat<WeakReference<Fragment>>(pagerItems.size());
    }

    public Fragment getPage(final int position) {
        // Returns null when the position was never instantiated, has been destroyed, or its
        // fragment was garbage collected.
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
        // Remove the entry first, so getPage stops returning a fragment that is being
        // detached.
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
        // The base adapter calls this only when the manager holds no fragment for this position;
        // the item builds the fragment with the list's context.
        return pagerItem.instantiate(pagerItems.getContext(), position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        FragmentPagerItem pagerItem = getPagerItem(position);
        return pagerItem.getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        // As in the state adapter, each page uses the width configured on its item.
        return getPagerItem(position).getWidth();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // The superclass may return an existing fragment found in the manager; either way it is
        // cached so getPage can find it.
        if (fragment instanceof Fragment) {
            fragmentCache.put(position, new WeakReference<Fragment>((Fragment) fragment));
        }
        return fragment;
    }


}
