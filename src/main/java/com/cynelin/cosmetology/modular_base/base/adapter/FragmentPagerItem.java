package com.cynelin.cosmetology.modular_base.base.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

/**
 * One page of a fragment pager: its tab title, its width (a fraction of the pager, 1 by default),
 * the fragment class and the arguments each new instance gets.
 */
public class FragmentPagerItem {

    private static final float DEFAULT_WIDTH = 1.f;

    private final CharSequence title;
    private final float width;
    private final Class<? extends Fragment> clazz;
    private final Bundle args;

    protected FragmentPagerItem(CharSequence title, float width, Class<? extends Fragment> clazz, Bundle args) {
        this.title = title;
        this.width = width;
        this.clazz = clazz;
        this.args = args;
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz) {
        return of(title, DEFAULT_WIDTH, clazz);
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
        return of(title, DEFAULT_WIDTH, clazz, args);
    }

    public static FragmentPagerItem of(CharSequence title, float width, Class<? extends Fragment> clazz) {
        return of(title, width, clazz, new Bundle());
    }

    public static FragmentPagerItem of(CharSequence title, float width, Class<? extends Fragment> clazz, Bundle args) {
        return new FragmentPagerItem(title, width, clazz, args);
    }

    public CharSequence getTitle() {
        return title;
    }

    public float getWidth() {
        return width;
    }

    /**
     * A new instance of the page's fragment (its public no-argument constructor) holding a copy of
     * the arguments, so instances never share one Bundle.
     */
    public Fragment instantiate(Context context, int position) {
        Fragment fragment = new FragmentFactory().instantiate(context.getClassLoader(), clazz.getName());
        if (args != null) {
            fragment.setArguments(new Bundle(args));
        }
        return fragment;
    }
}
