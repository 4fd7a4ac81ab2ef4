/*
 * Shows one body-fat report, identified by the id that newInstance puts into the arguments.
 * initView reads that id, sizes the report card and wires the problem and normal lists. initData
 * sends a "viewed" update, and each update result makes startObserve reload the report detail, so
 * in this class the detail is loaded only after such an update. When the detail arrives, its
 * entries are split into problem and normal lists, and the fragment shows either a weight-only
 * layout or a score layout. The scroll offset is saved to the instance state and reapplied once
 * after the next detail load.
 */
package com.cynelin.cosmetology.modular_hardware.fat

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_base.util2.ScreenUtils
import com.cynelin.cosmetology.modular_base.widget.textview.NumTextView
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.CollectReportRequestBean
import com.cynelin.cosmetology.modular_hardware.fat.adapter.NomalAdapter
import com.cynelin.cosmetology.modular_hardware.fat.adapter.ProblemAdapter
import com.cynelin.cosmetology.modular_hardware.fat.model.BodyReportViewModel
import com.cynelin.cosmetology.modular_hardware.util.BodyMetricUtils
import com.cynelin.cosmetology.modular_hardware.util.OtherTestUtil
import com.cynelin.cosmetology.modular_hardware_export.bean.RerordDetails
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FatReportFragment : BaseVMFragment<BodyReportViewModel>() {

    /**
     * Null until initView reads the arguments; requests fall back to 0 when it is still null.
     */
    private var reportId: Int? = null
    var problemAdapter: ProblemAdapter? = null
    var nomalAdapter: NomalAdapter? = null
    var isCollect = false
    var rerordDetails: RerordDetails? = null

    /**
     * Scroll offset restored from saved state; it is applied and reset to 0 by the first detail
     * update, so later reloads do not jump back.
     */
    var savedScrollY = 0

    //体测整体数据
    private val dataAll = ArrayList<RerordDetails.RecordSleepQuestionListEntity>()

    //问题项
    private val problemData: MutableList<RerordDetails.RecordSleepQuestionListEntity> =
        arrayListOf()

    //正常数据
    private val normalData: MutableList<RerordDetails.RecordSleepQuestionListEntity> =
        arrayListOf()

    //体型状态
    private var pointStatus = ""

    companion object {
        /**
         * The "reportId" key must match the one initView reads; a missing key is read back as 0.
         */
        fun newInstance(id: Int): FatReportFragment {
            val fragment = FatReportFragment()
            fragment.arguments = Bundle().apply {
                putInt("reportId", id)
            }
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.modular_hardware_frament_fatreport

    override fun initData() {
        // Opens the full report only after a detail has loaded and it is not a weight-only report,
        // passing dataAll, the unfiltered entry list.
        requireView().findViewById<NumTextView>(R.id.wightTv).click {
            if (rerordDetails != null) {
                if (!rerordDetails!!.isWeightReport) {
                    FatFullReportActivity.start(context, dataAll, reportId.toString())
                }
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.scoreLayout).click {
            if (rerordDetails != null) {
                if (!rerordDetails!!.isWeightReport) {
                    FatFullReportActivity.start(context, dataAll, reportId.toString())
                }
            }
        }
        // The result of this update triggers loadBodyRecordDetail in startObserve, so this call is
        // also what starts loading the report content.
        sendViewRequest()
    }

    override fun initVM(): BodyReportViewModel {
        return getViewModel()
    }

    override fun initView() {
        // getInt returns 0 when the key is absent, and null is stored only when there are no
        // arguments at all.
        reportId = arguments?.getInt("reportId", 0)
        //设置高度
        if (context != null) {
            val layoutParams =
                requireView().findViewById<FrameLayout>(R.id.reportLayout).layoutParams
                        as LinearLayout.LayoutParams
            // Card width is the screen width minus the 20dp left and right margins set below.
            layoutParams.width = (ScreenUtils.getScreenWidth(requireContext()) - DensityUtils.dp2px(context, 40))
            // Height keeps a fixed ratio to the width: a 1000 px width gives 1000 / 0.7562077 ≈
            // 1322 px.
            layoutParams.height =
                (layoutParams.width / 0.7562077f).toInt()
            layoutParams.leftMargin = DensityUtils.dp2px(context, 20)
            layoutParams.rightMargin = DensityUtils.dp2px(context, 20)
            layoutParams.topMargin = DensityUtils.dp2px(context, 30)
            requireView().findViewById<FrameLayout>(R.id.reportLayout).layoutParams = layoutParams
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)

        // Adapters live on the fragment and wrap the same lists that startObserve clears and
        // refills in place, so notifyDataSetChanged is enough to refresh them and they survive
        // view recreation.
        if (problemAdapter == null) {
            problemAdapter = ProblemAdapter(problemData)
        }
        requireView().findViewById<RecyclerView>(R.id.problem).layoutManager =
            LinearLayoutManager(context)


        if (nomalAdapter == null) {
            nomalAdapter = NomalAdapter(normalData)
        }
        requireView().findViewById<RecyclerView>(R.id.nomal).layoutManager =
            LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.nomal).adapter = nomalAdapter
        requireView().findViewById<RecyclerView>(R.id.problem).adapter = problemAdapter
        // The position indexes into problemData, which is passed whole; the cast holds because the
        // list was created with arrayListOf.
        problemAdapter?.setOnItemClickListener { adapter, _, position ->
            FatIndexActivity.start(
                context, position, reportId, problemData as ArrayList<RerordDetails.RecordSleepQuestionListEntity>
            )
        }

        nomalAdapter?.setOnItemClickListener { adapter, _, position ->
            FatIndexActivity.start(
                context, position, reportId, normalData as ArrayList<RerordDetails.RecordSleepQuestionListEntity>
            )
        }

        // The original-weight row is hidden whenever OtherTestUtil.isForOther() returns true.
        if (OtherTestUtil.isForOther()) {
            requireView().findViewById<LinearLayout>(R.id.originWeightLayout).hide()
            requireView().findViewById<NumTextView>(R.id.originWeightTv).hide()
            requireView().findViewById<TextView>(R.id.originWeightDescTv).hide()
        }
    }

    override fun startObserve() {
        // Null emissions are ignored, which leaves the previous content on screen.
        mViewModel.bodyRecordDetail.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            rerordDetails = it
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
            isCollect = it.isIsCollect
            // 保留原始的列表
            dataAll.clear()
            if (it.recordSleepQuestionList != null) {
                dataAll.addAll(it.recordSleepQuestionList)
            }
            problemData.clear()
            normalData.clear()
            // Weight-only reports and a null entry list leave both lists empty, which selects the
            // weight layout below.
            if (!it.isWeightReport && it.recordSleepQuestionList != null) {
                for (data in it.recordSleepQuestionList) {
                    if (data.isIsQuestion) {
                        BodyMetricUtils.fillPointValue(data,it)
                        problemData.add(data)
                    } else {
                        BodyMetricUtils.fillPointValue(data,it)
                        normalData.add(data)
                    }
                    //体型
                    if (data.pointType == 4) {
                        // If several entries have type 4, the last one wins; if none does, the
                        // value from the previous load stays.
                        pointStatus = data.pointStatus
                    }
                }
            }
            problemAdapter?.notifyDataSetChanged()
            nomalAdapter?.notifyDataSetChanged()
            // Both lists empty, for example a weight-only report, means there is nothing to score,
            // so only the weight figures are shown.
            if (problemData.size == 0 && normalData.size == 0) {
                showWeightLayout(it)
            } else {
                showScoreLayout(it)
            }

            requireView().findViewById<NumTextView>(R.id.problemNumTv)
                .setText(problemData.size.toString())
            requireView().findViewById<NumTextView>(R.id.normalNumTv)
                .setText(normalData.size.toString())

            // Restoring here rather than in onViewCreated means the content height already
            // includes the loaded lists.
            if (savedScrollY != 0) {
                requireView().findViewById<NestedScrollView>(R.id.contentScrollView)
                    .smoothScrollTo(0, savedScrollY)
                savedScrollY = 0
            }

        })
        // Any UI-model emission ends the refresh indicator, whatever its content.
        mViewModel.uiModel().observe(this, Observer {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
        })
        // Every update result, whether from sendViewRequest or collect, reloads the detail so the
        // collect and viewed flags stay current.
        mViewModel.updateResult.observe(this, Observer {
            mViewModel.loadBodyRecordDetail(reportId ?: 0)
        })
    }

    /**
     * A weight of 0.0 shows as "0" instead of a formatted number. The list sections are hidden
     * here because showScoreLayout only ever shows them.
     */
    private fun showWeightLayout(it: RerordDetails) {
        requireView().findViewById<ConstraintLayout>(R.id.scoreLayout).hide()
        requireView().findViewById<ConstraintLayout>(R.id.weightLayout).show()
        requireView().findViewById<NumTextView>(R.id.wightTv).text =
            if (it.weight != 0.0) "${PriceFormatter.format(it.weight)}" else "0"
        requireView().findViewById<NumTextView>(R.id.originWeightTv).text =
            PriceFormatter.format(it.originalWeight)
        requireView().findViewById<NumTextView>(R.id.weightHeightTv).text =
            if (it.height != 0.0) "${PriceFormatter.format(it.height)}" else "0"
        requireView().findViewById<LinearLayout>(R.id.rrNormal).hide()
        requireView().findViewById<ConstraintLayout>(R.id.llChoose).hide()
        requireView().findViewById<LinearLayout>(R.id.rr_problem).hide()
    }

    /**
     * Used when at least one entry exists; the body shape comes from the pointStatus captured
     * during the split.
     */
    private fun showScoreLayout(it: RerordDetails) {
        requireView().findViewById<ConstraintLayout>(R.id.scoreLayout).show()
        requireView().findViewById<ConstraintLayout>(R.id.weightLayout).hide()
        if (context != null) {
            val layoutParams =
                requireView().findViewById<ImageView>(R.id.bodyTypeIv).layoutParams as ConstraintLayout.LayoutParams
            // 设置图片宽高
            layoutParams.width =
                ((ScreenUtils.getScreenWidth(requireContext()) - DensityUtils.dp2px(context, 40)) * 260f / 335f).toInt()
            // The image width is 260/335 of the card width, and the height keeps the ratio 0.8125.
            // For example, a 1000 px card gives a width of 776 px and a height of 955 px.
            layoutParams.height = (layoutParams.width / 0.8125f).toInt()
        }
        // 身高
        requireView().findViewById<NumTextView>(R.id.tv_hight)?.text =
            if (it.height != 0.0) "${PriceFormatter.format(it.height)}" else "0"
        // 年龄
        requireView().findViewById<NumTextView>(R.id.tvBodyBodyAge)?.text = it.bodyAge ?: "0"
        // 当前体重
        requireView().findViewById<NumTextView>(R.id.tvNowWight)?.text =
            if (it.weight != 0.0) "${PriceFormatter.format(it.weight)}" else "0"
        // 原始体重
        requireView().findViewById<NumTextView>(R.id.tvStartWight).text =
            PriceFormatter.format(it.originalWeight)
        // 问题
        requireView().findViewById<NumTextView>(R.id.tvQuestNum).text =
            if (it.questNum != 0) "${it.questNum}" else "0"
        // 正常
        requireView().findViewById<NumTextView>(R.id.tvNormalNum).text =
            if (it.normalNum != 0) "${it.normalNum}" else "0"
        // 体型
        requireView().findViewById<TextView>(R.id.bodyTypeTv).text =
            BodyMetricUtils.getBodyShapeName(pointStatus)
        // 由 BMI 得出的分数
        requireView().findViewById<NumTextView>(R.id.scoreTv).text =
            BodyMetricUtils.getBmiScore(it.bmi).toString()
        // 体型图片
        ImageLoader.loadResourceImage(
            requireView().findViewById(R.id.bodyTypeIv),
            BodyMetricUtils.getBodyStatusIconRes(pointStatus, it.sex)
        )
        // Each section appears only if its list has entries; problem entries also show the
        // llChoose header.
        if (normalData.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.rrNormal).show()
        }

        if (problemData.size > 0) {
            requireView().findViewById<ConstraintLayout>(R.id.llChoose).show()
            requireView().findViewById<LinearLayout>(R.id.rr_problem).show()
        }
    }

    /**
     * The result of this update reloads the detail through the updateResult observer, which
     * refreshes isCollect.
     */
    fun collect(isCollect: Boolean) {
        val updateReportRequestBean = CollectReportRequestBean()
        updateReportRequestBean.id = reportId ?: 0
        updateReportRequestBean.setCollect(isCollect)
        mViewModel.updateBodyRecord(
            updateReportRequestBean = updateReportRequestBean
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The animation is cancelled only if the view still exists at this point.
        view?.findViewById<LottieAnimationView>(R.id.bodyAnimation)?.cancelAnimation()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The offset is stored only while a view exists, so state saved without a view restores to
        // 0.
        view?.findViewById<NestedScrollView>(R.id.contentScrollView)?.let {
            outState.putInt(
                scrollPositionKey,
                it.scrollY
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing bundle or key yields 0, which disables the restore in startObserve.
        savedScrollY = savedInstanceState?.getInt(scrollPositionKey) ?: 0
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Shared by onSaveInstanceState and onViewCreated, so both must use this same key.
     */
    val scrollPositionKey = "KEY_CONTENT_SCROLL_POSITION"

    /**
     * Marks the report as viewed for the current reportId, or 0 if none was read.
     */
    fun sendViewRequest() {
        val updateReportRequestBean = CollectReportRequestBean()
        updateReportRequestBean.id = reportId ?: 0
        updateReportRequestBean.setView(true)
        mViewModel.updateBodyRecord(
            updateReportRequestBean = updateReportRequestBean
        )
    }
}
