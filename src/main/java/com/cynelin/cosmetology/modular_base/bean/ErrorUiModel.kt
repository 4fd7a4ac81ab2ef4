/*
 * A UI model built from an error message alone, with no success value.
 */
package com.cynelin.cosmetology.modular_base.bean

class ErrorUiModel<T>(errorString: String) : BaseUiModel<T>(errorString)
