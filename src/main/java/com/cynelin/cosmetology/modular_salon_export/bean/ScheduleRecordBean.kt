package com.cynelin.cosmetology.modular_salon_export.bean

/**
 * 预约记录或服务单
 */
data class ScheduleRecordBean(
    var id: Int = 0,
    var serviceId: Int = 0,
    var scheduleType: Int = 0,
    var departmentName: String? = null,
    var departmentPhone: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var serviceStartTime: Long = 0,
    var serviceEndTime: Long = 0
)
