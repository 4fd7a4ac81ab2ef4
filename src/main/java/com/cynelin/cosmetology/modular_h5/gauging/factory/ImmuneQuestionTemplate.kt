/*
 * Implements the immunity test questionnaire with fixed Chinese title, introduction and share
 * texts. It uses the gauging_immune.json asset, an immune report fragment, a header drawable and
 * tips from a string array. sendAnswer requires exactly 18 graded selections before passing them,
 * together with the user's sex, birthday, height and weight, to addRecordImmunity. toRecommendMore
 * opens the recommendation list with type 3, the caller's startType and, when available, the
 * report's questionType.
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
import com.cynelin.cosmetology.modular_h5.gauging.fragment.GaugingImmuneReportFragment
import com.cynelin.cosmetology.modular_h5.gauging.model.GaugingSubjectModel

class ImmuneQuestionTemplate : AbstractQuestionTemplate() {

    override val title: String
        get() {
            return "免疫力测试"
        }

    override val introduction: String
        get() {
            return "对于很多免疫力很差的人来说，生病如同家常便饭，一不小心就会感染病菌，引发疾病；相反，另一些人则有较强的抵抗力。那么你的免疫力如何？"
        }

    /**
     * Each read creates a new report fragment instance.
     */
    override val baseFragment: BaseFragment?
        get() {
            return GaugingImmuneReportFragment()
        }

    override val jsonName: String
        get() {
            return "gauging_immune.json"
        }

    override val backgroundId: Int?
        get() {
            return R.drawable.modular_h5_ic_gauging_immune_report_header
        }

    override fun getIntroductionTips(context: Context): List<String> {
        return context.resources.getStringArray(R.array.gauging_immunity_tips).asList()
    }

    override fun sendAnswer(questionList: List<GaugingQuestionsBeanItem>?, model: GaugingSubjectModel?) {
        val list = getAnswer(questionList)
        // 18道题须全部作答
        if (list.size != 18) {
            // The message reports how many are missing; for example, 15 selections show 3.
            ToastUtils.showShort("漏选:${18 - list.size}道提")
            return
        }
        // userInfo and its four fields must be non-null here, or the `!!` operators throw. The
        // call is skipped when model is null.
        model?.addRecordImmunity(
                list,
                userInfo?.sex!!,
                userInfo?.birthday!!,
                userInfo?.height!!,
                userInfo?.weight!!
        )
    }

    override fun getShareTitle(score: Int): String {
        return "您的好友分享了一份免疫力测验报告，得了${score}分！快去看看吧！"
    }

    override val shareContent: String
        get() {
            return "免疫力测验，精准测验，答题了解自身免疫力！"
        }

    override fun toRecommendMore(context: Context, reportDetailBean: GaugingReportBean?, startType: Int) {
        val bundle = Bundle()
        // questionType is put only when a report bean is given.
        reportDetailBean?.run {
            bundle.putInt("questionType", this.questionType)
        }
        // Type 3 is fixed for this template.
        bundle.putInt("type", 3)
        bundle.putInt("startType", startType)
        RouterLaunch.openWithExtras(context, "/ModuleHardwareRouteConstRecommendListActivity", bundle)

    }

    /**
     * getShareUrl inserts this value after "#/" in the share link.
     */
    override val h5Path: String?
        get() {
            return "immunityResult"
        }
}
