// Stand-in for noober Background's DrawableCreator: builds shape/gradient/pressed-state drawables in code.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableCreator {

    public static class Builder {
        private Integer solidColor;
        private float[] radii;
        private float strokeWidth;
        private int strokeColor;
        private int[] gradientColors;
        private Integer gradientAngle;
        private Drawable pressedDrawable;
        private Drawable unPressedDrawable;

        public Builder setSolidColor(int color) {
            this.solidColor = color;
            return this;
        }

        public Builder setCornersRadius(float radius) {
            return setCornersRadius(radius, radius, radius, radius);
        }

        public Builder setCornersRadius(float bottomLeft, float bottomRight, float topLeft, float topRight) {
            // GradientDrawable order: top-left, top-right, bottom-right, bottom-left, each as (x, y).
            this.radii = new float[]{topLeft, topLeft, topRight, topRight,
                    bottomRight, bottomRight, bottomLeft, bottomLeft};
            return this;
        }

        public Builder setStrokeWidth(float width) {
            this.strokeWidth = width;
            return this;
        }

        public Builder setStrokeColor(int color) {
            this.strokeColor = color;
            return this;
        }

        /** Degrees, as in a shape XML gradient: 0 = left to right, 90 = bottom to top, multiples of 45. */
        public Builder setGradientAngle(int angle) {
            this.gradientAngle = angle;
            return this;
        }

        public Builder setGradientColor(int startColor, int endColor) {
            this.gradientColors = new int[]{startColor, endColor};
            return this;
        }

        public Builder setGradientColor(int startColor, int centerColor, int endColor) {
            this.gradientColors = new int[]{startColor, centerColor, endColor};
            return this;
        }

        public Builder setPressedDrawable(Drawable drawable) {
            this.pressedDrawable = drawable;
            return this;
        }

        public Builder setUnPressedDrawable(Drawable drawable) {
            this.unPressedDrawable = drawable;
            return this;
        }

        public Drawable build() {
            if (pressedDrawable != null || unPressedDrawable != null) {
                StateListDrawable states = new StateListDrawable();
                if (pressedDrawable != null) {
                    states.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                }
                if (unPressedDrawable != null) {
                    states.addState(new int[]{}, unPressedDrawable);
                }
                return states;
            }
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            if (gradientColors != null) {
                shape.setColors(gradientColors);
                if (gradientAngle != null) shape.setOrientation(orientation(gradientAngle));
            } else if (solidColor != null) {
                shape.setColor(solidColor);
            }
            if (radii != null) shape.setCornerRadii(radii);
            if (strokeWidth > 0) shape.setStroke(Math.round(strokeWidth), strokeColor);
            return shape;
        }

        private static GradientDrawable.Orientation orientation(int angle) {
            switch (((angle % 360) + 360) % 360 / 45) {
                case 1: return GradientDrawable.Orientation.BL_TR;
                case 2: return GradientDrawable.Orientation.BOTTOM_TOP;
                case 3: return GradientDrawable.Orientation.BR_TL;
                case 4: return GradientDrawable.Orientation.RIGHT_LEFT;
                case 5: return GradientDrawable.Orientation.TR_BL;
                case 6: return GradientDrawable.Orientation.TOP_BOTTOM;
                case 7: return GradientDrawable.Orientation.TL_BR;
                default: return GradientDrawable.Orientation.LEFT_RIGHT;
            }
        }
    }
}
