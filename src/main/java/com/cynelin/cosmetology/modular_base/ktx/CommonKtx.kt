package com.cynelin.cosmetology.modular_base.ktx

import com.cynelin.cosmetology.modular_base.net.ApiRetrofitClient
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore

object CommonKtx {

    /**
     * 1 while the main screen is alive, so a target can open over it; 0 before it exists.
     */
    fun getMode(): Int =
        if (ActivityLifecycleTracker.activities.any { it.javaClass.name == "com.cynelin.cosmetology.modular_main.MainActivity" }) 1 else 0

    /**
     * Ends the session: the stored user and the session cookies go.
     */
    fun logout() {
        UserInfoStore.clearUserInfo()
        ApiRetrofitClient.cookieJar.clear()
    }
}
