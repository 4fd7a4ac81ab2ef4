/*
 * Reports whether a permission is granted to the calling process or to this app, answering false
 * when there is no context.
 */
package app.ble.pedometer.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Permission checks for the telephony helpers.
 */
public class PhoneUtil {

    public static boolean checkPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
