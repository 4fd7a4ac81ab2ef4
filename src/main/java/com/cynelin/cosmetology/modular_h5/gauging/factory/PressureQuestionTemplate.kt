/*
 * Configures the psychological pressure quiz for the shared gauging flow, supplying the report
 * header, a new report fragment on each access, intro tips, share texts, the H5 result path and
 * the question asset name. Loading the question list is inherited, because this class does not
 * override it. sendAnswer converts the answered questions into a grade list through getAnswer and
 * submits it through GaugingSubjectModel only when it holds all 50 entries. toRecommendMore opens
 * the general recommendation list with the report's question type.
 */
package com.cynelin.cosmetology.modular_h5.gauging.factory

import android.content.Context
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.cynelin.cosmetology.modular_base.base.BaseFragment
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingQuestionsBeanItem
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingReportBean
import com.cynelin.cosmetology.modular_h5.gauging.fragment.GaugingPressureReportFragment
import com.cynelin.cosmetology.modular_h5.gauging.model.GaugingSubjectModel

class PressureQuestionTemplate : AbstractQuestionTemplate() {


    override val backgroundId: Int?
        get() {
            return R.drawable.modular_h5_ic_gauging_pressure
        }

    override val baseFragment: BaseFragment?
        get() {
            return GaugingPressureReportFragment()
        }

    override fun getIntroductionTips(context: Context): List<String> {
        return context.resources.getStringArray(R.array.gauging_pressure_tips).toList()
    }

    override fun sendAnswer(
        questionList: List<GaugingQuestionsBeanItem>?,
        model: GaugingSubjectModel?
    ) {
        // Submission needs exactly 50 entries from getAnswer. Otherwise a short toast shows 50
        // minus the count (47 entries shows 3) and nothing is sent.
        val gradeList = getAnswer(questionList)
        if (gradeList.size == 50) {
            // A null model skips the call. With a model, userInfo and its sex, birthday, height
            // and weight must be non-null, or the !! throws.
            model?.addRecordPressure(
                gradeList,
                userInfo?.sex!!,
                userInfo?.birthday!!,
                userInfo?.height!!,
                userInfo?.weight!!
            )
        } else {
            ToastUtils.showShort("漏选:" + (50 - gradeList.size) + "道题")
        }
    }

    override fun getShareTitle(score: Int): String {
        // The score is written straight into the share title text.
        return "您的好友分享了一份心理压力测验报告，得了${score}分！快去看看吧！"
    }

    override fun toRecommendMore(
        context: Context,
        reportDetailBean: GaugingReportBean?,
        startType: Int
    ) {
        val bundle = Bundle()
        // Without a report the questionType extra is left out, so the receiving screen finds no
        // value under that key.
        if (reportDetailBean != null) {
            bundle.putInt("questionType", reportDetailBean.questionType)
        }
        bundle.putInt("type", 7)
        bundle.putInt("startType", startType)
        RouterLaunch.openWithExtras(
            context,
            "/ModuleHardwareRouteConstRecommendListActivity",
            bundle
        )
    }

    override val h5Path: String?
        get() {
            return "mentalStressSResult"
        }

    override val introduction: String
        get() {
            return "在生活中，每个人都承受着或大或小的压力，如果不及时调整，将会对身心造成伤害。该测试表能够帮助你大致了解自己的压力，对你的压力管理有一个很好的引导。"
        }

    override val jsonName: String
        get() {
            return "gauging_pressure.json"
        }

    override val shareContent: String?
        get() {
            return "您的好友分享了一份心理压力测验报告！快去看看吧！"
        }

    override val title: String
        get() {
            return "心理压力"
        }

}
