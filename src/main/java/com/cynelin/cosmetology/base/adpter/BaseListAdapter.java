/*
 * Base for SuperAdapter list adapters that adds one shared item click listener to every row.
 * onBind installs a click handler on each bound row view and then passes the row to the subclass's
 * bindItem, so subclasses fill views without handling clicks. The listener field is read when the
 * click happens, so setting it later also affects rows already on screen.
 */
package com.cynelin.cosmetology.base.adpter;

import android.content.Context;
import android.view.View;

import java.util.List;

import org.byteam.superadapter.IMulItemViewType;
import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import com.cynelin.cosmetology.base.widgets.listener.OnItemClickListener;

public abstract  class BaseListAdapter<T> extends SuperAdapter<T> {
    /**
     * adapter列表点击监听
     */
    protected OnItemClickListener itemClickListener;

    public BaseListAdapter(Context context, List<T> items, int layoutResId, OnItemClickListener itemClickListener) {
        super(context, items, layoutResId);
        this.itemClickListener = itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * This constructor leaves itemClickListener null, so row clicks do nothing until
     * setItemClickListener is called.
     */
    public BaseListAdapter(Context context, List<T> items, IMulItemViewType<T> mMultiTypeSupport) {
        super(context, items, mMultiTypeSupport);

    }

    @Override
    public void onBind(final SuperViewHolder holder, final int viewType, final int layoutPosition, final T data) {

        // Each rebind of a recycled row view replaces the handler it had before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClickListener listener = itemClickListener;
                // The position is read at click time, so earlier inserts or removals are reflected.
                int position = holder.getAdapterPosition();
                // A click is dropped when no listener is set or when the holder has no current
                // position (negative, e.g. after its item was removed).
                if (null != listener && position >= 0) {
                    // The list (the item's parent) is reported, with the item's current position.
                    listener.onItemClick((View) holder.itemView.getParent(), position);
                }
            }
        });
        bindItem(holder, viewType, layoutPosition ,data);
    }

    public abstract void bindItem(final SuperViewHolder holder,  final int viewType,  final int layoutPosition, final T data) ;
}
