package com.cynelin.cosmetology.modular_base.widget.tag;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    @Deprecated
    public HashSet<Integer> checkedPositions = new HashSet<>(); //用它存储选中的position

    public OnDataChangedListener onDataChangedListener;


    private List<T> data;

    /**
     * @param data 标签数据
     */
    public TagAdapter(List<T> data) {
        this.data = data;
    }

    // 传入T[]
    @Deprecated
    public TagAdapter(T[] data) {
        // Copies into an ArrayList because Arrays.asList alone is fixed-size and tied to the
        // caller's array.
        this.data = new ArrayList<>(Arrays.asList(data));
    }


    @Deprecated
    public void setCheckedPositions(int... positions) {
        Set<Integer> set = new HashSet<>();
        for (int pos : positions) {
            set.add(pos);
        }
        setCheckedSet(set);
    }

    @Deprecated
    public void setCheckedSet(Set<Integer> set) {
        // Replaces the whole selection instead of merging into it. A null set clears every check,
        // and the listener is notified either way.
        checkedPositions.clear();
        if (set != null) {
            checkedPositions.addAll(set);
        }
        notifyDataChanged();
    }

    /**
     * 获得数据数量
     *
     * @return 数据数量
     */
    public int getCount() {
        // A null list counts as empty here, but getItem has no such guard and throws on null data.
        return data == null ? 0 : data.size();
    }

    /**
     * 获得数据对象
     *
     * @param position 索引位置
     * @return 数据对象
     */
    public T getItem(int position) {
        return data.get(position);
    }


    /**
     * 数据发送变化，刷新标签
     */
    public void notifyDataChanged() {
        // With no listener attached, the change notice is dropped.
        if (this.onDataChangedListener != null) {
            this.onDataChangedListener.onDataChanged();
        }
    }


    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * 在这里实现当前 TagView（相当于FlowLayout中一个元素）被选中了要干什么事
     *
     * @param position 当前选中的Item位置
     * @param view     当前TagView中的实际View
     */
    public void onItemSelected(int position, View view) {
    }

    /**
     * 判断当前item是否可被选取
     *
     * @param position 索引位置
     * @param t        数据对象
     * @return 是否可被选取
     */
    public boolean canSelect(int position, T t) {
        // By default no item starts out selected; a subclass returns true for those that do.
        return false;
    }

    /**
     * 在这里实现当前 TagView（相当于FlowLayout中一个元素）被取消选中了要干什么事
     *
     * @param position 当前取消选中的Item位置
     * @param view     当前TagView中的实际View
     */
    public void onItemUnselected(int position, View view) {
    }


    interface OnDataChangedListener {
        void onDataChanged();
    }

}
