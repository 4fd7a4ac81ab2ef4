/*
 * Shows an immunity score report: the score sets the score view, the color band of the texts and
 * the suggestion background, the tips fill an expandable list, and a child recommendation fragment
 * is added for the same report. setData takes either a report id or a ready report bean. For an
 * id, initData asks the view model for the detail, and the reportDetailBean observer from
 * startObserve passes it to showReport. For a bean, initData calls showReport directly. tipsList
 * is shared by the adapter and the click handler.
 */
package com.cynelin.cosmetology.modular_h5.gauging.fragment

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.adapter.GaugingImmuneReportAdapter
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingReportBean
import com.cynelin.cosmetology.modular_h5.gauging.bean.Tips
import com.cynelin.cosmetology.modular_h5.gauging.factory.QuestionEnum
import com.cynelin.cosmetology.modular_h5.gauging.model.GaugingSubjectModel
import com.noober.background.drawable.DrawableCreator
import kotlinx.android.synthetic.main.modular_h5_fragment_gauging_immune_report.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 量测报告-免疫报告
 */
class GaugingImmuneReportFragment : BaseVMFragment<GaugingSubjectModel>(), OnItemClickListener {

    /**
     * Score bands used here: below 7, 7 to 12, and 13 to 18.
     */
    private var score = 0
    private var reportId: Int = 0
    private var adapter: GaugingImmuneReportAdapter? = null
    private var reportBean: GaugingReportBean? = null
    private var recommendFragment: GaugingRecommendFragment? = null
    private var tipsList: MutableList<Tips> = arrayListOf()

    /**
     * Uses the same thresholds as updateScoreViews. For example, a score of 10 is not below 7 but
     * is below 13, so it gets the second fill color.
     */
    private fun getSuggestBackgroundDrawable(score: Int): Drawable {
        val solidColor = when {
            score < 7 -> "#FFFFF3F0"
            score < 13 -> "#FFFFF9EC"
            else -> "#FFEFFFFA"
        }
        return DrawableCreator.Builder()
            .setCornersRadius(SizeUtils.dp2px(4f).toFloat())
            .setSolidColor(Color.parseColor(solidColor))
            .build()
    }

    private fun updateScoreViews() {
        immuneView.setScore(score)
        gradeTv.text = score.toString()
        // A score above 18 matches no branch, so the text colors and background stay as they were.
        when {
            score < 7 -> {
                gradeTv.setTextColor(Color.parseColor("#FFE8482F"))
                unitTv.setTextColor(Color.parseColor("#FFE8482F"))
                suggestTv.setTextColor(Color.parseColor("#FFE8482F"))
                suggestTv.background = getSuggestBackgroundDrawable(score)
            }
            score < 13 -> {
                gradeTv.setTextColor(Color.parseColor("#FFFFAB03"))
                unitTv.setTextColor(Color.parseColor("#FFFFAB03"))
                suggestTv.setTextColor(Color.parseColor("#FFFFAB03"))
                suggestTv.background = getSuggestBackgroundDrawable(score)
            }
            score <= 18 -> {
                gradeTv.setTextColor(Color.parseColor("#FF00D88D"))
                unitTv.setTextColor(Color.parseColor("#FF00D88D"))
                suggestTv.setTextColor(Color.parseColor("#FF00D88D"))
                suggestTv.background = getSuggestBackgroundDrawable(score)
            }
        }
    }

    fun showReport(bean: GaugingReportBean) {
        // A missing score leaves the previous value in place.
        bean.recordHealthClass?.score?.let { score = it }
        updateScoreViews()
        // Tips are appended to the list the adapter was built on, then pushed to the adapter with
        // setList.
        bean.recordHealthClass?.tips?.let {
            tipsList.addAll(it)
        }
        adapter?.setList(tipsList)
        // Each call creates a new recommendation fragment. commitNow adds it to recommendFl at
        // once, so it is attached before this method returns.
        recommendFragment = GaugingRecommendFragment()
        recommendFragment?.setData(bean)
        childFragmentManager.beginTransaction()
            .add(R.id.recommendFl, recommendFragment!!)
            .commitNow()
        suggestTv.text = bean.recordHealthClass?.tagExplain
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_h5_fragment_gauging_immune_report
    }

    override fun initData() {
        // A reportId of 0 means no id was given through setData, so no request is made.
        if (reportId != 0) {
            mViewModel.getRecordHealthCheckDetail(reportId, QuestionEnum.IMMUNITY.type)
        }
        reportBean?.let { showReport(it) }
    }

    override fun initView() {
        updateScoreViews()
        nestedScrollView.isNestedScrollingEnabled = false
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        adapter = GaugingImmuneReportAdapter(tipsList)
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener(this)
    }

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    /**
     * The !! throws if a report bean has no health class or score, so the score must already be
     * present when setData is called.
     */
    override fun setData(data: Any?) {
        super.setData(data)
        if (data is Int) {
            reportId = data
        }
        if (data is GaugingReportBean) {
            reportBean = data
            score = reportBean?.recordHealthClass?.score!!
        }
    }

    override fun startObserve() {
        // The fragment is the lifecycle owner here, so each detail the view model emits is shown
        // only while the fragment is active.
        mViewModel.reportDetailBean.observe(this, Observer {
            showReport(it)
        })
    }

    override fun initVM(): GaugingSubjectModel {
        return getViewModel()
    }

    /**
     * The list acts as an accordion. If item 0 is open and item 2 is tapped, item 2 opens and item
     * 0 closes. Tapping the open item closes every item.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val isOpen = tipsList[position].isOpen
        tipsList.forEachIndexed { index, _ ->
            if (position == index) {
                tipsList[index].isOpen = !isOpen
            } else {
                tipsList[index].isOpen = false
            }
        }
        this.adapter?.setList(tipsList)
    }
}
