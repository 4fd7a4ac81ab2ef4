/*
 * Event name constants for pillow link results, link status and upload results.
 */
package com.cynelin.cosmetology.modular_hardware_export

interface HardwareEventAction {

    companion object {

        /**
         * This is the shared prefix, so PILLOW_LINK_RESULT becomes
         * HardwareEventActionPILLOW_LINK_RESULT.
         */
        const val ACTION_NAME = "HardwareEventAction"

        //枕头硬件连接结果
        const val PILLOW_LINK_RESULT = ACTION_NAME + "PILLOW_LINK_RESULT"

        //枕头硬件连接状态
        const val PILLOW_LINK_STATUS = ACTION_NAME + "PILLOW_LINK_STATUS"


        //枕头硬件数据上传
        const val PILLOW_UPLOAD_RESULT = ACTION_NAME + "PILLOW_UPLOAD_RESULT"
    }

}
