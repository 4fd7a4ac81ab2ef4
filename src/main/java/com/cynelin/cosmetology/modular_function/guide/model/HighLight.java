package com.cynelin.cosmetology.modular_function.guide.model;

import android.graphics.RectF;
import android.view.View;

/**
 * A view to leave uncovered by the guide's dimmed background, with the shape of the hole.
 */
public class HighLight {

    public enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    private final View view;
    private final Shape shape;
    private final int round;
    private final HighLightOptions options;

    public HighLight(View view, Shape shape, int round, HighLightOptions options) {
        this.view = view;
        this.shape = shape;
        this.round = round;
        this.options = options;
    }

    public Shape getShape() {
        return shape;
    }

    public int getRound() {
        return round;
    }

    public HighLightOptions getOptions() {
        return options;
    }

    /**
     * Where the view is, in the coordinates of the guide's parent.
     */
    public RectF getRectF(View parent) {
        int[] parentLocation = new int[2];
        int[] location = new int[2];
        parent.getLocationOnScreen(parentLocation);
        view.getLocationOnScreen(location);
        float left = location[0] - parentLocation[0];
        float top = location[1] - parentLocation[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
