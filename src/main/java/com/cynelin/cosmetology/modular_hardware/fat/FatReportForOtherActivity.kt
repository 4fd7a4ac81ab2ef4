/*
 * Hosts a FatReportFragment for the report id passed in the intent and lets the user share that
 * report. The toolbar share action reads the details the fragment has loaded. It builds a web-page
 * share whose title includes the body score when that score is positive. The link chooses the
 * short or full report page and carries the report id and the intent's sex extra.
 */
package com.cynelin.cosmetology.modular_hardware.fat

import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_function.uikit.ShareDialogHelper
import com.cynelin.cosmetology.modular_hardware.R

class FatReportForOtherActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_activity_fat_report_for_other
    }

    var reportId: Int? = null
    override fun initView() {
        buildToolBar {
            title = "体脂分析"
            backIconRes = R.drawable.ic_close_black
            addShare {
                share()
            }
        }

        // A missing extra yields 0, so the non-null assertion below fails only when intent itself
        // is null.
        reportId = intent?.getIntExtra("reportId", 0)

        currentFragment = FatReportFragment.newInstance(reportId!!)
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, currentFragment)
            .commitAllowingStateLoss()
    }

    /**
     * Assigned in initView, after the toolbar and its share action are built.
     */
    lateinit var currentFragment: FatReportFragment

    fun share() {
        // Sharing does nothing until the fragment has loaded its details.
        val rerordDetails = currentFragment.rerordDetails ?: return
        val bodyScore = rerordDetails.bodyScore
        val imageForShare = ShareImage(R.mipmap.ic_launcher)
        // With a bodyScore of 85, the title ends with the score text; a score of 0 or below uses
        // the plain invitation. The sex parameter defaults to 1 when the extra is absent.
        val param = ShareParamWebPage("您的好友分享了一份体脂检测报告，${if (bodyScore <= 0) "快去看看吧！" else "得了${bodyScore}分，快去看看吧！"}",
            "悦形体脂秤，精准智能，塑造倾心体重！",
            "https://h5.scaleshare.example/#/${if (rerordDetails.isWeightReport) "bodyReportShort" else "bodyReport"}?otherId=${rerordDetails.id}&sex=${intent.getIntExtra("sex", 1)}")
        param.setThumb(imageForShare)
        ShareDialogHelper.show(this, param, false, showPoster = false)
    }
}
