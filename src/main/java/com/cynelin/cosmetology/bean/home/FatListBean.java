/*
 * Supplies the body-shape picker data: nine items per gender, each pairing a body type code 1 to 9
 * with an unselected and a selected image resource. getFatList and getWomanFatList build a new
 * list on each call, so selection flags set through setSelected on one list don't reach another.
 * Both factories use the four-argument constructor, which fills only the manNormal and manSelected
 * slots, so for woman items getManNormal and getManSelected return the woman drawables.
 */
package com.cynelin.cosmetology.bean.home;

import com.cynelin.cosmetology.R;

import java.util.ArrayList;
import java.util.List;

public class FatListBean {
    /**
     * The factories assign 1 to 9 in list order, so index i holds body type i + 1.
     */
    private int bodyType;
    private int manNormal;
    /**
     * woManNormal and woManSelected are set only by the five-argument constructor and stay 0 for
     * items made any other way.
     */
    private int woManNormal;
    private int manSelected;
    private int woManSelected;
    private boolean selected;

    /**
     * Leaves both woman image fields at 0.
     */
    public FatListBean(int bodyType, int manNormal, int manSelected, boolean selected) {
        this.bodyType = bodyType;
        this.manNormal = manNormal;
        this.manSelected = manSelected;
        this.selected = selected;
    }


    /**
     * Returns a new mutable list on each call; for example, index 2 holds body type 3 with
     * ic_fat03_man_normal and ic_fat03_man_selected, both unselected.
     */
    public static List<FatListBean> getFatList() {
        List<FatListBean> list = new ArrayList<>();
        list.add(new FatListBean(1, R.mipmap.ic_fat01_man_normal, R.mipmap.ic_fat01_item_selected, false));
        list.add(new FatListBean(2, R.mipmap.ic_fat02_item_normal, R.mipmap.ic_fat02_item_selected, false));
        list.add(new FatListBean(3, R.mipmap.ic_fat03_man_normal, R.mipmap.ic_fat03_man_selected, false));
        list.add(new FatListBean(4, R.mipmap.ic_fat04_man_normal, R.mipmap.ic_fat04_man_selected, false));
        list.add(new FatListBean(5, R.mipmap.ic_fat05_man_normal, R.mipmap.ic_fat05_man_selected, false));
        list.add(new FatListBean(6, R.mipmap.ic_fat06_man_normal, R.mipmap.ic_fat06_man_selected, false));
        list.add(new FatListBean(7, R.mipmap.ic_fat07_man_normal, R.mipmap.ic_fat07_man_selected, false));
        list.add(new FatListBean(8, R.mipmap.ic_fat08_man_normal, R.mipmap.ic_fat08_man_selected, false));
        list.add(new FatListBean(9, R.mipmap.ic_fat09_man_normal, R.mipmap.ic_fat_09_man_selected, false));
        return list;
    }

    /**
     * Woman images are drawable resources placed in the man image slots, so callers read them
     * through getManNormal and getManSelected just as for the man list.
     */
    public static List<FatListBean> getWomanFatList() {
        List<FatListBean> list = new ArrayList<>();
        list.add(new FatListBean(1, R.drawable.ic_fat01_woman_normal, R.drawable.ic_fat01_woman_selected, false));
        list.add(new FatListBean(2, R.drawable.ic_fat02_woman_normal, R.drawable.ic_fat02_woman_selected, false));
        list.add(new FatListBean(3, R.drawable.ic_fat03_woman_normal, R.drawable.ic_fat03_woman_selected, false));
        list.add(new FatListBean(4, R.drawable.ic_fat04_woman_normal, R.drawable.ic_fat04_woman_selected, false));
        list.add(new FatListBean(5, R.drawable.ic_fat05_woman_normal, R.drawable.ic_fat05_woman_selected, false));
        list.add(new FatListBean(6, R.drawable.ic_fat06_woman_normal, R.drawable.ic_fat06_woman_selected, false));
        list.add(new FatListBean(7, R.drawable.ic_fat07_woman_normal, R.drawable.ic_fat07_woman_selected, false));
        list.add(new FatListBean(8, R.drawable.ic_fat08_woman_normal, R.drawable.ic_fat08_woman_selected, false));
        list.add(new FatListBean(9, R.drawable.ic_fat09_woman_normal, R.drawable.ic_fat09_woman_selected, false));
        return list;
    }

    public int getBodyType() {
        return bodyType;
    }

    public int getManNormal() {
        return manNormal;
    }

    public int getManSelected() {
        return manSelected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Takes each gender's selected image before its normal one, opposite to the field declaration
     * order, and leaves selected false.
     */
    public FatListBean(int bodyType, int manNormal, int manSelected, int woManSelected, int woManNormal) {
        this.bodyType = bodyType;
        this.manNormal = manNormal;
        this.manSelected = manSelected;
        this.woManSelected = woManSelected;
        this.woManNormal = woManNormal;
    }
}
