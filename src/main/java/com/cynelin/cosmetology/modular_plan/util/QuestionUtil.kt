/*
 * Rebuilds a caller-owned list in place with ten questionnaire entries. The list is cleared, then
 * each question text is paired with its answer options: each option becomes an AnswerBean and each
 * question a QuestionBean. The multi-select flag and the free-text option are chosen by fixed
 * index, so they depend on the order of qs and answers.
 */
package com.cynelin.cosmetology.modular_plan.util

import com.cynelin.cosmetology.modular_plan.bean.AnswerBean
import com.cynelin.cosmetology.modular_plan.bean.QuestionBean

class QuestionUtil {
    companion object {
        fun populateQuestions(questionList: MutableList<QuestionBean>) {
            questionList.clear()
            val qs = arrayListOf(
                "平日作息是否正常", "用餐时是否定时定量", "偏好食物（多选）",
                "应酬喝酒的频次", "是否有运动习惯", "近期排便次数",
                "是否有痔疮", "是否有以下疾病或问题（多选）", "近期一个月是否有过减重经验",
                "近期试过哪些减重方式（多选）"
            )
            // Row i holds the answers for qs[i]; both lists need ten entries in the same order, or
            // answers[i] throws or pairs the wrong answers.
            val answers = listOf(
                arrayListOf("是", "否"),
                arrayListOf("是", "否"),
                arrayListOf("饭", "面食", "海鲜", "肉类", "蔬菜", "水果", "乳制品", "零食", "含糖饮料"),
                arrayListOf("无", "偶尔", "频繁", "每天"),
                arrayListOf("无", "偶尔", "频繁", "每天"),
                arrayListOf("一天少于1次", "一天1次", "一天2~3次", "一天3次以上"),
                arrayListOf("是", "否"),
                arrayListOf(
                    "癌症", "肾脏疾病", "肝病", "胆囊疾病/胆囊切除", "肠胃问题", "心脑血管疾病",
                    "痛风", "抑郁症", "骨质疏松患者", "孕妇",
                    "哺乳期女性", "糖尿病", "便秘", "其他重大疾病", "无",
                    "如有其他疾病请在方案生成后咨询营养师"
                ),
                arrayListOf("是", "否"),
                arrayListOf("节食", "针灸", "药物", "运动", "其他品牌瘦身中心", "其他减重方式")
            )
            for (i in qs.indices) {
                val ansList = mutableListOf<AnswerBean>()
                for (j in answers[i].indices) {
                    val a = answers[i][j]
                    // the last answer of the disease question is the free-text hint
                    val isInput = (i == 7 && j == answers[i].size - 1)
                    ansList.add(AnswerBean(a, isInput))
                }
                // Rows 2, 7 and 9 are the multi-select prompts in qs; if qs is reordered, these
                // indices must move with it.
                val multi = (i == 7 || i == 9 || i == 2)
                questionList.add(QuestionBean(qs[i], ansList, multi))
            }
        }
    }
}
