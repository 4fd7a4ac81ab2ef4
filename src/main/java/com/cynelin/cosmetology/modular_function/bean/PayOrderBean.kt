package com.cynelin.cosmetology.modular_function.bean

/**
 * A WeChat Pay order as the server signs it.
 */
data class PayOrderBean(
    val appId: String? = null,
    val nonceStr: String? = null,
    val partnerId: String? = null,
    val prepayId: String? = null,
    val packageValue: String? = null,
    val sign: String? = null,
    val timeStamp: String? = null
)
