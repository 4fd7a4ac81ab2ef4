/*
 * Shows the schedule records in three swipeable tabs, one ScheduleFragment per status, linked to
 * the tab strip.
 */
package com.cynelin.cosmetology.modular_salon.ui

import androidx.viewpager.widget.ViewPager
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItemAdapter
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItems
import com.cynelin.cosmetology.modular_base.base.adapter.PagerItemCreator
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.bean.ScheduleListStatus
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.sankuai.waimai.router.annotation.RouterUri

/**
 * 预约记录：待服务、已服务、已取消
 */
@RouterUri(path = ["/ModuleSalonRouteConstScheduleListActivity"])
class ScheduleListActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.modular_salon_activity_schedule_list

    override fun initView() {
        buildToolBar {
            title = "预约记录"
        }
        val pages = FragmentPagerItems(this)
        // Tab order follows this list. newInstance is used only for its argument bundle, which
        // must be non-null because of the !!, and each page is described by the fragment class
        // plus that bundle.
        listOf(
            "待服务" to ScheduleListStatus.WAITING,
            "已服务" to ScheduleListStatus.FINISHED,
            "已取消" to ScheduleListStatus.USELESS
        ).forEach { (title, status) ->
            pages.add(
                PagerItemCreator.create(
                    title,
                    ScheduleFragment::class.java,
                    ScheduleFragment.newInstance(status.type).arguments!!
                )
            )
        }
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        // The tab strip builds its tabs from the pager's adapter, so the adapter is set first.
        findViewById<SmartTabLayout>(R.id.smartTabLayout).setViewPager(viewPager)
    }
}
