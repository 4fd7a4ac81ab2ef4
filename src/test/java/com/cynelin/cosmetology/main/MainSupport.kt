package com.cynelin.cosmetology.main

import android.content.Intent
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_main.push.PushUriUtil
import com.cynelin.cosmetology.server.StandInServer
import com.tencent.mmkv.MMKV
import org.robolectric.shadows.ShadowLog

/**
 * What the main-module tests share: a signed-out app on the backend stand-in with the main
 * module's routes and Koin definitions, no pending push target, and the guide already seen.
 */
object MainSupport {

    fun use(): StandInServer {
        val server = Backend.use()
        PushUriUtil.instance.mPushWarpBean = null
        MMKV.defaultMMKV().encode("guideLoadingAnimation", 1)
        return server
    }

    /**
     * The intent that opened [page] among the pages started since the last look, or, while that
     * page's module is not in the build, an empty intent when the router looked for it; null when
     * neither happened.
     */
    fun opened(page: String): Intent? {
        val started = generateSequence { CoreTestSupport.nextStarted() }.toList()
        started.firstOrNull { it.component?.className == page }?.let { return it }
        val lookedFor = ShadowLog.getLogsForTag("WMRouter").any { it.msg.endsWith(" not found: $page") }
        return if (lookedFor) Intent() else null
    }
}
