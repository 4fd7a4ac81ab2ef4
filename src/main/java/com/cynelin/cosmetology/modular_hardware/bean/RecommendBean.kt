package com.cynelin.cosmetology.modular_hardware.bean

import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean
import com.cynelin.cosmetology.modular_mine_export.bean.CollectArticleBean

/**
 * Articles and goods recommended for one problem type.
 */
data class RecommendBean(
    val referralArticles: List<CollectArticleBean> = emptyList(),
    val referralGoods: List<ShopBean> = emptyList()
)
