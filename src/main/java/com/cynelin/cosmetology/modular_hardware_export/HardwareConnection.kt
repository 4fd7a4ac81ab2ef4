/*
 * Contract for a hardware link: check the state, auto-connect, disconnect and upload data.
 */
package com.cynelin.cosmetology.modular_hardware_export

interface HardwareConnection {
    //判断是否已经连接
    fun isConnected(): Boolean

    //自动连接
    fun autoConnect()

    //手动断开连接
    fun disconnect()

    //上传数据
    fun upload()
}
