/*
 * Lists dietitians in a RecyclerView inside a SmartRefreshLayout, with data from
 * PlanDietitianViewModel. initData and pull-to-refresh call refresh(), and load-more calls
 * loadDietitians(). Every emission of dietitianList stops both indicators and hands the adapter
 * the emitted list. An emission on last turns load-more off.
 */
package com.cynelin.cosmetology.pplan

import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.bean.plan.DietitianBean
import com.cynelin.cosmetology.ktx.ext.view.addSpacing
import com.cynelin.cosmetology.model.PlanDietitianViewModel
import com.cynelin.cosmetology.pplan.adapter.DietitianAdapter
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_dietitian.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

//营养师页面
class DietitianActivity : BaseVMActivity<PlanDietitianViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_dietitian

    override fun initVM() = getViewModel<PlanDietitianViewModel>()

    var dietitianList: MutableList<DietitianBean> = mutableListOf()

    var dietitianAdapter: DietitianAdapter? = null

    override fun initView() {
        titleTv?.text = "咨询营养师"
        dietitianRl.layoutManager = LinearLayoutManager(this)
        dietitianAdapter = DietitianAdapter(
            dietitianList
        )
        dietitianRl.adapter = dietitianAdapter
        dietitianRl.addSpacing(0, 15, 0, 0)


        smartRefreshLayout.setOnRefreshListener(OnRefreshListener {
            // The old rows are cleared at once, so stale entries do not stay on screen while the
            // refresh request is pending.
            dietitianList.clear()
            dietitianAdapter?.notifyDataSetChanged()
            mViewModel.refresh()
        })

        smartRefreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            mViewModel.loadDietitians()
        })
    }

    override fun initData() {
        showContentLoading()
        mViewModel.refresh()
    }

    override fun startObserve() {
        mViewModel.dietitianList.observe(this, {
            dismissContentLoading()

            // Both are finished on every emission, because the observer cannot tell whether a
            // refresh or a load-more produced the data.
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()

            // The emitted list replaces the local contents instead of being appended, so each
            // emission is shown as the complete list.
            dietitianList.clear()
            dietitianList.addAll(it)

            dietitianAdapter?.setNewData(dietitianList)
        })

        mViewModel.last.observe(this, {
            // The emitted value is ignored; any emission disables load-more.
            smartRefreshLayout.setEnableLoadMore(false)
        })
    }
}
