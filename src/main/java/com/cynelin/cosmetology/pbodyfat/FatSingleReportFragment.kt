/*
 * Shows the report for one body-fat indicator: it reads a record id, an indicator pointType and a
 * type from the fragment arguments, asks BodyReportViewModel for the current and the previous
 * record details, and fills the circle view, the colour scale and, optionally, a recommendation
 * child fragment when the LiveData values arrive. The id, pointType and type fields are shared
 * between the steps, so initView must run before initData, or fetching starts with an empty id and
 * type 0. Loading is shown in initData and hidden only by the current-record observer.
 */
package com.cynelin.cosmetology.pbodyfat

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMFragment
import com.cynelin.cosmetology.base.widgets.BmiCircleView
import com.cynelin.cosmetology.base.widgets.ColorIndicatorView
import com.cynelin.cosmetology.bean.bodyfat.RerordDetails
import com.cynelin.cosmetology.ktx.ext.show
import com.cynelin.cosmetology.model.BodyReportViewModel
import com.cynelin.cosmetology.pbodyfat.util.IndicatorColorUtils
import com.cynelin.cosmetology.pbodyfat.util.applyStatus
import com.cynelin.cosmetology.pbodyfat.util.calcIndexValue
import com.cynelin.cosmetology.pbodyfat.util.getPointName
import com.cynelin.cosmetology.util.NumUtil
import com.cynelin.cosmetology.util.view.JustifyTextView
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FatSingleReportFragment: BaseVMFragment<BodyReportViewModel>() {
    /**
     * Kept as a String even though newInstance takes an Int; initView converts it, so an argument
     * of 42 becomes "42".
     */
    var id: String = ""
    var type: Int = 0

    /**
     * The default 6 lasts only while arguments is null; once arguments exist, getInt returns 0 for
     * a missing key and overwrites it.
     */
    var pointType = 6

    companion object {
        fun newInstance(id: Int, pointType: Int,type: Int): FatSingleReportFragment {
            val fragment = FatSingleReportFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            bundle.putInt("pointType", pointType)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_fat_bmi

    override fun initView() {
        arguments?.let {
            id = it.getInt("id").toString()
            pointType = it.getInt("pointType")
            // Defaulting to 0 selects the branch that loads the recommendation fragment.
            type = it.getInt("type", 0)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun initVM(): BodyReportViewModel {
        return getViewModel()
    }

    override fun initData() {
        // This loading state is cleared only when bodyRecordDetail emits; an emission of
        // lastRecordDetail alone leaves it showing.
        showContentLoading()
        viewModel.fetchDetail(mContext?.assets, id, type)
        viewModel.fetchLastOrderDetails(mContext?.assets, id, type)
    }

    override fun startObserve() {
        viewModel.lastRecordDetail.observe(this, Observer<RerordDetails> {
            // A null previous record still sets the label, with a zero index.
            if (it == null) {
                /**
                 * 上期指数
                 */
                requireView().findViewById<BmiCircleView>(R.id.bmiCircleView).setLastIndexText("上期指数0")
            } else {
                // The previous value uses this fragment's pointType, so the previous and current
                // numbers describe the same indicator.
                val lastIndex = calcIndexValue(pointType,it)
                /**
                 * 上期指数
                 */
                requireView().findViewById<BmiCircleView>(R.id.bmiCircleView).setLastIndexText("上期指数${NumUtil.format(lastIndex)}")
            }

        })
        viewModel.bodyRecordDetail.observe(this, Observer<RerordDetails> { response ->
            dismissContentLoading()
            response.let {
                var recordSleepQuestionListEntity: RerordDetails.RecordSleepQuestionListEntity? = null
                // Each entry is cast and compared, and a later match overwrites an earlier one, so
                // the last entry with this pointType wins; with no match the entity stays null and
                // the whole block below is skipped.
                for (i in 0 until it.recordSleepQuestionList.size) {
                    if ((it.recordSleepQuestionList[i] as RerordDetails.RecordSleepQuestionListEntity).pointType == pointType)
                        recordSleepQuestionListEntity = (it.recordSleepQuestionList[i] as RerordDetails.RecordSleepQuestionListEntity)
                }

                var index: Double

                recordSleepQuestionListEntity?.let {
                    /**指标介绍与帮助文字*/
                    requireView().findViewById<JustifyTextView>(R.id.pointIntroduceTv).text =
                        it.pointIntroduce
                    requireView().findViewById<JustifyTextView>(R.id.helpTv).text = it.helpWord

                    /** 计算后的指数 */
                    index = calcIndexValue(it.pointType,response)

                    /**名称与文字说明*/
                    requireView().findViewById<BmiCircleView>(R.id.bmiCircleView).applyStatus(recordSleepQuestionListEntity!!.pointStatus)


                    // The label is built from the indicator name, and the number is the value
                    // calcIndexValue computed from the full response.
                    requireView().findViewById<BmiCircleView>(R.id.bmiCircleView).setBmiIndexText("当前${getPointName(recordSleepQuestionListEntity!!.pointType)}指数")
                    requireView().findViewById<BmiCircleView>(R.id.bmiCircleView).setBmiNumText(NumUtil.format(index))
                    requireView().findViewById<BmiCircleView>(R.id.bmiCircleView).setBmiText(recordSleepQuestionListEntity!!.pointStatus)
                    // Forces a redraw after the text and status have been set on the custom view.
                    requireView().findViewById<BmiCircleView>(R.id.bmiCircleView).invalidate()

                    /** 色阶改变 */
                    if (it.isLexinParamList.isNotEmpty()) {
                        // The colour scale is shown only when the matched entry has a non-empty
                        // isLexinParamList; otherwise it is hidden.
                        requireView().findViewById<ColorIndicatorView>(R.id.colorIndicatorView)
                            .show()
                        // Collects every entry with this pointType and then uses list[0], the
                        // first match, which can differ from the last match chosen above when
                        // pointType repeats.
                        val list = mutableListOf<Any>()
                        for (i in 0 until response.recordSleepQuestionList.size) {
                            if ((response.recordSleepQuestionList[i] as RerordDetails.RecordSleepQuestionListEntity).pointType == pointType)
                                list.add(response.recordSleepQuestionList[i])
                        }
                        val colorIndicatorData = IndicatorColorUtils.build(
                            pointType,
                            list[0] as RerordDetails.RecordSleepQuestionListEntity,
                            index,
                            object : IndicatorColorUtils.OnColorChangeListener {
                                // IndicatorColorUtils reports the colour it picks for the index
                                // through this listener, which keeps the circle in step with the
                                // scale.
                                override fun onColorChange(color: Int) {
                                    requireView().findViewById<BmiCircleView>(R.id.bmiCircleView)
                                        .setCircleColor(color)
                                }
                            })
                        requireView().findViewById<ColorIndicatorView>(R.id.colorIndicatorView)
                            .setListData(colorIndicatorData)
                    } else {
                        requireView().findViewById<ColorIndicatorView>(R.id.colorIndicatorView)
                            .visibility = View.GONE
                    }
                    /** 推荐内容 */
                    if (type == 0) {
                        // Recommendations load only for type 0; replace swaps out any existing
                        // child, so a repeated emission does not stack fragments.
                        childFragmentManager.beginTransaction()
                            .replace(
                                R.id.recommendLayout,
                                RecommendFragment.newInstance(it.questionType)
                            )
                            .commit()
                    }
                }

            }

        })

    }

}
