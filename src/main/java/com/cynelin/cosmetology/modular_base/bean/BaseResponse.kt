package com.cynelin.cosmetology.modular_base.bean

/**
 * The server envelope {data, errorCode, message, reason, success, state}; data is read with the
 * caller's type.
 */
data class BaseResponse<T>(
    val errorCode: Int,
    val message: String,
    val reason: String,
    val success: Boolean,
    val state: Int,
    val data: T?
)
