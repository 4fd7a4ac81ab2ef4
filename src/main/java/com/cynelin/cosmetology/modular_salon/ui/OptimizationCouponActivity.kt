/*
 * Builds a coupon screen with two tabs that both host OptimizationFragment and differ only in the
 * "tabType" argument: 1 for the unused tab and 2 for the expired tab. The pages go into a
 * FragmentPagerItemAdapter on the view pager, and the tab strip is then bound to that pager.
 */
package com.cynelin.cosmetology.modular_salon.ui

import android.os.Bundle
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItemAdapter
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItems
import com.cynelin.cosmetology.modular_base.base.adapter.PagerItemCreator
import com.cynelin.cosmetology.modular_salon.R
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_salon_activity_optimization_coupon.*

@RouterUri(path = ["/ModuleSalonRouteConstOptimizationCouponActivity"])
class OptimizationCouponActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.modular_salon_activity_optimization_coupon

    override fun initView() {
        buildToolBar {
            title = "优选券"
        }
        val pages = FragmentPagerItems(this)
        val bundle1 = Bundle().apply { putInt("tabType", 1) }
        pages.add(
            PagerItemCreator.create(
                "未使用",
                OptimizationFragment::class.java,
                bundle1
            )
        )
        val bundle2 = Bundle().apply { putInt("tabType", 2) }
        pages.add(
            PagerItemCreator.create(
                "已失效",
                OptimizationFragment::class.java,
                bundle2
            )
        )
        val adapter = FragmentPagerItemAdapter(
            supportFragmentManager,
            pages
        )
        viewPager.adapter = adapter
        // Bound after the adapter is set, so the tab strip can take its tabs from the adapter's
        // pages.
        smartTabLayout.setViewPager(viewPager)
    }
}
