package com.cynelin.cosmetology.modular_hardware.bean

/**
 * The record the server opens for a test made for another person.
 */
data class OtherInformationBean(val recordOthersId: Int = 0)
