/*
 * Holds a quiz report as received: the quiz type and check id, the result level with its tips, the
 * constitution list and percentages, an explanation, and the recommended articles and goods, both
 * of which start as empty lists.
 */
package com.cynelin.cosmetology.modular_h5.gauging.bean

/**
 * Quiz report with its recommendations.
 */
class GaugingReportBean {
    var type = 0
    var checkId = 0
    var questionType = 0
    var questionTypeList: List<Int>? = null
    var recordHealthClass: RecordHealthClass? = null
    var recordHealthClassList: List<RecordHealthClassList>? = null
    var physiquePercent: List<Int>? = null
    var explain: String? = null
    var referralArticles: List<ReferralArticle> = ArrayList()
    var referralGoods: List<ReferralGood> = ArrayList()

    class RecordHealthClass {
        var score: Int? = null
        var levelName: String? = null
        var tagExplain: String? = null
        var tips: List<Tips>? = null
    }
}
