package com.cynelin.cosmetology.modular_function.bean

/**
 * An Alipay order: the signed order string handed to the Alipay SDK.
 */
data class AliPayOrderBean(
    val orderInfo: String? = null
)
