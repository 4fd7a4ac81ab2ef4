/*
 * Shows one skin report loaded through SkinReportViewModel. initData picks the user's own request
 * or the other-person request from the arguments. startObserve then fills the date, photo and
 * symptom list, counts the score up and, when there are articles or products, places a
 * recommendation fragment for the first symptom's question type. Callers can queue blocks to run
 * after the score animation; onDelete and onDestroyView cancel it. Scrolling sends a 0..1 fade
 * offset to either report host, e.g. scrollY 500 on a 2000-pixel screen gives 0.25.
 */
package com.cynelin.cosmetology.modular_hardware.skin

import android.animation.ValueAnimator
import android.os.Bundle
import androidx.core.animation.doOnEnd
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.skin.adapter.SkinSymptomAdapter
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinReportDetailBean
import com.cynelin.cosmetology.modular_hardware.skin.model.SkinReportViewModel
import kotlinx.android.synthetic.main.modular_hardware_fragment_skin_report.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * One skin report: the score (counted up when the page opens), the photo, the findings and the
 * recommendations for the first finding. For another person's test the report is read by record
 * and analysis id and the "test again" button is hidden.
 */
class SkinReportFragment : BaseVMFragment<SkinReportViewModel>() {

    /**
     * Set on each non-null load; a null result keeps the previous value.
     */
    var reportDetail: SkinReportDetailBean? = null
    private val symptomAdapter = SkinSymptomAdapter()
    private var animator: ValueAnimator? = null
    /**
     * Blocks passed to runAfterAnim while the score is counting; doOnEnd runs them once.
     */
    private val afterAnim = mutableListOf<() -> Unit>()

    override fun getLayoutId(): Int = R.layout.modular_hardware_fragment_skin_report

    override fun initVM(): SkinReportViewModel = getViewModel()

    override fun initView() {
        symptomRl.layoutManager = LinearLayoutManager(context)
        symptomRl.isNestedScrollingEnabled = false
        symptomRl.adapter = symptomAdapter
        // Only an explicit true hides the button; a missing argument leaves it visible.
        if (arguments?.getBoolean("hideTest") == true) testTv.gone() else testTv.visible()
        testTv.onClick { SkinCameraActivity.startFromReport(activity) }
        // The title bar of the host fades between its two forms over the first screen of scroll.
        contentScrollView.setOnScrollChangeListener { _: androidx.core.widget.NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            val offset = (scrollY.toFloat() / resources.displayMetrics.heightPixels).coerceIn(0f, 1f)
            (activity as? SkinReportActivity)?.handleTitleAlpha(offset)
            (activity as? SkinReportForOtherActivity)?.handleTitleAlpha(offset)
        }
    }

    override fun initData() {
        // Without arguments nothing loads and no loading indicator is shown.
        val args = arguments ?: return
        showContentLoading()
        if (args.getBoolean("isForOther")) {
            // A missing analysisId is sent as an empty string.
            mViewModel.getReportDatDetailForOther(args.getInt("id"), args.getString("analysisId") ?: "")
        } else {
            mViewModel.getReportDatDetail(args.getInt("id"))
        }
    }

    override fun startObserve() {
        mViewModel.reportDetailLiveData.observe(this) { detail ->
            dismissContentLoading()
            // A null detail still dismisses the loading view but leaves the page and reportDetail
            // as they were.
            reportDetail = detail ?: return@observe
            timeTv.text = detail.createTime
            ImageLoader.loadCenterCropImage(photoIv, detail.picture)
            symptomAdapter.setList(detail.skinSymptomsList)
            // A missing animStartPosition becomes -1, so e.g. a score of 85 counts from 0 to 85
            // over 800 ms.
            animateScore(arguments?.getInt("animStartPosition", -1) ?: -1, detail.skinScore)
            val articles = detail.articleList ?: arrayListOf()
            val products = detail.productList ?: arrayListOf()
            // The recommendation fragment is placed only when at least one list has entries;
            // questionType is 0 when there are no symptoms.
            if (articles.isNotEmpty() || products.isNotEmpty()) {
                val questionType = detail.skinSymptomsList?.firstOrNull()?.questionType ?: 0
                childFragmentManager.beginTransaction()
                    .replace(R.id.recommendContainer, SkinRecommendFragment.newInstance(questionType, articles, products))
                    .commitAllowingStateLoss()
            }
        }
    }

    /** The score counts up from start (0 when start is negative) to score. */
    private fun animateScore(start: Int, score: Int) {
        // Cancelling a ValueAnimator also fires its end listener, so blocks still queued for the
        // old animation run here before the new one starts.
        animator?.cancel()
        animator = ValueAnimator.ofInt(start.coerceAtLeast(0), score).apply {
            duration = 800
            // scoreTv is read null-safely because an update can arrive after the view is gone.
            addUpdateListener { scoreTv?.text = (it.animatedValue as Int).toString() }
            doOnEnd {
                animator = null
                // The queue is copied and cleared before the blocks run, so a block that queues
                // another cannot change the list being iterated.
                val pending = afterAnim.toList()
                afterAnim.clear()
                pending.forEach { it() }
            }
            start()
        }
    }

    /** Runs block once the score animation has ended, or at once when none runs. */
    fun runAfterAnim(block: () -> Unit) {
        if (animator?.isRunning == true) afterAnim.add(block) else block()
    }

    /** The report is being deleted: the animation stops and nothing waits for it. */
    fun onDelete() {
        // The queue is cleared before cancel because cancel fires the end listener; in the other
        // order the queued blocks would run for a deleted report.
        afterAnim.clear()
        animator?.cancel()
        animator = null
    }

    override fun onDestroyView() {
        onDelete()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(
            id: Int,
            animStartPosition: Int,
            isForOther: Boolean = false,
            hideTest: Boolean = false,
            analysisId: String? = null
        ): SkinReportFragment {
            return SkinReportFragment().apply {
                // These keys must match the names read in initView, initData and startObserve.
                arguments = Bundle().apply {
                    putInt("id", id)
                    putInt("animStartPosition", animStartPosition)
                    putBoolean("isForOther", isForOther)
                    putBoolean("hideTest", hideTest)
                    putString("analysisId", analysisId)
                }
            }
        }
    }
}
