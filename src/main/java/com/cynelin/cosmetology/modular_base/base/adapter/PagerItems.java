package com.cynelin.cosmetology.modular_base.base.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The pages of a pager, in page order, with the Context used to resolve titles and create the pages.
 */
public class PagerItems<T> extends ArrayList<T> {

    private final Context context;

    public PagerItems(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
