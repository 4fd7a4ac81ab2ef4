package com.cynelin.cosmetology.modular_hardware.skin.bean

/**
 * One skin report: the overall score, the photo, the findings and what is recommended for them.
 */
data class SkinReportDetailBean(
    val id: Int = 0,
    val skinScore: Int = 0,
    val picture: String? = null,
    val createTime: String? = null,
    val isCollect: Boolean = false,
    var skinSymptomsList: List<SkinSymptoms>? = null,
    val articleList: ArrayList<SkinArticle>? = null,
    val productList: ArrayList<SkinProduct>? = null
)
