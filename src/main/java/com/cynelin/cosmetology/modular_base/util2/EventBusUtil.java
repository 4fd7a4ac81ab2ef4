/*
 * Posts events to named LiveEventBus channels, with or without a payload.
 */
package com.cynelin.cosmetology.modular_base.util2;

import com.jeremyliao.liveeventbus.LiveEventBus;

public class EventBusUtil {

    public static <T> void postEvent(String eventName, T data) {
        // Set before each payload post, so observers receive events even when their lifecycle is
        // not active.
        LiveEventBus.config().lifecycleObserverAlwaysActive(true);
        LiveEventBus.get(eventName).post(data);
    }

    public static void postEvent(String eventName) {
        LiveEventBus.get(eventName).post(null);
    }
}
