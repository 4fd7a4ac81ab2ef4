/*
 * Shows a three-page screen with recipes, drinks and sport for one programId, with custom-styled
 * tabs. start passes a starting page index and the programId as Intent extras. initView reads the
 * extras, inflates the tab header and hooks page changes to restyling. initData shows a loading
 * state and asks PlanHistoryViewModel to load the food plan. Each foodPlanData emission then hides
 * the loading state, keeps the bean, builds the three fragment pages, attaches the tabs and jumps
 * to the starting page.
 */
package com.cynelin.cosmetology.modular_plan

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItemAdapter
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItems
import com.cynelin.cosmetology.modular_base.base.adapter.PagerItemCreator
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_plan.bean.FoodPlanBean
import com.cynelin.cosmetology.modular_plan.fragment.DrinkFragment
import com.cynelin.cosmetology.modular_plan.fragment.RecipesFragment
import com.cynelin.cosmetology.modular_plan.fragment.SportFragment
import com.cynelin.cosmetology.modular_plan.model.PlanHistoryViewModel
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.android.synthetic.main.modular_plan_activity_recipes.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class RecipesActivity : BaseVMActivity<PlanHistoryViewModel>(), SmartTabLayout.TabProvider {
    /**
     * Starting page from the Intent; page swipes never change it, because onPageSelected passes
     * its own position to setChoosePos.
     */
    var pos = 0
    var programId: Int? = null
    var foodPlanBean: FoodPlanBean? = null
    /**
     * Assigned only inside the foodPlanData observer, so reading it before the first emission
     * throws.
     */
    lateinit var pageAdapter: FragmentPagerItemAdapter
    var viewPagerTab: SmartTabLayout? = null
    /**
     * Indexed by page position in both the pager items and createTabView, so its order has to
     * match the order the fragments are added.
     */
    val titles = arrayOf("食谱", "饮品", "运动")

    override fun getLayoutId() = R.layout.modular_plan_activity_recipes

    override fun config() = BaseConfig.Builder.build {
        hasToolBar = false
    }

    override fun initView() {

        pos = intent.getIntExtra("pos", 0)
        programId = intent.getIntExtra("programId", 0)
        tab.addView(
            LayoutInflater.from(this).inflate(
                R.layout.modular_plan_layout_collect_mark_tab,
                tab,
                false
            )
        )
        // Looked up after the inflated tab layout has been added to tab, so a view with this id
        // inside that layout can be found.
        viewPagerTab = findViewById<View>(R.id.viewpagertab) as SmartTabLayout
        // Makes createTabView build every tab view in place of SmartTabLayout's default tab.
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
                // Restyles all three tabs so only the selected page's title is large and black.
                setChoosePos(viewPagerTab, position)
            }
        })
        backLayout.onClick { finish() }

    }

    override fun startObserve() {
        mViewModel.foodPlanData.observe(this, Observer {
            dismissContentLoading()
            foodPlanBean = it
            // Each emission rebuilds the pages and adapter from scratch.
            var asItems = FragmentPagerItems(this)
            asItems.add(PagerItemCreator.create(titles[0], RecipesFragment::class.java))
            asItems.add(PagerItemCreator.create(titles[1], DrinkFragment::class.java))
            asItems.add(PagerItemCreator.create(titles[2], SportFragment::class.java))
            pageAdapter = FragmentPagerItemAdapter(supportFragmentManager, asItems)
            viewPager.adapter = pageAdapter
            // With three pages, a limit of 3 keeps both non-visible pages alive, so switching tabs
            // never recreates a fragment.
            viewPager.offscreenPageLimit = 3

            viewPagerTab?.setViewPager(viewPager)
            // Always jumps back to the launch page, even if the user has already swiped elsewhere.
            viewPager.currentItem = pos
            setChoosePos(viewPagerTab, pos)
        })
    }

    override fun initData() {
        if (programId == null) {
            finish()
        }
        showContentLoading()
        // programId comes from getIntExtra with a default of 0, so when the extra is missing the
        // load is requested with 0.
        programId?.let { mViewModel.loadFoodPlan(it) }

    }

    /**
     * Covers exactly indices 0 to 2, which matches the three pages; another page would need
     * another call here.
     */
    fun setChoosePos(viewPagerTab: SmartTabLayout?, pos: Int) {
        styleTab(viewPagerTab, pos, 0)
        styleTab(viewPagerTab, pos, 1)
        styleTab(viewPagerTab, pos, 2)

    }

    /**
     * 样式
     */

    private fun styleTab(viewPagerTab: SmartTabLayout?, pos: Int, currentIndex: Int) {
        //title，选中黑色大，未选中灰色小

        viewPagerTab?.getTabAt(currentIndex)?.let {
            it.findViewById<TextView>(R.id.titleTv)?.apply {
                // For example, with pos 1, tab 1 gets 18f and black while tabs 0 and 2 get 14f and
                // grey. If no tab view exists at an index, the safe calls skip it.
                textSize = if (pos == currentIndex) 18f else 14f
            }
        }
        viewPagerTab?.getTabAt(currentIndex)?.let {
            it.findViewById<TextView>(R.id.titleTv)?.apply {
                setTextColor(if (pos == currentIndex) Color.BLACK else Color.parseColor("#FFA6A6A6"))
            }
        }

    }


    override fun initVM(): PlanHistoryViewModel = getViewModel()


    override fun createTabView(container: ViewGroup?, position: Int, adapter: PagerAdapter?): View {
        val tab = LayoutInflater.from(container?.context)
            .inflate(R.layout.modular_plan_layout_collect_mark_item, container, false)
        // Hides the notice badge that this tab layout carries, so only the title shows.
        tab.findViewById<TextView>(R.id.notifyTv).gone()
        tab.findViewById<TextView>(R.id.titleTv).text = titles[position]
        return tab
    }

    companion object {
        //跳转到营养食谱
        fun start(mContext: Context?, pos: Int, programId: Int) {
            val intent = Intent(mContext, RecipesActivity::class.java)
            intent.putExtra("pos", pos)
            intent.putExtra("programId", programId)
            mContext?.startActivity(intent)
        }
    }

}
