/*
 * Shows a list of dietitians under a failure message that comes from the "desc" intent extra, with
 * pull-to-refresh and load-more. Fetching starts in startObserve. Each list the view model emits
 * is copied into dietitianList and handed to the adapter. Refresh empties the list before asking
 * the view model to refresh. Any emission of `last` switches load-more off.
 */
package com.cynelin.cosmetology.modular_plan

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.adapter.DietitianAdapter
import com.cynelin.cosmetology.modular_plan.bean.DietitianBean
import com.cynelin.cosmetology.modular_plan.model.PlanDietitianViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.modular_plan_activity_recommend_fail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class RecommendFailActivity : BaseVMActivity<PlanDietitianViewModel>(){

    /**
     * This same list object is passed to the adapter's constructor and later to setList, so it is
     * cleared and refilled in place instead of being replaced.
     */
    var dietitianList: MutableList<DietitianBean> = ArrayList<DietitianBean>()
    var dietitianAdapter: DietitianAdapter? = null

    override fun initData() {
        // Each emission replaces the whole list rather than appending to it, and it stops both the
        // refresh and the load-more spinners, whichever one started the request.
        mViewModel.dietitianList.observe(this) {
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()
            dietitianList.clear()
            dietitianList.addAll(it)
            dietitianAdapter?.setList(dietitianList)
        }

        // The emitted value is not read, so any emission disables load-more, and nothing in this
        // class turns it back on, not even a refresh.
        mViewModel.last.observe(this) {
            smartRefreshLayout.setEnableLoadMore(false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_plan_activity_recommend_fail
    }

    override fun initView() {
        buildToolBar {
            title = "推荐方案"
        }

        failDescTv.text = intent.getStringExtra("desc")
        // The gradient runs from top-right to bottom-left between two fixed colours, and its
        // corner radius is 8 dp converted to pixels for this device.
        var gradientDrawable =
            GradientDrawable(GradientDrawable.Orientation.TR_BL, intArrayOf(Color.parseColor("#FF620AFB"), Color.parseColor("#FF4D65DC")))
        gradientDrawable.cornerRadius =
            DensityUtils.dp2px(mContext, 8).toFloat()
        contentPanel.background = gradientDrawable
        dietitianRl.layoutManager = LinearLayoutManager(this)
        dietitianAdapter = DietitianAdapter(dietitianList)
        dietitianRl.adapter = dietitianAdapter
        dietitianRl.itemPadding(0, 15, 0, 0)

        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {

            override fun onRefresh(it: RefreshLayout) {
                // The list empties at once, and the adapter is told of it straight away.
                dietitianList.clear()
                dietitianAdapter?.notifyDataSetChanged()

                mViewModel.refresh()
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Load-more calls the same fetch used for the first load; only the refresh path
                // calls refresh().
                mViewModel.getDietitianList()
            }
        })
    }

    override fun startObserve() {
        // First fetch for the screen, with the results delivered through the observer set up in
        // initData.
        mViewModel.getDietitianList()
    }

    override fun initVM(): PlanDietitianViewModel {
        return getViewModel(PlanDietitianViewModel::class, null, null)
    }
}
