/*
 * Renders a menopause self-assessment report from either a report id or a ready GaugingReportBean
 * passed in through setData. With an id, initData asks GaugingSubjectModel for the detail, and
 * startObserve feeds the reportDetailBean result into setViewData; with a bean, initData renders
 * it directly. setViewData runs the score through one set of bands that choose the label, text
 * color and backgrounds, fills the tips list shared with the adapter, and attaches a
 * GaugingRecommendFragment. Tapping a tip expands it and collapses the rest.
 */
package com.cynelin.cosmetology.modular_h5.gauging.fragment

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.widget.textview.NumTextView
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.MenopauseView
import com.cynelin.cosmetology.modular_h5.gauging.adapter.GaugingImmuneReportAdapter
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingReportBean
import com.cynelin.cosmetology.modular_h5.gauging.bean.Tips
import com.cynelin.cosmetology.modular_h5.gauging.factory.QuestionEnum
import com.cynelin.cosmetology.modular_h5.gauging.model.GaugingSubjectModel
import com.noober.background.drawable.DrawableCreator
import org.koin.androidx.viewmodel.ext.android.getViewModel

class GaugingMenopauseReportFragment : BaseVMFragment<GaugingSubjectModel>(), OnItemClickListener {
    /**
     * Drives every band lookup; it stays 0 until setData or setViewData supplies a score, so the
     * views first show the lowest band.
     */
    private var score: Int = 0
    /**
     * Zero means no id was given, and initData then skips the fetch.
     */
    private var reportId: Int = 0
    private var adapter: GaugingImmuneReportAdapter? = null
    private var reportBean: GaugingReportBean? = null
    private var recommendFragment: GaugingRecommendFragment? = null

    /**
     * Rounds only the two bottom corners by 16dp and fills them with the band color from
     * getColorString.
     */
    private fun getGradeBackgroundDrawable(maxScore: Int): Drawable {
        val drawable = DrawableCreator.Builder()
            .setCornersRadius(0f, 0f, SizeUtils.dp2px(16f).toFloat(), SizeUtils.dp2px(16f).toFloat())
            .setSolidColor(Color.parseColor(getColorString(maxScore))).build()
        return drawable
    }

    private fun getSuggestBackgroundDrawable(maxScore: Int): Drawable {
        // Uses the same bands as getColorString and getLevelName (up to 10, 20, 35, then above). A
        // score of 15 gets the second light tint here and the second strong color there.
        val bgColor = when {
            maxScore <= 10 -> "#FFF0FFF4"
            maxScore <= 20 -> "#FFF5F5FF"
            maxScore <= 35 -> "#FFFFFAF4"
            else -> "#FFFFF8F6"
        }
        val drawable = DrawableCreator.Builder()
            .setCornersRadius(SizeUtils.dp2px(4f).toFloat())
            .setSolidColor(Color.parseColor(bgColor)).build()
        return drawable
    }

    /**
     * Called from initView and again from setViewData, so all score-dependent views follow the
     * latest score.
     */
    private fun updateScoreViews() {
        requireView().findViewById<NumTextView>(R.id.gradeTv).text = score.toString()
        requireView().findViewById<TextView>(R.id.levelNameTv).text = getLevelName(score)
        requireView().findViewById<TextView>(R.id.suggestTv)
            .setTextColor(Color.parseColor(getColorString(score)))
        requireView().findViewById<TextView>(R.id.suggestTv).background =
            getSuggestBackgroundDrawable(score)
        requireView().findViewById<LinearLayout>(R.id.gradeLl).background =
            getGradeBackgroundDrawable(score)
        requireView().findViewById<MenopauseView>(R.id.menopauseView).setScore(score)
    }

    /**
     * The same list instance is handed to the adapter in initView, so setViewData and onItemClick
     * change it in place and then call setList.
     */
    private var tips: MutableList<Tips> = mutableListOf<Tips>()

    private fun setViewData(bean: GaugingReportBean) {
        // A missing score leaves the previous value in place.
        bean.recordHealthClass?.score?.let { score = it }
        updateScoreViews()

        bean.recordHealthClass?.tips?.let { tips.addAll(it) }
        adapter?.setList(tips)
        recommendFragment = GaugingRecommendFragment()
        recommendFragment?.setData(bean)
        // commitNow attaches the child fragment synchronously, before this method returns.
        childFragmentManager.beginTransaction().add(R.id.recommendFl, recommendFragment!!)
            .commitNow()
        requireView().findViewById<TextView>(R.id.suggestTv).text =
            bean.recordHealthClass?.tagExplain
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_h5_fragment_gauging_menopause_report
    }

    override fun initData() {
        if (reportId != 0) {
            mViewModel.getRecordHealthCheckDetail(reportId, QuestionEnum.MENOPAUSE.type)
        }
        // A bean given through setData is rendered at once, without waiting for the view model.
        reportBean?.let {
            setViewData(it)
        }
    }

    override fun initView() {
        requireView().findViewById<MenopauseView>(R.id.menopauseView).setScore(score)
        updateScoreViews()
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
            .setNestedScrollingEnabled(false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setNestedScrollingEnabled(false)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(mContext)
        adapter = GaugingImmuneReportAdapter(tips)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter?.setOnItemClickListener(this)
    }

    override fun onDestroyView() {
        // Cleared so the ?. calls in setViewData and onItemClick do nothing once the view is gone.
        adapter = null
        super.onDestroyView()
    }

    override fun setData(extras: Any?) {
        super.setData(extras)
        // Int extras are read as a report id, and GaugingReportBean extras as a ready report whose
        // score is taken at once. Extras of other types are ignored here.
        if (extras is Int) {
            reportId = extras
        }
        if (extras is GaugingReportBean) {
            reportBean = extras
            score = reportBean?.let { bean ->
                bean.recordHealthClass?.score
            }!!
        }
    }

    override fun startObserve() {
        // Observed with the fragment as lifecycle owner; each emitted detail bean is rendered
        // through setViewData.
        mViewModel.reportDetailBean.observe(this, Observer {
            setViewData(it)
        })
    }

    override fun initVM(): GaugingSubjectModel = getViewModel(GaugingSubjectModel::class)

    /**
     * The tapped tip flips its isOpen and all others close. With tip 0 open, tapping tip 2 closes
     * 0 and opens 2; tapping tip 2 again closes it, leaving none open.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val temp = tips[position].isOpen
        tips.forEachIndexed { index, _ ->
            if (position == index) {
                tips[index].isOpen = !temp
            } else {
                tips[index].isOpen = false
            }
        }
        this.adapter?.setList(tips)
    }

    /**
     * Bounds are inclusive: 10 maps to the first color, 11 to the second, and 36 and above to the
     * last.
     */
    private fun getColorString(maxScore: Int): String {
        if (maxScore <= 10) {
            return "#FF44B664"
        }
        if (maxScore <= 20) {
            return "#FF5B59DF"
        }
        if (maxScore <= 35) {
            return "#FFFF990F"
        }
        return "#FFF84412"
    }

    /**
     * Returns one of four graded level labels on the same inclusive bands, from none through mild
     * and moderate to severe.
     */
    private fun getLevelName(maxScore: Int): String {
        if (maxScore <= 10) {
            return "无更年期综合症"
        }
        if (maxScore <= 20) {
            return "轻度更年期综合症"
        }
        if (maxScore <= 35) {
            return "中度更年期综合症"
        }
        return "重度更年期综合症"
    }

}
