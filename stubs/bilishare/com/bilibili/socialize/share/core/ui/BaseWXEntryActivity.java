// Stand-in for BiliShare's WeChat callback screen (com.bilibili.socialize.share.core.ui.BaseWXEntryActivity).
package com.bilibili.socialize.share.core.ui;

import android.app.Activity;
import android.os.Bundle;

/** WeChat would open it with a share reply; no WeChat is reachable here, so it just closes. */
public abstract class BaseWXEntryActivity extends Activity {

    /** The WeChat app id. */
    protected abstract String getAppId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
