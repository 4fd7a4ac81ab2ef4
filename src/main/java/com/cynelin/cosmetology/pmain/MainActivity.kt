package com.cynelin.cosmetology.pmain

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.base.adpter.FragmentItemCreator
import com.cynelin.cosmetology.base.adpter.FragmentPagerItemAdapter
import com.cynelin.cosmetology.base.adpter.FragmentPagerItems
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.base.widgets.NoScrollViewPager
import com.cynelin.cosmetology.common.permission.PermissionRequester
import com.cynelin.cosmetology.ktx.ext.dpToPx
import com.cynelin.cosmetology.ktx.ext.hide
import com.cynelin.cosmetology.ktx.ext.show
import com.cynelin.cosmetology.ktx.ext.throttleClick
import com.cynelin.cosmetology.pbodyfat.FatReportActivity
import com.cynelin.cosmetology.pcommunity.SubjectFragment
import com.cynelin.cosmetology.phome.HomeFragment
import com.cynelin.cosmetology.pmine.MineFragment
import com.cynelin.cosmetology.pshop.ShopFragment
import com.cynelin.cosmetology.util.ToastUtil
import com.ogaclejapan.smarttablayout.SmartTabLayout

class MainActivity : BaseActivity(), SmartTabLayout.TabProvider {

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast.
     */
    private var mLastBackTime: Long = 0

    var viewPagerTab: SmartTabLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun regEvent(): Boolean {
        return true
    }

    override fun isActionBar(): Boolean {
        return false
    }

