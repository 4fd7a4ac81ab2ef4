/*
 * Sets up a two-tab message centre and sends the two mark-read requests when the screen opens. The
 * titles array gives both the tab count and the labels, and the TabLayout mirrors the pager.
 */
package com.cynelin.cosmetology.modular_mine.message

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.model.MessageViewModel
import kotlinx.android.synthetic.main.modular_mine_activity_message.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 消息中心: the notices and the push messages, one tab each. Opening it marks the system and the
 * push messages read (the two the "Mine" tab's badge counts).
 */
class MessageActivity : BaseVMActivity<MessageViewModel>() {

    val titles = arrayOf("公告", "推送")

    override fun getLayoutId(): Int = R.layout.modular_mine_activity_message

    override fun initView() {
        buildToolBar { title = "消息中心" }
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = titles.size
            // Position 0 is the notice page; any other position is the push page.
            override fun getItem(position: Int): Fragment = if (position == 0) NoticeFragment() else PushFragment()
            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun initData() {
        // Each call launches its own coroutine and posts no LiveData. So the two calls have no
        // fixed order, and nothing is observed for them.
        mViewModel.readMessages(1)
        mViewModel.readMessages(2)
    }

    override fun startObserve() {
    }

    override fun initVM(): MessageViewModel = getViewModel()
}
