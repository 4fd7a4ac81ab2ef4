/*
 * Shows a swipeable guide for one of two devices, chosen by the "hardwareType" intent extra: 0
 * reads the fat arrays and 1 reads the pillow arrays. initView reads the extra and colors the
 * status bar, toolbar and content panel. It then builds, in one loop, a dot ImageView in
 * indicatorLayout and a HardwareGuideFragment page per array index, each page getting a
 * HardwareGuideBean in its Bundle. The page change listener calls chooseIndicator, so the dot at
 * the selected index shows select_point and all the others show unselect_point.
 */
package com.cynelin.cosmetology.modular_hardware

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItemAdapter
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItems
import com.cynelin.cosmetology.modular_base.base.adapter.PagerItemCreator
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_hardware.bean.HardwareGuideBean
import kotlinx.android.synthetic.main.modular_hardware_activity_use_teacher.*

class HardwareGuideActivity : BaseActivity() {
    // Set in initView from the intent. Only 0 and 1 build pages; any other value leaves the pager
    // empty and still takes the pillowBarColor colors.
    var hardwareType = 0

    override fun getLayoutId(): Int = R.layout.modular_hardware_activity_use_teacher

    // The three fat arrays are read with the same index i, in a loop bounded by fatTitleList.size.
    // A shorter subtitle or resource array would therefore throw ArrayIndexOutOfBoundsException.
    var fatTitleList = arrayOf(
            "如何正确测量",
            "超出可测量最大值",
            "电池电量低",
            "蓝牙已连接手机",
            "数据未发出",
            "测量出错",
            "长按十秒重置体脂秤"
    )

    var fatSubTitleList = arrayOf(
            "测量时，注意保持地板和秤表面干燥，赤脚上秤,只穿轻薄衣服",
            "当闪烁显示以下图案时，说明重量超过秤的最大测量范围150公斤",
            "当闪烁显示以下图案时，说明电池电量低，需要更换电池",
            "常亮已连接手机，不亮未连接手机",
            " 显示下面图表代表数据未发出",
            "测量中途出错，需重新测量",
            " 重置后需要APP上手动解绑后再重新绑定，否则无法连接成功"
    )

    var fatResList = arrayOf(
            R.drawable.ic_hardware_guide_fat_1,
            R.drawable.ic_hardware_guide_fat_2,
            R.drawable.ic_hardware_guide_fat_3,
            R.drawable.ic_hardware_guide_fat_4,
            R.drawable.ic_hardware_guide_fat_5,
            R.drawable.ic_hardware_guide_fat_6,
            R.drawable.ic_hardware_guide_fat_7
    )

    var pillowTitleList = arrayOf(
            "AIWO睡眠枕",
            "枕头控制盒",
            "安装指南",
            "指示灯说明",
            "使用注意一",
            "使用注意二"
    )

    // The empty strings at indices 1 and 3 pass through unchanged as empty subtitles for those
    // pages.
    var pillowSubTitleList = arrayOf(
            "配件：控制盒、充电线",
            "",
            "1.将控制盒电量充满，指示灯变绿；\n2.将枕头的数据线插入控制盒；\n3.长按控制盒电源键开机（绿灯常亮3秒后熄灭）；\n4.将控制盒塞入枕头的布袋中；\n5.APP绑定设备并开始睡眠监测。",
            "",
            "请睡觉时枕在枕头精准检监测的区域，这样才能保证检测数据的准确性。",
            "安装控制盒与枕头连接时，请确认枕头的耳机插头完全插入盒内。"
    )

    var pillowResList = arrayOf(
            R.drawable.ic_hardware_guide_pillow_1,
            R.drawable.ic_hardware_guide_pillow_2,
            R.drawable.ic_hardware_guide_pillow_3,
            R.drawable.ic_hardware_guide_pillow_4,
            R.drawable.ic_hardware_guide_pillow_5,
            R.drawable.ic_hardware_guide_pillow_6
    )

    // Per-page ratio handed to the bean. Only index 2 differs, and that is also the page whose
    // boolean bean argument (i == 2) is true.
    var pillowRatioList = arrayOf(
            1f,
            1f,
            1.329114f,
            1f,
            1f,
            1f
    )

