/*
 * List-item model for a multi-type BaseRecyclerViewAdapterHelper adapter. The type field doubles
 * as the adapter item type, and pointType is stored separately from it. Serializable lets a point
 * be put into a Bundle or Intent.
 */
package com.cynelin.cosmetology.modular_main_export.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class PointBean implements MultiItemEntity, Serializable {

    /**
     * The constructor does not set this, so it stays 0 until setId is called.
     */
    private int id;
    private boolean selected;
    private int pointType;
    private int type;
    private String name;

    public PointBean(int pointType,int type,String name){
        this.pointType =pointType;
        this.type=type;
        this.name=name;
    }

    public int getId() {
        return id;
    }

    /**
     * The adapter picks the item layout from this value, so calling setType also changes how the
     * item is displayed.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getPointType() {
        return pointType;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }
}
