/*
 * Pairs a RectF area with an int type and position; setRectF stores the given reference, so later
 * changes to that RectF show through getRectF.
 */
package com.cynelin.cosmetology.modular_hardware.bean;

import android.graphics.RectF;

public class SleepBitmapData {
    private RectF rectF;
    private int type;
    private int pos;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
