/*
 * Keeps the schedule screens' data in LiveData: pages of schedule records from
 * ScheduleListRepository and, from AppointmentRepository, one schedule's detail, its service items
 * and the outcome of a cancel. Every load runs inside launch and publishes with postValue, so
 * observers receive it on the main thread. Record paging keeps its page in currPage across calls,
 * so refreshScheduleRecords must run before loadMoreScheduleRecords to start a fresh list.
 */
package com.cynelin.cosmetology.modular_salon.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.RefreshSalonBaseBean
import com.cynelin.cosmetology.modular_salon.bean.ScheduleDetailBean
import com.cynelin.cosmetology.modular_salon.bean.ScheduleServiceWarp
import com.cynelin.cosmetology.modular_salon_export.ScheduleListRepository
import com.cynelin.cosmetology.modular_salon_export.bean.ScheduleRecordBean

/**
 * 预约记录、服务单与预约详情
 */
class ScheduleViewModel(
    val appointmentRepository: AppointmentRepository,
    val scheduleListRepository: ScheduleListRepository
) : BaseViewModel() {

    val scheduleRecordData = MutableLiveData<RefreshSalonBaseBean<ScheduleRecordBean>>()

    // 失败时为 null
    val scheduleDetail = MutableLiveData<ScheduleDetailBean?>()

    // 取消成功为 null，失败为提示信息
    val cancelResult = MutableLiveData<String?>()

    val serviceList = MutableLiveData<List<ScheduleServiceWarp>?>()

    /**
     * This is 0 before any load; the first loaded page is 1.
     */
    var currPage = 0

    fun refreshScheduleRecords(status: Int?) {
        // Reset to 0 so that the increment in loadMoreScheduleRecords requests page 1.
        currPage = 0
        loadMoreScheduleRecords(status)
    }

    fun loadMoreScheduleRecords(status: Int?) {
        // The page is captured before the coroutine starts, so the request uses the number fixed
        // at call time even if another call moves currPage meanwhile.
        currPage++
        val page = currPage
        launch {
            // A null status is sent as 0.
            val result = scheduleListRepository.getScheduleList(status ?: 0, page)
            // A failed page posts nothing; the base screen shows the message.
            if (result.success && result.data != null) {
                scheduleRecordData.postValue(result.data)
            } else if (currPage == page) {
                currPage--
            }
        }
    }

    fun refreshScheduleList(status: Int) = refreshScheduleRecords(status)

    fun loadMoreScheduleList(status: Int) = loadMoreScheduleRecords(status)

    fun loadSchedule(scheduleServiceId: Int? = null, serviceId: Int? = null, scheduleType: Int) {
        launch {
            val result = appointmentRepository.getScheduleDetail(scheduleServiceId, serviceId, scheduleType)
            scheduleDetail.postValue(if (result.success) result.data else null)
        }
    }

    fun loadServiceList(serviceId: Int) {
        launch {
            val result = appointmentRepository.getScheduleServiceList(serviceId)
            val data = result.data
            if (result.success && data != null) {
                // Projects come before products in the one list, and a null part counts as empty.
                serviceList.postValue((data.projectList ?: listOf()) + (data.productList ?: listOf()))
            } else {
                serviceList.postValue(null)
            }
        }
    }

    fun cancelSchedule(id: Int) {
        launch {
            val result = appointmentRepository.cancelSchedule(id)
            cancelResult.postValue(if (result.success) null else result.message)
        }
    }
}
