/*
 * Supplies ViewPager2 with one PillowReportFragment per SleepCalendarBean, keyed by bean id so
 * that FragmentStateAdapter keeps, reuses and discards page fragments by bean rather than by
 * position; getFragment reads that fragment cache back.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.adapter

import androidx.collection.LongSparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cynelin.cosmetology.modular_hardware.bean.SleepCalendarBean
import com.cynelin.cosmetology.modular_hardware.pillow.PillowReportFragment
import kotlin.reflect.full.allSuperclasses

class PillowReportViewPagerAdapter(
    val titleBeans: List<SleepCalendarBean>,
    fragmentManager: FragmentActivity
) :
    FragmentStateAdapter(fragmentManager) {

    override fun containsItem(itemId: Long): Boolean {
        titleBeans.forEach {
            if (it.id.toLong() == itemId) {
                return true
            }
        }
        return false
    }


    override fun createFragment(position: Int): Fragment {
        return PillowReportFragment.newInstance(titleBeans[position].id, titleBeans[position].type)
    }

    // Reads the fragment cached by FragmentStateAdapter through its private "mFragments" field
    fun getFragment(position: Int): Fragment?{
        val superClass = PillowReportViewPagerAdapter::class.allSuperclasses
            .firstOrNull {
                it == FragmentStateAdapter::class
            } ?: return null
        // getDeclaredField sees only fields declared on the exact class, so the lookup must target
        // FragmentStateAdapter rather than this subclass.
        val field = superClass.java.getDeclaredField("mFragments")
        field.isAccessible = true
        // The cache is keyed by item id, so this returns null when that page's fragment has not
        // been created yet or was removed.
        return (field.get(this) as LongSparseArray<Fragment>).get(getItemId(position))
    }


    override fun getItemCount(): Int {
        return titleBeans.size
    }

    override fun getItemId(position: Int): Long {
        return titleBeans[position].id.toLong()
    }
}
