// Stand-in for SuperAdapter: a RecyclerView adapter over a list, bound through onBind.
package org.byteam.superadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    private final Context context;
    private final List<T> data;
    private final int layoutResId;
    private final IMulItemViewType<T> multiType;

    public SuperAdapter(Context context, List<T> items, int layoutResId) {
        this.context = context;
        this.data = items == null ? new ArrayList<T>() : items;
        this.layoutResId = layoutResId;
        this.multiType = null;
    }

    public SuperAdapter(Context context, List<T> items, IMulItemViewType<T> multiType) {
        this.context = context;
        this.data = items == null ? new ArrayList<T>() : items;
        this.layoutResId = 0;
        this.multiType = multiType;
    }

    /** Binds item (at layoutPosition, of viewType) to holder. */
    public abstract void onBind(SuperViewHolder holder, int viewType, int layoutPosition, T item);

    /** The backing list (the one given to the constructor). */
    public List<T> getData() {
        return data;
    }

    /** The context given to the constructor. */
    public Context k() {
        return context;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return multiType != null ? multiType.getItemViewType(position, data.get(position)) : 0;
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = multiType != null ? multiType.getLayoutId(viewType) : layoutResId;
        View view = LayoutInflater.from(context != null ? context : parent.getContext()).inflate(layout, parent, false);
        return new SuperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position) {
        // Position is used both as the list index and as layoutPosition, because this stub has no
        // header or footer views, unlike SuperAdapter, which can add them and so shifts item
        // positions.
        onBind(holder, holder.getItemViewType(), position, data.get(position));
    }
}
