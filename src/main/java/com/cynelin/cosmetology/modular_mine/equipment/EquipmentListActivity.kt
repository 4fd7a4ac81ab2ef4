/*
 * Lists the account's login devices and opens EquipmentInfoActivity for a tapped one. The adapter
 * wraps the same list the activity indexes. Each result from equipmentList replaces that list's
 * contents, so tap positions match the rows, and the request is sent again on every resume.
 */
package com.cynelin.cosmetology.modular_mine.equipment

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.bean.EquipmentInfoBean
import com.cynelin.cosmetology.modular_mine.model.EquipmentViewModel
import kotlinx.android.synthetic.main.modular_mine_activity_equipment_list.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class EquipmentListActivity : BaseVMActivity<EquipmentViewModel>(), OnItemClickListener {
    /**
     * Shared with mAdapter, and onItemClick reads it by position.
     */
    private var list=mutableListOf<EquipmentInfoBean>()
    private var mAdapter: EquipmentAdapter?=null
    override fun getLayoutId(): Int {
        return R.layout.modular_mine_activity_equipment_list
    }

    override fun initVM(): EquipmentViewModel {
        return getViewModel()
    }
    /**
     * 点击事件
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        EquipmentInfoActivity.start(this,list[position].id)
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the list reloads after returning from a
        // detail screen.
        mViewModel.equipmentList()
    }
    override fun initView() {
        buildToolBar {
            title="登录设备管理"
        }
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        mAdapter= EquipmentAdapter(list)
        recyclerView.adapter=mAdapter
        mAdapter?.setOnItemClickListener(this)
    }

    override fun startObserve() {
        mViewModel.equipmentList.observe(this, Observer {
            dismissContentLoading()
            // Clearing here also empties the adapter's data, since both use this list. addData
            // then appends the new items, so an empty result leaves the list empty for the
            // empty-view check.
            list.clear()
            mAdapter?.notifyDataSetChanged()
            mAdapter?.addData(it)
            if (list.isEmpty())
                showEmptyView()
        })
    }

    override fun initData() {
        showContentLoading()
    }
}
