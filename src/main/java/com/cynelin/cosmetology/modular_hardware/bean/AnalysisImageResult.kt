package com.cynelin.cosmetology.modular_hardware.bean

/**
 * Answer to a skin photo upload: the id under which the analysis result is then polled.
 */
data class AnalysisImageResult(val analysisId: String = "")
