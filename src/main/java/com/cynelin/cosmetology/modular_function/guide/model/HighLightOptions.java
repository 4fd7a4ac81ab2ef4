package com.cynelin.cosmetology.modular_function.guide.model;

/**
 * The hint layout shown next to a highlight: on the given side (a Gravity) at padding px from it;
 * fetchLocationEveryTime measures the view again on each draw, alignCenter centres the hint on it.
 */
public class HighLightOptions {

    public final int layoutId;
    public final int gravity;
    public final int padding;
    public final boolean fetchLocationEveryTime;
    public final boolean alignCenter;

    public HighLightOptions(int layoutId, int gravity, int padding, boolean fetchLocationEveryTime, boolean alignCenter) {
        this.layoutId = layoutId;
        this.gravity = gravity;
        this.padding = padding;
        this.fetchLocationEveryTime = fetchLocationEveryTime;
        this.alignCenter = alignCenter;
    }
}
