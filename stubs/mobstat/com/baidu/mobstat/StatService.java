// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService): no analytics service is reached here.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    /** Nothing is collected here, so the consent has nothing to govern. */
    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    /** Nothing to start: no analytics service is reached. */
    public static void start(Context context) {
    }

    /** Nothing to trace: no analytics service is reached. */
    public static void autoTrace(Context context) {
    }
}
