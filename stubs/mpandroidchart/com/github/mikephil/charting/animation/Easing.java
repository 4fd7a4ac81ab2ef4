// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.animation;

/** Easing curves for the chart's build-up animations. */
public class Easing {

    public enum EasingOption {
        Linear, EaseInOutBack;

        /** Maps animation time 0..1 to animation progress. */
        public float getInterpolation(float t) {
            switch (this) {
                case EaseInOutBack: {
                    // overshoots a little at both ends
                    float s = 1.70158f * 1.525f;
                    float u = t * 2f;
                    if (u < 1f) return 0.5f * (u * u * ((s + 1f) * u - s));
                    u -= 2f;
                    return 0.5f * (u * u * ((s + 1f) * u + s) + 2f);
                }
                case Linear:
                default:
                    return t;
            }
        }
    }
}
