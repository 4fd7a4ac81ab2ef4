/*
 * Feeds a ViewPager2 with one SkinReportFragment per report in reportList, keyed by report id
 * rather than by position. A caller sets chooseAnimPosition and needAnimFragmentPosition before
 * that page is built; createFragment hands the value to only that one fragment and then clears
 * both. getFragment reads the fragments the base adapter has already built, using the same id
 * keys.
 */
package com.cynelin.cosmetology.modular_hardware.skin.adapter

import androidx.collection.LongSparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cynelin.cosmetology.modular_hardware.skin.SkinReportFragment
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinReportDateBean
import kotlin.reflect.full.allSuperclasses

class SkinReportViewPagerAdapter(
    val reportList: List<SkinReportDateBean>,
    fragmentManager: FragmentActivity
) : FragmentStateAdapter(fragmentManager) {

    /**
     * One-shot value passed to the fragment at needAnimFragmentPosition; -1 means no animation.
     */
    var chooseAnimPosition = -1;// 动画开始位置
    var needAnimFragmentPosition = -1; // 需要执行动画的Fragment
    /**
     * 创建Fragment
     *
     * @param position
     */
    override fun createFragment(position: Int): Fragment {
        // Both fields are reset after one use, so if the same page is built again later it gets
        // -1. Set both fields before ViewPager2 builds that page, or the request is missed.
        val animStartPosition = if (needAnimFragmentPosition == position) {
            val pos = chooseAnimPosition
            chooseAnimPosition = -1
            needAnimFragmentPosition = -1
            pos
        } else {
            -1
        }
        return SkinReportFragment.newInstance(reportList[position].id, animStartPosition)
    }

    fun getFragment(position: Int): Fragment? {
        // Finds FragmentStateAdapter among the supertypes and reads its private mFragments cache.
        // It returns null if that class is not found, or if no fragment is cached for the id at
        // this position.
        val membersShortNameAndClazz = this::class.allSuperclasses
        val clazz = membersShortNameAndClazz.find { it == FragmentStateAdapter::class } ?: return null
        val jClass = clazz.java
        // 通过反射读取 FragmentStateAdapter 内部缓存的 Fragment
        val field = jClass.getDeclaredField("mFragments")
        field.isAccessible = true
        val mFragments = field.get(this) as LongSparseArray<Fragment>
        return mFragments.get(getItemId(position))
    }

    /**
     * 获取数量
     *
     */
    override fun getItemCount(): Int {
        return reportList.size
    }


    /**
     * Stable ids come from report ids, so a fragment stays tied to its report when the list
     * changes. Two reports with the same id would share one cache key.
     */
    override fun getItemId(position: Int): Long {
        return reportList[position].id.toLong()
    }

    /**
     * Lets the base adapter keep or drop fragments whose ids are no longer in reportList.
     */
    override fun containsItem(itemId: Long): Boolean {
        return reportList.any { it.id.toLong() == itemId }
    }
}
