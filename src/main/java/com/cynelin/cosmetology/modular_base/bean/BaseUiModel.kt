/*
 * Holds either an error message or a success payload for a screen.
 */
package com.cynelin.cosmetology.modular_base.bean

open class BaseUiModel<T>(var showError: String? = null, var showSuccess: T? = null)
