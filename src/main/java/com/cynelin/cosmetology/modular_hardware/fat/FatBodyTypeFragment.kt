/*
 * Shows a three-column grid of body-type entries and fills in the details of one body record.
 * `create` stores the record id in the arguments. `initView` reads that id and builds the entry
 * list, picking the man's or woman's set from the stored user sex. `initData` needs the `recordId`
 * that `initView` set, and loads nothing if it is still null. When the record detail arrives, the
 * observer fills the labels, flags the matching grid entry and embeds a `RecommendFragment` for
 * that body type.
 */
package com.cynelin.cosmetology.modular_hardware.fat

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.FatListBean
import com.cynelin.cosmetology.modular_hardware.fat.adapter.FatListAdapter
import com.cynelin.cosmetology.modular_hardware.fat.model.BodyReportViewModel
import com.cynelin.cosmetology.modular_hardware.util.BodyMetricUtils
import com.cynelin.cosmetology.modular_hardware_export.bean.RerordDetails

import kotlinx.android.synthetic.main.modular_hardware_fragment_fatlist.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class FatBodyTypeFragment : BaseVMFragment<BodyReportViewModel>() {
    companion object {
        /**
         * The id goes under the "id" key, which `initView` reads back.
         */
        fun create(id: Int): com.cynelin.cosmetology.modular_hardware.fat.FatBodyTypeFragment {
            val fm = com.cynelin.cosmetology.modular_hardware.fat.FatBodyTypeFragment()
            val b = Bundle()
            b.putInt("id", id)
            fm.arguments = b
            return fm
        }
    }

    var adapter : FatListAdapter? = null
    var recordId: Int? = null
    var fatListBeans = mutableListOf<FatListBean>()

    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_fragment_fatlist
    }

    override fun initData() {
        recordId?.let {
            mViewModel.loadBodyRecordDetail(it)
        }
    }

    override fun initView() {
        // If the arguments exist but have no id, the value is 0 and a load still runs. If there
        // are no arguments, the value is null and `initData` skips the load.
        recordId = arguments?.getInt("id", 0)
        fatListBeans.clear()
        fatListBeans.addAll(
                if (UserInfoStore.getUserInfo().sex == 1) {
                    FatListBean.getFatList()
                } else {
                    FatListBean.getWomanFatList()
                }
        )
        recyclerview.layoutManager = GridLayoutManager(context, 3)
        adapter = FatListAdapter(fatListBeans)
        recyclerview.adapter = adapter
    }

    override fun startObserve() {
        mViewModel.bodyRecordDetail.observe(this, Observer<RerordDetails> {
            tvBodyTypeIntroduce.text = it.bodyTypeIntroduce
            // The title and the type label both start from the same level description, each with a
            // different fixed suffix.
            bodyTypeTitleTv.text = BodyMetricUtils.getFatLevelDesc(it.bodyType)+"体型说明"
            boayType.text = BodyMetricUtils.getFatLevelDesc(it.bodyType)+"型"

            // Body types are 1-based; mark the matching entry as selected
            if(it.bodyType -1>=0)fatListBeans[it.bodyType-1].isSelected = true
            // The same list is handed back so the grid redraws with the new selection flag.
            adapter?.setList(fatListBeans)

            // `replace` swaps out any earlier recommendation in the container, so repeated
            // emissions do not stack fragments.
            childFragmentManager.beginTransaction()
                    .replace(R.id.recommendLayout, RecommendFragment.newInstance( it.bodyType))
                    .commit()

        })
    }

    /**
     * The view model is resolved through Koin.
     */
    override fun initVM(): BodyReportViewModel = getViewModel()
}
