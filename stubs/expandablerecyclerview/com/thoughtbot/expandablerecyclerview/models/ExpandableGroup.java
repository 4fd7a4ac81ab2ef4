// Stand-in for thoughtbot ExpandableGroup: a titled group of child items.
package com.thoughtbot.expandablerecyclerview.models;

import java.util.ArrayList;
import java.util.List;

public class ExpandableGroup<T> {
    /** The title (short field name the code reads). */
    public final String a;
    /** The child items (short field name the code reads). */
    public final List<T> b;

    public ExpandableGroup(String title, List<T> items) {
        this.a = title;
        this.b = items == null ? new ArrayList<T>() : items;
    }

    /** The child items. */
    public List<T> b() {
        return b;
    }

    /** The title. */
    public String c() {
        return a;
    }

    public int getItemCount() {
        return b.size();
    }
}
