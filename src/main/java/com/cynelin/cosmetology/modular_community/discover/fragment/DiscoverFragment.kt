/*
 * Builds the community home: a ViewPager of five tabs driven by SmartTabLayout, plus a search
 * entry and a post entry. Tab titles and pages are matched by position in titles and in
 * DiscoverPagerAdapter.getItem, so the two must change together. On each resume
 * DiscoverGuideUtil.show is called with the activity and the add button. The fragment also serves
 * as its own FragmentProvider and creates a fresh instance on request.
 */
package com.cynelin.cosmetology.modular_community.discover.fragment

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.discover.guide.DiscoverGuideUtil
import com.cynelin.cosmetology.modular_community.discover.model.DiscoverViewModel
import com.cynelin.cosmetology.modular_community.editor.posteditor.WriteArticleActivity
import com.cynelin.cosmetology.modular_community.enums.CommunityType
import com.cynelin.cosmetology.modular_community.search.CommunitySearchActivity
import com.cynelin.cosmetology.modular_community_export.FragmentProvider
import com.ogaclejapan.smarttablayout.SmartTabLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 发现（社区首页）：推荐、文章、话题、圈子、活动，搜索与发布入口
 */
class DiscoverFragment : BaseVMFragment<DiscoverViewModel>(), FragmentProvider {

    /**
     * The size of titles is both the page count and the offscreen limit.
     */
    private val titles = arrayOf("推荐", "文章", "话题", "圈子", "活动")

    override fun provideInstance(): Fragment = DiscoverFragment()

    override fun getLayoutId(): Int = R.layout.modular_community_fragment_discover

    override fun initVM(): DiscoverViewModel = getViewModel()

    override fun initView() {
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        val tabLayout = requireView().findViewById<SmartTabLayout>(R.id.smartTabLayout)
        // childFragmentManager is used because the pages live inside this fragment.
        viewPager.adapter = DiscoverPagerAdapter(childFragmentManager)
        // A limit of 5 keeps all five pages alive, so switching tabs does not recreate them.
        viewPager.offscreenPageLimit = titles.size
        tabLayout.setViewPager(viewPager)
        // A tap on the tab already shown takes that list back to the top and reloads it.
        tabLayout.setOnTabClickListener { position ->
            if (position == viewPager.currentItem) {
                EventBusUtil.postEvent("DISCOVER_FRAGMENT_REFRESH")
            }
        }
        requireView().findViewById<TextView>(R.id.search_tv).click {
            val intent = Intent(mContext, CommunitySearchActivity::class.java)
            intent.putExtra("content", "")
            intent.putExtra("type", 2)
            startActivity(intent)
        }
        val addIv = requireView().findViewById<ImageView>(R.id.add_iv)
        addIv.click {
            WriteArticleActivity.startWithTab(mContext, 1)
        }
    }

    // The main screen resumes only the tab on screen, so the guide waits until Discover is shown.
    override fun onResume() {
        super.onResume()
        DiscoverGuideUtil.show(activity, requireView().findViewById(R.id.add_iv))
    }

    /**
     * Nothing is loaded or observed here; all setup happens in initView.
     */
    override fun initData() {
    }

    override fun startObserve() {
    }

    /**
     * An inner class, so it can read titles from the fragment.
     */
    private inner class DiscoverPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int = titles.size

        override fun getPageTitle(position: Int): CharSequence = titles[position]

        override fun getItem(position: Int): Fragment {
            return when (position) {
                // Both list tabs reuse DiscoverChildFragment with an empty first argument and
                // differ only in list type.
                0 -> DiscoverChildFragment.newInstance("", CommunityType.LIST_RECOMMEND.type)
                1 -> DiscoverChildFragment.newInstance("", CommunityType.LIST_ARTICLE.type)
                2 -> DiscoverTopicFragment()
                // Position 4 falls to the else branch below, which builds HotActionFragment with
                // 0.
                3 -> MyCircleFragment()
                else -> HotActionFragment(0)
            }
        }
    }
}
