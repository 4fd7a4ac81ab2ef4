/*
 * Loads body report data, mostly from BodyReportRepository, and publishes it to the UI through the
 * MutableLiveData fields below. Each repository call runs in its own viewModelScope coroutine on
 * provider.io(), and the result is switched to provider.main() before it is written. The detail
 * and last-record requests choose their source by type: 0 asks the repository by id, and any other
 * value reads a bundled JSON asset with Gson instead. Calls are independent, so results arrive in
 * completion order, and the coroutines are cancelled with the view model.
 */
package com.cynelin.cosmetology.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.base.ErrorUiModel
import com.cynelin.cosmetology.bean.bodyfat.CalendarBean
import com.cynelin.cosmetology.bean.bodyfat.CollectReportRequestBean
import com.cynelin.cosmetology.bean.bodyfat.RerordDetails
import com.cynelin.cosmetology.bean.bodyfat.TitleBean
import com.cynelin.cosmetology.bean.login.UserInfo
import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.BodyReportRepository
import com.cynelin.cosmetology.util.DateUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BodyReportViewModel(
    private val bodyReportRepository: BodyReportRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    /**
     * Coroutine results are assigned to these fields only after switching to provider.main(),
     * because LiveData.setValue must run on the main thread.
     */
    val getBodyRecordDetail = MutableLiveData<RerordDetails>()
    val getCalendarList = MutableLiveData<List<RerordDetails>>()
    val lastRecordDetail = MutableLiveData<RerordDetails>()
    val getUpdateBodyRecord = MutableLiveData<UserInfo>()
    val getTitleBeans = MutableLiveData<List<TitleBean>>()
    val getCalendarDetail = MutableLiveData<List<CalendarBean>>()
    /**
     * Holds the success flag of the latest bind request; it is false on a failed response, not
     * left unchanged.
     */
    val deviceBind = MutableLiveData<Boolean>()

    /**
     * 对比日历选择的列表
     */
    fun getCalendarDetail() {
        viewModelScope.launch(provider.io()) {
            val response = bodyReportRepository.getCalendarDetail("", "")
            withContext(provider.main()) {
                // A failed response is dropped, so observers keep whatever list they had before.
                if (response.success) {
                    getCalendarDetail.value = response.data
                }
            }
        }
    }

    /**
     * 体分率：加载测试数据报告内容
     */
    fun getBodyRecordDetail(assetManager: android.content.res.AssetManager?, id: String, type: Int) {
        // With type 0 the detail comes from the repository by id; with any other type the id is
        // ignored and the test asset is read.
        if (type == 0) {
            getDetail(id)
        } else {
            loadDetailFromAssets(assetManager)
        }
    }

    /**
     * 获取开始和结束时间内的数据
     */
    fun getTitleBeans(startTime: String, endTime: String) {
        viewModelScope.launch(provider.io()) {
            val response = bodyReportRepository.getCalendarDetail(startTime, endTime)
            // The list is built entirely on the IO dispatcher and handed over in one assignment,
            // so observers never see it half filled.
            val cacheTitleBeans = mutableListOf<TitleBean>()
            if (response.success) {
                val orders = response.data
                if (orders != null && orders.isNotEmpty()) {
                    // A record's id may hold several comma-joined ids, and each becomes its own
                    // TitleBean with that record's createTime and flag 0; records "1,2" then "3"
                    // give beans 1, 2, 3.
                    orders.forEach { item ->
                        val idSplit = item.id.split(",").toTypedArray()
                        for (it in idSplit) {
                            cacheTitleBeans.add(TitleBean(it, item.createTime, 0))
                        }
                    }
                    // Reversing the flattened list puts the last id first, so the example above
                    // ends as 3, 2, 1.
                    cacheTitleBeans.reverse()
                } else {
                    // An empty result and a failed request both yield one bean with an empty id,
                    // the current time and flag 1, so observers always get a non-empty list.
                    cacheTitleBeans.add(TitleBean("", DateUtils.formatDate(System.currentTimeMillis(), "yyyy/MM/dd HH:mm"), 1))
                }
            } else {
                cacheTitleBeans.add(TitleBean("", DateUtils.formatDate(System.currentTimeMillis(), "yyyy/MM/dd HH:mm"), 1))
            }
            withContext(provider.main()) {
                getTitleBeans.value = cacheTitleBeans
            }
        }
    }

    /**
     * 获取上次体分率数据
     */
    fun getLastOrderDetails(assetManager: android.content.res.AssetManager?, id: String, type: Int) {
        if (type == 0) {
            viewModelScope.launch(provider.io()) {
                val response = bodyReportRepository.getLastOrderDetails(id)
                withContext(provider.main()) {
                    // On failure the value is set to null, which clears any earlier record for
                    // observers.
                    if (response.success) {
                        lastRecordDetail.value = response.data
                    } else {
                        lastRecordDetail.value = null
                    }
                }
            }
        } else {
            loadLastRecordFromAssets(assetManager)
        }
    }

    /**
     * 体分率：获取上一条体测报告
     */
    private fun loadLastRecordFromAssets(assets: android.content.res.AssetManager?) {
        // A null AssetManager returns at once and leaves lastRecordDetail unchanged.
        assets ?: return
        try {
            val inputStream = assets.open("fat_report_last_record.json")
            val output = java.io.ByteArrayOutputStream()
            val buffer = ByteArray(4096)
            // Reads the asset in 4096-byte chunks until read returns -1, then decodes all the
            // bytes as UTF-8.
            var len = inputStream.read(buffer)
            while (len != -1) {
                output.write(buffer, 0, len)
                len = inputStream.read(buffer)
            }
            output.flush()
            output.close()
            inputStream.close()
            val content = String(output.toByteArray(), Charsets.UTF_8)

            val gson = Gson()
            // The anonymous TypeToken subclass keeps the generic arguments, so Gson builds a
            // RerordDetails inside BaseResponse rather than a plain map.
            val type = object : TypeToken<BaseResponse<RerordDetails>>() {}.type
            val wrapper = gson.fromJson<BaseResponse<RerordDetails>>(content, type)
            lastRecordDetail.value = wrapper.data
        } catch (e: Exception) {
            lastRecordDetail.value = null
        }
    }

    /**
     * Same read-and-parse steps as loadLastRecordFromAssets, but for the test detail asset and
     * writing to getBodyRecordDetail.
     */
    private fun loadDetailFromAssets(assets: android.content.res.AssetManager?) {
        assets ?: return
        try {
            val inputStream = assets.open("fat_report_detail_test.json")
            val output = java.io.ByteArrayOutputStream()
            val buffer = ByteArray(4096)
            var len = inputStream.read(buffer)
            while (len != -1) {
                output.write(buffer, 0, len)
                len = inputStream.read(buffer)
            }
            output.flush()
            output.close()
            inputStream.close()
            val content = String(output.toByteArray(), Charsets.UTF_8)

            val gson = Gson()
            val type = object : TypeToken<BaseResponse<RerordDetails>>() {}.type
            val wrapper = gson.fromJson<BaseResponse<RerordDetails>>(content, type)
            getBodyRecordDetail.value = wrapper.data
        } catch (e: Exception) {
            getBodyRecordDetail.value = null
        }
    }

    private fun getDetail(id: String) {
        viewModelScope.launch(provider.io()) {
            val response = bodyReportRepository.getBodyRecordDetail(id)
            withContext(provider.main()) {
                // Unlike the last-record request, a failure here keeps the old detail and posts to
                // errorLiveData instead.
                if (response.success) {
                    getBodyRecordDetail.value = response.data
                } else {
                    errorLiveData.value = ErrorUiModel("")
                }
            }
        }
    }

    /**
     * 日期文件夹下的列表
     */
    fun getCalendarList(start: String, end: String) {
        viewModelScope.launch(provider.io()) {
            val response = bodyReportRepository.getCalendarList(start, end)
            // The main dispatcher is entered only on success; a failure changes nothing.
            if (response.success) {
                withContext(provider.main()) {
                    getCalendarList.value = response.data
                }
            }
        }
    }

    /**
     * 更新用户信息
     */
    fun getUpdateBodyRecord(bean: CollectReportRequestBean) {
        viewModelScope.launch(provider.io()) {
            // The request bean is serialized to JSON on the IO dispatcher, and only the JSON
            // string goes to the repository.
            val content = Gson().toJson(bean)
            val response = bodyReportRepository.getUpdateBodyRecord(content)
            withContext(provider.main()) {
                if (response.success) {
                    getUpdateBodyRecord.value = response.data
                }
            }
        }
    }

    /**
     * 设备是否身份验证通过
     */
    fun deviceBind(
        userId: String,
        deviceType: String,
        deviceName: String,
        deviceVersion: String,
        deviceElectric: String,
        deviceCode: String
    ) {
        viewModelScope.launch(provider.io()) {
            val result = bodyReportRepository.deviceBind(
                userId,
                deviceType,
                deviceName,
                deviceVersion,
                deviceElectric,
                deviceCode
            )
            withContext(provider.main()) {
                // Only the success flag is kept; any data in the result is discarded.
                deviceBind.value = result.success
            }
        }
    }

    fun deleteRecord(id: Int) {
        // The result is ignored and no LiveData is updated, so callers cannot observe whether the
        // delete worked.
        viewModelScope.launch(provider.io()) {
            bodyReportRepository.deleteRecord(id)
        }
    }
}
