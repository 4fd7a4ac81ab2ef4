package com.cynelin.cosmetology.bean.base

/**
 * DESC    :View根据此类响应
 */
open class BaseUiModel<out T>(
    var showError: String? = null,
    var showSuccess: @UnsafeVariance T? = null
)
