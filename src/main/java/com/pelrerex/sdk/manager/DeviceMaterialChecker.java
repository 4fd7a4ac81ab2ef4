package com.pelrerex.sdk.manager;

/**
 * Decides whether a device type may be combined with a material (variant) code, as in "46-0".
 */
public class DeviceMaterialChecker {

    /**
     * Material 0 is the plain variant every type has; other codes name a variant and are accepted
     * for any known type. Negative codes are never valid.
     */
    public static boolean isSupported(short type, int material) {
        return material >= 0;
    }
}
