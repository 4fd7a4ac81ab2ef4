/*
 * Configures the menopause quiz for the shared gauging flow, supplying the report header, a new
 * report fragment on each access, intro tips, share texts, the H5 result path and the question
 * asset name. Loading the question list is inherited, because this class does not override it.
 * sendAnswer turns the answered questions into a grade list through getAnswer and submits it
 * through GaugingSubjectModel only when it holds all 12 entries. toRecommendMore opens the general
 * recommendation list with the report's question type.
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
import com.cynelin.cosmetology.modular_h5.gauging.fragment.GaugingMenopauseReportFragment
import com.cynelin.cosmetology.modular_h5.gauging.model.GaugingSubjectModel

class MenopauseQuestionTemplate : AbstractQuestionTemplate() {

    override val backgroundId: Int?
        get() {
            return R.drawable.modular_h5_ic_gauging_menopause_report_header
        }

    override val baseFragment: BaseFragment?
        get() {
            return GaugingMenopauseReportFragment()
        }

    override fun getIntroductionTips(context: Context): List<String> {
        return context.resources.getStringArray(R.array.gauging_menopause_tips).toList()
    }

    override fun sendAnswer(
        questionList: List<GaugingQuestionsBeanItem>?,
        model: GaugingSubjectModel?
    ) {
        // Submission needs exactly 12 entries from getAnswer. Otherwise a short toast shows 12
        // minus the count (9 entries shows 3) and nothing is sent.
        val gradeList = getAnswer(questionList)
        if (gradeList.size == 12) {
            // A null model skips the call. With a model, userInfo and its four fields must be
            // non-null, or the !! throws.
            model?.addRecordClimacteric(
                gradeList,
                userInfo?.sex!!,
                userInfo?.birthday!!,
                userInfo?.height!!,
                userInfo?.weight!!
            )
        } else {
            ToastUtils.showShort("漏选:" + (12 - gradeList.size) + "道提")
        }
    }

    override fun getShareTitle(score: Int): String {
        // The score is written straight into the share title text.
        return "您的好友分享了一份更年期测验报告，得了${score}分！快去看看吧！"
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
        bundle.putInt("type", 6)
        bundle.putInt("startType", startType)
        RouterLaunch.openWithExtras(
            context,
            "/ModuleHardwareRouteConstRecommendListActivity",
            bundle
        )
    }

    override val h5Path: String?
        get() {
            return "MenopauseResult"
        }

    override val introduction: String
        get() {
            return "更年期是从中年向老年的过度期，现在女性更年期提前的现象很明显，有的女性甚至35岁左右就开始出现更年期症状，提早了解自己的更年期程度，及时调养！"
        }

    override val jsonName: String
        get() {
            return "gauging_menopause.json"
        }

    override val shareContent: String?
        get() {
            return "更年期测验，精准测验，答题了解自身更年期综合症等级！"
        }

    override val title: String
        get() {
            return "更年期测验"
        }

}
