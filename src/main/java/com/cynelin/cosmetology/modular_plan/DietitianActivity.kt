/*
 * Shows a paged, pull-to-refresh list of dietitians backed by PlanDietitianViewModel.
 * Pull-to-refresh clears the shared dietitianList and asks the view model to refresh, and
 * load-more asks it for the next page. Each list the view model emits is appended to the same list
 * and passed to the adapter. An emission of `last` turns load-more off until the next refresh.
 */
package com.cynelin.cosmetology.modular_plan

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_plan.adapter.DietitianAdapter
import com.cynelin.cosmetology.modular_plan.bean.DietitianBean
import com.cynelin.cosmetology.modular_plan.model.PlanDietitianViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.modular_plan_activity_dietitian.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DietitianActivity : BaseVMActivity<PlanDietitianViewModel>() {
    /**
     * One backing list shared with the adapter; pages pile up here and are cleared only on
     * pull-to-refresh.
     */
    var dietitianList = mutableListOf<DietitianBean>()

    var dietitianAdapter: DietitianAdapter? = null

    override fun startObserve() {
        mViewModel.dietitianList.observe(this, Observer {
            dismissContentLoading()
            // Both finish calls run, so whichever gesture started the load stops its indicator.
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()
            // Appends rather than replaces, so each emission counts as the next page: two
            // emissions of 10 items give 20 rows.
            dietitianList.addAll(it)
            dietitianAdapter?.setList(dietitianList)
        })
        // No further pages: stop loading more
        mViewModel.last.observe(this, Observer<Boolean> {
            smartRefreshLayout.setEnableLoadMore(false)
        })
    }

    override fun getLayoutId() = R.layout.modular_plan_activity_dietitian

    override fun initView() {

        buildToolBar {
            title = "\u54a8\u8be2\u8425\u517b\u5e08"
        }

        dietitianRl.setLayoutManager(LinearLayoutManager(this))
        dietitianAdapter = DietitianAdapter(dietitianList)
        dietitianRl.adapter = dietitianAdapter

        dietitianRl.itemPadding(0, 15, 0, 0)

        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Clearing first keeps the fresh first page from landing after stale rows;
                // load-more is re-enabled because an earlier `last` may have turned it off.
                dietitianList.clear()
                smartRefreshLayout.setEnableLoadMore(true)
                dietitianAdapter?.notifyDataSetChanged()
                mViewModel.refresh()
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                mViewModel.getDietitianList()
            }
        })

    }

    override fun initData() {
        // Hidden by the first dietitianList emission in startObserve.
        showContentLoading()
        mViewModel.refresh()
    }

    override fun initVM() = getViewModel<PlanDietitianViewModel>()

}
