/*
 * A fragment-per-page ViewPager adapter that remembers which data item each page was built from,
 * so pages can move or be dropped when the data changes. instantiateItem and destroyItem queue
 * adds and removes in one shared transaction, and finishUpdate commits it. pageHolders indexes
 * live pages by position, and savedStates keeps the state of destroyed pages. getItemPosition
 * compares each page's stored data with the current data, records new positions and sets
 * dataChanged; rearrangeFragments then reindexes pageHolders to match. saveState and restoreState
 * carry both lists across host state loss.
 */
package com.cynelin.cosmetology.pbodyfat.adpter;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class OpenPagerAdapter<T> extends PagerAdapter {
    private static final String TAG = "FragmentStatePagerAdapt";
    private static final boolean DEBUG = false;

    private final FragmentManager fragmentManager;

    /**
     * The transaction is opened lazily by instantiateItem or destroyItem and is committed and
     * cleared in finishUpdate, so all page changes in one update land in a single commit.
     */
    private FragmentTransaction currentTransaction = null;

    /**
     * Indexed by page position; a slot is null where no state was saved.
     */
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    /**
     * Indexed by list slot, and a null slot means there is no live page there. A holder's position
     * field can differ from its slot until rearrangeFragments runs.
     */
    private ArrayList<PageHolder<T>> pageHolders = new ArrayList<>();

    /**
     * This is the fragment that setPrimaryItem last marked visible.
     */
    private Fragment currentPrimary = null;

    public OpenPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    protected abstract T getItemData(int position);

    /**
     * Returns the item's current index, or a negative value if the item is gone; getItemPosition
     * maps negatives to POSITION_NONE.
     */
    protected abstract int findItemPosition(T item);

    /**
     * getItemPosition uses this to decide whether the page at an index still shows the same data.
     */
    protected abstract boolean isSameItem(T item, T compareItem);

    /**
     * Every getItemPosition call sets this flag, and rearrangeFragments consumes it.
     */
    private boolean dataChanged = false;

    /**
     * Moves each holder to the slot named by its position field and drops holders with negative
     * positions such as POSITION_NONE. For example, holders [A(pos 1), B(pos 0)] become [B, A].
     */
    private void rearrangeFragments() {
        if (!dataChanged) {
            return;
        }
        // The flag is cleared first, so a repeat call with no new getItemPosition results does
        // nothing.
        dataChanged = false;
        ArrayList<PageHolder<T>> newPageHolders = new ArrayList<>(pageHolders.size());
        for (int i = 0; i < pageHolders.size(); i++) {
            newPageHolders.add(null);
        }
        for (PageHolder<T> pageHolder : pageHolders) {
            if (pageHolder == null || pageHolder.position < 0) {
                continue;
            }
            while (newPageHolders.size() <= pageHolder.position) {
                newPageHolders.add(null);
            }
            // If two holders claim the same position, the one later in the old list overwrites the
            // earlier one.
            newPageHolders.set(pageHolder.position, pageHolder);
        }
        pageHolders = newPageHolders;
    }

    /**
     * Returns null when the index is past the end of the list or the slot is empty.
     */
    protected Fragment getActiveFragment(int position) {
        if (pageHolders.size() > position) {
            PageHolder<T> pageHolder = pageHolders.get(position);
            return pageHolder != null ? pageHolder.fragment : null;
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Saves the page's state at its index, empties its slot, and queues the fragment's
        // removal, which is committed later in finishUpdate.
        PageHolder pageHolder = (PageHolder) object;
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Pads the list with nulls so that set() at this position cannot go out of bounds.
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        // State is requested only for fragments that are still added to the manager.
        savedStates.set(position, pageHolder.fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(pageHolder.fragment) : null);
        pageHolders.set(position, null);

        currentTransaction.remove(pageHolder.fragment);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // commitNow runs synchronously, so fragment views exist before ViewPager matches them
            // in isViewFromObject. The allowing-state-loss form does not throw after the host has
            // saved state.
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        dataChanged = true;
        PageHolder pageHolder = (PageHolder) object;
        // PageHolder does not override equals, so this is an identity lookup, and holders that are
        // no longer in the list report POSITION_UNCHANGED.
        int position = pageHolders.indexOf(pageHolder);
        if (position >= 0) {
            T data = (T) pageHolder.data;
            T newData;
            try {
                // An exception here, for example an index past a shrunken data list, is treated as
                // the page being removed.
                newData = getItemData(position);
            } catch (Exception e) {
                return POSITION_NONE;
            }
            if (isSameItem(data, newData)) {
                return POSITION_UNCHANGED;
            }
            PageHolder holder = pageHolders.get(position);
            // Finds where the old data now lives. If it moved from 0 to 2, holder.position becomes
            // 2 and 2 is returned, and rearrangeFragments later moves the holder to slot 2.
            int newPos = findItemPosition(data);
            if (newPos < 0) {
                newPos = POSITION_NONE;
            }
            if (holder != null) {
                holder.position = newPos;
            }
            return newPos;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (pageHolders.size() > position) {
            PageHolder pageHolder = pageHolders.get(position);
            if (pageHolder != null) {
                // A holder is reused only if its recorded position matches this slot; a mismatch
                // means the list is stale and is reordered first.
                if (pageHolder.position == position) {
                    return pageHolder;
                } else {
                    rearrangeFragments();
                }
            }
        }

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        Fragment fragment = getItem(position);

        // State saved by destroyItem at this position is applied before the fragment is added.
        if (savedStates.size() > position) {
            Fragment.SavedState fss = savedStates.get(position);
            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
        }

        while (pageHolders.size() <= position) {
            pageHolders.add(null);
        }
        // New pages start hidden, and setPrimaryItem turns visibility on only for the current
        // page.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        // The holder stores this page's data so that later getItemPosition calls can compare it
        // against the current data.
        PageHolder pageHolder = new PageHolder<>(fragment, getItemData(position), position);
        pageHolders.set(position, pageHolder);
        // The fragment is added into the ViewPager by container id, which startUpdate has already
        // required to exist.
        currentTransaction.add(container.getId(), fragment);

        return pageHolder;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((PageHolder) object).fragment.getView() == view;
    }

    @Override
    public void notifyDataSetChanged() {
        // super makes ViewPager call getItemPosition for each page, which records the new
        // positions; rearrangeFragments then applies them.
        super.notifyDataSetChanged();
        rearrangeFragments();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Rebuilds both lists from the Bundle written by saveState. Each restored holder binds
        // getItemData(index) immediately, so the data must already be loaded when this runs.
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            savedStates.clear();
            pageHolders.clear();
            if (fss != null) {
                for (int i = 0; i < fss.length; i++) {
                    savedStates.add((Fragment.SavedState) fss[i]);
                }
            }
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                // Keys follow the form "f<index>" written by saveState; the "states" key does not
                // start with "f" and is skipped.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (pageHolders.size() <= index) {
                            pageHolders.add(null);
                        }
                        f.setMenuVisibility(false);
                        PageHolder pageHolder = new PageHolder<>(f, getItemData(index), index);
                        pageHolders.set(index, pageHolder);
                    }
                }
            }
        }
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // Returns null when no page state was saved and no fragment is currently added.
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i = 0; i < pageHolders.size(); i++) {
            if (pageHolders.get(i) == null) {
                continue;
            }
            Fragment fragment = pageHolders.get(i).fragment;
            if (fragment != null && fragment.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // For example, page 3 is stored under "f3", which restoreState parses back to
                // index 3.
                String key = "f" + i;
                fragmentManager.putFragment(state, key, fragment);
            }
        }
        return state;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = ((PageHolder) object).fragment;
        // Visibility flags are changed only when the primary fragment actually changes; the old
        // primary is hidden before the new one is shown.
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // The container needs an id because instantiateItem adds fragments to it by that id.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    protected Fragment getCurrentPrimary() {
        return currentPrimary;
    }

    public Fragment getFragmentAtPosition(int position) {
        // Out-of-range positions and empty slots return null instead of throwing.
        if (position < 0 || position >= pageHolders.size() || pageHolders.get(position) == null) {
            return null;
        }
        return pageHolders.get(position).fragment;
    }

    /**
     * ViewPager tracks one of these objects per page; it ties a fragment to the data it was built
     * from and its current position.
     */
    protected static class PageHolder<D> {
        Fragment fragment;
        D data;
        int position;

        public PageHolder(Fragment fragment, D data, int position) {
            this.fragment = fragment;
            this.data = data;
            this.position = position;
        }
    }
}
