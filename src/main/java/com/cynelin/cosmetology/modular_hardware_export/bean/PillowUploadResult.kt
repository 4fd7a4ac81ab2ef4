package com.cynelin.cosmetology.modular_hardware_export.bean

/**
 * Outcome of a pillow history upload: (0, 0) when the pillow held no new nights, (-1, -1) when the
 * download failed, otherwise how many nights were uploaded and how many of them succeeded.
 */
data class PillowUploadResult(val total: Int, val success: Int)
