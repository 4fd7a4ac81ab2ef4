/*
 * One certificate of a user: its type id and name, both nullable.
 */
package com.cynelin.cosmetology.modular_base.bean

data class BaseUserCertificatesBean(
    val certificateTypeId: Int?,
    val certificateName: String?
)
