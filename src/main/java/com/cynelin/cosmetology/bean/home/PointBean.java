/*
 * Models one selectable point row for a multi-type list: getItemType exposes itemType through the
 * adapter library's MultiItemEntity contract, which picks the row layout. Serializable lets
 * instances travel in an Intent or Bundle, and every field is a primitive or a String. id, userId,
 * selected and isshow keep their defaults of 0 and false until their setters run.
 */
package com.cynelin.cosmetology.bean.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class PointBean implements MultiItemEntity,Serializable {
    public static final int TYPE_SERIES=1;
    public static final int TYPE_PESALE=2;

    private int itemType;
    private int pointType;
    private int type;
    private String name;
    private int id;
    private int userId;

    private boolean selected;
    private boolean isshow;

    /**
     * Sets only these four values; the remaining fields start at their defaults.
     */
    public PointBean(int itemType, int pointType, int type, String name) {
        this.itemType = itemType;
        this.pointType = pointType;
        this.type = type;
        this.name = name;
    }

    public boolean isIsshow() {
        return isshow;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }




    /**
     * The adapter calls this for each row, so the value must match a view type registered with a
     * layout on that adapter.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
