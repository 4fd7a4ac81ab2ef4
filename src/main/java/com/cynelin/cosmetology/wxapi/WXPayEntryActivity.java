/*
 * Receives WeChat results sent to this activity. The intent is passed to the WeChat API, which
 * calls onResp. For payment responses, the outcome is posted on the event bus and shown in a
 * toast, and the activity then closes.
 */
package com.cynelin.cosmetology.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cynelin.cosmetology.modular_base.util2.EventBusUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    //IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before any intent is handled, because both onCreate and
        // onNewIntent pass their intent through it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the running activity is reused for a new result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * 微信返回的响应将回调到onResp方法
     */
    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        // Only payment responses are mapped here. For any other type, result stays empty, but the
        // toast is still shown and the activity still finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 posts EVENT_PAY_SUCCESS. The codes -1 and -2, and any other code, all post
            // EVENT_PAY_NO and differ only in the toast text.
            switch (resp.errCode) {
                case 0:
                    EventBusUtil.postEvent("EVENT_PAY_SUCCESS", "");
                    result = "微信支付成功";
                    break;
                case -1:
                    EventBusUtil.postEvent("EVENT_PAY_NO", "");
                    result = "微信支付失败";
                    break;
                case -2:
                    EventBusUtil.postEvent("EVENT_PAY_NO", "");
                    result = "微信支付取消";
                    break;
                default:
                    EventBusUtil.postEvent("EVENT_PAY_NO", "");
                    result = "微信支付未知异常";
                    break;
            }
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        this.finish();
    }
}
