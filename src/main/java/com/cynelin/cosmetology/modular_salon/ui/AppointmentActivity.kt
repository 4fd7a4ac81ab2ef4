/*
 * Walks the user through a booking. The location lookup in initData leads to a store
 * recommendation, the recommended store loads its craftsman list, picking a craftsman loads time
 * slots for the selected day, and toConfirm bundles the choices for ConfirmScheduleActivity. The
 * selections live in the adapters' isSelect flags and in the store, craftsman and scheduleId
 * fields, and each step's observer starts the next request. Picking another store through
 * StoreListActivity re-enters the chain at the recommendation, using that store's department.
 */
package com.cynelin.cosmetology.modular_salon.ui

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.LocationHelper
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.adapter.CraftsmanListAdapter
import com.cynelin.cosmetology.modular_salon.adapter.SchedulingDateAdapter
import com.cynelin.cosmetology.modular_salon.adapter.SchedulingTimeAdapter
import com.cynelin.cosmetology.modular_salon.bean.AddScheduleBean
import com.cynelin.cosmetology.modular_salon.bean.CraftsmanBean
import com.cynelin.cosmetology.modular_salon.bean.RecommendAppointBean
import com.cynelin.cosmetology.modular_salon.bean.SchedulingBean
import com.cynelin.cosmetology.modular_salon.model.AppointmentViewModel
import com.cynelin.cosmetology.modular_salon.util.DateFormatter
import com.cynelin.cosmetology.modular_salon.util.LocationHolder
import com.sankuai.waimai.router.annotation.RouterUri
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 预约：门店（推荐或自选）、美容师、日期与时间段，确认后进入预约确认
 */
@RouterUri(path = ["/ModuleSalonRouteConstAppointmentActivity"])
class AppointmentActivity : BaseVMActivity<AppointmentViewModel>(), LocationHelper.LocationCallback {

    private val craftsmanAdapter = CraftsmanListAdapter()
    private val dateAdapter = SchedulingDateAdapter()
    private val timeAdapter = SchedulingTimeAdapter()
    private var store: RecommendAppointBean? = null
    private var craftsman: CraftsmanBean? = null
    /**
     * Taken from the latest time-slot result and passed on to the confirm screen as it is; null
     * when that result was null.
     */
    private var scheduleId: Int? = null
    private var locationHelper: LocationHelper? = null

    override fun getLayoutId(): Int = R.layout.modular_salon_activity_appointment

    override fun initView() {
        buildToolBar { title = "预约" }
        findViewById<RecyclerView>(R.id.craftsmanRl).apply {
            adapter = craftsmanAdapter
            layoutManager = LinearLayoutManager(this@AppointmentActivity, LinearLayoutManager.HORIZONTAL, false)
        }
        findViewById<RecyclerView>(R.id.dateRl).apply {
            adapter = dateAdapter
            layoutManager = LinearLayoutManager(this@AppointmentActivity, LinearLayoutManager.HORIZONTAL, false)
        }
        findViewById<RecyclerView>(R.id.timeRl).apply {
            adapter = timeAdapter
            // Four time slots per row.
            layoutManager = GridLayoutManager(this@AppointmentActivity, 4)
        }
        // The next seven days; today and tomorrow are shown by name.
        val days = (0 until 7).map { offset ->
            val millis = System.currentTimeMillis() + offset * 24 * 60 * 60 * 1000L
            // Days are now plus whole 24-hour steps; for example, offset 3 adds 259,200,000 ms.
            // Only offset 0 starts selected, and the yyyy-MM-dd day is what getScheduleTime
            // receives.
            SchedulingBean(
                title = if (offset < 2) DateFormatter.dayLabel(millis) else DateFormatter.weekdayOf(millis),
                subTitle = DateUtil.formatTimestamp(millis, "MM-dd"),
                isBold = offset < 2,
                isSelect = offset == 0,
                day = DateUtil.formatTimestamp(millis, "yyyy-MM-dd")
            )
        }
        dateAdapter.setList(days)
        // Exactly one day stays selected, and times are reloaded for the current craftsman on the
        // new day.
        dateAdapter.setOnItemClickListener { _, _, position ->
            dateAdapter.data.forEachIndexed { index, bean -> bean.isSelect = index == position }
            dateAdapter.notifyDataSetChanged()
            loadTime()
        }
        craftsmanAdapter.setOnItemClickListener { _, _, position ->
            val bean = craftsmanAdapter.data[position]
            // A craftsman marked full is refused only while the first day is selected; on later
            // days the tap goes through.
            if (bean.isFull == "y" && dateAdapter.data.firstOrNull()?.isSelect == true) {
                showToast("该美容师当天已约满")
                return@setOnItemClickListener
            }
            selectCraftsman(bean)
        }
        timeAdapter.setOnItemClickListener { _, _, position ->
            val bean = timeAdapter.data[position]
            // Disabled slots ignore taps and leave the previous choice in place.
            if (bean.disabled) return@setOnItemClickListener
            timeAdapter.data.forEachIndexed { index, time -> time.isSelect = index == position }
            timeAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.storeTv).click {
            // Started for a result, so StoreListActivity sees a calling activity and returns the
            // chosen departmentId to onActivityResult instead of opening a new booking screen.
            startActivityForResult(Intent(this, StoreListActivity::class.java), StoreListActivity.REQUEST_CODE)
        }
        findViewById<TextView>(R.id.nextTv).click { toConfirm() }
    }

