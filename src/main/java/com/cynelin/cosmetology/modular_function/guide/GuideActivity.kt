package com.cynelin.cosmetology.modular_function.guide

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.pmain.GuideFragment

/**
 * First-launch guide: one GuideFragment page per feature. The button on the last page hands over
 * to the splash screen, which decides between the consent page and the main screen.
 */
class GuideActivity : BaseActivity() {

    override fun config(): BaseConfig = BaseConfig.Builder.build {
        hasToolBar = false
    }

    override fun getLayoutId() = R.layout.modular_main_activity_guide

    override fun initView() {
        val titles = resources.getStringArray(R.array.modular_main_guide_titles)
        val subTitles = resources.getStringArray(R.array.modular_main_guide_sub_titles)
        val images = resources.obtainTypedArray(R.array.modular_main_guide_images)
        val pages = titles.indices.map { index ->
            GuideFragment().apply {
                arguments = Bundle().apply {
                    putString("title", titles[index])
                    putString("subTitle", subTitles[index])
                    putInt("res", images.getResourceId(index, 0))
                }
            }
        }
        images.recycle()

        val startTv = findViewById<View>(R.id.startTv)
        val guideVp = findViewById<ViewPager>(R.id.guideVp)
        guideVp.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size

            override fun getItem(position: Int) = pages[position]
        }
        guideVp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                startTv.visibility = if (position == pages.size - 1) View.VISIBLE else View.GONE
            }
        })
        startTv.visibility = if (pages.size == 1) View.VISIBLE else View.GONE
        startTv.setOnClickListener {
            RouterLaunch.open(this, "/SplashActivity")
            finish()
        }
    }
}
