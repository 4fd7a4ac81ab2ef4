// Stand-in for SuperAdapter's multi-type support: the view type of an item and its layout.
package org.byteam.superadapter;

public interface IMulItemViewType<T> {
    int getItemViewType(int position, T t);

    int getLayoutId(int viewType);
}