    override fun initData() {
        showContentLoading()
        // The store list and the recommendation use the location when one is found.
        locationHelper = LocationHelper(this, null).also {
            it.callback = this
            it.initLocationClient()
        }
    }

    override fun onLocationSuccess(aMapLocation: AMapLocation?) {
        // A null location writes null to both coordinates.
        LocationHolder.latitude = aMapLocation?.latitude
        LocationHolder.longitude = aMapLocation?.longitude
        loadRecommend()
    }

    override fun onLocationFailed(errInfo: String?) {
        loadRecommend()
    }

    private fun loadRecommend() {
        val departmentId = intent.getIntExtra("departmentId", 0)
        // A missing extra reads as 0 and is sent as null.
        mViewModel.getRecommendUser(if (departmentId == 0) null else departmentId)
    }

    override fun startObserve() {
        mViewModel.recommendAppointBeanLiveData.observe(this, Observer {
            dismissContentLoading()
            // A null recommendation clears the store, shows the placeholder text and requests no
            // craftsmen.
            store = it
            findViewById<TextView>(R.id.storeTv).text = it?.departmentName ?: "请选择门店"
            findViewById<TextView>(R.id.addressTv).text = it?.address
            it?.let { bean -> mViewModel.getCraftsmanList(bean.departmentId) }
        })
        mViewModel.craftsmanBeanListLiveData.observe(this, Observer { list ->
            craftsmanAdapter.setList(list)
            // The recommended craftsman is chosen first, otherwise the first one with time left.
            val first = list?.firstOrNull { it.id == store?.userId && it.isFull != "y" }
                ?: list?.firstOrNull { it.isFull != "y" }
            // With no craftsman free, the time grid is emptied.
            if (first != null) selectCraftsman(first) else timeAdapter.setList(null)
        })
        mViewModel.scheduleTimeLiveData.observe(this, Observer {
            scheduleId = it?.scheduleId
            timeAdapter.setList(it?.list)
        })
    }

    private fun selectCraftsman(bean: CraftsmanBean) {
        craftsman = bean
        // Only the bean with the matching id stays selected.
        craftsmanAdapter.data.forEach { it.isSelect = it.id == bean.id }
        craftsmanAdapter.notifyDataSetChanged()
        loadTime()
    }

    private fun loadTime() {
        // Nothing loads until both a day and a craftsman are selected.
        val day = dateAdapter.data.firstOrNull { it.isSelect }?.day ?: return
        craftsman?.let { mViewModel.getScheduleTime(it.id, day) }
    }

    private fun toConfirm() {
        val craftsman = craftsman
        val date = dateAdapter.data.firstOrNull { it.isSelect }
        val time = timeAdapter.data.firstOrNull { it.isSelect }
        // All four choices are required. store is a mutable field that cannot be smart-cast, hence
        // the safe calls on it below.
        if (store == null || craftsman == null || date == null || time == null) {
            showToast("请选择预约时间")
            return
        }
        val distance = store?.distance
        // timeDesc uses the first five characters of the slot value, which must be at least that
        // long. The distance is divided by 1000 and shown to one decimal, so 1234 gives 1.2km; a
        // null distance gives an empty string.
        ConfirmScheduleActivity.start(
            this, AddScheduleBean(
                craftsmanId = craftsman.id,
                scheduleId = scheduleId,
                timeFormat = "${date.day} ${time.value}",
                timeDesc = "${date.subTitle} ${date.title} ${time.value.substring(0, 5)}",
                storeName = store?.departmentName,
                distance = if (distance == null) "" else String.format("%.1fkm", distance / 1000f),
                craftsmanName = craftsman.username,
                picture = craftsman.avatarapp
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == StoreListActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A null intent or a missing extra reads as 0 and is ignored, leaving the current
            // store in place.
            val departmentId = data?.getIntExtra("departmentId", 0) ?: 0
            if (departmentId != 0) {
                showContentLoading()
                mViewModel.getRecommendUser(departmentId)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the location client created in initData.
        locationHelper?.release()
    }

    override fun initVM(): AppointmentViewModel = getViewModel()
}
