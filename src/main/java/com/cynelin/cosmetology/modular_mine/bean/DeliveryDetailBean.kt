package com.cynelin.cosmetology.modular_mine.bean

/**
 * The detail of a picked-up prize: its address, freight and logistics.
 */
data class DeliveryDetailBean(
    val status: Int,
    val carryType: Int,
    val cityName: String?,
    val areaName: String?,
    val detailAddress: String?,
    val receiver: String?,
    val receiverMobile: String?,
    val price: String?,
    val itemName: String?,
    val itemNum: Int,
    val itemImage: String?,
    val pickTime: String?,
    val freight: String?,
    val sendTime: String?,
    val carryContext: String?
)
