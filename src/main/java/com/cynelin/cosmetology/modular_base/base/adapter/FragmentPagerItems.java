/*
 * A collection of pager page items tied to a Context, filled through a fluent builder.
 * with(context) creates the builder. Each add overload turns its arguments into one
 * FragmentPagerItem and adds it to the collection. build returns the collection for the pager
 * adapters, which read it by position.
 */
package com.cynelin.cosmetology.modular_base.base.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

/**
 * 这个类负责使创建实例的过程变得更容易
 * <p>
 * This class is responsible for making the process of creating a {@code FragmentPagerItems} instance
 * easier for you.
 */

public class FragmentPagerItems extends PagerItems<FragmentPagerItem> {
    public FragmentPagerItems(final Context context) {
        super(context);
    }

    public static FragmentPagerItemsBuilder with(final Context context) {
        return new FragmentPagerItemsBuilder(context);
    }

    public static class FragmentPagerItemsBuilder {
        private final FragmentPagerItems items;

        public FragmentPagerItemsBuilder(final Context context) {
            // The builder owns one collection from the start, and every add writes into it.
            items = new FragmentPagerItems(context);
        }

        /**
         * Add a fragment pager item to this collection.
         * PageItem，实现的是一页
         *
         * @param titleId The title ID of this item.
         * @param clazz   The fragment's {@link Class} that this item will contain.
         * @return {@link FragmentPagerItems.FragmentPagerItemsBuilder}.
         */
        public FragmentPagerItemsBuilder add(@StringRes final int titleId, final Class<? extends Fragment> clazz) {
            // Resource ids are turned into strings when add is called, using the collection's
            // context, so the title is fixed at that point.
            return add(FragmentPagerItem.of(items.getContext()
                    .getString(titleId), clazz));
        }

        public FragmentPagerItemsBuilder add(@StringRes final int titleId, final Class<? extends Fragment> clazz, final Bundle bundle) {
            return add(FragmentPagerItem.of(items.getContext().getString(titleId), clazz, bundle));
        }

        /**
         * width is passed to the item, and both adapters return it from getPageWidth.
         */
        public FragmentPagerItemsBuilder add(@StringRes final int titleId, final float width, final Class<? extends Fragment> clazz) {
            return add(FragmentPagerItem.of(items.getContext().getString(titleId), width, clazz));
        }

        public FragmentPagerItemsBuilder add(@StringRes final int titleId, final float width, final Class<? extends Fragment> clazz, final Bundle bundle) {
            return add(FragmentPagerItem.of(items.getContext().getString(titleId), width, clazz, bundle));
        }

        public FragmentPagerItemsBuilder add(final CharSequence title, final Class<? extends Fragment> clazz) {
            return add(FragmentPagerItem.of(title, clazz));
        }

        public FragmentPagerItemsBuilder add(final CharSequence title, final Class<? extends Fragment> clazz, final Bundle bundle) {
            return add(FragmentPagerItem.of(title, clazz, bundle));
        }

        public FragmentPagerItemsBuilder add(final FragmentPagerItem pagerItem) {
            items.add(pagerItem);

            // Returning this lets calls chain, e.g. with(ctx).add(a, A.class).add(b,
            // B.class).build().
            return this;
        }

        public FragmentPagerItems build() {
            // Returns the collection itself, not a copy, so adding through this builder after
            // build still changes what was returned.
            return items;
        }
    }
}
