package com.cynelin.cosmetology.modular_plan.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of fragments for a ViewPager2. [setFragments] replaces them; each fragment keeps its own
 * page id, so pages inserted before others are told apart from them.
 */
class RecyclerFragmentAdapter(
    private var fragments: MutableList<Fragment>,
    activity: FragmentActivity
) : FragmentStateAdapter(activity) {

    fun setFragments(list: MutableList<Fragment>) {
        fragments = list
        notifyDataSetChanged()
    }

    fun getFragment(position: Int): Fragment = fragments[position]

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemId(position: Int): Long = System.identityHashCode(fragments[position]).toLong()

    override fun containsItem(itemId: Long): Boolean = fragments.any { System.identityHashCode(it).toLong() == itemId }
}
