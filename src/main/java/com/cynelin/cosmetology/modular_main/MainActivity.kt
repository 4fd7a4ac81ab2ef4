/*
 * Builds a four-page pager whose custom tab views show an icon and a title, and keeps each tab's
 * icon and colour in step with the selected page. Both a page change and the "pos" extra lead to
 * refreshTabs, which redraws every tab. initData asks the view model for an update check and an
 * advert. startObserve turns those results into a version dialog that can start a download, or
 * into an advert dialog sized from the loaded bitmap. The back key needs two presses within two
 * seconds to finish.
 */
package com.cynelin.cosmetology.modular_main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_main.model.MainViewModel
import com.cynelin.cosmetology.modular_main.update.AndroidDownloadManager
import com.cynelin.cosmetology.modular_main.update.AndroidDownloadManagerListener
import com.cynelin.cosmetology.modular_main.update.ApkInstaller
import com.cynelin.cosmetology.modular_main.update.VersionUpdateDialog
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.sankuai.waimai.router.Router
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The main screen: Home, Discover, Shop and Mine tabs. Discover, Shop and Mine come from their
 * modules through the router. The int extra "pos" picks the tab, also when the screen is opened
 * again (singleTask). On creation it checks for a newer app version and shows the home pop-up
 * advert.
 */
class MainActivity : BaseVMActivity<MainViewModel>(), SmartTabLayout.TabProvider {

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always show the toast.
     */
    private var mLastBackTime: Long = 0

    var viewPagerTab: SmartTabLayout? = null

    var viewPager: ViewPager? = null

    /**
     * Read by position in createTabView, so there must be one entry for each of the four
     * fragments.
     */
    private val tabTitles = arrayOf("首页", "发现", "购买", "我的")

    override fun getLayoutId(): Int {
        return R.layout.modular_main_activity_main
    }

    override fun config(): BaseConfig = BaseConfig.Builder.build {
        hasToolBar = false
    }

    override fun initVM(): MainViewModel = getViewModel()

