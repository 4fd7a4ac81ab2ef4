/*
 * First-run screen that lets the user continue only after accepting the service agreement and
 * privacy policy, each of which opens as a web page. Pressing next proceeds at once when the box
 * is ticked. Otherwise it shows AgreeDialog, whose confirm callback ticks the box and proceeds the
 * same way. Proceeding opens the login route, records acceptance in MMKV, starts the analytics,
 * push and crash-report SDKs, and finishes this screen.
 */
package com.cynelin.cosmetology.modular_main.loading

import android.app.Application
import com.baidu.mobstat.StatService
import com.blankj.utilcode.util.DeviceUtils
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_function.crash.CrashReportCallback
import com.cynelin.cosmetology.modular_function.uikit.AgreeDialog
import com.cynelin.cosmetology.modular_function.uikit.WebActivity
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.modular_main.helper.PushHelper
import com.sankuai.waimai.router.annotation.RouterUri
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.utils.UMUtils
import kotlinx.android.synthetic.main.modular_main_activity_loading.*

@RouterUri(path = ["/ModuleMainRouteConstLoadingActivity"])
class LoadingActivity : BaseActivity() {

    override fun config(): BaseConfig = BaseConfig.Builder.build {
        hasToolBar = false
    }

    override fun getLayoutId() = R.layout.modular_main_activity_loading

    override fun initView() {
        im_next.click {
            // Both branches run the same steps, and initSdk is reached only through them, so this
            // screen starts no SDK before the user agrees.
            if (check_box.isChecked) {
                RouterLaunch.open(this@LoadingActivity, "/ModuleLoginRouteConstLoginActivity")
                MMKV.defaultMMKV().encode("hasAgreementAgreed", true)
                initSdk()
                finish()
            } else {
                AgreeDialog.show(supportFragmentManager) {
                    check_box.isChecked = true
                    RouterLaunch.open(this@LoadingActivity, "/ModuleLoginRouteConstLoginActivity")
                    MMKV.defaultMMKV().encode("hasAgreementAgreed", true)
                    initSdk()
                    finish()
                }
            }
        }

        tv_service.click {
            WebActivity.start(this@LoadingActivity, "https://www.skincare-portal.example/h5/agreement.html", "服务协议")
        }

        protolTv.click {
            WebActivity.start(this@LoadingActivity, "https://www.skincare-portal.example/h5/privacy.html", "隐私政策")
        }
    }

    // Marks Baidu stats as authorized, then initializes push. In the main process this runs on a
    // new thread, in other processes synchronously. Bugly is set up last on the calling thread.
    fun initSdk() {
        StatService.setAuthorizedState(this, true)
        val isMainProcess = UMUtils.isMainProgress(this)
        if (isMainProcess) {
            Thread {
                PushHelper.init(applicationContext)
            }.start()
        } else {
            PushHelper.init(applicationContext)
        }

        initBugly(application)
    }

    /**
     * bugly初始化
     */
    private fun initBugly(application: Application) {
        // The strategy carries the Android ID and model as device identity and sends crash
        // handling through CrashReportCallback. The false argument turns off Bugly's debug mode.
        val userStrategy = CrashReport.UserStrategy(application)
        userStrategy.setDeviceID(DeviceUtils.getAndroidID())
        userStrategy.setDeviceModel(DeviceUtils.getModel())
        userStrategy.crashHandleCallback = CrashReportCallback()
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false, userStrategy)
    }
}
