/*
 * Shows a swipeable guide of three pages, each a GuideFragment built from one entry of pages, then
 * goes to the loading screen when the enter text is tapped. Each page receives its title, subtitle
 * and image through fragment arguments.
 */
package com.cynelin.cosmetology.modular_function.guide

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_function.R
import com.cynelin.cosmetology.pmain.GuideFragment

/**
 * The first-launch guide: one page per feature, then on to the agreement and login.
 */
class GuideActivity : BaseActivity() {

    /**
     * Each Triple is title, subtitle and drawable; adding an entry adds a page, since getCount
     * follows the list size.
     */
    private val pages = listOf(
        Triple("智能体脂秤", "精准测量 多项身体数据一目了然", R.drawable.modular_function_guide_fat),
        Triple("智能睡眠枕", "监测睡眠 生成专属睡眠报告", R.drawable.modular_function_guide_sleep),
        Triple("AI肌肤检测", "拍一张照片 了解肌肤状态", R.drawable.modular_function_guide_skin)
    )

    override fun config(): BaseConfig = BaseConfig.Builder.build { hasToolBar = false }

    override fun getLayoutId() = R.layout.modular_function_activity_guide

    override fun initView() {
        val viewPager = findViewById<ViewPager>(R.id.guideVp)
        val enterTv = findViewById<TextView>(R.id.enterTv)
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed; the
        // neighbouring pages stay started.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size

            // The pager calls getItem only when it holds no fragment for that position. The
            // arguments let the framework rebuild a page later.
            override fun getItem(position: Int): Fragment = GuideFragment().apply {
                arguments = Bundle().apply {
                    // The keys title, subTitle and res must match the ones GuideFragment reads.
                    putString("title", pages[position].first)
                    putString("subTitle", pages[position].second)
                    putInt("res", pages[position].third)
                }
            }
        }
        enterTv.click {
            RouterLaunch.open(this, "/ModuleMainRouteConstLoadingActivity")
            // finish removes the guide from the back stack, so Back does not return to it.
            finish()
        }
    }
}
