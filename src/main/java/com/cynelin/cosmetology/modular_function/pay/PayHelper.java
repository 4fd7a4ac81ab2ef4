/*
 * Starts Alipay or WeChat payments off the main thread and reports Alipay outcomes through a
 * Handler. payAlipay runs PayTask.payV2 on an AlipayThread, which stores the result map and posts
 * it to resultHandler; the handler shows a toast and posts an event through EventBusUtil according
 * to resultStatus. payWechat builds a PayReq from the order bean and sends it; this class handles
 * no WeChat result. Each pay call overwrites the shared activity field that the threads and the
 * handler read.
 */
package com.cynelin.cosmetology.modular_function.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil;
import com.cynelin.cosmetology.modular_base.util2.ToastUtils;
import com.cynelin.cosmetology.modular_function.bean.PayOrderBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayHelper {
    private static final int MSG_PAY_RESULT = 1;

    public Activity activity;
    /**
     * 封装支付宝支付的结果返回
     */
    public Map<String, String> payResult;

    /**
     * 封装支付结果处理
     */
    @SuppressLint("HandlerLeak")
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other what codes are ignored. The no-argument Handler binds to the looper of the
            // thread that creates PayHelper, so creating it on the main thread lets these toasts
            // run there.
            if (msg.what == MSG_PAY_RESULT) {
                Map<String, String> msgData = (Map<String, String>) msg.obj;
                String resultStatus = msgData.get("resultStatus");
                // "9000" posts EVENT_PAY_SUCCESS, "8000" only shows a toast, and "6001" or any
                // other status, including a missing one, posts EVENT_PAY_NO.
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.show(activity, "支付成功");
                    EventBusUtil.postEvent("EVENT_PAY_SUCCESS", "");
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtils.show(activity, "支付结果确认中");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    ToastUtils.show(activity, "取消支付");
                    EventBusUtil.postEvent("EVENT_PAY_NO", "");
                } else {
                    ToastUtils.show(activity, "支付失败");
                    EventBusUtil.postEvent("EVENT_PAY_NO", "");
                }
            }
        }
    };

    public void payAlipay(Activity context, String orderInfo) {
        this.activity = context;
        // activity is assigned before this check, so a call with null also clears the previously
        // stored activity.
        if (context == null) {
            return;
        }
        AlipayThread alipayThread = new AlipayThread(orderInfo);
        alipayThread.start();
    }

    public void payWechat(final Activity context, final PayOrderBean payOrderBean) {
        this.activity = context;
        if (context == null) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, payOrderBean.getAppId());
                wxApi.registerApp(payOrderBean.getAppId());
                // No signature is computed here; sign comes ready-made in the bean, so every field
                // is passed through unchanged.
                PayReq request = new PayReq();
                request.appId = payOrderBean.getAppId();
                request.nonceStr = payOrderBean.getNonceStr();
                request.partnerId = payOrderBean.getPartnerId();
                request.prepayId = payOrderBean.getPrepayId();
                request.packageValue = payOrderBean.getPackageValue();
                request.sign = payOrderBean.getSign();
                request.timeStamp = payOrderBean.getTimeStamp();
                wxApi.sendReq(request);
            }
        });
        thread.start();
    }

    private class AlipayThread extends Thread {
        private String orderInfo;

        private AlipayThread(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(activity);
            // payV2 blocks until the payment finishes, which is why it runs on this worker thread.
            payResult = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = MSG_PAY_RESULT;
            // Passing the map in msg.obj hands it to handleMessage on the handler's thread, while
            // payResult keeps the same map for later reads.
            msg.obj = payResult;
            resultHandler.sendMessage(msg);
        }
    }
}
