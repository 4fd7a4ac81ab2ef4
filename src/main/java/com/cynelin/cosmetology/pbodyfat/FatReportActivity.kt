/*
 * Shows body-fat reports as swipeable pages, one fragment per report, with arrow buttons, date
 * choosing, a favourite toggle and a share button above them. The view model delivers the report
 * list to startObserve. That method reverses the list, builds the pages and selects either the
 * requested report or the last page. Favourite state and report times arrive later through
 * event-bus events and are cached by report id, so the header icon and date only reflect reports
 * that have posted them. Date choices pass through handleReportDateClick, handleDateChoose and
 * handleChooseReport, or come back from FatDateActivity through onActivityResult.
 */
package com.cynelin.cosmetology.pbodyfat

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.bean.bodyfat.ChangeCollectBean
import com.cynelin.cosmetology.bean.bodyfat.ChangeTimeBean
import com.cynelin.cosmetology.bean.bodyfat.TitleBean
import com.cynelin.cosmetology.ktx.ext.gone
import com.cynelin.cosmetology.ktx.ext.singleClick
import com.cynelin.cosmetology.ktx.ext.tintImage
import com.cynelin.cosmetology.ktx.ext.visible
import com.cynelin.cosmetology.model.BodyReportViewModel
import com.cynelin.cosmetology.pplan.adapter.RecyclerFragmentAdapter
import com.cynelin.cosmetology.util.DateFormatUtil
import com.cynelin.cosmetology.util.EventBusUtil
import com.cynelin.cosmetology.util.ShareDialog

