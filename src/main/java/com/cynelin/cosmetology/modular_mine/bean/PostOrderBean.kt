package com.cynelin.cosmetology.modular_mine.bean

/**
 * An address a prize can be sent to.
 */
data class PostOrderBean(
    val id: Int,
    val receiver: String?,
    val receiverMobile: String?,
    val provinceName: String?,
    val cityName: String?,
    val areaName: String?,
    val detailAddress: String?,
    val isApprove: Boolean
)
