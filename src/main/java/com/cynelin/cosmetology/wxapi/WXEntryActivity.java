/*
 * WeChat entry activity whose only job is to hand its app id to the share base class.
 */
package com.cynelin.cosmetology.wxapi;

import com.bilibili.socialize.share.core.ui.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
    @Override
    protected String getAppId() {
        return "YOUR_WECHAT_APP_ID";
    }
}