    override fun initView() {
        viewPagerTab = findViewById<View>(R.id.viewpagertab) as SmartTabLayout
        viewPager = findViewById(R.id.viewPager)

        // The tabs that another module supplies are looked up by their provider keys; a module
        // that is not there leaves an empty page.
        val fragments = listOf(
            HomeFragment(),
            Router.getService(
                com.cynelin.cosmetology.modular_community_export.FragmentProvider::class.java,
                "/ModuleCommunityRouteConstDiscoverFragment"
            )?.provideInstance() ?: Fragment(),
            Router.getService(
                com.cynelin.cosmetology.modular_mall_export.FragmentProvider::class.java,
                "/ModuleMallRouteConstShopFragment"
            )?.provideInstance() ?: Fragment(),
            Router.getService(
                com.cynelin.cosmetology.modular_mine_export.FragmentProvider::class.java,
                "/ModuleMineRouteConstMineFragment"
            )?.provideInstance() ?: Fragment()
        )

        viewPagerTab?.setCustomTabView(this)
        // Only the visible page is resumed; the others stop at started. getItem hands back the
        // same instances built above rather than new ones.
        viewPager?.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = fragments.size

            override fun getItem(position: Int) = fragments[position]
        }
        // With four pages, a limit of 4 keeps every page attached, so switching tabs does not
        // destroy and rebuild a page.
        viewPager?.offscreenPageLimit = 4
        viewPagerTab?.setViewPager(viewPager)
        // Fires for swipes and tab taps alike, so both paths recolour the tabs.
        viewPagerTab?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                refreshTabs(position)
            }
        })

        // Runs after the adapter is set so that currentItem can take effect.
        selectTab(intent)
    }

    override fun initData() {
        mViewModel.checkUpdate()
        mViewModel.getAdvert()
    }

    override fun startObserve() {
        mViewModel.updateBean.observe(this) { updateBean ->
            var dialog: VersionUpdateDialog? = null
            // Declared before it is assigned so that the listener inside the download callback can
            // reach the dialog that show returns.
            dialog = VersionUpdateDialog.show(updateBean, supportFragmentManager, download = { isForce ->
                AndroidDownloadManager(this, updateBean.downloadUrl ?: "")
                    .setListener(object : AndroidDownloadManagerListener {
                        override fun onProgress(progress: Int) {
                            dialog?.setProgress(progress)
                        }

                        override fun onError(e: Throwable?) {
                            ToastUtils.show(this@MainActivity, e?.message)
                        }

                        // A forced update waits in the dialog for the user to press install; an
                        // optional one installs as soon as the file is there.
                        override fun onSuccess(path: String?) {
                            // A null path installs nothing.
                            path ?: return
                            if (isForce) {
                                dialog?.handleInstall(path)
                            } else {
                                ApkInstaller.install(this@MainActivity, path)
                            }
                        }
                    }).download()
            }, needPermission = {})
        }

        // The advert is shown once its image is loaded, at the image's own proportions.
        mViewModel.advertBanner.observe(this) { bannerBean ->
            Glide.with(this).asBitmap().load(bannerBean.picture).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The bitmap can arrive after the activity has started finishing; no dialog is
                    // shown then.
                    if (isFinishing) return
                    // Passes the bitmap's pixel width and height so the dialog can match the
                    // image's proportions.
                    AdvertDialogFragment.newInstance(supportFragmentManager, resource.width, resource.height, bannerBean)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }

    private fun selectTab(intent: Intent?) {
        // A null intent or a missing extra gives 0, the Home page. For example, pos=2 selects the
        // Shop page, and refreshTabs then gives tab 2 tab_buy_selected and the purple title. An
        // index outside 0..3 leaves every tab in its normal look.
        val position = intent?.getIntExtra("pos", 0) ?: 0
        // Setting the item the pager already shows fires no onPageSelected, so refreshTabs is
        // called directly below.
        viewPager?.currentItem = position
        refreshTabs(position)
    }

    private fun refreshTabs(position: Int) {
        // Each pair is (normal, selected) for one tab, in the same order as the pages.
        val icons = arrayOf(
            R.drawable.tab_home_normal to R.drawable.tab_home_selected,
            R.drawable.tab_find_normal to R.drawable.tab_find_selected,
            R.drawable.tab_buy_normal to R.drawable.tab_buy_selected,
            R.drawable.tab_me_normal to R.drawable.tab_me_selected
        )
        // Every tab is redrawn, so the tab selected before goes back to normal. A tab that
        // getTabAt does not return is skipped.
        for (i in icons.indices) {
            val tab = viewPagerTab?.getTabAt(i)
            tab?.findViewById<ImageView>(R.id.custom_tab_icon)?.setImageResource(if (position == i) icons[i].second else icons[i].first)
            tab?.findViewById<TextView>(R.id.titleTv)?.setTextColor(if (position == i) Color.parseColor("#FF5A46DA") else Color.parseColor("#FF999999"))
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //判断双击
            if (System.currentTimeMillis() - mLastBackTime > 2000) {
                ToastUtils.show(this, getString(R.string.main_exit_app))
                mLastBackTime = System.currentTimeMillis()
            } else {
                finish()
            }
            // The back press is consumed in both branches, so the default back handling never
            // runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Titles must follow the adapter order.
     */
    override fun createTabView(container: ViewGroup?, position: Int, adapter: PagerAdapter?): View {
        // Not attached here, because the tab layout adds the view itself.
        val tabView = LayoutInflater.from(container?.context).inflate(R.layout.modular_main_tab_layout, container, false)
        tabView.findViewById<TextView>(R.id.titleTv).text = tabTitles[position]
        return tabView
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls see the new one. The reused
        // instance then switches to the requested tab.
        setIntent(intent)
        selectTab(intent)
    }
}
