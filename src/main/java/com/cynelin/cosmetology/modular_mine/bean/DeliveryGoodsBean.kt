package com.cynelin.cosmetology.modular_mine.bean

/**
 * A picked-up prize in the delivery list.
 */
data class DeliveryGoodsBean(
    val id: Int,
    val itemName: String?,
    val itemImage: String?,
    val pickCount: Int,
    val freight: Double,
    val status: Int,
    val createTime: String?
)
