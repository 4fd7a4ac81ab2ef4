/*
 * Static shortcuts that build full-width FragmentPagerItem pages. of and the three-argument create
 * return the same result.
 */
package com.cynelin.cosmetology.modular_base.base.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Makes the pages that are added to {@link FragmentPagerItems}.
 */
public final class PagerItemCreator {

    /**
     * No instances; only the static builders are used.
     */
    private PagerItemCreator() {
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
        return FragmentPagerItem.of(title, clazz, args);
    }

    public static FragmentPagerItem create(CharSequence title, Class<? extends Fragment> clazz) {
        return FragmentPagerItem.of(title, clazz);
    }

    /**
     * Same as of with these arguments.
     */
    public static FragmentPagerItem create(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
        return FragmentPagerItem.of(title, clazz, args);
    }
}
