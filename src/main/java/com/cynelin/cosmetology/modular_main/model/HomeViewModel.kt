/*
 * Loads home-screen data from two repositories and publishes each result into its own LiveData.
 * Each public loader starts a coroutine with the base class's launch, calls one repository method
 * and writes the data back. getAllRecordList is the involved path: it sorts the returned records
 * by type, trims and reorders each through handleRecordData, then builds up to three chart
 * entries. The loaders share no state with each other, so they can be called in any order.
 */
package com.cynelin.cosmetology.modular_main.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.common.BannerBean
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_hardware_export.bean.FamilyUserBean
import com.cynelin.cosmetology.modular_main.bean.AnalysisRecordBean
import com.cynelin.cosmetology.modular_main.bean.HomeTopChartBaseBean
import com.cynelin.cosmetology.modular_main_export.bean.HomePointDataBean
import com.cynelin.cosmetology.modular_main_export.bean.PointBean
import com.cynelin.cosmetology.modular_main_export.bean.RiskStatus
import com.cynelin.cosmetology.modular_mine_export.bean.NoticeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeViewModel(
    private val homeRepository: HomeRepository,
    private val noticeRepository: NoticeRepository
) : BaseViewModel() {

    /**
     * Each of these holds the latest result of one loader. On failure some loaders post null,
     * while others leave the old value in place.
     */
    val banners = MutableLiveData<List<BannerBean>>()
    val recordList = MutableLiveData<List<HomeTopChartBaseBean>>()
    val chartPoint = MutableLiveData<List<HomePointDataBean>>()
    val uploadBodyData = MutableLiveData<PointBean>()
    val noticeFirst = MutableLiveData<NoticeBean>()
    val riskStatusLiveData: MutableLiveData<RiskStatus> = MutableLiveData()
    val familyDataLiveData: MutableLiveData<FamilyUserBean> = MutableLiveData()


    /**
     * Works on the bean in place, so the caller sees the changed recordList. Negative scores
     * become 0 and at most five entries are kept. The score read before reversing becomes the last
     * entry afterwards. Example: scores [-3,80,70,60,50,40] become [0,80,70,60,50]; the method
     * returns 0 and leaves [50,60,70,80,0]. A null or empty bean returns 0.
     */
    private fun handleRecordData(recordBean: AnalysisRecordBean?):Int {
        var exceptScore = 0
        if (recordBean != null && recordBean.recordList.isNotEmpty()) {
            recordBean.recordList.forEach {
                if (it.score < 0) {
                    it.score = 0
                }
            }
            if (recordBean.recordList.size > 5) {
                recordBean.recordList = recordBean.recordList.subList(0, 5)
            }
            exceptScore = recordBean.recordList.first().score
            recordBean.recordList = recordBean.recordList.reversed()
        }
        return exceptScore
    }

    fun getAllRecordList() {
        launch {
            val response = homeRepository.getAllRecordList("", "")
            if (response.success) {
                val recordBeans =
                    response.data ?: return@launch
                var pillowBean: AnalysisRecordBean? = null
                var fatBean: AnalysisRecordBean? = null
                var skinBean: AnalysisRecordBean? = null
                // A type of 1, 2 or 3 picks the slot. If several records share a type, the later
                // one wins, and any other type is dropped.
                recordBeans.forEachIndexed { _, analysisRecordBean ->
                    if (analysisRecordBean.type == 1) {
                        pillowBean = analysisRecordBean
                    }
                    if (analysisRecordBean.type == 2) {
                        fatBean = analysisRecordBean
                    }
                    if (analysisRecordBean.type == 3) {
                        skinBean = analysisRecordBean
                    }
                }
                val sleepLastScore = handleRecordData(pillowBean)
                val pfatLastScore = handleRecordData(fatBean)
                val skinLastScore = handleRecordData(skinBean)

                val list = arrayListOf<HomeTopChartBaseBean>()
                // After handleRecordData, last() is the entry whose score was returned, so the
                // timestamp and the score belong to the same record.
                if (pillowBean?.recordList.isNullOrEmpty().not()) {
                    val bean1 = HomeTopChartBaseBean(1,sleepLastScore,"睡眠分析",
                        DateUtil.parseDateTimeToMillis(pillowBean!!.recordList.last().createTimeStr),pillowBean)
                    list.add(bean1)
                }
                if (fatBean?.recordList.isNullOrEmpty().not()) {
                    val bean2 = HomeTopChartBaseBean(2,pfatLastScore,"体脂分析",
                        DateUtil.parseDateTimeToMillis(fatBean!!.recordList.last().createTimeStr),fatBean)
                    list.add(bean2)
                }
                if (skinBean?.recordList.isNullOrEmpty().not()) {
                    val bean3 = HomeTopChartBaseBean(3,skinLastScore,"肤质分析",
                        DateUtil.parseDateTimeToMillis(skinBean!!.recordList.last().createTimeStr),skinBean)
                    list.add(bean3)
                }else {
                    list.add(HomeTopChartBaseBean(3,0,"肤质分析",0L,null))
                }
                // Sets the value directly on the main thread, where the other loaders use
                // postValue.
                withContext(Dispatchers.Main) {
                    recordList.value = list
                }
            }
        }
    }

    fun getBanner() {
        launch {
            val response = homeRepository.getBanner()
            if (response.success) {
                banners.postValue(response.data)
            }
        }
    }

    fun getFamilyData() {
        launch {
            val response = homeRepository.getFamilyData()
            if(response.success){
                familyDataLiveData.postValue(response.data)
            } else {
                // Failure posts null so observers drop the old family data.
                familyDataLiveData.postValue(null)
            }
        }
    }

    // 公告
    fun getNoticeList() {
        launch {
            val response = noticeRepository.getNoticeList(1, 10)
            withContext(Dispatchers.Main) {
                response.data?.list?.apply {
                    // Only a successful, non-empty page updates noticeFirst, using its first item.
                    // Otherwise the previous notice stays.
                    if (isNotEmpty() && response.success) {
                        noticeFirst.value = this[0]
                    }
                }
            }
        }
    }

    fun getPointData() {
        launch {
            val response = homeRepository.getChartPointData()
            // On failure chartPoint keeps its previous value.
            if (response.success) {
                chartPoint.postValue(response.data)
            }
        }
    }

    fun getRiskStatus() {
        launch {
            val response = homeRepository.getRiskStatus()
            if(response.success){
                riskStatusLiveData.postValue(response.data)
            } else {
                // As with family data, failure clears the risk status to null.
                riskStatusLiveData.postValue(null)
            }
        }
    }

}
