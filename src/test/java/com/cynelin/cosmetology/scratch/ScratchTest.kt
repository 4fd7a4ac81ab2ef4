package com.cynelin.cosmetology.scratch

import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.mall.Commerce
import com.cynelin.cosmetology.modular_login.model.LoginRepository
import com.cynelin.cosmetology.modular_login.model.UploadPhoneRepository
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScratchTest {
    @Test
    fun run() {
        val server = Commerce.start()
        server.seedUser("13911119999", "secret12", null)
        val repo = GlobalContext.get().koin.get<LoginRepository>()
        fun show(name: String, block: suspend () -> Any?) {
            val r = runCatching { runBlocking { block() } }
            println("RESULT $name " + r.getOrNull()?.let { if (it is com.cynelin.cosmetology.modular_base.bean.BaseResponse<*>) "${it.success} ${it.message} ${it.reason} ${it.data}" else it.toString() })
            r.exceptionOrNull()?.printStackTrace(System.out)
        }
        show("img") { repo.downloadFile().bytes().size }
        show("wrong") { repo.verficationCode("13911119997", "zzzz", "registerCaptcha") }
        show("img2") { repo.downloadFile().bytes().size }
        show("right") { repo.verficationCode("13911119997", server.lastCaptcha(), "registerCaptcha") }
    }
}
