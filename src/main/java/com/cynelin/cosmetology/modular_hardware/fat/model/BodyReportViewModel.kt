/*
 * Drives a body report screen: each public method starts a coroutine through the inherited launch,
 * calls a repository and publishes the outcome on one of the MutableLiveData fields. Most failures
 * go to the inherited errorLiveData as an ErrorUiModel carrying the response message. Record
 * details, the last record and calendar data are loaded by separate helper objects that receive
 * this view model itself, so they reach its repository, dispatcher provider and LiveData fields
 * directly. No call order is required; requests run independently, and concurrent calls race on
 * the LiveData they share.
 */
package com.cynelin.cosmetology.modular_hardware.fat.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_hardware.bean.CollectReportRequestBean
import com.cynelin.cosmetology.modular_hardware.bean.FatReportDateBean
import com.cynelin.cosmetology.modular_hardware.bean.OtherBodyInfo
import com.cynelin.cosmetology.modular_hardware.bean.OtherInformationBean
import com.cynelin.cosmetology.modular_hardware.bean.ReportDateBean
import com.cynelin.cosmetology.modular_hardware.model.OtherTestRepository
import com.cynelin.cosmetology.modular_hardware_export.bean.RerordDetails
import kotlinx.coroutines.withContext

/**
 * The repository and provider are internal rather than private so the helper loaders in this
 * module can use them through the view model passed to them.
 */
class BodyReportViewModel(
    internal val bodyReportRepository: BodyReportRepository,
    private val otherTestRepository: OtherTestRepository,
    internal val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {
    val calendarList = MutableLiveData<List<FatReportDateBean>>()
    val bodyRecordDetail = MutableLiveData<RerordDetails>()
    val lastRecordDetail = MutableLiveData<RerordDetails>()
    val updateResult = MutableLiveData<Any?>()
    val calendarDetail = MutableLiveData<List<ReportDateBean>>()
    val deviceBind = MutableLiveData<Boolean>()
    val otherInfo = MutableLiveData<OtherBodyInfo>()
    /**
     * Shared by addInformation and addOtherInfo; the second sets null on failure instead of
     * reporting an error, so observers must accept a null value here.
     */
    val otherInformationLiveData = MutableLiveData<OtherInformationBean>()

    fun loadBodyRecordDetail(id: Int) {
        launch {
            // For a test made for another person the detail comes from that person's records.
            GetBodyRecordDetailCoroutine(this@BodyReportViewModel, id)()
        }
    }

    fun loadLastRecordDetail(id: Int) {
        launch {
            // Like the other helpers, it receives the whole view model, so which LiveData it fills
            // and how it reports errors is decided by that helper, not here.
            LastOrderLoader(this@BodyReportViewModel, id).load()
        }
    }

    fun addInformation(sex:Int,birthday:String,type:Int,height:String? = null){
        launch {
            val response = otherTestRepository.addInformation(sex,birthday, type,height)
            if (response.success) {
                otherInformationLiveData.postValue(response.data)
            } else {
                errorLiveData.postValue(ErrorUiModel(response.message))
            }
        }
    }

    /**
     * Empty strings are the defaults for both bounds and are forwarded unchanged to the loader, as
     * is a null familyUserId.
     */
    fun loadCalendarList(start: String = "", end: String = "",familyUserId: Int? = null) {
        launch {
            // A family member's list keeps only the body-fat entries.
            CalendarListNewLoader(this@BodyReportViewModel, start, end, familyUserId).load()
        }
    }

    fun getCalendarListNew(start: String = "", end: String = "",familyUserId: Int? = null) {
        launch {
            val response = bodyReportRepository.getCalendarListNew(start, end, familyUserId)
            if (response.success) {
                // This posts to the same LiveData as loadCalendarList, so observers cannot tell
                // which request produced a list; when both run, the one finishing last wins.
                calendarList.postValue(response.data)
            } else {
                errorLiveData.postValue(ErrorUiModel(response.message))
            }
        }
    }

    fun updateBodyRecord(updateReportRequestBean: CollectReportRequestBean) {
        launch {
            val response = bodyReportRepository.updateBodyRecord(updateReportRequestBean)
            if (response.success) {
                updateResult.postValue(response.data)
            } else {
                errorLiveData.postValue(ErrorUiModel(response.message))
            }
        }
    }

    fun loadCalendarDetail(familyUserId:Int? = null) {
        launch {
            GetCalendarDetailCoroutine(this@BodyReportViewModel, familyUserId)()
        }
    }

    /**
     * 绑定设备
     */
    fun bindDevice(userId: String, deviceType: String, deviceName: String, deviceVersion: String, deviceElectric: String, deviceCode: String) {
        launch {
            val response = bodyReportRepository.bindDevice(userId, deviceType, deviceName, deviceVersion, deviceElectric, deviceCode)
            // Only the success flag is published; on failure false is posted and the response
            // message is not passed to errorLiveData.
            deviceBind.postValue(response.success)
        }
    }

    /**
     * 删除记录
     */
    fun deleteRecord(id: Int) {
        launch {
            // The response is ignored: no LiveData is updated on success or failure, so a screen
            // must reload its own data after calling this.
            bodyReportRepository.deleteRecord(id)
        }
    }

    fun searchOtherInfo(phone: String) {
        launch {
            val response = bodyReportRepository.searchOtherInfo(phone)
            if (response.success) {
                otherInfo.postValue(response.data)
            } else {
                errorLiveData.postValue(ErrorUiModel(response.message))
            }
        }
    }

    fun addOtherInfo(sex: Int, birthday: String, height: String?, phone: String, othersUserId: String?, username: String) {
        launch {
            var result = bodyReportRepository.addOtherInfo(sex, birthday, height, phone, othersUserId, username)
            // the result is published on the main dispatcher
            withContext(provider.main) {
                if (result.success) {
                    otherInformationLiveData.value = result.data
                } else {
                    // On failure the response message is dropped and null is set, so observers see
                    // no ErrorUiModel and get no reason for the failure.
                    otherInformationLiveData.value = null
                }
            }
        }
    }
}