    override fun initView() {
        // Falls back to 0 when the extra is missing, so the fat guide shows.
        hardwareType = intent.getIntExtra("hardwareType", 0)

        //沉浸式状态栏
        mImmersionBar?.reset()
                ?.statusBarDarkFont(false)
                ?.statusBarColor(if (hardwareType == 0) R.color.colorPrimary else R.color.pillowBarColor)
                ?.init()
        buildToolBar {
            titleTextColor = Color.WHITE
            //toolbar背景色
            toolBarBackgroundColor = ContextCompat.getColor(context, if (hardwareType == 0) R.color.colorPrimary else R.color.pillowBarColor)
        }

        // mContext!! throws if the base class has not set mContext by this point.
        contentPanel.setBackgroundColor(ContextCompat.getColor(mContext!!, if (hardwareType == 0) R.color.colorPrimary else R.color.pillowBarColor))

        val list = ArrayList<HardwareGuideBean>()
        val items = FragmentPagerItems(this)
        // Removing the old dots first keeps the dot count equal to the page count, so dot j lines
        // up with page j.
        indicatorLayout.removeAllViews()

        when (hardwareType) {
            0 -> {
                list.clear()
                for (i in 0 until fatTitleList.size) {
                    val imageView = ImageView(this)
                    //设置控件显示图片
                    imageView.setImageResource(R.drawable.select_point)
                    //向LinearLayout中添加控件
                    indicatorLayout.addView(imageView)
                    //设置imageView的外边框
                    val margin = imageView.layoutParams as LinearLayout.LayoutParams
                    margin.leftMargin = mContext!!.dpToPx(1)

                    // Every fat page gets ratio 1f, false and 0. The pillow branch instead passes
                    // its own ratio, i == 2 and 1.
                    HardwareGuideBean(
                            fatTitleList[i],
                            fatSubTitleList[i],
                            fatResList[i],
                            1f, false, 0
                    ).run {
                        list.add(this)
                        val bundle = Bundle()
                        bundle.putParcelable("hardwareGuideBean", this)
                        // The page title is empty, and the bean travels to the fragment under the
                        // Bundle key "hardwareGuideBean".
                        items.add(PagerItemCreator.create("", HardwareGuideFragment::class.java, bundle))
                    }

                }
            }
            1 -> {
                list.clear()
                for (i in 0 until pillowTitleList.size) {
                    val imageView = ImageView(this)
                    //设置控件显示图片
                    imageView.setImageResource(R.drawable.select_point)
                    //向LinearLayout中添加控件
                    indicatorLayout.addView(imageView)
                    //设置imageView的外边框
                    val margin = imageView.layoutParams as LinearLayout.LayoutParams
                    // This gives the same 1dp left spacing as the fat dots. It works for the same
                    // reason: the cast is valid only after addView.
                    margin.leftMargin = mContext!!.dpToPx(1)

                    HardwareGuideBean(
                            pillowTitleList[i],
                            pillowSubTitleList[i],
                            pillowResList[i],
                            pillowRatioList[i], i == 2, 1
                    ).run {
                        list.add(this)
                        val bundle = Bundle()
                        bundle.putParcelable("hardwareGuideBean", this)
                        items.add(PagerItemCreator.create("", HardwareGuideFragment::class.java, bundle))
                    }

                }
            }
        }

        val adapter: FragmentPagerItemAdapter = FragmentPagerItemAdapter(supportFragmentManager, items)

        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(TabViewOnPageChangeListener())

        // All dots were created showing select_point, and onPageSelected is not fired for the
        // initial page. Without this call all seven fat dots would look selected until the first
        // swipe.
        chooseIndicator(0)
    }

    // Walks every dot and selects only index i. For example, i = 3 with 6 dots marks dot 3 and
    // unmarks dots 0–2 and 4–5. An i outside the range leaves all dots unselected.
    private fun chooseIndicator(i: Int) {
        for (j in 0 until indicatorLayout.childCount) {
            //找到对应的控件
            if (i == j) {
                val childAt = indicatorLayout.getChildAt(j) as ImageView
                childAt.setImageResource(R.drawable.select_point)
            } else {
                val childAt = indicatorLayout.getChildAt(j) as ImageView
                childAt.setImageResource(R.drawable.unselect_point)
            }
        }
    }

    private inner class TabViewOnPageChangeListener : ViewPager.OnPageChangeListener {

        /**
         * position equals the dot index because dots and pages were added in the same loop order.
         */
        override fun onPageSelected(position: Int) {
            //当前的页卡对应高亮显示
            chooseIndicator(position)
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }
    }

    companion object {

        /**
         * hardwareType should be 0 or 1 for the guide to have pages. If context is null,
         * startActivity is skipped through the safe call.
         */
        fun start(context: Context?, hardwareType: Int) {
            Intent(context, HardwareGuideActivity::class.java).run {
                putExtra("hardwareType", hardwareType)
                context?.startActivity(this)
            }
        }
    }

}
