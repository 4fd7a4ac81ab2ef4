// Stand-in for Umeng push's UmengNotificationClickHandler (com.umeng.message).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Receives a tapped notification whose action is custom; the base does nothing with it. */
public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage message) {
    }
}
