/*
 * Pages one FatReportFragment per FatReportDateBean in a ViewPager2 and uses each bean's id as the
 * stable item id. getFragment returns fragments that have already been created.
 */
package com.cynelin.cosmetology.modular_hardware.fat.adapter

import androidx.collection.LongSparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cynelin.cosmetology.modular_hardware.bean.FatReportDateBean
import com.cynelin.cosmetology.modular_hardware.fat.FatReportFragment
import kotlin.reflect.full.superclasses

class FatReportViewPagerAdapter(
    val titleBeans: List<FatReportDateBean>,
    fragmentManager: FragmentActivity
) : FragmentStateAdapter(fragmentManager) {
    override fun createFragment(position: Int): Fragment {
        return FatReportFragment.newInstance(titleBeans[position].id)
    }

    override fun getItemCount(): Int {
        return titleBeans.size
    }

    /**
     * Item ids come from bean ids, so those ids must be unique. containsItem must accept exactly
     * these ids, or FragmentStateAdapter discards the fragments it has kept for them.
     */
    override fun getItemId(position: Int): Long {
        return titleBeans[position].id.toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return titleBeans.any {
            it.id.toLong() == itemId
        }
    }


    // Reads the fragment cache kept privately by FragmentStateAdapter
    fun getFragment(position: Int): Fragment?{
        // Reaches FragmentStateAdapter's private mFragments field by reflection. The result is
        // null if that class is not among the direct superclasses, and the lookup below is null
        // for a page whose fragment does not exist yet.
        val field = FatReportViewPagerAdapter::class.superclasses
            .firstOrNull { it == FragmentStateAdapter::class }
            ?.java?.getDeclaredField("mFragments") ?: return null
        field.isAccessible = true
        val mFragments = field.get(this) as LongSparseArray<Fragment>
        return mFragments.get(getItemId(position))
    }
}
