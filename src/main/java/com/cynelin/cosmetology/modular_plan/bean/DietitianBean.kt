package com.cynelin.cosmetology.modular_plan.bean

/**
 * A dietitian; map holds the certificate when the dietitian is certified.
 */
data class DietitianBean(
    val id: Int,
    val nick: String?,
    val picture: String?,
    val wechat: String?,
    val introduce: String?,
    val map: CertMap?
) {
    data class CertMap(val certName: String?)
}
