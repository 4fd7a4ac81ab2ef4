/*
 * Mutable pair of an int position and a boolean collect flag; the constructor sets both, and each
 * can be replaced later through its own setter, with no other state or logic.
 */
package com.cynelin.cosmetology.modular_hardware.bean;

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

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }
}
