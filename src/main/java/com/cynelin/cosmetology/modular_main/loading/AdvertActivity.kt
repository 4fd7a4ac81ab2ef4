/*
 * Shows a full-screen advert from the BannerBean intent extra, with a countdown that opens
 * MainActivity and finishes when it runs out. Skipping, tapping the image and the timer's finish
 * all end in startToMain. Both click paths cancel the shared timer first, so its finish cannot
 * start MainActivity a second time. A tap on the image also stores a route built from the banner
 * on PushUriUtil's shared instance.
 */
package com.cynelin.cosmetology.modular_main.loading

import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import com.gyf.immersionbar.ImmersionBar
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.common.BannerBean
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_function.scheme.SchemeConstant
import com.cynelin.cosmetology.modular_main.MainActivity
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.modular_main.push.PushUriUtil
import com.cynelin.cosmetology.modular_main.push.PushWarpBean
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_main_activity_advert.*

@RouterUri(path = ["/ModuleMainRouteConstAdvertActivity"])
class AdvertActivity : BaseActivity() {

    // Null until startCount runs; the skip and image handlers and onDestroy cancel it so a late
    // onFinish cannot navigate again.
    var timer: CountDownTimer? = null
    var bannerBean: BannerBean? = null

    override fun config(): BaseConfig = BaseConfig.Builder.build {
        hasToolBar = false
    }

    override fun getLayoutId() = R.layout.modular_main_activity_advert

    override fun initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .transparentStatusBar()
                .init()

        // If the extra is absent this stays null: the image loads with a null picture, and a tap
        // only opens MainActivity.
        bannerBean = intent.getParcelableExtra("bannerBean")
        ImageLoader.loadCenterCropImage(advertIv, bannerBean?.picture)

        skipTv.click {
            timer?.cancel()
            startToMain()
        }
        startCount()

        advertIv.click {
            bannerBean?.let { bannerBean ->
                PushUriUtil.instance.mPushWarpBean = getStartPath(bannerBean)
            }
            timer?.cancel()
            startToMain()
        }
    }

    // Left empty so back cannot leave the advert; the user must skip, tap the image or wait.
    override fun onBackPressed() {}

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    private fun startCount() {
        skipTv.text = "跳过 3s"
        // 4000 ms total with 1000 ms ticks; the first tick arrives just under 4000, which integer
        // division shows as 3, matching the label set above.
        timer = object : CountDownTimer(4000L, 1000L) {
            override fun onFinish() {
                startToMain()
            }

            override fun onTick(millisUntilFinished: Long) {
                skipTv.text = "跳过 ${millisUntilFinished / 1000}s"
            }
        }
        timer?.start()
    }

    fun startToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    // banner type: 1 web page, 2 product, 3 article
    fun getStartPath(pushMessageBean: BannerBean): PushWarpBean? {
        return when (pushMessageBean.type) {
            1 -> {
                PushWarpBean(SchemeConstant.buildUri("/web"), hashMapOf(
                        "param_url" to pushMessageBean.link,
                        "param_title" to pushMessageBean.title
                ))
            }
            2 -> {
                PushWarpBean(SchemeConstant.buildUri("/product"), hashMapOf(
                        "code" to pushMessageBean.link
                ))
            }
            3 -> {
                // link must be a decimal integer string here, since toInt throws on anything else.
                PushWarpBean(SchemeConstant.buildUri("/article"), hashMapOf(
                        "articleId" to pushMessageBean.link.toInt(),
                        "type" to 0
                ))
            }
            else -> null
        }
    }
}
