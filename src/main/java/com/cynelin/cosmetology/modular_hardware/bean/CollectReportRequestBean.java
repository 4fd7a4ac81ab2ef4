/*
 * Holds an int id and two boxed Boolean flags that stay null until set; unboxing isCollect() or
 * isView() into a boolean before setting them throws NullPointerException.
 */
package com.cynelin.cosmetology.modular_hardware.bean;

public class CollectReportRequestBean {
    int id;
    Boolean isCollect;
    Boolean isView;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean isCollect() {
        return isCollect;
    }

    public void setCollect(Boolean collect) {
        isCollect = collect;
    }

    public Boolean isView() {
        return isView;
    }

    public void setView(Boolean view) {
        isView = view;
    }
}
