/*
 * Lists a user's coupons for the one tab chosen by the tabType argument, with pull-to-refresh and
 * load-more handled by RefreshViewBlock. The block owns the paging gestures and calls the view
 * model's refresh or next-page request. The shared result LiveData is fed back through onResult,
 * which shows the empty view when there is nothing to list. Tapping a row opens that coupon's
 * detail screen.
 */
package com.cynelin.cosmetology.modular_salon.ui

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.adapter.OptimizationCouponAdapter
import com.cynelin.cosmetology.modular_salon.bean.OptimizationCouponBean
import com.cynelin.cosmetology.modular_salon.model.AppointmentViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 优选券列表，tabType 1 未使用，2 已失效
 */
class OptimizationFragment : BaseVMFragment<AppointmentViewModel>() {

    private val couponList = mutableListOf<OptimizationCouponBean>()
    private val adapter = OptimizationCouponAdapter()
    private var refreshViewBlock: RefreshViewBlock<OptimizationCouponBean>? = null
    private var tabType = 1

    override fun getLayoutId(): Int = R.layout.modular_salon_fragment_optimization

    override fun initView() {
        // A missing argument, or a missing arguments bundle, falls back to tab 1.
        tabType = arguments?.getInt("tabType", 1) ?: 1
        requireView().findViewById<RecyclerView>(R.id.couponRl).apply {
            adapter = this@OptimizationFragment.adapter
            layoutManager = LinearLayoutManager(context)
            itemPadding(top = 10, bottom = 10)
        }
        refreshViewBlock = RefreshViewBlock.create(
            this,
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout),
            couponList, adapter,
            { mViewModel.refreshOptimizationList(tabType) },
            { mViewModel.getOptimizationList(tabType) }
        )
        // Rows are looked up by adapter position in couponList, the list passed to
        // RefreshViewBlock.
        adapter.setOnItemClickListener { _, _, position ->
            OptimizationCouponDetailActivity.start(context, couponList[position].id)
        }
    }

    override fun initData() {
        showContentLoading()
        refreshViewBlock?.refresh()
    }

    override fun startObserve() {
        // Observed with the view's lifecycle, so the observer ends with the fragment's view.
        mViewModel.optimizationCouponListLiveData.observe(viewLifecycleOwner, Observer {
            dismissContentLoading()
            // A null result only ends the loading indicator and leaves the list as it was.
            if (it == null) return@Observer
            refreshViewBlock?.onResult(it) {
                showEmptyView("暂无优选券")
            }
        })
    }

    override fun initVM(): AppointmentViewModel = getViewModel()
}
