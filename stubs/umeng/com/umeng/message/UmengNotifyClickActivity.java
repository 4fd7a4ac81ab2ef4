// Stand-in for Umeng push's UmengNotifyClickActivity (com.umeng.message): the screen a vendor-channel notification opens.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Hands the intent that opened it to onMessage once the screen is created. */
public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onMessage(getIntent());
    }

    /** The message is in the intent's "body" extra (JSON); the base does nothing with it. */
    public void onMessage(Intent intent) {
    }
}
