package com.cynelin.cosmetology.modular_hardware.skin.bean

/**
 * One skin finding: symptom 0 pores, 1 wrinkles, 2 roughness, 3 sensitivity, 4 spots; score out of
 * 100.
 */
data class SkinSymptoms(
    val symptom: Int = 0,
    val name: String? = null,
    val score: Int = 0,
    val questionType: Int = 0
)
