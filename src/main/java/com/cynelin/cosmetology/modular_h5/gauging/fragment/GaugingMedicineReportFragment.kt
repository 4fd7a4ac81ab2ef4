/*
 * Shows a constitution test report: a radar chart of percentages, a grid and a list of health
 * classes, an explanation text and an embedded recommendation fragment. Data arrives through
 * setData, either as a ready report bean or as an Int id; for an id, initData asks the view model
 * for the detail, and its LiveData then drives renderReport. Both adapters are built on the same
 * list, so filling it once feeds both views. setData must come before initData, and renderReport
 * needs the view to exist because it calls requireView.
 */
package com.cynelin.cosmetology.modular_h5.gauging.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.widget.dialog.BottomDialog
import com.cynelin.cosmetology.modular_base.widget.view.RadarView
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.PhysiqueEnum
import com.cynelin.cosmetology.modular_h5.gauging.adapter.GaugingMedicineReportSuggestAdapter
import com.cynelin.cosmetology.modular_h5.gauging.adapter.GaugingMedicineReportTypeAdapter
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingReportBean
import com.cynelin.cosmetology.modular_h5.gauging.bean.RecordHealthClassList
import com.cynelin.cosmetology.modular_h5.gauging.factory.QuestionEnum
import com.cynelin.cosmetology.modular_h5.gauging.model.GaugingSubjectModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

class GaugingMedicineReportFragment : BaseVMFragment<GaugingSubjectModel>() {

    private var typeAdapter: GaugingMedicineReportTypeAdapter? = null
    private var suggestAdapter: GaugingMedicineReportSuggestAdapter? = null

    private var recommendFragment: GaugingRecommendFragment? =null

    /**
     * Largest percentage seen so far, as an Int; it is not reset between renders.
     */
    private var maxNumber = 0

    private var reportId = 0

    private var reportBean: GaugingReportBean? = null

    /**
     * Shared by both adapters; renderReport appends to it rather than replacing it.
     */
    val list = mutableListOf<RecordHealthClassList>()

    /**
     * Radar axis labels in a fixed order; the percentages are matched to them by position.
     */
    private val titleList= mutableListOf<String>()

    override fun getLayoutId() = R.layout.modular_h5_fragment_gauging_medicine_report

    override fun initData() {
        // Zero means no id was given, so nothing is requested.
        if (reportId!=0){
            mViewModel.getRecordHealthCheckDetail(reportId,QuestionEnum.MEDICINE.type)
        }
        titleList.add(PhysiqueEnum.PH.typeName)
        titleList.add(PhysiqueEnum.QX.typeName)
        titleList.add(PhysiqueEnum.YIN_X.typeName)
        titleList.add(PhysiqueEnum.YAN_X.typeName)
        titleList.add(PhysiqueEnum.TS.typeName)
        titleList.add(PhysiqueEnum.SR.typeName)
        titleList.add(PhysiqueEnum.XY.typeName)
        titleList.add(PhysiqueEnum.QY.typeName)
        titleList.add(PhysiqueEnum.TL.typeName)

        // A bean handed over through setData is drawn at once without a request.
        reportBean?.let {
            renderReport(it)
        }
    }

    override fun initView() {
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).isNestedScrollingEnabled= false
        // Three columns per row.
        requireView().findViewById<RecyclerView>(R.id.typeRv).layoutManager =
            GridLayoutManager(mContext, 3)
        typeAdapter = GaugingMedicineReportTypeAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.typeRv).adapter = typeAdapter
        // Nested scrolling is off and the size is fixed so the list scrolls with the outer page
        // rather than on its own.
        requireView().findViewById<RecyclerView>(R.id.typeRv).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.typeRv).setHasFixedSize(true)

        requireView().findViewById<RecyclerView>(R.id.suggestRv).layoutManager =
            LinearLayoutManager(mContext)
        suggestAdapter = GaugingMedicineReportSuggestAdapter(list)
        // Only registered ids reach the child click listener below.
        suggestAdapter?.addChildClickViewIds(R.id.suggestLl)
        requireView().findViewById<RecyclerView>(R.id.suggestRv).adapter = suggestAdapter
        requireView().findViewById<RecyclerView>(R.id.suggestRv).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.suggestRv).setHasFixedSize(true)
        suggestAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.suggestLl -> {
                        // The position indexes the same list the adapter shows, so it picks the
                        // tapped row's tips.
                        showSuggestDialog(list[position].phyTips)
                    }
                }
            }
        })
    }

    /**
     * The adapters are dropped with the view; later safe calls on them then do nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        typeAdapter = null
        suggestAdapter = null
    }

    /**
     * An Int is taken as a report id and a GaugingReportBean as a full report; any other type only
     * reaches the base class.
     */
    override fun setData(data: Any?) {
        super.setData(data)
        if (data is Int) {
            this.reportId = data
        }
        if (data is GaugingReportBean){
            this.reportBean = data
        }
    }

    override fun startObserve() {
        mViewModel.reportDetailBean.observe(this, Observer {
            renderReport(it)
        })
    }

    private fun renderReport(it: GaugingReportBean) {
        // A null or empty list skips the chart.
        it.physiquePercent?.takeIf { percents -> percents.isNotEmpty() }?.let {
            var array = it.toTypedArray()
            // For values 12, 40 and 7, maxNumber becomes 40, which is passed to setHighlightValue.
            array.forEach {
                //找到最大值
                if (it.toInt() > maxNumber) {
                    maxNumber = it.toInt()
                }
            }
            requireView().findViewById<RadarView>(R.id.radarView).setHighlightValue(maxNumber)
            //修改雷达图的数据
            requireView().findViewById<RadarView>(R.id.radarView).setData(titleList, it)
        }
        // The records are appended, then both adapters are given the whole list.
        it.recordHealthClassList?.let { records -> list.addAll(records) }
        typeAdapter?.setList(list)
        suggestAdapter?.setList(list)

        // Each render adds a new recommendation fragment into recommendFl; commitNow attaches it
        // before this method returns.
        recommendFragment=GaugingRecommendFragment()
        recommendFragment?.setData(it)
        childFragmentManager.beginTransaction().add(R.id.recommendFl, recommendFragment!!).commitNow()
        requireView().findViewById<TextView>(R.id.explainTv).text = it.explain
    }

    /**
     * The view model is obtained through Koin.
     */
    override fun initVM(): GaugingSubjectModel = getViewModel(GaugingSubjectModel::class)


    /**
     * Opens a bottom dialog with the tip text and a close icon that dismisses it.
     */
    private fun showSuggestDialog(suggest: String) {
        val suggestDialog = BottomDialog(mContext!!)
        val contentView = View.inflate(mContext, R.layout.modular_h5_dialog_gauging_suggest, null)
        val suggestTv = contentView.findViewById<TextView>(R.id.suggestTv)
        val closeIv = contentView.findViewById<ImageView>(R.id.closeIv)
        closeIv.click {
            suggestDialog.dismiss()
        }
        suggestTv.text = suggest

        suggestDialog.setContentView(contentView)

        val dialogWindow = suggestDialog.window
        if (dialogWindow != null) {
            // design_bottom_sheet is the Material bottom sheet container; a transparent background
            // lets the inflated layout's own background show.
            val bottomSheet = dialogWindow.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundResource(R.color.transparent)
        }

        suggestDialog.show()
    }
}
