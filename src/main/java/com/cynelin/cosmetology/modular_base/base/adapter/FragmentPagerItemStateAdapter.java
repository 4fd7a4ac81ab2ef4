package com.cynelin.cosmetology.modular_base.base.adapter;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.cynelin.cosmetology.modular_base.base.BaseFragment;

import java.lang.ref.WeakReference;

public class FragmentPagerItemStateAdapter extends FragmentStateAdapter {//FragmentStatePagerItemAdapter 的 ViewPager2 版本
    private final FragmentPagerItems pagerItems;
    /**
     * Keyed by page position; weak references so the cache never keeps alive a fragment the
     * adapter has removed.
     */
    private final SparseArrayCompat<WeakReference<Fragment>> fragmentCache;

    public FragmentPagerItemStateAdapter(FragmentActivity activity, FragmentPagerItems pagerItems) {
        super(activity);
        this.pagerItems = pagerItems;
        fragmentCache = new SparseArrayCompat<WeakReference<Fragment>>(pagerItems.size());
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = pagerItems.get(position).instantiate(pagerItems.getContext(), position);
        fragmentCache.put(position, new WeakReference<Fragment>(fragment));
        return fragment;
    }

    @Override
    public int getItemCount() {
        return pagerItems.size();
    }

    /**
     * The page's fragment when it has been created and is still alive and a BaseFragment, else null.
     */
    public BaseFragment getFragment(int position) {
        WeakReference<Fragment> ref = fragmentCache.get(position);
        Fragment fragment = ref != null ? ref.get() : null;
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }
}
