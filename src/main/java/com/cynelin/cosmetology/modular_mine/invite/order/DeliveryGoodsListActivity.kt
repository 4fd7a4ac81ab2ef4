/*
 * Shows picked-up prizes on two tabbed pages. The pager adapter builds one DeliveryGoodsFragment
 * per tab from the tab index, and the TabLayout takes its labels from that adapter.
 */
package com.cynelin.cosmetology.modular_mine.invite.order

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_mine.R
import kotlinx.android.synthetic.main.modular_mine_activity_delivery_goods_list.*

/**
 * 提货记录: the picked-up prizes waiting for delivery and those shipped, one tab each.
 */
class DeliveryGoodsListActivity : BaseActivity() {

    val titles = arrayOf("待发货", "已发货")

    override fun getLayoutId(): Int = R.layout.modular_mine_activity_delivery_goods_list

    override fun initView() {
        buildToolBar { title = "提货记录" }
        // Only the visible page is resumed. The count and the titles both come from titles, so
        // that array sets the tabs: index 0 is 待发货 and index 1 is 已发货.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = titles.size
            override fun getItem(position: Int): Fragment = DeliveryGoodsFragment.newInstance(position)
            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        tabLayout.setupWithViewPager(viewPager)
    }
}
