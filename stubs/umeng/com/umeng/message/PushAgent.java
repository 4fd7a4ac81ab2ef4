// Stand-in for Umeng push's PushAgent (com.umeng.message): no push service is reached, so no message ever arrives.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** There is no push server to register with, so the callback hears nothing: no device token exists. */
    public void register(IUmengRegisterCallback callback) {
    }

    /** Nothing to record: no push service counts app starts here. */
    public void onAppStart() {
    }

    /** Turns delivery on; nothing is delivered here either way, so the switch always succeeds. */
    public void enable(IUmengCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Turns delivery off; the switch always succeeds. */
    public void disable(IUmengCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The handler a tapped notification would be given to (none arrives here). */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }
}
