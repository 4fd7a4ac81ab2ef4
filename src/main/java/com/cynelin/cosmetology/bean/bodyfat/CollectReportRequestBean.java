/*
 * Carries an int id and two boxed Boolean flags, collect and view; an unset flag stays null rather
 * than false, so unboxing isCollect or isView into a boolean would throw.
 */
package com.cynelin.cosmetology.bean.bodyfat;

public class CollectReportRequestBean {

    int id;
    Boolean isCollect;
    Boolean isView;

    public int getId() {
        return id;
    }

    public Boolean isCollect() {
        return isCollect;
    }

    public Boolean isView() {
        return isView;
    }

    public void setCollect(Boolean collect) {
        isCollect = collect;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setView(Boolean view) {
        isView = view;
    }
}
