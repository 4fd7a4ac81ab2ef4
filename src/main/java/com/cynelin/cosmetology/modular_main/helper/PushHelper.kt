/*
 * Sets up Umeng push in two steps. preInit registers the app key and channel early. init completes
 * the setup, registers the device for push, installs PushClickHandler for notification taps and
 * enables the vendor push channels.
 */
package com.cynelin.cosmetology.modular_main.helper

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.cynelin.cosmetology.modular_main.push.PushClickHandler
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

class PushHelper {
    companion object {
        fun preInit(context: Context) {
            // Takes only the app key and channel, unlike init, which also sets the device type and
            // message secret.
            UMConfigure.preInit(
                context, "YOUR_UMENG_APP_KEY",
                "Umeng"
            )
        }

        fun init(context: Context) {
            UMConfigure.init(
                context,
                "YOUR_UMENG_APP_KEY",
                "Umeng",
                UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_MESSAGE_SECRET"
            )
            //获取消息推送代理示例
            var mPushAgent = PushAgent.getInstance(context);
            //注册推送服务
            mPushAgent.register(object : IUmengRegisterCallback {
                override fun onSuccess(deviceToken: String) {
                    LogUtils.d("deviceToken app :$deviceToken")
                }

                override fun onFailure(code: String, msg: String) {
                    LogUtils.e("deviceToken onFailure:$code    $msg")
                }
            })

            // Tapped notifications go to PushClickHandler instead of the SDK's default handling.
            mPushAgent.notificationClickHandler = PushClickHandler()

            MiPushRegistar.register(
                context,
                "YOUR_MI_APP_ID",
                "YOUR_MI_APP_KEY"
            )

            // This cast throws ClassCastException unless the context passed in is the Application
            // itself.
            HuaWeiRegister.register(context as Application)

            OppoRegister.register(
                context, "YOUR_OPPO_APP_KEY",
                "YOUR_OPPO_APP_SECRET"
            )

            VivoRegister.register(context)
        }
    }
}
