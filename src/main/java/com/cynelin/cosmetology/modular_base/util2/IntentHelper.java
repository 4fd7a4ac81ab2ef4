/*
 * Starts an activity by class, copying each map entry into the intent's extras according to the
 * value's runtime type before calling startActivity on the given context.
 */
package com.cynelin.cosmetology.modular_base.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class IntentHelper {
    @Deprecated
    public static void startActivity(Context context, Class<? extends Activity> cls) {
        // Delegates with null data, so the intent carries no extras.
        startActivity(context, cls, null);
    }

    @Deprecated
    public static void startActivity(Context context, Class<? extends Activity> cls, Map<String, ?> data) {
        Intent intent = new Intent(context, cls);
        if (data != null) {
            for (String key : data.keySet()) {
                Object obj = data.get(key);

                // Only the listed types are copied, and a null value or any other type, such as a
                // LinkedList or a Parcelable, is skipped without error. ArrayList and HashMap
                // values go in as serializable extras.
                if (obj instanceof String)
                    intent.putExtra(key, (String) obj);
                else if (obj instanceof Boolean)
                    intent.putExtra(key, (boolean) obj);
                else if (obj instanceof Integer)
                    intent.putExtra(key, (int) obj);
                else if (obj instanceof Float)
                    intent.putExtra(key, (float) obj);
                else if (obj instanceof Double)
                    intent.putExtra(key, (double) obj);
                else if (obj instanceof Long)
                    intent.putExtra(key, (long) obj);
                else if (obj instanceof Short)
                    intent.putExtra(key, (short) obj);
                else if (obj instanceof ArrayList)
                    intent.putExtra(key, (ArrayList) obj);
                else if (obj instanceof HashMap)
                    intent.putExtra(key, (HashMap) obj);
            }
        }
        context.startActivity(intent);
    }
}
