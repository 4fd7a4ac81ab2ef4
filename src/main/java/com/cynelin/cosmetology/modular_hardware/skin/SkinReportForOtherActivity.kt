/*
 * Shows a skin report for a record whose id and analysis id arrive as Intent extras. launch writes
 * those extras, and initView reads them back and adds a SkinReportFragment built from them to the
 * container. The header has a small and a big icon layout, each with its own back and share
 * buttons, and handleTitleAlpha switches between them by an offset. Sharing takes the score from
 * the fragment's loaded report and links to the H5 page carrying the same two ids.
 */
package com.cynelin.cosmetology.modular_hardware.skin

import android.content.Context
import android.content.Intent

import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage
import com.gyf.immersionbar.ImmersionBar
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.config.AppConfig
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_function.uikit.ShareDialogHelper
import com.cynelin.cosmetology.modular_hardware.R
import kotlinx.android.synthetic.main.modular_hardware_activity_skin_report_for_other.*

class SkinReportForOtherActivity : BaseActivity() {

    companion object {
        /**
         * A null context starts nothing; the extra keys here must match the ones read in initView.
         */
        fun launch(context: Context?, recordOthersId: Int, analysisId: String?) {
            val intent = Intent(context, SkinReportForOtherActivity::class.java).apply {
                putExtra("recordOthersId", recordOthersId)
                putExtra("analysisId", analysisId)
            }
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_activity_skin_report_for_other
    }

    override fun config(): BaseConfig {
        return BaseConfig.Builder.build { hasToolBar = false }
    }

    var recordOthersId: Int? = null
    var analysisId: String? = null
    var statusBarHeight: Int = 0

    override fun initView() {
        // A missing id extra yields 0 rather than null, so the later non-null assertion on
        // recordOthersId holds after this line.
        recordOthersId = intent.getIntExtra("recordOthersId", 0)
        analysisId = intent.getStringExtra("analysisId")
        statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        statusBarView.layoutParams.height = statusBarHeight
        tvBarTitle.text = "肤质报告"
        // Offset 0 sets the starting header: small icons fully opaque and visible, big icons gone.
        handleTitleAlpha(0f)
        backLayout.click { finish() }
        backLayout2.click { finish() }

        skinReportFragment = SkinReportFragment.newInstance(recordOthersId!!, -1, true, true, analysisId)
        supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, skinReportFragment)
            .commitAllowingStateLoss()

        moreIv.click { share() }
        moreIv2.click { share() }
    }

    // Assigned in initView, so share depends on initView having run first.
    lateinit var skinReportFragment: SkinReportFragment
    fun share() {
        // Returns without sharing until the fragment has loaded a report that has a score.
        val skinScore = skinReportFragment.reportDetail?.skinScore ?: return
        val thumb = ShareImage(R.mipmap.ic_launcher)
        val shareWebContent = ShareParamWebPage(
            "您的好友分享了一份肤质检测报告，得了${skinScore}分，快去看看吧！",
            "爱我AI测肤，精准智能，拍照轻松测肤！",
            AppConfig.BASE_H5_URL + "#/testSkin?${"&recordOthersId="}${recordOthersId}${"&analysisId="}${analysisId}"
        ).apply {
            setThumb(thumb)
        }

        ShareDialogHelper.show(this, shareWebContent, false, showPoster = false)
    }

    // ratio is offset divided by 0.5: offset 0.25 gives ratio 0.5, small icons at half opacity and
    // big icons gone; offset 0.75 gives ratio 1.5, so big icons are shown at alpha 0.5 and small
    // icons are gone.
    fun handleTitleAlpha(offset: Float) {
        val ratio = offset / 0.5f
        smallIconLayout.alpha = 1 - ratio
        statusBarView.alpha = 1 - ratio
        if (ratio >= 1) {
            bigIconLayout.alpha = ratio - 1
        }
        //改变返回键布局
        if (offset > 0.5f) {
            bigIconLayout.visible()
            smallIconLayout.gone()
        } else {
            bigIconLayout.gone()
            smallIconLayout.visible()
        }
    }
}
