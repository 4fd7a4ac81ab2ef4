/*
 * Supplies one PlanSummaryFragment per plan to a ViewPager2, keyed by plan id so that getItemId
 * and containsItem agree on which pages exist. getFragment reads the parent FragmentStateAdapter's
 * private fragment map by reflection to fetch a fragment that has already been created for a
 * position.
 */
package com.cynelin.cosmetology.modular_plan.adapter

import androidx.collection.LongSparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_plan.bean.PlanHistoryBean
import com.cynelin.cosmetology.modular_plan.fragment.PlanSummaryFragment
import kotlin.reflect.full.allSuperclasses

class PlanSummaryViewPagerAdapter(
    val planList: List<PlanHistoryBean>,
    fragmentManager: FragmentActivity
) : FragmentStateAdapter(fragmentManager) {

    /**
     * If two plans share an id, two positions get the same item id and therefore one slot in the
     * adapter's fragment map.
     */
    override fun containsItem(itemId: Long): Boolean {
        return planList.any { it.id.toLong() == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        return PlanSummaryFragment.newInstance(
            planList[position].id,
            DateUtil.formatTimestamp(planList[position].startDate, "yyyy/MM/dd"),
            DateUtil.formatTimestamp(planList[position].endDate, "yyyy/MM/dd")
        )
    }

    fun getFragment(position: Int): Fragment? {
        return (PlanSummaryViewPagerAdapter::class.allSuperclasses.find { it == FragmentStateAdapter::class }?.let {
            val mFragmentsField = it.java.getDeclaredField("mFragments")
            mFragmentsField.isAccessible = true
            // The map is keyed by item id, not by position, so the position is first turned into
            // the plan id. A fragment that has not been created yet, or has already been removed,
            // gives null.
            val mFragments = mFragmentsField.get(this) as LongSparseArray<Fragment>
            mFragments[this.getItemId(position)]
        })
    }

    override fun getItemCount(): Int {
        return planList.size
    }

    override fun getItemId(position: Int): Long {
        return planList[position].id.toLong()
    }
}