import kotlinx.android.synthetic.main.activity_fat_report.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class FatReportActivity : BaseVMActivity<BodyReportViewModel>() {

  companion object {
    /**
     * Serves as both the request code and the result code FatDateActivity must return.
     * onActivityResult ignores any other result code, including RESULT_OK.
     */
    const val REQUEST_DATE_CHOOSE = 101

    /**
     * @param reportId：要定位展示的报告id
     */
    fun start(context: Context?, reportId: Int) {
      // The id travels as the "reportId" extra read in initView; with a null context nothing is
      // started.
      val intent = Intent(context, FatReportActivity::class.java)
      intent.putExtra("reportId", reportId)
      context?.startActivity(intent)
    }
  }


  /**
   * Read from the intent with a default of 0, so a missing extra makes startObserve look for a
   * report whose id is "0".
   */
  var reportId: Int? = null
  var fragmentAdapter: RecyclerFragmentAdapter? = null
  override fun getLayoutId(): Int = R.layout.activity_fat_report
  override fun initVM(): BodyReportViewModel {
    return getViewModel()
  }

  /**
   * Holds the reports in page order, index for index with the pager's fragments. Every lookup by
   * currentItem depends on the two staying aligned.
   */
  private val titleBeans = mutableListOf<TitleBean>()
  /**
   * Keyed by report id, not page index. It is filled only by REPORT_COLLECT events, so a report
   * that has not posted one reads as not collected.
   */
  private val collectMap: ConcurrentMap<Int, Boolean> = ConcurrentHashMap()
  /**
   * Also keyed by report id. It is filled by REPORT_TIME events and read by setTitleTime.
   */
  private val timeMap: ConcurrentMap<Int, String> = ConcurrentHashMap()
  override fun initView() {
    titleTv?.text = "体脂分析"
    // right1 toggles the favourite, right2 opens date choosing and right3 shares, as wired in
    // initData.
    right1?.visible()
    right2?.visible()
    right3?.visible()
    reportId = intent?.getIntExtra("reportId",0)
  }

  override fun initData() {
    showContentLoading()
    // The loading indicator stays until the titleBeans observer fires.
    mViewModel.loadTitleBeans("", "")
    imLeft.singleClick {
      // Tints for the page being left. The page-change callback tints again for the new page once
      // currentItem changes.
      handleArrowColor(viewPager_martial.currentItem)
      if (viewPager_martial.currentItem > 0) {
        viewPager_martial.currentItem = viewPager_martial.currentItem - 1
      }
    }
    imRight.singleClick {
      handleArrowColor(viewPager_martial.currentItem)
      if (viewPager_martial.currentItem < titleBeans.size - 1) {
        viewPager_martial.currentItem = viewPager_martial.currentItem + 1
      }
    }
    right2?.singleClick {
      // Guards the index lookup below until the report list has arrived.
      if (titleBeans.size == 0) return@singleClick
      val title = titleBeans[viewPager_martial.currentItem].title
      handleReportDateClick(title)
    }
    right1?.singleClick {
      if (titleBeans.size == 0) return@singleClick
      // An empty map, or no entry for the current id, makes the tap do nothing, because collect
      // ignores null.
      if (collectMap.size == 0) return@singleClick
      collect(collectMap[titleBeans[viewPager_martial.currentItem].id.toInt()])
    }
    right3?.singleClick {
      // Shares a web page with a fixed recommendation message and the app logo as its thumbnail.
      val imageThumb = ShareImage(R.drawable.ic_logo)
      val webPage = ShareParamWebPage("您的好友给您推荐了一份健康报告!", "http://www.share.example", "http://www.share.example")
      webPage.setThumb(imageThumb)
      ShareDialog.show(this, webPage, false, onlyImage = false)
    }
  }

  override fun startObserve() {
    mViewModel.titleBeans.observe(this, object : Observer<List<TitleBean>> {
      override fun onChanged(t: List<TitleBean>) {
        dismissContentLoading()
        // A lone report of type 1 gets a marked title and loses the favourite and date buttons.
        // refreshCollect and setTitleTime skip this same case.
        if (t.size == 1 && t[0].type == 1) {
          titleTv?.text = "体脂分析(模拟)"
          right1?.gone()
          right2?.gone()
        }
        titleBeans.clear()
        titleBeans.addAll(t)
        // After reversing, the last page holds what the view model sent first. That page is
        // selected when no report matches reportId.
        titleBeans.reverse()
        var currentIndex = -1
        if (reportId!=null) {
          for (i in 0 until titleBeans.size) {
            // TitleBean ids are strings, so the Int is compared through toString.
            if (titleBeans[i].id == reportId.toString()) {
              currentIndex = i
              break
            }
          }
        }

        val fragmentList = mutableListOf<Fragment>()
        for (i in 0 until titleBeans.size) {
          fragmentList.add(FatReportFragment.newInstance(titleBeans[i].id, titleBeans[i].type))
        }
        fragmentAdapter = RecyclerFragmentAdapter(fragmentList, this@FatReportActivity)
        viewPager_martial.adapter = fragmentAdapter
        // Each page selection refreshes the arrows, the favourite icon and the header date for
        // that position from the caches.
        viewPager_martial.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
          override fun onPageSelected(position: Int) {
            handleArrowColor(position)
            refreshCollect(position)
            setTitleTime(position)
          }
        })
        // The header starts with the first page's title until a page selection runs setTitleTime.
        tvCalendarTime.text = titleBeans[0].title
        if (currentIndex != -1) {
          viewPager_martial.currentItem = currentIndex
          handleArrowColor(currentIndex)
        } else {
          viewPager_martial.currentItem = titleBeans.size - 1
        }
      }
    })
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Both codes must equal 101 and data must be present. The chosen id defaults to 0, and an id
    // not in the list leaves the page unchanged.
    if (requestCode == REQUEST_DATE_CHOOSE && resultCode == REQUEST_DATE_CHOOSE && data != null) {
      handleChooseReport(data.getIntExtra("reportId", 0))
    }
  }


  override fun regEvent(): Boolean  = true

  override fun onEventBus(event: Event<*>) {
    super.onEventBus(event)
    // Hides the home notification and reloads calendar details through the view model.
    if (TextUtils.equals(event.code, "SHOW_HOME_NOTIFICATION")) {
      EventBusUtil.post(Event<Any>("HIDE_HOME_NOTIFICATION"))
      mViewModel.loadCalendarDetail()
    } else if (TextUtils.equals(event.code, "REPORT_COLLECT")) {
      // position carries a report id, which is matched against the current fragment's idValue
      // below.
      val changeCollect = event.data as ChangeCollectBean
      // In every reachable case the branches leave the entry holding the event's value, since
      // ConcurrentHashMap stores no null values.
      if (collectMap.containsKey(changeCollect.position)) {
        if (collectMap[changeCollect.position] != null) {
          if (collectMap[changeCollect.position] != changeCollect.isCollect) {
            collectMap[changeCollect.position] = changeCollect.isCollect
          }
        }
      } else {
        collectMap[changeCollect.position] = changeCollect.isCollect
      }
      //这时要先判断viewPagerId==当前页面的id
      val currentFragment = fragmentAdapter?.getFragment(viewPager_martial.currentItem) as FatReportFragment
      // Events for reports other than the visible one only update the cache. Their icon shows
      // later through refreshCollect when that page is selected.
      if (changeCollect.position == currentFragment.idValue) {
        if (collectMap[changeCollect.position] == null) {
          right1?.setImageResource(R.drawable.ic_report_collect_no)
        } else {
          right1?.setImageResource(if (collectMap[changeCollect.position]!!) R.drawable.ic_report_collect else R.drawable.ic_report_collect_no)
        }
      }

    } else if (TextUtils.equals(event.code, "REPORT_TIME")) {
      val changeTime = event.data as ChangeTimeBean
      if (timeMap.containsKey(changeTime.position)) {
        if (timeMap[changeTime.position] != null) {
          if (timeMap[changeTime.position] != changeTime.time) {
            timeMap[changeTime.position] = changeTime.time
          }
        }
      } else {
        timeMap[changeTime.position] = changeTime.time
      }
      //这时要先判断viewPagerId==当前页面的id
      val currentFragment = fragmentAdapter?.getFragment(viewPager_martial.currentItem) as FatReportFragment
      if (changeTime.position == currentFragment.idValue) {
        // Counts reports whose title equals this time's yyyy-MM-dd day. With two or more, the full
        // time string is shown so same-day reports can be told apart; with one or none, only the
        // day is shown.
        val date = timeMap[changeTime.position]
        val data = mutableListOf<TitleBean>()
        for (i in 0 until titleBeans.size) {
          if (titleBeans[i].title == DateFormatUtil.formatDate(date, "yyyy-MM-dd")) {
            data.add(titleBeans[i])
          }
        }
        if (data.size > 1) {
          tvCalendarTime.text = date
        } else {
          tvCalendarTime.text = DateFormatUtil.formatDate(date, "yyyy-MM-dd")

        }
      }
    } else if (TextUtils.equals(event.code, "REPORT_REMOVE_FRAGMENT")) {
      // Order matters. The record is deleted by id before the entry is removed. After removal the
      // entry now at currentItem (the new last entry when the last one was removed) has its title
      // and collect state shown.
      mViewModel.deleteRecord(titleBeans[viewPager_martial.currentItem].id.toInt())
      titleBeans.removeAt(viewPager_martial.currentItem)
      fragmentAdapter?.removeFragment(viewPager_martial.currentItem)
      if (titleBeans.isEmpty()) return
      // Clamps to the last entry. With three entries and the third removed, if currentItem still
      // reads 2, the index becomes min(2, 1) = 1.
      val index = minOf(viewPager_martial.currentItem, titleBeans.size - 1)
      tvCalendarTime.text = titleBeans[index].title
      refreshCollect(index)
    }
  }

  /**
   * Asks the visible fragment to store the opposite of the cached state. The icon changes only
   * when a REPORT_COLLECT event for that id arrives.
   */
  private fun collect(isCollect: Boolean?) {
    if (isCollect != null) {
      val currentFragment = fragmentAdapter?.getFragment(viewPager_martial.currentItem)
      (currentFragment as FatReportFragment).collect(!isCollect)
    }
  }

  private fun handleReportDateClick(currentTime: String) {
    // Counts reports sharing the shown title. More than one opens FatDateActivity to pick among
    // them; otherwise a calendar dialog picks a day that goes to handleDateChoose.
    val data = mutableListOf<TitleBean>()
    for (i in 0 until titleBeans.size) {
      if (titleBeans[i].title == currentTime) {
        data.add(titleBeans[i])
      }
    }
    if (data.size > 1) {
      val intent = Intent(this@FatReportActivity, FatDateActivity::class.java)
      intent.putExtra("currentTime", currentTime)
      startActivityForResult(intent, REQUEST_DATE_CHOOSE)
    } else {
      val mCalendarDialog = FatCalenderDialogFragment.showDialog(supportFragmentManager, currentTime)
      mCalendarDialog.setOnChooseTime { time: String ->
        handleDateChoose(time)
      }
    }

  }

  private fun handleDateChoose(currentTime: String) {
    // Applies the same count to the picked day. Several reports open FatDateActivity, exactly one
    // jumps straight to it, and none does nothing.
    val data = mutableListOf<TitleBean>()
    for (i in 0 until titleBeans.size) {
      if (titleBeans[i].title == currentTime) {
        data.add(titleBeans[i])
      }
    }
    if (data.size > 1) {
      val intent = Intent(this@FatReportActivity, FatDateActivity::class.java)
      intent.putExtra("currentTime", currentTime)
      startActivityForResult(intent, REQUEST_DATE_CHOOSE)
    } else {
      if (data.isEmpty()) return
      handleChooseReport(data[0].id.toInt())
    }
  }

  private fun handleChooseReport(reportId: Int) {
    // Linear search by string id. A result of -1 means not found and leaves the pager as it is.
    var num = -1
    for (i in 0 until titleBeans.size) {
      if (titleBeans[i].id == reportId.toString()) {
        num = i
        break
      }
    }
    if (num != -1) {
      viewPager_martial.currentItem = num
      refreshCollect(num)
    }
  }

  /**
   * With three pages, position 0 greys the left arrow and blackens the right, position 1 blackens
   * both, and position 2 greys the right. A single page greys both.
   */
  private fun handleArrowColor(pos: Int) {
    if (pos < titleBeans.size - 1) {
      tintImage(this@FatReportActivity, arrowRightIv, R.drawable.svg_arrow_right, Color.BLACK)
    } else {
      tintImage(this@FatReportActivity, arrowRightIv, R.drawable.svg_arrow_right, Color.GRAY)
    }
    if (pos == 0) {
      tintImage(this@FatReportActivity, arrowLeftIv, R.drawable.svg_arrow_left, Color.GRAY)
    } else {
      tintImage(this@FatReportActivity, arrowLeftIv, R.drawable.svg_arrow_left, Color.BLACK)
    }
  }

  private fun refreshCollect(position: Int) {
    // Skips the lone type-1 report whose favourite button startObserve hid.
    if (titleBeans.size == 1 && titleBeans[0].type == 1) return
    val isCollect = collectMap[titleBeans[position].id.toInt()]
    // With no cached state yet, the not-collected icon is shown.
    if (isCollect == null) {
      right1?.setImageResource(R.drawable.ic_report_collect_no)
      return
    }
    right1?.setImageResource(if (isCollect) R.drawable.ic_report_collect else R.drawable.ic_report_collect_no)
  }

  private fun setTitleTime(position: Int) {
    if (titleBeans.size == 1 && titleBeans[0].type == 1) return
    // Uses the time cached for this report, applying the same day-versus-full-time rule as the
    // REPORT_TIME handler.
    val date = timeMap[titleBeans[position].id.toInt()]
    val data = mutableListOf<TitleBean>()
    for (i in 0 until titleBeans.size) {
      if (titleBeans[i].title == DateFormatUtil.formatDate(date, "yyyy-MM-dd")) {
        data.add(titleBeans[i])
      }
    }
    if (data.size > 1) {
      tvCalendarTime.text = date
    } else {
      tvCalendarTime.text = DateFormatUtil.formatDate(date, "yyyy-MM-dd")

    }
  }

}
