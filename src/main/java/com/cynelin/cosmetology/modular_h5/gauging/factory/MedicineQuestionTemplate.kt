/*
 * Configures the traditional Chinese medicine constitution quiz for the shared gauging flow built
 * on AbstractQuestionTemplate, supplying the report header drawable, a new report fragment on each
 * access, intro tips, share texts and the H5 result path. Questions are loaded from the asset
 * named by jsonName and trimmed by the user's sex before they are shown. After answering,
 * sendAnswer collects the selected answer ids for each question and passes them, with the user's
 * profile, to GaugingSubjectModel. toRecommendMore then opens a recommendation list using the
 * report's question type list.
 */
package com.cynelin.cosmetology.modular_h5.gauging.factory

import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.base.BaseFragment
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.PhysiqueEnum
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingQuestionsBeanItem
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingReportBean
import com.cynelin.cosmetology.modular_h5.gauging.fragment.GaugingMedicineReportFragment
import com.cynelin.cosmetology.modular_h5.gauging.model.GaugingSubjectModel
import java.util.ArrayList

/**
 * 中医体质
 */
class MedicineQuestionTemplate : AbstractQuestionTemplate() {


    override val backgroundId: Int?
        get() {
            return R.drawable.modular_h5_ic_gauging_medicine_report_header
        }


    override val baseFragment: BaseFragment?
        get() {
            return GaugingMedicineReportFragment()
        }

    override fun getIntroductionTips(context: Context): List<String> {
        return context.resources.getStringArray(R.array.gauging_medicine_tips).toList()
    }

    /**
     * Reads the JSON text from assets and parses it with Gson, where the TypeToken subclass keeps
     * the generic list type at runtime. The seventh question (index 6) loses one answer depending
     * on userInfo.sex: index 5 when sex is 1 and index 6 when sex is 2, so any later answers shift
     * down by one. Any other sex value, or a null userInfo, leaves the list unchanged. The !!
     * throws if parsing gave null while sex is 1 or 2.
     */
    override fun getQuestionList(context: Context?): MutableList<GaugingQuestionsBeanItem>? {
        val jsonString = RandomUtils.readJsonFromAssets(context, jsonName)
        val questionsBean: MutableList<GaugingQuestionsBeanItem>? = Gson().fromJson(
            jsonString,
            QuestionListTypeToken().type
        )
        if (userInfo?.sex == 1) {
            questionsBean!![6].answer.removeAt(5)
        } else if (userInfo?.sex == 2) {
            questionsBean!![6].answer.removeAt(6)
        }
        return questionsBean
    }

    override fun sendAnswer(
        questionList: List<GaugingQuestionsBeanItem>?,
        model: GaugingSubjectModel?
    ) {
        // Holds one inner list per question, in question order, with the ids of that question's
        // selected answers; a question with nothing selected still adds an empty list.
        val questionAnswerList = ArrayList<List<Int>>()
        val list = ArrayList<Int>()
        // Nine counters start at zero, and each type value of a selected answer raises the counter
        // at that index. PhysiqueEnum.TL.type is the exception and is counted at index 0, so types
        // [TL.type, 3] raise list[0] and list[3] by one each. Any other type value must lie in
        // 0..8, or the index is out of range and throws.
        list.addAll(List(9) { 0 })
        for (gaugingQuestionsBeanItem in questionList.orEmpty()) {
            val questionAnswer = ArrayList<Int>()
            for (answerBean in gaugingQuestionsBeanItem.answer) {
                if (answerBean?.isSelected!!) {
                    questionAnswer.add(answerBean.id)
                    for (index in answerBean.type) {
                        if (index == PhysiqueEnum.TL.type) {
                            //平和质类型计入下标0
                            list[0] = list[0] + 1
                        } else {
                            list[index] = list[index] + 1
                        }
                    }
                }
            }
            questionAnswerList.add(questionAnswer)
        }
        // Nothing is sent when model is null. With a model, userInfo and its sex, birthday, height
        // and weight must all be non-null, or the !! throws.
        model?.addRecordPhysique(
            questionAnswerList,
            userInfo?.sex!!,
            userInfo?.birthday!!,
            userInfo?.height!!,
            userInfo?.weight!!
        )
    }

    override fun toRecommendMore(
        context: Context,
        reportDetailBean: GaugingReportBean?,
        startType: Int
    ) {
        val bundle = Bundle()
        // The report's questionTypeList is cast to ArrayList<Int>? for the bundle, and a null
        // report puts null under the key.
        bundle.putIntegerArrayList("questionTypeList", reportDetailBean?.questionTypeList as ArrayList<Int>?)
        bundle.putInt("type", 4)
        bundle.putInt("startType", startType)
        RouterLaunch.openWithExtras(
            context,
            "/ModuleHardwareRouteConstRecommendGaugingListActivity",
            bundle
        )
    }

    override fun getShareTitle(score: Int): String {
        return "您的好友分享了一份中医体质测验报告，9大体质，你是什么体质呢？"
    }

    override val h5Path: String?
        get() {
            return "tcmResult"
        }

    override val introduction: String
        get() {
            return "体质决定了人的身体适应能力，9种体质，平和质为正常体质，其他8中为偏颇体质，你会属于哪一种呢？"
        }

    override val jsonName: String
        get() {
            return "gauging_medicine.json"
        }

    override val shareContent: String?
        get() {
            return "中医体质测验，精准测验，答题了解自身体质！"
        }

    class QuestionListTypeToken : TypeToken<MutableList<GaugingQuestionsBeanItem?>?>()

    override val title: String
        get() {
            return "中医体质测验"
        }
}
