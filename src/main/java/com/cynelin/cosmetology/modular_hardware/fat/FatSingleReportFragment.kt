/*
 * Shows one body-metric reading for a single point type: the current value, unit and status, an up
 * or down arrow against the previous reading, a coloured level indicator and a recommendation
 * child fragment. The previous record is requested first. Only when it arrives does its observer
 * request the current record, so lastNum is set before the current value is compared with it. The
 * second observer picks the list entry whose pointType matches this fragment's and fills every
 * view from it.
 */
package com.cynelin.cosmetology.modular_hardware.fat

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.dp
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.screenWidth
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.fat.model.BodyReportViewModel
import com.cynelin.cosmetology.modular_hardware.util.BodyIndexAnalyzer
import com.cynelin.cosmetology.modular_hardware.util.BodyMetricUtils
import com.cynelin.cosmetology.modular_hardware_export.bean.RerordDetails
import kotlinx.android.synthetic.main.modular_hardware_fragment_fat_bmi.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FatSingleReportFragment : BaseVMFragment<BodyReportViewModel>() {

    companion object {

        /**
         * Stores the id and point type under the keys that initView reads back into the fields.
         */
        fun newInstance(id: Int, pointType: Int): FatSingleReportFragment {
            val fragment = FatSingleReportFragment()
            val bundle = Bundle().also {
                it.putInt("reportId", id)
                it.putInt("pointType", pointType)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays null until initView copies it from the arguments, and every load is skipped while it
     * is null.
     */
    var reportId: Int? = null
    var pointType: Int = 0
    /**
     * Previous reading, kept for the arrow comparison and the level analysis; it starts at 0.0, so
     * with no previous record the current value is compared against zero.
     */
    var lastNum: Double = 0.0


    override fun getLayoutId(): Int = R.layout.modular_hardware_fragment_fat_bmi

    override fun initData() {
        showContentLoading()
        // 动态设置圆圈宽高
        bmiContain.layoutParams.width = mContext!!.screenWidth() - mContext!!.dp(100)
        bmiContain.layoutParams.height = mContext!!.screenWidth() - mContext!!.dp(100)
        // This relies on initView having set reportId before this runs; otherwise nothing loads
        // and the loading view stays up.
        reportId?.let { mViewModel.loadLastRecordDetail(it) }
    }

    override fun initView() {
        arguments?.let {
            // Bundle.getInt yields 0 for a missing key, so reportId becomes 0 rather than null
            // whenever arguments exist.
            reportId = it.getInt("reportId")
            pointType = it.getInt("pointType")
        }
    }

    override fun initVM(): BodyReportViewModel = getViewModel()

    @SuppressLint("SetTextI18n")
    override fun startObserve() {
        mViewModel.lastRecordDetail.observe(this, Observer {
            // A missing previous record shows zero but leaves lastNum unchanged.
            if (it == null) {
                lastDescTv.text = "上期指数0${BodyMetricUtils.getPointUnit(pointType)}"
            } else {
                lastNum = BodyMetricUtils.getPointNumericValue(pointType, it)
                lastDescTv.text = "上期指数${PriceFormatter.formatDecimal(lastNum)}${BodyMetricUtils.getPointUnit(pointType)}"
            }
            // Chaining the current load here keeps the order previous-then-current.
            reportId?.let { id -> mViewModel.loadBodyRecordDetail(id) }
        })
        mViewModel.bodyRecordDetail.observe(this, Observer { rerordDetails ->
            dismissContentLoading()
            var recordSleepQuestionListEntity: RerordDetails.RecordSleepQuestionListEntity? = null
            // The first matching entry wins; if none matches, only the loading view is dismissed.
            for (i in rerordDetails.recordSleepQuestionList.indices) {
                if (rerordDetails.recordSleepQuestionList[i].pointType == pointType) {
                    recordSleepQuestionListEntity = rerordDetails.recordSleepQuestionList[i]
                    break
                }
            }
            recordSleepQuestionListEntity?.let { entity ->
                pointIntroduceTv.text = entity.pointIntroduce
                helpTv.text = entity.helpWord
                val current = BodyMetricUtils.getPointNumericValue(entity.pointType, rerordDetails)
                upDownIv.show()
                // 箭头变化
                when {
                    // For example, current 22.5 against last 21.0 shows the up arrow, and equal
                    // values hide the arrow.
                    current > lastNum -> {
                        upDownIv.setImageResource(R.drawable.ic_bmi_up)
                    }
                    current < lastNum -> {
                        upDownIv.setImageResource(R.drawable.ic_bmi_down)
                    }
                    else -> {
                        upDownIv.hide()
                    }
                }
                bmIndexTv.text = "当前${BodyMetricUtils.getPointLabel(entity.pointType)}指数"
                bmiNumTv.text = PriceFormatter.formatDecimal(current)
                // This uses the fragment's pointType, which equals entity.pointType because of the
                // match above.
                bmiSpecTv.text = BodyMetricUtils.getPointUnit(pointType)
                bmiStatusTv.text = entity.pointStatus
                bmiCircleView.invalidate()
                // With no parameter list the indicator is hidden; otherwise the analyzer's
                // callback recolours the circle and the previous-reading text.
                if (entity.isLexinParamList.isEmpty()) {
                    colorIndicatorView.visibility = View.GONE
                } else {
                    colorIndicatorView.show()
                    val listData = BodyIndexAnalyzer.createLevelResult(
                        pointType,
                        entity,
                        current,
                        lastNum,
                        rerordDetails.age,
                        object : BodyIndexAnalyzer.LevelChangeListener {
                            override fun onLevelChanged(color: Int, textColor: Int) {
                                bmiCircleView.setCircleColor(color)
                                lastDescTv.setTextColor(textColor)
                            }
                        })
                    colorIndicatorView.setListData(listData)
                }
                // replace swaps out any earlier recommendation, so a repeated emission does not
                // stack fragments.
                childFragmentManager.beginTransaction().replace(
                    R.id.recommendLayout,
                    RecommendFragment.newInstance(entity.questionType)
                ).commit()

            }


        })
    }

}
