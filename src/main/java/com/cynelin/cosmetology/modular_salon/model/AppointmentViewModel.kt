/*
 * Loads salon appointment data for the UI. Each public method starts a coroutine through
 * BaseViewModel's launch, calls the matching AppointmentRepository method and posts the result to
 * its own LiveData. On success the response data is posted. On failure most methods post null, so
 * observers must treat null as failure; addSchedule reverses this, and getOptimizationDetail
 * reports through errorLiveData instead. Coupon paging keeps its position in currOptimizationPage,
 * which refreshOptimizationList resets before fetching.
 */
package com.cynelin.cosmetology.modular_salon.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.RefreshSalonBaseBean
import com.cynelin.cosmetology.modular_salon.bean.AddScheduleBean
import com.cynelin.cosmetology.modular_salon.bean.CraftsmanBean
import com.cynelin.cosmetology.modular_salon.bean.OptimizationCouponBean
import com.cynelin.cosmetology.modular_salon.bean.OptimizationDetailBean
import com.cynelin.cosmetology.modular_salon.bean.RecommendAppointBean
import com.cynelin.cosmetology.modular_salon.bean.ScheduleTimeBaseBean

class AppointmentViewModel(
    val appointmentRepository: AppointmentRepository
): BaseViewModel() {

    //推荐项目和员工
    val recommendAppointBeanLiveData: MutableLiveData<RecommendAppointBean> = MutableLiveData()

    val craftsmanBeanListLiveData: MutableLiveData<List<CraftsmanBean>> = MutableLiveData()

    val scheduleTimeLiveData: MutableLiveData<ScheduleTimeBaseBean> = MutableLiveData()

    /**
     * Null here means the schedule was added; a non-null value is the failure message from the
     * response.
     */
    val addScheduleLiveData: MutableLiveData<String?> = MutableLiveData()

    /**
     * Only successful responses are posted, so a failed request leaves the previous detail in
     * place.
     */
    val optimizationDetailLiveData: MutableLiveData<OptimizationDetailBean?> = MutableLiveData()

    /**
     * Every page, first or later, goes to this one LiveData, and a failed page posts null.
     */
    val optimizationCouponListLiveData = MutableLiveData<RefreshSalonBaseBean<OptimizationCouponBean>?>()

    /**
     * Last coupon page loaded successfully; 0 means none has loaded since the last refresh.
     */
    var currOptimizationPage = 0

    /**
     * departmentId defaults to null and is passed to the repository unchanged.
     */
    fun getRecommendUser(departmentId: Int? = null) {
        launch {
            val recommendAppointBean  = appointmentRepository.getRecommendUser(departmentId)
            if(recommendAppointBean.success) {
                recommendAppointBeanLiveData.postValue(recommendAppointBean.data)
            } else {
                recommendAppointBeanLiveData.postValue(null)
            }
        }
    }

    /**
     * Resetting to 0 first makes the next request ask for page 1 for the given tabType.
     */
    fun refreshOptimizationList(tabType: Int) {
        currOptimizationPage = 0
        getOptimizationList(tabType)
    }

    fun getCraftsmanList(departmentId: Int?) {
        launch {
            val recommendAppointBean  = appointmentRepository.getCraftsmanList(departmentId)
            if(recommendAppointBean.success) {
                craftsmanBeanListLiveData.postValue(recommendAppointBean.data)
            } else {
                craftsmanBeanListLiveData.postValue(null)
            }
        }
    }

    fun getOptimizationList(tabType: Int) {
        // The request asks for the page after the current one, so the first call after a refresh asks for page 1.
        // The page advances only when the request succeeds, so a retry asks for the same page.
        val page = currOptimizationPage + 1
        // The page is fixed before the coroutine starts. For example, with pages 1 and 2 loaded,
        // currOptimizationPage is 2 and this asks for page 3; if that fails it stays 2.
        launch {
            val optimizationCouponList = appointmentRepository.getOptimizationList(tabType, page)
            if(optimizationCouponList.success) {
                currOptimizationPage = page
                optimizationCouponListLiveData.postValue(optimizationCouponList.data)
            } else {
                optimizationCouponListLiveData.postValue(null)
            }
        }
    }

    fun getScheduleTime(craftsmanId: Int?, day: String) {
        launch {
            val scheduleTimeBean  = appointmentRepository.getScheduleTime(craftsmanId, day)
            if(scheduleTimeBean.success) {
                scheduleTimeLiveData.postValue(scheduleTimeBean.data)
            } else {
                scheduleTimeLiveData.postValue(null)
            }
        }
    }

    /**
     * Observers tell success from failure only by whether the posted value is null.
     */
    fun addSchedule(addScheduleBean: AddScheduleBean) {
        launch {
            val baseResponse = appointmentRepository.addSchedule(addScheduleBean)
            if(baseResponse.success) {
                addScheduleLiveData.postValue(null)
            } else {
                addScheduleLiveData.postValue(baseResponse.message)
            }
        }
    }

    fun getOptimizationDetail(discountCodeId: Int) {
        launch {
            val optimizationDetail = appointmentRepository.getOptimizationDetail(discountCodeId)
            if(optimizationDetail.success) {
                optimizationDetailLiveData.postValue(optimizationDetail.data)
            } else {
                // Failure goes to the shared errorLiveData as an ErrorUiModel carrying the
                // response message.
                errorLiveData.postValue(ErrorUiModel(optimizationDetail.message))
            }
        }
    }
}
