/*
 * Lays out one TagView per adapter item and keeps the selected positions in an insertion-ordered
 * set. setAdapter and the adapter's data-change callback both clear the selection and rebuild
 * every child through refresh, which preselects the positions the adapter lists as checked or
 * accepts in canSelect. A tap runs onTap, which updates the set, the TagView's checked state and
 * the adapter's selected or unselected callbacks, then reports a copy of the set.
 */
package com.cynelin.cosmetology.modular_base.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A {@link FlowLayout} whose tags come from a {@link TagAdapter}; tapping a tag toggles it, up to
 * {@link #setMaxSelectCount} tags (no limit by default); tags the adapter's canSelect names start selected.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    /**
     * Told of every tap; selected says whether the tap asked to select the tag (it was not selected).
     */
    public interface OnTapListener {
        void onTap(View view, int position, FlowLayout parent, boolean selected);
    }

    private TagAdapter adapter;
    private final Set<Integer> selected = new LinkedHashSet<>();
    /**
     * Any value below 1 means no limit. A limit of 1 makes a tap move the selection rather than
     * add to it.
     */
    private int maxSelectCount = -1;
    private OnSelectListener onSelectListener;
    private OnTapListener onTapListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setOnTapListener(OnTapListener listener) {
        this.onTapListener = listener;
    }

    /**
     * Checked only on later taps and setSelect calls; the current selection is left as it is.
     */
    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // The layout registers itself on the adapter, so a data change there reaches
        // onDataChanged.
        adapter.onDataChangedListener = this;
        selected.clear();
        refresh();
    }

    public Set<Integer> getSelectedList() {
        // A HashSet copy: later taps do not change it, and it does not keep the selection order.
        return new HashSet<>(selected);
    }

    /**
     * Selects the tag at position, as a tap would, without telling the listeners.
     */
    public void setSelect(int position) {
        if (position < 0 || position >= getChildCount()) return;
        // Only a limit of 1 is applied here, by unselecting the previous choice first; higher
        // limits are not checked.
        if (maxSelectCount == 1 && !selected.isEmpty() && !selected.contains(position)) {
            int old = selected.iterator().next();
            selected.clear();
            ((TagView) getChildAt(old)).setChecked(false);
            adapter.onItemUnselected(old, ((TagView) getChildAt(old)).getTagView());
        }
        selected.add(position);
        ((TagView) getChildAt(position)).setChecked(true);
        adapter.onItemSelected(position, ((TagView) getChildAt(position)).getTagView());
    }

    @Override
    public void onDataChanged() {
        selected.clear();
        refresh();
    }

    @SuppressWarnings("unchecked")
    private void refresh() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            TagView tagView = new TagView(getContext());
            tag.setDuplicateParentStateEnabled(true);
            ViewGroup.LayoutParams lp = tag.getLayoutParams();
            // The tag's own margins move to the wrapping TagView, which is the child this layout
            // places, and the tag itself wraps its content.
            MarginLayoutParams params = lp instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) lp)
                    : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tagView.setLayoutParams(params);
            tag.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tagView.addView(tag);
            addView(tagView);
            // maxSelectCount is not consulted here, so any number of items can start selected.
            if (adapter.checkedPositions.contains(i) || adapter.canSelect(i, adapter.getItem(i))) {
                selected.add(i);
                tagView.setChecked(true);
                adapter.onItemSelected(i, tag);
            }
            final int position = i;
            tagView.setOnClickListener(v -> onTap(tagView, position));
        }
    }

    @SuppressWarnings("unchecked")
    private void onTap(TagView tagView, int position) {
        // The checked state before the tap decides the direction. The tap listener hears it even
        // when the limit then blocks the selection.
        boolean select = !tagView.isChecked();
        if (onTapListener != null) onTapListener.onTap(tagView.getTagView(), position, this, select);
        if (select) {
            // With a limit of 1, the old choice is unselected and replaced. With a higher limit, a
            // full set makes the tap return before the select listener is told. E.g. with limit 3
            // and {0, 2, 5}, tapping 7 does nothing and tapping 2 unselects it.
            if (maxSelectCount == 1 && !selected.isEmpty()) {
                int old = selected.iterator().next();
                selected.clear();
                ((TagView) getChildAt(old)).setChecked(false);
                adapter.onItemUnselected(old, ((TagView) getChildAt(old)).getTagView());
            } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
                return;
            }
            selected.add(position);
            tagView.setChecked(true);
            adapter.onItemSelected(position, tagView.getTagView());
        } else {
            selected.remove(position);
            tagView.setChecked(false);
            adapter.onItemUnselected(position, tagView.getTagView());
        }
        // Each tap that changes the selection reports a fresh copy of the whole set.
        if (onSelectListener != null) onSelectListener.onSelected(new HashSet<>(selected));
    }
}
