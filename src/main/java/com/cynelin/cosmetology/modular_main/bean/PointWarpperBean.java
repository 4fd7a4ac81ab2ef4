/*
 * Holds one group of indicators for the edit-follow screen: the type, the title shown above the
 * group, and the list that the group's adapter shows.
 */
package com.cynelin.cosmetology.modular_main.bean;

import com.cynelin.cosmetology.modular_main_export.bean.PointBean;

import java.util.List;

/**
 * A group of indicators of one type under its title.
 */
public class PointWarpperBean {

    private int type;
    private String itemName;
    private List<PointBean> pointList;

    public PointWarpperBean(int type, String itemName, List<PointBean> pointList) {
        this.type = type;
        this.itemName = itemName;
        // The list is kept as passed, so later changes by the caller show through getPointList.
        this.pointList = pointList;
    }

    public int getType() {
        return type;
    }

    public String getItemName() {
        return itemName;
    }

    public List<PointBean> getPointList() {
        return pointList;
    }
}
