/*
 * Shows a full-screen layout with no toolbar, then after a fixed delay stores a flag and hands
 * over to GuideActivity, closing itself.
 */
package com.cynelin.cosmetology.modular_function.guide

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_main.R
import com.sankuai.waimai.router.annotation.RouterUri
import com.tencent.mmkv.MMKV

@RouterUri(path = ["/ModuleMainRouteConstGuidingActivity"])
class GuidingActivity : BaseActivity() {

    override fun config(): BaseConfig {
        return BaseConfig.Builder.build {
            hasToolBar = false
        }
    }

    override fun getLayoutId() = R.layout.modular_main_activity_guiding

    override fun initView() {
        // The 2850 ms delay is posted to the main looper, so the flag write and the activity
        // switch run on the UI thread.
        Handler(Looper.getMainLooper()).postDelayed({
            // The flag is written to the default MMKV store before GuideActivity starts, so it is
            // already saved when that screen opens.
            MMKV.defaultMMKV().encode("guideLoadingAnimation", 1)
            startActivity(Intent(this@GuidingActivity, GuideActivity::class.java))
            finish()
        }, 2850)
    }

}