    override fun initView() {
        // 申请权限
        PermissionRequester.request(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)

        // Inflated with attachToRoot false and added by hand on the next line, so the container's
        // layout params still apply.
        var mainTabLayout = LayoutInflater.from(this).inflate(R.layout.main_tab, findViewById(R.id.tab), false)
        findViewById<FrameLayout>(R.id.tab).addView(mainTabLayout)

        viewPagerTab = findViewById<View>(R.id.viewpagertab) as SmartTabLayout

        // Set the tab provider before setViewPager, because the tabs are built when the pager is
        // attached.
        viewPagerTab?.setCustomTabView(this)
        val adapter = FragmentPagerItemAdapter(supportFragmentManager, FragmentPagerItems(this).apply {
            add(FragmentItemCreator.create("首页", HomeFragment::class.java))
            add(FragmentItemCreator.create("发现", SubjectFragment::class.java))
            add(FragmentItemCreator.create("购买", ShopFragment::class.java))
            add(FragmentItemCreator.create("我的", MineFragment::class.java))
        })
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        // With four pages, a limit of 4 keeps every fragment alive, so switching tabs never
        // recreates one.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = 4
        viewPagerTab?.setViewPager(findViewById(R.id.viewPager))
        // Registered on the tab layout, which forwards the pager's page changes to this listener.
        viewPagerTab?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                refreshTabs(position)
            }
        })

        // onPageSelected does not fire for the first page, so tab 0 gets its selected style here.
        refreshTabs(0)

        findViewById<FrameLayout>(R.id.closeLayout).throttleClick {
            hideNotification()
        }
        findViewById<ConstraintLayout>(R.id.notificationLayout).throttleClick {
            hideNotification()
            startActivity(Intent(this@MainActivity, FatReportActivity::class.java))
        }
    }

    /**
     * Tab indexes must match the adapter order. Only the tab at position gets the selected icon
     * and colour.
     */
    private fun refreshTabs(position: Int) {
        viewPagerTab?.getTabAt(0)?.findViewById<ImageView>(R.id.custom_tab_icon)?.setImageDrawable(resources?.getDrawable(if (position == 0) R.drawable.tab_home_selected else R.drawable.tab_home_normal))
        viewPagerTab?.getTabAt(0)?.findViewById<TextView>(R.id.titleTv)?.setTextColor(if (position == 0) Color.parseColor("#FF5A46DA") else Color.parseColor("#FFEAEAEA"))

        viewPagerTab?.getTabAt(1)?.findViewById<ImageView>(R.id.custom_tab_icon)?.setImageDrawable(resources?.getDrawable(if (position == 1) R.drawable.tab_find_selected else R.drawable.tab_find_normal))
        viewPagerTab?.getTabAt(1)?.findViewById<TextView>(R.id.titleTv)?.setTextColor(if (position == 1) Color.parseColor("#FF5A46DA") else Color.parseColor("#FFEAEAEA"))

        viewPagerTab?.getTabAt(2)?.findViewById<ImageView>(R.id.custom_tab_icon)?.setImageDrawable(resources?.getDrawable(if (position == 2) R.drawable.tab_buy_selected else R.drawable.tab_buy_normal))
        viewPagerTab?.getTabAt(2)?.findViewById<TextView>(R.id.titleTv)?.setTextColor(if (position == 2) Color.parseColor("#FF5A46DA") else Color.parseColor("#FFEAEAEA"))

        viewPagerTab?.getTabAt(3)?.findViewById<ImageView>(R.id.custom_tab_icon)?.setImageDrawable(resources?.getDrawable(if (position == 3) R.drawable.tab_me_selected else R.drawable.tab_me_normal))
        viewPagerTab?.getTabAt(3)?.findViewById<TextView>(R.id.titleTv)?.setTextColor(if (position == 3) Color.parseColor("#FF5A46DA") else Color.parseColor("#FFEAEAEA"))
    }

    /**
     * Tags other than these three are left to the base class.
     */
    override fun onEventBus(event: Event<*>) {
        super.onEventBus(event)
        if (TextUtils.equals(event.tag, "SHOW_HOME_NOTIFICATION")) {
            showNotification("您有新的体重报告,请注意查收.")
        } else if (TextUtils.equals(event.tag, "HIDE_HOME_NOTIFICATION")) {
            hideNotification()
        } else if (TextUtils.equals(event.tag, "FINISH_MAIN_ACTIVITY")) {
            finish()
        }
    }


    private fun hideNotification() {
        // Slides the banner from 50dp above back to its resting offset with the default duration.
        // It is hidden only when the animation ends, so it stays visible while it moves.
        val animator = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.notificationLayout), "translationY", -dpToPx(mContext, 50).toFloat(), 0f)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                findViewById<ConstraintLayout>(R.id.notificationLayout).hide()
            }
        })
        animator.start()
    }

    private fun showNotification(notificationContent: String) {
        // Made visible first so the slide-in can be seen.
        findViewById<ConstraintLayout>(R.id.notificationLayout).show()
        findViewById<TextView>(R.id.notificationTv).text = notificationContent
        ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.notificationLayout), "translationY", 0f, -dpToPx(mContext, 50).toFloat()).apply {
            duration = 300
            start()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //判断双击
            if (System.currentTimeMillis() - mLastBackTime > 2000) {
                ToastUtil.show(mContext, getString(R.string.main_exit_app))
                mLastBackTime = System.currentTimeMillis()
            } else {
                finish()
            }
            // Consumed in both cases, so the default back handling never runs here.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Titles must follow the adapter order. Any other position falls back to the first title.
     */
    override fun createTabView(container: ViewGroup?, position: Int, adapter: PagerAdapter?): View {
        val inflater =
                LayoutInflater.from(container?.context)
        val tabView = inflater.inflate(R.layout.main_tab_layout, container, false)
        val title = tabView.findViewById<TextView>(R.id.titleTv)
        when (position) {
            0 -> {
                title.text = "首页"
            }
            1 -> {
                title.text = "发现"
            }
            2 -> {
                title.text = "购买"
            }
            3 -> {
                title.text = "我的"
            }
            else -> {
                title.text = "首页"
            }
        }
        return tabView
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see this one, not the launch intent.
        setIntent(intent)
        if (intent != null) {
            // Without "pos" the first tab is shown.
            val position = intent.getIntExtra("pos", 0)
            findViewById<NoScrollViewPager>(R.id.viewPager).currentItem = position
            // Called directly because selecting the page that is already current fires no
            // onPageSelected.
            refreshTabs(position)
        }
    }
}
