/*
 * Shows a failure description from the intent's "desc" extra above a pageable list of dietitians.
 * The activity owns dietitianList, which backs the adapter. Pull-to-refresh clears that list and
 * calls the view model's refresh, and load-more calls loadDietitians. Every emission of the view
 * model's dietitianList replaces the local list wholesale and stops both the refresh and load-more
 * indicators. Any emission on last switches load-more off.
 */
package com.cynelin.cosmetology.pplan

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.bean.plan.DietitianBean
import com.cynelin.cosmetology.ktx.ext.gone
import com.cynelin.cosmetology.ktx.ext.view.margin
import com.cynelin.cosmetology.model.PlanDietitianViewModel
import com.cynelin.cosmetology.pplan.adapter.DietitianAdapter
import com.cynelin.cosmetology.util.DensityUtil2
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_recommend_fail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class RecommendFailActivity : BaseVMActivity<PlanDietitianViewModel>() {

    var dietitianAdapter: DietitianAdapter? = null
    /**
     * Backing list for the adapter, owned here; it is cleared and refilled on each emission, so it
     * mirrors the latest emitted list rather than collecting pages itself.
     */
    var dietitianList: MutableList<DietitianBean> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.activity_recommend_fail

    override fun initView() {
        titleTv?.text = "推荐方案"
        failDescTv.text = intent.getStringExtra("desc")
        tv_right?.gone()

        // Diagonal gradient running top-right to bottom-left, with corners rounded to 8dp
        // converted to pixels, used as contentPanel's background.
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TR_BL,
            intArrayOf(Color.parseColor("#FF620AFB"), Color.parseColor("#FF4D65DC"))
        )
        gradientDrawable.cornerRadius = DensityUtil2.dp2px(mContext, 8).toFloat()
        contentPanel.background = gradientDrawable

        dietitianRl.layoutManager = LinearLayoutManager(this)
        dietitianAdapter = DietitianAdapter(dietitianList)
        dietitianRl.adapter = dietitianAdapter
        dietitianRl.margin(0, 15, 0, 0)

        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Clearing and notifying before the request empties the visible list at once; the
                // new rows arrive later through the observer in startObserve.
                dietitianList.clear()
                dietitianAdapter?.notifyDataSetChanged()
                mViewModel.refresh()
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                mViewModel.loadDietitians()
            }
        })
    }

    override fun initData() {
        mViewModel.loadDietitians()
    }

    override fun startObserve() {
        mViewModel.dietitianList.observe(this, Observer {
            // Both finish calls run on every emission, because this one observer serves both
            // refresh and load-more results.
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()
            dietitianList.clear()
            dietitianList.addAll(it)
            dietitianAdapter?.setNewData(dietitianList)
        })
        // The emitted value is not read; any emission disables further load-more on the refresh
        // layout.
        mViewModel.last.observe(this, Observer {
            smartRefreshLayout.setEnableLoadMore(false)
        })
    }

    override fun initVM(): PlanDietitianViewModel = getViewModel()
}
