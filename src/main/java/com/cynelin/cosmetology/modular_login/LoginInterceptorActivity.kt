/*
 * Screen shown when the login state is no longer valid. On creation it clears the stored user info
 * and reads the interceptorType extra to pick a title and message. It then shows a dialog that
 * cannot be dismissed, and confirming opens LoginActivity and clears the activity stack.
 */
package com.cynelin.cosmetology.modular_login

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cynelin.cosmetology.modular_base.ktx.MiscHelper
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_login.ui.LoginActivity
import com.sankuai.waimai.router.annotation.RouterUri

/**
 * [登录状态失效时的拦截页面]
 *
 */
@RouterUri(path = ["/ModuleLoginRouteConstLoginInterceptorActivity"])
class LoginInterceptorActivity : AppCompatActivity(){

    companion object{
        const val TYPE_LOGIN_EXPIRED = 1
        const val TYPE_OTHER_DEVICE_LOGIN = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserInfoStore.clearUserInfo()
        // A missing extra reads as 0 and falls to the else branch. Only TYPE_OTHER_DEVICE_LOGIN
        // gets the change-password hint.
        val message = when(intent.getIntExtra("interceptorType", 0)){
            TYPE_OTHER_DEVICE_LOGIN -> {
                "如非本人操作，请尽快修改密码"
            }
            else -> {
                "请重新登录"
            }
        }
        // A missing or unknown type gives an empty title, but the dialog still shows the relogin
        // message.
        val title = when(intent.getIntExtra("interceptorType", 0)){
            TYPE_LOGIN_EXPIRED -> {
                "您的登录状态已失效"
            }
            TYPE_OTHER_DEVICE_LOGIN -> {
                "账号已在其他设备登录"
            }
            else -> {
                ""
            }
        }
        // With cancelable set to false, the only way out is confirm.
        NormalDialogFragment.show(
            title = title,
            content = message,
            fragmentManager = supportFragmentManager,
            cancelable = false,
            onConfirm = {
                startActivity(Intent(this,LoginActivity::class.java))
                MiscHelper.clearActivityStack()
            }
        )
    }
}
