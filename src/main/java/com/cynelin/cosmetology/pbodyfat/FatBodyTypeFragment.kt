/*
 * Shows a grid of body-fat types and the description of the body type from one record. initView
 * reads the arguments and fills the adapter with the list for the user's sex. initData asks
 * BodyReportViewModel to fetch the record detail. startObserve reacts to each detail it emits by
 * setting the texts, marking the matching grid cell and placing a RecommendFragment in
 * recommendLayout.
 */
package com.cynelin.cosmetology.pbodyfat

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMFragment
import com.cynelin.cosmetology.bean.home.FatListBean
import com.cynelin.cosmetology.model.BodyReportViewModel
import com.cynelin.cosmetology.phome.adpter.FatListAdapter
import com.cynelin.cosmetology.pbodyfat.util.BodyTypeUtils
import com.cynelin.cosmetology.util.UserManager
import kotlinx.android.synthetic.main.fragment_fatlist.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FatBodyTypeFragment : BaseVMFragment<BodyReportViewModel>() {
    /**
     * Holds the int "id" argument as text, so a missing id gives "0".
     */
    var recordId: String = ""
    var fatListBeans: MutableList<FatListBean> = mutableListOf()
    var adapter: FatListAdapter? = null
    /**
     * newInstance puts no "type", so getInt falls back to 0.
     */
    var type = 0
    companion object {
        fun newInstance(recordId: Int): FatBodyTypeFragment {
            return FatBodyTypeFragment().apply {
                arguments = Bundle().apply {
                    putInt("id", recordId)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_fatlist
    }

    override fun initVM(): BodyReportViewModel {
        return getViewModel()
    }


    override fun initView() {
        recordId = arguments?.getInt("id",0).toString()
        type = arguments?.getInt("type",0)!!
        fatListBeans.clear()
        // Sex 1 selects getFatList; any other value, 0 included, selects the woman list.
        val list: List<FatListBean> = if (UserManager.getUser().getSex() == 1) {
            FatListBean.getFatList()
        } else {
            FatListBean.getWomanFatList()
        }
        fatListBeans.addAll(list)

        recyclerview.layoutManager = GridLayoutManager(context, 3);
        adapter =
            FatListAdapter(fatListBeans)
        recyclerview.adapter = adapter
    }

    override fun initData() {
        // The result is not returned here; it arrives through the LiveData observed in
        // startObserve.
        mViewModel.fetchDetail(mContext?.assets,recordId , type)
    }

    override fun startObserve() {
        mViewModel.getBodyRecordDetail().observe(this, Observer {
            tvBodyTypeIntroduce.text = it.bodyTypeIntroduce
            bodyTypeTitleTv.text = BodyTypeUtils.getBodyTypeName(it.bodyType) + "体型说明"
            boayType.text = BodyTypeUtils.getBodyTypeName(it.bodyType)
            // bodyType is 1-based over fatListBeans, so bodyType 3 selects index 2, and 0 or below
            // selects nothing.
            if (it.bodyType - 1 >= 0) {
                fatListBeans[it.bodyType - 1].isSelected =true
            }
            adapter?.setNewData(fatListBeans)

            // Each emitted detail replaces the child fragment in place, so only one
            // RecommendFragment stays in recommendLayout.
            childFragmentManager.beginTransaction()
                .replace( R.id.recommendLayout, RecommendFragment.newInstance(it.bodyType))
                .commit()
        })
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
