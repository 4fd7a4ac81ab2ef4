/*
 * Loads home-screen data through HomeRepository and publishes it to the UI through MutableLiveData
 * fields. Each public method starts its own coroutine on viewModelScope. The repository call and
 * any reshaping run off the main thread, then the method switches to provider.main before setting
 * a LiveData value, because LiveData only allows value to be set on the main thread. The chart and
 * record loaders fill in fixed series from simulationChartArr and simulationArr when a category
 * comes back empty. Both upload methods build a RerordDetails and serialize it with Gson. They
 * report results through the shared uploadBodyData field and failures through the inherited error
 * field.
 */
package com.cynelin.cosmetology.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cynelin.cosmetology.bean.base.ErrorUiModel
import com.cynelin.cosmetology.bean.bodyfat.HealthRiskAlertBean
import com.cynelin.cosmetology.bean.bodyfat.HomeMetaPointData
import com.cynelin.cosmetology.bean.bodyfat.RecordListBean
import com.cynelin.cosmetology.bean.bodyfat.RerordDetails
import com.cynelin.cosmetology.bean.home.BannerBean
import com.cynelin.cosmetology.bean.home.HomeChartBean
import com.cynelin.cosmetology.bean.home.HomeTopChartBaseBean
import com.cynelin.cosmetology.bean.home.PointBean
import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.pbodyfat.util.HomePointDataMapper
import com.cynelin.cosmetology.repository.HomeRepository
import com.cynelin.cosmetology.util.NumUtil
import com.cynelin.cosmetology.util.UserManager
import com.calrovia.formula.LSWeightCalcuateData
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
* 首页
*/
class HomeViewModel(private val homeRepository: HomeRepository, val provider: CoroutinesDispatcherProvider) :
    BaseViewModel() {

    /**
     * Each of these fields is written only by its matching method below, and only on success. A
     * failed call leaves the previous value in place.
     */
    val banners = MutableLiveData<List<BannerBean>>()
    val recordList = MutableLiveData<List<HomeTopChartBaseBean>>()
    val healthRiskAlertBean = MutableLiveData<HealthRiskAlertBean>()
    val chartPoint = MutableLiveData<List<HomeChartBean>>()
    /**
     * uploadBodyData and uploadWeightData both write this field, so the PointBean alone does not
     * show which upload produced it.
     */
    val uploadBodyData = MutableLiveData<PointBean>()


    //模拟数据
    private val simulationArr = arrayOf(50,35,65,75)

    /**
     * Holds seven scores. getSimulationChart turns each into one chart point, so a filled-in curve
     * always has seven points.
     */
    private val simulationChartArr = arrayOf(60,78,72,84,80,57,79)

    /**
     * Builds a new list on every call, so the weight and sleep charts never share point objects.
     * Every point has flag 0 and an empty createTime.
     */
    private fun getSimulationChart(): List<HomeMetaPointData>{
        val dataArray = mutableListOf<HomeMetaPointData>()
        for (i in simulationChartArr){
            val metaPointData = HomeMetaPointData()
            metaPointData.data = i
            metaPointData.flag = 0
            metaPointData.createTime = ""
            dataArray.add(metaPointData)
        }
        return dataArray
    }

    /**
     * 获取首页轮播图数据
     */
    fun getBanner() {
        viewModelScope.launch(provider.io) {
            val netResult = homeRepository.getBanner()
            if (netResult.success) {
                withContext(provider.main) {
                    banners.value = netResult.data
                }
            }
        }
    }

    /**
     * 获取健康风险提醒数据
     */
    fun getHealthRiskOnlyNum() {
        viewModelScope.launch(provider.io) {
            val netResult =homeRepository.getHealthRiskOnlyNum() //获取健康提醒数据
            if (netResult.success) {
                withContext(provider.main) {
                    healthRiskAlertBean.value = netResult.data
                }
            }
        }
    }


    /**
     * 获取首页曲线数据
     */
    fun getPointData() {
        viewModelScope.launch(provider.io) {
            val netResult =
                homeRepository.getChartPointData()
            if (netResult.success) {
                val chartBeanArray = arrayListOf<HomeChartBean>()
                // The mapper fills chartBeanArray in place from the response. The name lookups
                // below depend on the names it gives each bean.
                HomePointDataMapper.map(netResult.data, chartBeanArray)
                // If several beans have this name, lastOrNull picks the final one. If none has it,
                // the result is null and nothing is filled in for that chart.
                val weightData = chartBeanArray.lastOrNull { item ->
                    item.name == "体重"
                }
                val sleepData = chartBeanArray.lastOrNull { item ->
                    item.name == "实际睡眠时长"
                }
                // Only a null or empty series is replaced, with seven points from
                // simulationChartArr and type set to 1. A bean with even one real point keeps its
                // own data and type.
                weightData?.apply {
                    if (data.isNullOrEmpty()){
                        data = getSimulationChart()
                        type = 1
                    }
                }
                sleepData?.apply {
                    if (data.isNullOrEmpty()){
                        data = getSimulationChart()
                        type = 1
                    }
                }
                // The beans were changed on the io dispatcher before this hand-off, so observers
                // get the filled-in series inside the same list.
                withContext(provider.main) {
                    chartPoint.value = chartBeanArray
                }
            }
        }
    }

    /**
     * 获取首页顶部曲线数据
     */
    fun getAllRecordList() {
        viewModelScope.launch(provider.default) {
            val netResult =
                homeRepository.getAllRecordList("", "")
            if (netResult.success) {
                // If the call succeeds but data is null, this block is skipped, and neither
                // recordList nor error is updated.
                netResult.data?.let { recordList ->
                    var bodyAverageScore = 0
                    var sleepAverageScore = 0
                    // Type 1 records feed the sleep card and type 2 records feed the body-fat
                    // card, matching the titles added at the end. Records of any other type are
                    // dropped.
                    val fatSortRecord = recordList.filter { bean ->
                        bean.type == 1
                    }
                    var sleepArray = ArrayList<RecordListBean>()
                    // With no type 1 records, the card shows the four simulationArr scores 50, 35,
                    // 65 and 75. Its card score is then the fixed value 78, not an average of
                    // those four.
                    if (fatSortRecord.isEmpty()){
                        simulationArr.forEach {
                            val bean = RecordListBean()
                            run {
                                bean.createTime = 0
                                bean.score = it
                                bean.type = 1
                                bean.isView = true
                            }
                            sleepArray.add(bean)
                        }
                        sleepAverageScore = 78
                    }else{
                        // Keeps the first four records in server order. For example, scores 90,
                        // 80, 70, 60, 50 keep 90, 80, 70, 60. The card score becomes 90, and after
                        // the reverse the list reads 60, 70, 80, 90.
                        val sleepList = if (fatSortRecord.size >= 4){
                            fatSortRecord.subList(0,4)
                        }else{
                            fatSortRecord
                        }
                        sleepArray.addAll(sleepList)
                    }
                    // Negative scores are set to 0 on the bean objects themselves, which are the
                    // same objects held in the response list. For example, -5 becomes 0 before the
                    // card score is read.
                    sleepArray.forEach { bean ->
                        if (bean.score < 0){
                            bean.score = 0
                        }
                    }
                    // When real records exist, the sleep score is read before the reverse on the
                    // next line, so it is the score of the first kept record. This list is never
                    // empty here: it holds either four placeholder beans or at least one filtered record.
                    if (fatSortRecord.isNotEmpty()) sleepAverageScore = sleepArray.first().score
                    sleepArray.reverse()


                    // Repeats the sleep steps for type 2 records, with a fixed card score of 89
                    // when there are none.
                    val bodySortRecord = recordList.filter { bean ->
                        bean.type == 2
                    }
                    var bodyArray = ArrayList<RecordListBean>()
                    if (bodySortRecord.isEmpty()){
                        simulationArr.forEach {
                            val bean = RecordListBean()
                            run {
                                bean.createTime = 0
                                bean.isView = true
                                bean.score = it
                                bean.type = 2
                            }
                            bodyArray.add(bean)
                        }
                        bodyAverageScore = 89
                    }else{
                        val sList = if (bodySortRecord.size >= 4){
                            bodySortRecord.subList(0,4)
                        }else{
                            bodySortRecord
                        }
                        bodyArray.addAll(sList)
                    }
                    bodyArray.forEach { bean ->
                        if (bean.score < 0){
                            bean.score = 0
                        }
                    }
                    // When real records exist, the body score is read before the reverse, so it is
                    // the score of the first kept record, the same end as the sleep score.
                    if (bodySortRecord.isNotEmpty()) bodyAverageScore = bodyArray.first().score
                    bodyArray.reverse()

                    withContext(provider.main) {
                        // Both cards are always added, sleep first and body fat second, with type
                        // values 1 and 2 in that order.
                        val array = arrayListOf<HomeTopChartBaseBean>()
                        array.add(
                            HomeTopChartBaseBean(
                                "睡眠分析", 1,
                                sleepAverageScore, sleepArray
                            )
                        )
                        array.add(
                            HomeTopChartBaseBean(
                                "体脂分析", 2,
                                bodyAverageScore, bodyArray
                            )
                        )
                        this@HomeViewModel.recordList.value = array
                    }
                }
            } else {
                withContext(provider.main) {
                    // This fixed message is posted only when the request itself fails.
                    error.value = ErrorUiModel("网络错误")
                }
            }
        }
    }

    /**
     * 上传数据
     * @param lsBodyCompositionData LSWeightCalcuateData
     * @param id String
     */
    fun uploadBodyData(lsBodyCompositionData: LSWeightCalcuateData, id: String) {
        viewModelScope.launch(provider.io) {
            val rerordDetails = RerordDetails()
            run {
                // Age is taken from UserManager.user rather than from the measurement object.
                rerordDetails.age = UserManager.user.age
                rerordDetails.water = lsBodyCompositionData.g().toString()
                rerordDetails.weight = lsBodyCompositionData.h()
                rerordDetails.bfm = lsBodyCompositionData.i().toString()
                rerordDetails.bmi = java.lang.Double.valueOf(NumUtil.toDouble(lsBodyCompositionData.bmi.toString()))
                rerordDetails.bodyScore = lsBodyCompositionData.k()
                rerordDetails.bodyType = lsBodyCompositionData.l()
                rerordDetails.bodyAge = lsBodyCompositionData.j().toString()
                rerordDetails.muscleMassRatio = lsBodyCompositionData.q()
                // Muscle is computed here as q() times h() divided by 100 and stored as text. For
                // example, 40.0 and 60.0 give "24.0".
                rerordDetails.muscle = ((lsBodyCompositionData.q() * lsBodyCompositionData.h()) / 100.0).toString()
                rerordDetails.visceralFat = lsBodyCompositionData.t()
                rerordDetails.protein = lsBodyCompositionData.p()
                rerordDetails.bone = lsBodyCompositionData.c()
                rerordDetails.ffm = lsBodyCompositionData.n()
                rerordDetails.imp = lsBodyCompositionData.d()
                rerordDetails.basalMetabolism = lsBodyCompositionData.a()
                rerordDetails.bodyFatratio = lsBodyCompositionData.f()
                rerordDetails.skeletonMuscle = lsBodyCompositionData.s().toString()
                // Set to false for this full report. uploadWeightData sends true and fills in only
                // the weight and device code.
                rerordDetails.isWeightReport = false
                rerordDetails.deviceCode = id
            }

            // A new Gson instance serializes the whole bean, and the repository receives it as a
            // JSON string.
            val json = Gson().toJson(rerordDetails)
            val netResult = homeRepository.uploadBodyData(json)
            if (netResult.success) {
                withContext(provider.main) {
                    uploadBodyData.value = netResult.data
                }
            } else {
                withContext(provider.main) {
                    // A fixed message is posted here, whereas uploadWeightData forwards
                    // netResult.message from the server.
                    error.value = ErrorUiModel("上传失败")
                }
            }
        }
    }

    /**
     * 上传数据
     * @param weight Double
     * @param id String
     */
    fun uploadWeightData(weight: Double, id: String) {
        viewModelScope.launch(provider.io) {
            // Only weight, deviceCode and isWeightReport are set. Every other field keeps whatever
            // default RerordDetails gives it.
            val rerordDetails =
                RerordDetails().also {
                    it.weight = weight
                    it.deviceCode = id
                    it.isWeightReport = true
                }

            val json = Gson().toJson(rerordDetails)
            val netResult = homeRepository.uploadBodyData(json)
            if (netResult.success) {
                withContext(provider.main) {
                    uploadBodyData.value = netResult.data
                }
            } else {
                withContext(provider.main) {
                    error.value = ErrorUiModel(netResult.message)
                }
            }
        }
    }

}
