/*
 * Shows a seven-page usage tutorial in a ViewPager with a row of seven dot indicators. initView
 * styles the title bar and status bar, inflates one view per manual layout in page order and hands
 * them to the pager. It then collects the dots in the same order. On each page change the listener
 * gives the dot at the selected index the selected image and every other dot the unselected one.
 */
package com.cynelin.cosmetology.pmine.useTeacher

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity

class UseTeacherActivity() : BaseActivity(){
    var views = mutableListOf<View>()
    /**
     * Only the count of ids is read, in onPageSelected, so it must match the number of pages and
     * the number of entries in dots.
     */
    val ids = intArrayOf(R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4,R.id.iv5,R.id.iv6,R.id.iv7)
    var dots:MutableList<ImageView>? = ArrayList()
    override fun getLayoutId(): Int = R.layout.activity_use_teacher
    override fun initView() {
        backIv?.background = resources.getDrawable(R.drawable.ic_back_white)
        titleTv?.setTextColor(resources.getColor(R.color.colorWhite))
        titleTv?.text = "使用教程"
        mImmersionBar!!.i()
                .statusBarDarkFont(true)
                .statusBarColor(R.color.login_right_title_color)
                .init()
        var inflater = LayoutInflater.from(this)
        // Pages are inflated without a parent and added in display order, so page index i shows
        // view_manual_0(i + 1).
        views.add(inflater.inflate(R.layout.view_manual_01, null))
        views.add(inflater.inflate(R.layout.view_manual_02, null))
        views.add(inflater.inflate(R.layout.view_manual_03, null))
        views.add(inflater.inflate(R.layout.view_manual_04, null))
        views.add(inflater.inflate(R.layout.view_manual_05, null))
        views.add(inflater.inflate(R.layout.view_manual_06, null))
        views.add(inflater.inflate(R.layout.view_manual_07, null))

        toolBarLayout?.setBackgroundColor(resources.getColor(R.color.login_right_title_color))

        var vp = findViewById<ViewPager>(R.id.TV_viewpager)
        vp.adapter = ViewPagerAdapter(this,views)
        // The first dot is marked by hand because the pager does not report its starting page
        // through onPageSelected.
        findViewById<ImageView>(R.id.iv1).background=resources.getDrawable(R.mipmap.select_point)
        findViewById<ViewPager>(R.id.TV_viewpager).addOnPageChangeListener(TabViewOnPageChangeListener())
        // Dots are added in the same order as the pages, so a page index is also a dot index.
        dots!!.add(findViewById(R.id.iv1))
        dots!!.add(findViewById(R.id.iv2))
        dots!!.add(findViewById(R.id.iv3))
        dots!!.add(findViewById(R.id.iv4))
        dots!!.add(findViewById(R.id.iv5))
        dots!!.add(findViewById(R.id.iv6))
        dots!!.add(findViewById(R.id.iv7))


    }
    private inner class TabViewOnPageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }


        /**
         * For example, selecting page 2 gives dots[2] (iv3) the selected image and the other six
         * dots the unselected one.
         */
        override fun onPageSelected(position: Int) {
            for (i in ids.indices) {
                if (position == i) {
                    dots!!.get(i).background = resources.getDrawable(R.mipmap.select_point)
                } else {
                    dots!![i].background = resources.getDrawable(R.mipmap.unselect_point)
                }
            }
        }

    }
}
