/*
 * Builds the nine body-type options for a selectable list, each row holding a type number 1 to 9,
 * a normal and a selected drawable id, and a selected flag. getFatList and getWomanFatList create
 * a new list of new objects on every call, all starting unselected, so toggling rows in one list
 * never affects another.
 */
package com.cynelin.cosmetology.modular_hardware.bean;

import com.cynelin.cosmetology.modular_hardware.R;

import java.util.ArrayList;
import java.util.List;

public class FatListBean {
    /**
     * In the built lists the type number equals the row's index plus one; for example, index 0
     * holds type 1.
     */
    private int bodyType;
    private boolean selected;
    private int manNormal;
    private int manSelected;
    private int woManSelected;
    private int woManNormal;

    /**
     * Used by both list builders; the woman fields keep their default 0 under this constructor.
     */
    public FatListBean(int bodyType, int manNormal, int manSelected, boolean selected) {
        this.bodyType = bodyType;
        this.manNormal = manNormal;
        this.manSelected = manSelected;
        this.selected = selected;
    }

    public static List<FatListBean> getFatList(){
        List<FatListBean> list = new ArrayList<>();
        list.add(new FatListBean(1, R.drawable.ic_fat01_man_normal, R.drawable.ic_fat01_item_selected,  false));
        list.add(new FatListBean(2, R.drawable.ic_fat02_item_normal, R.drawable.ic_fat02_item_selected,false));
        list.add(new FatListBean(3, R.drawable.ic_fat03_man_normal, R.drawable.ic_fat03_man_selected, false));
        list.add(new FatListBean(4, R.drawable.ic_fat04_man_normal, R.drawable.ic_fat04_man_selected,false));
        list.add(new FatListBean(5, R.drawable.ic_fat05_man_normal, R.drawable.ic_fat05_man_selected,false));
        list.add(new FatListBean(6, R.drawable.ic_fat06_man_normal, R.drawable.ic_fat06_man_selected, false));
        list.add(new FatListBean(7, R.drawable.ic_fat07_man_normal, R.drawable.ic_fat07_man_selected,  false));
        list.add(new FatListBean(8, R.drawable.ic_fat08_man_normal, R.drawable.ic_fat08_man_selected,  false));
        list.add(new FatListBean(9, R.drawable.ic_fat09_man_normal, R.drawable.ic_fat_09_man_selected,  false));
        return list;
    }


    /**
     * Same nine types in the same order as getFatList, but the woman drawables go into manNormal
     * and manSelected, so getManNormal and getManSelected return woman images for these rows.
     */
    public static List<FatListBean> getWomanFatList(){
        List<FatListBean> list = new ArrayList<>();
        list.add(new FatListBean(1, R.drawable.ic_fat01_woman_normal, R.drawable.ic_fat01_woman_selected,  false));
        list.add(new FatListBean(2, R.drawable.ic_fat02_woman_normal, R.drawable.ic_fat02_woman_selected,  false));
        list.add(new FatListBean(3, R.drawable.ic_fat03_woman_normal, R.drawable.ic_fat03_woman_selected, false));
        list.add(new FatListBean(4, R.drawable.ic_fat04_woman_normal, R.drawable.ic_fat04_woman_selected, false));
        list.add(new FatListBean(5, R.drawable.ic_fat05_woman_normal, R.drawable.ic_fat05_woman_selected, false));
        list.add(new FatListBean(6, R.drawable.ic_fat06_woman_normal, R.drawable.ic_fat06_woman_selected, false));
        list.add(new FatListBean(7, R.drawable.ic_fat07_woman_normal, R.drawable.ic_fat07_woman_selected,  false));
        list.add(new FatListBean(8, R.drawable.ic_fat08_woman_normal, R.drawable.ic_fat08_woman_selected,  false));
        list.add(new FatListBean(9, R.drawable.ic_fat09_woman_normal, R.drawable.ic_fat09_woman_selected,  false));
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

    /**
     * Changes only this object; a later getFatList or getWomanFatList call starts every row
     * unselected again.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    /**
     * Fills both drawable pairs but has no selected parameter, so selected stays false.
     */
    public FatListBean(int bodyType, int manNormal, int manSelected, int woManSelected, int woManNormal) {
        this.bodyType = bodyType;
        this.manNormal = manNormal;
        this.manSelected = manSelected;
        this.woManSelected = woManSelected;
        this.woManNormal = woManNormal;
    }
}
