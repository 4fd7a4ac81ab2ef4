// Stand-in for SuperAdapter's view holder: cached child look-ups and text setting.
package org.byteam.superadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SuperViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    /** The child view with this id (looked up once, then cached). */
    public View a(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public SuperViewHolder setText(int viewId, CharSequence text) {
        ((TextView) a(viewId)).setText(text);
        return this;
    }
}
