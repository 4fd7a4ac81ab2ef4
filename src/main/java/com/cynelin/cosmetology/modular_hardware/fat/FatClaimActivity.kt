package com.cynelin.cosmetology.modular_hardware.fat

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.fat.model.FatUnprocessedNumModel
import kotlinx.android.synthetic.main.modular_hardware_activity_fat_claim.*

/**
 * Weighings the scale sent that nobody has claimed yet: claim them, give them to a family member
 * or ignore them (first page), and the ones already handled (second page). Finishes with result
 * 10001 when the user claimed some for themselves.
 */
class FatClaimActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.modular_hardware_activity_fat_claim

    override fun initView() {
        buildToolBar {
            title = "认领数据"
        }
        viewPager.adapter = ClaimPagerAdapter(this)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                unprocessedTabTv.isSelected = position == 0
                processedTabTv.isSelected = position == 1
            }
        })
        unprocessedTabTv.onClick { viewPager.currentItem = 0 }
        processedTabTv.onClick { viewPager.currentItem = 1 }
        ViewModelProvider(this).get(FatUnprocessedNumModel::class.java).numLiveData.observe(this) {
            unprocessedTabTv.text = "待处理($it)"
        }
    }

    /**
     * The pages start the member search and the member form from this activity, so their results
     * arrive here and are handed on to the pages.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    private class ClaimPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment =
            if (position == 0) FatUnprocessedDataFragment() else FatProcessedDataFragment()
    }
}
