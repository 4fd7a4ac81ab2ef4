/*
 * Pairs a position with a collect flag, both given at construction and changeable later through
 * setters; position is not range-checked here.
 */
package com.cynelin.cosmetology.bean.bodyfat;

public class ChangeCollectBean {
    int position;
    boolean isCollect;

    public ChangeCollectBean(int position, boolean isCollect) {
        this.position = position;
        this.isCollect = isCollect;
    }

    public int getPosition() {
        return position;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
