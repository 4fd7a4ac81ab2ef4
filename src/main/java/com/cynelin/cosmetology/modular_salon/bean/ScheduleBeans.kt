/*
 * Data classes for booking: a recommended store, appointment statuses, an appointment detail, a
 * service's projects and products, time slots, date strip entries and stores. Most fields are
 * mutable with defaults, so each object can be created empty and filled field by field.
 */
package com.cynelin.cosmetology.modular_salon.bean

/**
 * 推荐的门店与美容师（常去或离我最近）
 */
data class RecommendAppointBean(
    var departmentId: Int? = null,
    var departmentName: String? = null,
    var address: String? = null,
    var distance: Float? = null,
    var userId: Int? = null
)

/**
 * 预约状态
 */
enum class ScheduleListStatus(val type: Int) {
    /**
     * Compare server values with type, not ordinal: the ordinals start at 0 while the codes start
     * at 1.
     */
    WAITING(1), //待服务
    USELESS(2), //已取消
    FINISHED(3) //已服务
}

/**
 * 预约详情
 */
data class ScheduleDetailBean(
    var id: Int = 0,
    // 服务单id，已服务时查询服务内容
    var serviceId: Int = 0,
    var serviceCode: String? = null,
    var serviceStatus: Int = 0,
    var beauticianList: List<Beautician> = listOf(),
    var userName: String? = null,
    var departmentName: String? = null,
    var departmentPhone: String? = null,
    var address: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var description: String? = null,
    var startTime: Long = 0,
    var endTime: Long = 0
) {
    /**
     * Holds only a beautician's name. An appointment can list several of them through
     * beauticianList.
     */
    data class Beautician(var username: String? = null)
}

/**
 * 服务单的服务内容：项目与商品
 */
data class ScheduleServiceBean(
    var projectList: List<ScheduleServiceWarp>? = null,
    var productList: List<ScheduleServiceWarp>? = null
)

/**
 * One project or product of a service. ScheduleServiceAdapter prints count followed by unit, using
 * "次" when unit is null.
 */
data class ScheduleServiceWarp(
    var name: String? = null,
    var count: Int = 0,
    var unit: String? = null
)

/**
 * 美容师某天的可预约时间段
 */
data class ScheduleTimeBaseBean(
    var scheduleId: Int? = null,
    var list: List<ScheduleTimeBean> = listOf()
)

/**
 * One time slot. value defaults to an empty string, and both flags default to false.
 */
data class ScheduleTimeBean(
    // "HH:mm:ss"
    var value: String = "",
    var disabled: Boolean = false,
    var isSelect: Boolean = false
)

/**
 * 预约日期条的一项：isBold 为单行粗体标题，否则为标题+副标题
 */
data class SchedulingBean(
    var title: String? = null,
    var subTitle: String? = null,
    var isBold: Boolean = false,
    var isSelect: Boolean = false,
    // 请求用的日期 "yyyy-MM-dd"
    var day: String = ""
)

/**
 * 门店，offten 表示最近常去
 */
data class StoreBean(
    var id: Int = 0,
    var name: String? = null,
    var address: String? = null,
    var distance: Float? = null,
    var offten: Boolean = false
)
