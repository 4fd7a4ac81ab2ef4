/*
 * Hosts two pages of InvitationRankFragment in a ViewPager under a SmartTabLayout, passing each
 * page its index as the "type" argument. createTabView builds each tab label from titles.
 * setChoosePos restyles both tabs whenever a page is selected, and once after the starting page is
 * set. The starting page comes from the "currentItem" intent extra.
 */
package com.cynelin.cosmetology.modular_mine.invite

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItemAdapter
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItems
import com.cynelin.cosmetology.modular_base.base.adapter.PagerItemCreator
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_mine.R
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.android.synthetic.main.modular_mine_activity_invitationrank.*

class InvitationRankActivity : BaseActivity(), SmartTabLayout.TabProvider {
    // The starting page index. It defaults to 0 and has to be 0 or 1, because titles has two
    // entries.
    var currentItem = 0
    // The order of this array fixes both each tab's label and the "type" value its fragment
    // receives.
    val titles = arrayOf("邀请排名", "我的邀请")

    var viewPagerTab: SmartTabLayout? = null

    // Tab indices 0 and 1 are hard-coded to match the two entries in titles.
    private fun setChoosePos(tab_layout: SmartTabLayout?, position: Int) {
        setChoosePos2(tab_layout, position, 0)
        setChoosePos2(tab_layout, position, 1)
    }

    // 选中的标签放大、变黑并加粗，其余恢复默认样式
    private fun setChoosePos2(tab_layout: SmartTabLayout?, position: Int, tabIndex: Int) {
        // With position 1, tab 0 gets 14sp, grey, not bold, and tab 1 gets 18sp, black, bold. The
        // safe calls make this a no-op if a tab or its titleTv does not exist yet.
        tab_layout?.getTabAt(tabIndex)?.findViewById<TextView>(R.id.titleTv)?.textSize =
            if (position == tabIndex) 18F else 14F
        tab_layout?.getTabAt(tabIndex)
            ?.findViewById<TextView>(R.id.titleTv)
            ?.setTextColor(if (position == tabIndex) Color.BLACK else Color.parseColor("#FFA6A6A6"))
        tab_layout?.getTabAt(tabIndex)?.findViewById<TextView>(R.id.titleTv)?.paint?.isFakeBoldText =  position == tabIndex
    }

    override fun config() = BaseConfig.Builder.build { hasToolBar = false }


    override fun getLayoutId()= R.layout.modular_mine_activity_invitationrank

    override fun initView() {
        currentItem = intent.getIntExtra("currentItem", 0)

        val itemsBuild = FragmentPagerItems(mContext)
        titles.forEachIndexed { i, s ->
            val bundle = Bundle().apply {
                putInt("type", i)
            }
            itemsBuild.add(
                PagerItemCreator.create(
                    s,
                    InvitationRankFragment::class.java,
                    bundle
                )
            )
        }
        backLayout.setOnClick {
            finish()
        }

        // The tab layout is inflated and added first, so the later findViewById can locate
        // viewpagertab inside it. The cast throws if that view is absent.
        val view = LayoutInflater.from(this).inflate(R.layout.modular_mine_custom_tab, tab, false)
        tab.addView(view)
        viewPagerTab = findViewById<View>(R.id.viewpagertab) as SmartTabLayout
        // The custom tab provider is set before setViewPager, so the tabs are created through
        // createTabView.
        viewPagerTab?.setCustomTabView(this)
        viewPagerTab?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                setChoosePos(viewPagerTab, position)
            }
        })
        viewPager.adapter = FragmentPagerItemAdapter(supportFragmentManager, itemsBuild)
        // A limit of 2 keeps both fragments alive when switching pages.
        viewPager.offscreenPageLimit = 2
        viewPagerTab?.setViewPager(viewPager)
        viewPager.currentItem = currentItem
        // This explicit call is needed because setting the current item to the page already shown,
        // such as 0, does not trigger onPageSelected. Without it the tabs would start unstyled.
        setChoosePos(viewPagerTab, currentItem)
    }

    // This is called once per page; position indexes titles, so the adapter must never have more
    // pages than titles has entries.
    override fun createTabView(container: ViewGroup?, position: Int, adapter: PagerAdapter?): View {
        val tabView = LayoutInflater.from(container?.context)
            .inflate(R.layout.modular_mine_invite_custom_tab, container, false)
        tabView.findViewById<TextView>(R.id.titleTv).text = titles[position]
        return tabView
    }
}
