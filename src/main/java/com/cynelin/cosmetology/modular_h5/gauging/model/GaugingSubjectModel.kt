/*
 * A view model that fetches health-check records, groups and report details from the repository
 * and publishes each result to a LiveData. Every method runs its repository call inside launch,
 * then switches to provider.main before writing, because LiveData.value may only be set on the
 * main thread. The record list keeps paging state in currPage, which getRecordHealthCheckList
 * advances and refreshRecordHealthCheckList resets. The detail fetch and the four submit methods
 * all write to reportDetailBean, so observers see whichever response was written last.
 */
package com.cynelin.cosmetology.modular_h5.gauging.model

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingRecordBean
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingReportBean
import kotlinx.coroutines.withContext

class GaugingSubjectModel(
    private val repository: GaugingSubjectRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    /**
     * Next page to request. It starts at 1 and advances only after a successful response with a
     * non-null list. For example, after pages 1 and 2 succeed it holds 3.
     */
    private var currPage = 1
    private val pageSize = 10
    val gaugingRecord = MutableLiveData<RefreshBaseBean<GaugingRecordBean>>()

    fun getRecordHealthCheckList(type: Int) {

        launch {
            val result = repository.getRecordHealthCheckList(currPage, pageSize, type)
            withContext(provider.main) {
                // When data or its list is null, nothing is published and currPage stays the same,
                // so the next call requests the same page again.
                if (result.data == null || result.data?.list == null) {

                } else {
                    // The page is published even when success is false, but currPage only advances
                    // on success.
                    gaugingRecord.value = result.data

                    if (result.success) {
                        currPage++
                    }
                }
            }
        }
    }


    val groupListBean = MutableLiveData<List<GaugingRecordBean>>()
    fun getRecordHealthCheckGroup() {
        launch {
            val result = repository.getRecordHealthCheckGroup()
            withContext(provider.main) {
                if (result.success) {
                    // A successful response with null data publishes nothing and reports no error.
                    result.data?.let { groups -> groupListBean.value = groups }
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }


    val delete = MutableLiveData<Boolean>()
    fun deleteRecordHealthCheck(id: List<Int>) {
        launch {
            val result = repository.deleteRecordHealthCheck(id)
            withContext(provider.main) {
                // Emits true or false for every outcome; no message reaches errorLiveData.
                delete.value = result.success
            }
        }
    }

    val reportDetailBean = MutableLiveData<GaugingReportBean>()


    /**
     * 获取测试详情
     */
    @SuppressLint("WrongConstant")
    fun getRecordHealthCheckDetail(id: Int, type: Int) {
        launch {
            val response = repository.getRecordHealthCheckDetail(id)
            withContext(provider.main) {
                // Publishes only when data is non-null and success is true; a failure leaves
                // errorLiveData untouched.
                response.data?.also {
                    if (response.success) {
                        with(it) {
                            // Copies the caller's type and the requested id onto the returned bean
                            // before publishing it.
                            this.type = type
                            checkId = id
                            reportDetailBean.value = it
                        }
                    }
                }
            }
        }
    }


    /**
     * 免疫力接口
     */
    fun addRecordImmunity(
        answer: List<Int>,
        sex: Int,
        birthday: String,
        height: String,
        weight: String
    ) {
        launch {
            // On success with null data nothing is published; on failure the message goes to
            // errorLiveData.
            val response = repository.addRecordImmunity(answer, sex, birthday, height, weight)
            withContext(provider.main) {
                if (response.success) {
                    response.data?.also {
                        reportDetailBean.value = it
                    }
                } else errorLiveData.value = ErrorUiModel(response.message)
            }
        }
    }


    /**
     * 体质类型
     */
    fun addRecordPhysique(
        answer: List<List<Int>>,
        sex: Int,
        birthday: String,
        height: String,
        weight: String
    ) {
        launch {
            // The answers are sent as a nested list here, while the other submit methods send a
            // flat list.
            val response = repository.addRecordPhysique(answer, sex, birthday, height, weight)
            withContext(provider.main) {
                if (response.success) {
                    response.data?.also {
                        reportDetailBean.value = it
                    }
                } else errorLiveData.value = ErrorUiModel(response.message)
            }
        }
    }

    /**
     * 压力测试
     */
    fun addRecordPressure(
        answer: List<Int>,
        sex: Int,
        birthday: String,
        height: String,
        weight: String
    ) {
        launch {
            val response = repository.addRecordPressure(answer, sex, birthday, height, weight)
            withContext(provider.main) {
                if (response.success) {
                    response.data?.also {
                        reportDetailBean.value = it
                    }
                } else errorLiveData.value = ErrorUiModel(response.message)
            }
        }
    }

    /**
     * 更年期
     */
    fun addRecordClimacteric(
        answer: List<Int>,
        sex: Int,
        birthday: String,
        height: String,
        weight: String
    ) {
        launch {
            val response = repository.addRecordClimacteric(answer, sex, birthday, height, weight)
            withContext(provider.main) {
                if (response.success) {
                    response.data?.also {
                        reportDetailBean.value = it
                    }
                } else errorLiveData.value = ErrorUiModel(response.message)
            }
        }
    }


    fun refreshRecordHealthCheckList(type: Int) {
        // Resets to 1 before fetching so that the first page is requested again. For example, if
        // currPage is 4, page 1 is requested and currPage becomes 2 on success.
        currPage = 1
        getRecordHealthCheckList(type)
    }
}
