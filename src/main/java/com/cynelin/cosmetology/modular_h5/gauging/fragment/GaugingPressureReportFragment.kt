/*
 * Shows a pressure-check report: the score, its level name, colours that depend on the score, a
 * banded scale, an expandable tips list and a nested recommendation fragment. Data arrives through
 * setData as either an Int report id or a GaugingReportBean. initData reads whichever was stored.
 * An id is fetched through the view model, and the answer comes back via the reportDetailBean
 * observer. A bean is bound directly. Both routes end in bindReport, and getColorString,
 * getSuggestBackgroundDrawable and getLevelName all split scores at the same cut-offs: 26, 42, 65
 * and 92.
 */
package com.cynelin.cosmetology.modular_h5.gauging.fragment

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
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

class GaugingPressureReportFragment : BaseVMFragment<GaugingSubjectModel>(),OnItemClickListener{
    private var grade =0
    private var reportId =0

    private var mAdapter: GaugingImmuneReportAdapter? = null


    private var reportBean: GaugingReportBean? = null

    private var fragment:GaugingRecommendFragment? = null

    private var list= mutableListOf<Tips>()



    /**
     * Fills the grade block with the band colour from getColorString; the first two corner radii
     * are zero and the last two are 16dp.
     */
    private fun getGradeBackgroundDrawable( score: Int): Drawable {
        val color = Color.parseColor(getColorString(score))
        val drawable = DrawableCreator.Builder().setCornersRadius(0f, 0f, SizeUtils.dp2px(16f).toFloat(), SizeUtils.dp2px(16f).toFloat())
            .setSolidColor(color).build()
        return drawable
    }
    /**
     * Pale tints on the same score bands as getColorString, so a score of 50 gives "#F0FFF4" here
     * and "#44B664" for the text.
     */
    private fun getSuggestBackgroundDrawable( score: Int): Drawable {
        val color = if (score <= 26) {
            "#F5F5FF"
        } else if (score <= 42) {
            "#F0F9FF"
        } else if (score <= 65) {
            "#F0FFF4"
        } else if (score <= 92) {
            "#FFFAF4"
        } else {
            "#FFF8F6"
        }
        return DrawableCreator.Builder().setCornersRadius(SizeUtils.dp2px(4f).toFloat()).setSolidColor(Color.parseColor(color))
            .build()
    }

    /**
     * Pushes the current grade into every score-dependent view; it runs from initView with the
     * stored grade and again from bindReport after grade is refreshed.
     */
    private fun setViewData() {
        //分数
        requireView().findViewById<NumTextView>(R.id.gradeTv).text = "$grade"
        //等级名称
        requireView().findViewById<TextView>(R.id.levelNameTv).text = getLevelName(grade)
        //评价
        requireView().findViewById<TextView>(R.id.suggestTv).setTextColor(Color.parseColor(getColorString(grade)))
        //背景颜色
        requireView().findViewById<TextView>(R.id.suggestTv).background = getSuggestBackgroundDrawable(grade)
        requireView().findViewById<LinearLayout>(R.id.gradeLl).background = getGradeBackgroundDrawable(grade)


        requireView().findViewById<MenopauseView>(R.id.menopauseView).setScore(grade)
    }



    override fun getLayoutId(): Int = R.layout.modular_h5_fragment_gauging_pressure_report

    override fun initData() {
        // A non-zero id starts a fetch typed as the pressure check; nothing is bound until
        // reportDetailBean emits.
        if (reportId!=0){
            mViewModel.getRecordHealthCheckDetail(reportId,QuestionEnum.PRESSURE.type)
        }
        if (reportBean!=null){
            this.bindReport(reportBean!!)
        }
    }

    override fun initView() {
        // The five colours match the five bands of getColorString in order.
        requireView().findViewById<MenopauseView>(R.id.menopauseView).setColors(arrayOf("#FF5B59DF", "#FF2895F8", "#FF44B664", "#FFFF990F", "#FFF84412"))
        // Each boundary is one above a cut-off used in getColorString, so 26 stays in the first
        // band on both sides.
        requireView().findViewById<MenopauseView>(R.id.menopauseView).setScoreList(arrayOf(27, 43, 66, 93, 200))
        requireView().findViewById<MenopauseView>(R.id.menopauseView).setSymptomText(arrayOf("很低", "不足", "健康", "过大", "严重"))
        requireView().findViewById<MenopauseView>(R.id.menopauseView).setScore(grade)
        setViewData()
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).setNestedScrollingEnabled(false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setNestedScrollingEnabled(false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        // The adapter is built over the same list instance that bindReport fills and onItemClick
        // edits.
        mAdapter = GaugingImmuneReportAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter?.setOnItemClickListener(this)
    }

    override fun onDestroyView() {
        // Cleared before super, so later mAdapter?. calls do nothing once the view is gone.
        mAdapter = null
        super.onDestroyView()
    }

    override fun setData(data: Any?) {
        super.setData(data)
        if (data is Int){
            reportId = data
        }
        if (data is GaugingReportBean){
            reportBean = data
            // The !! throws a NullPointerException if the bean has no recordHealthClass or no
            // score.
            grade = reportBean?.recordHealthClass?.score!!

        }
    }

    override fun startObserve() {
        // Uses the fragment as lifecycle owner; each emitted bean goes through bindReport.
        mViewModel.reportDetailBean.observe(this, {
            this.bindReport(it)
        })
    }

    private fun bindReport(bean: GaugingReportBean){
        // Keeps the previous grade when the bean carries no score.
        grade = bean.recordHealthClass?.score ?: grade
        setViewData()

        if (bean.recordHealthClass?.tips != null) {
            // Tips are appended to what the list already holds rather than replacing it.
            list.addAll(bean.recordHealthClass?.tips!!)
        }
        mAdapter?.setList(list)

        // Each bind creates a new recommendation fragment and adds it to recommendFl; commitNow
        // applies the transaction before the method goes on.
        fragment = GaugingRecommendFragment()
        fragment?.setData(bean)
        childFragmentManager.beginTransaction().add(R.id.recommendFl, fragment!!).commitNow()
        //评价
        requireView().findViewById<TextView>(R.id.suggestTv).text = bean.recordHealthClass?.tagExplain
    }

    override fun initVM(): GaugingSubjectModel = getViewModel<GaugingSubjectModel>()

    /**
     * Accordion toggle: afterwards at most the tapped row is open. Tapping open row 2 closes every
     * row, and tapping closed row 2 opens it and closes the rest.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val isOpen: Boolean = list[position].isOpen

        for (i in list.indices) {
            list[i].isOpen = position == i && !isOpen
        }
        mAdapter?.setList(list)
    }
    /**
     * Bands are ≤26, 27–42, 43–65, 66–92 and ≥93; for example 70 gives "#FF990F", and negative
     * scores fall in the first band.
     */
    private fun getColorString( score: Int): String {
        return if (score <= 26) {
            "#5B59DF"// (低)
        } else if (score <= 42) {
            "#2895F8"
        } else if (score <= 65) {
            "#44B664"
        } else if (score <= 92) {
            "#FF990F"
        } else {
            "#F84412"
        }
    }
    /**
     * Names the same five bands as getColorString, so 93 and above reads as the highest level.
     */
    private fun getLevelName( score: Int): String {
        return if (score <= 26) {
            "压力很低"// (低)
        } else if (score <= 42) {
            "压力不足"
        } else if (score <= 65) {
            "压力适中"
        } else if (score <= 92) {
            "压力过大"
        } else {
            "压力山大"
        }
    }
}
