package com.cynelin.cosmetology.main

import android.content.Intent
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_main.mainKoinModule
import com.cynelin.cosmetology.modular_main.model.MainRepository
import com.cynelin.cosmetology.modular_main.push.PushUriUtil
import com.cynelin.cosmetology.server.StandInServer
import com.tencent.mmkv.MMKV
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.shadows.ShadowLog

/**
 * What the main-module tests share: a signed-out app on the backend stand-in with the main
 * module's routes and Koin definitions, no pending push target, and the guide already seen.
 */
object MainSupport {

    fun use(): StandInServer {
        val server = Backend.use()
        CoreTestSupport.registerCompiledRoutes()
        // until ServiceLoaderInit joins the build, the main module's Koin service is registered
        // here and its definitions loaded into the running app
        runCatching { Class.forName("com.sankuai.waimai.router.generated.m.v").getMethod("a").invoke(null) }
        if (runCatching { GlobalContext.get().koin.get<MainRepository>() }.isFailure) loadKoinModules(mainKoinModule)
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
