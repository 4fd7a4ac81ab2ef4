/*
 * Shows the details of one booking or service record, fetched through ScheduleViewModel. The two
 * companion starters put either a booking id or a service id into the Intent, along with a type.
 * initView reads these extras and wires up the toolbar phone icon and the copy, map and cancel
 * actions. initData then asks the view model for the detail, and startObserve reacts to the three
 * LiveData results. scheduleDetailBean is the shared state that loadDetail and every click handler
 * read, and for finished records loadDetail also requests the service list that loadService shows.
 */
package com.cynelin.cosmetology.modular_salon.ui

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.*
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_function.uikit.SpacesItemLineDecoration
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.adapter.ScheduleServiceAdapter
import com.cynelin.cosmetology.modular_salon.bean.ScheduleDetailBean
import com.cynelin.cosmetology.modular_salon.bean.ScheduleListStatus
import com.cynelin.cosmetology.modular_salon.bean.ScheduleServiceWarp
import com.cynelin.cosmetology.modular_salon.model.ScheduleViewModel
import com.cynelin.cosmetology.modular_salon.util.DateFormatter
import com.cynelin.cosmetology.modular_salon_export.support.MapNavigator
import kotlinx.android.synthetic.main.modular_salon_activity_schedule_detail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 预约详情
 */
class ScheduleDetailActivity : BaseVMActivity<ScheduleViewModel>() {

    companion object {
        /**
         * Opens the screen by booking id. With no isService flag the title stays 预约详情, and
         * serviceId stays 0, so initData loads by scheduleServiceId.
         */
        fun start(context: Context?, scheduleServiceId: Int, scheduleType: Int) {
            Intent(context, ScheduleDetailActivity::class.java).also {
                it.putExtra("scheduleServiceId", scheduleServiceId)
                it.putExtra("scheduleType", scheduleType)
                context?.startActivity(it)
            }
        }

        /**
         * Sets isService so the title becomes 服务详情. A nonzero serviceId makes initData load by
         * service id, but passing 0 falls back to loading by scheduleServiceId, which is also 0
         * here.
         */
        fun startService(context: Context?, serviceId: Int, scheduleType: Int) {
            Intent(context, ScheduleDetailActivity::class.java).also {
                it.putExtra("serviceId", serviceId)
                it.putExtra("scheduleType", scheduleType)
                it.putExtra("isService", true)
                context?.startActivity(it)
            }
        }
    }

    //预约id
    var scheduleServiceId = 0

    //服务id
    var serviceId = 0

    //预约类型
    var scheduleType = 0

    /**
     * This is null until the scheduleDetail observer delivers a value, and it is replaced on every
     * emission, including the reload after a cancel.
     */
    var scheduleDetailBean: ScheduleDetailBean? = null

    override fun getLayoutId() = R.layout.modular_salon_activity_schedule_detail

    override fun initView() {
        // Missing extras default to 0, and initData treats a serviceId of 0 as "not given".
        scheduleServiceId = intent.getIntExtra("scheduleServiceId", 0)
        serviceId = intent.getIntExtra("serviceId", 0)
        scheduleType = intent.getIntExtra("scheduleType", 0)
        val isService = intent.getBooleanExtra("isService", false)
        buildToolBar {
            title = if (isService) {
                "服务详情"
            } else {
                "预约详情"
            }
            addRightIcon(R.drawable.ic_service) {
                // Until the detail has arrived there is no departmentPhone, so the icon does
                // nothing.
                if (scheduleDetailBean == null) return@addRightIcon
                NormalDialogFragment.show(
                    content = "是否拨打电话",
                    confirmText = "拨打",
                    fragmentManager = supportFragmentManager,
                    onConfirm = {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:${scheduleDetailBean!!.departmentPhone}")
                        startActivity(intent)
                    }
                )
            }
        }
        copyTv.setOnClick {
            // This copies serviceCode, the same value that loadDetail shows after 预约号 in
            // scheduleNumTv.
            val data = ClipData.newPlainText("Label", scheduleDetailBean!!.serviceCode)
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(data)
            ToastUtils.show(this, "复制成功")
        }
        mapIv.setOnClick {
            // The coordinates are read with safe calls, so they are passed on as null if no detail
            // is loaded yet.
            MapNavigator.openMap(
                this,
                supportFragmentManager,
                scheduleDetailBean?.latitude,
                scheduleDetailBean?.longitude
            )
        }
        // loadDetail makes this button visible only for the WAITING status, so cancelling is
        // offered only for bookings still waiting for service.
        cancelTv.setOnClick {
            NormalDialogFragment.show(
                content = "是否取消预约？",
                fragmentManager = supportFragmentManager,
                onConfirm = {
                    mViewModel.cancelSchedule(scheduleDetailBean!!.id)
                }
            )
        }
    }

    override fun initData() {
        // The loader is dismissed either in loadDetail's non-finished branch or in the serviceList
        // observer, whichever applies.
        showContentLoading()
        // A nonzero serviceId takes priority; otherwise the booking id is used.
        if (serviceId == 0) {
            mViewModel.loadSchedule(scheduleServiceId, scheduleType = scheduleType)
        } else {
            mViewModel.loadSchedule(serviceId = serviceId, scheduleType = scheduleType)
        }
    }

    override fun startObserve() {
        mViewModel.scheduleDetail.observe(this) {
            scheduleDetailBean = it
            if (scheduleDetailBean != null) {
                loadDetail()
            } else {
                showEmptyView("获取详情数据出错")
            }
        }
        // A null result means success, and any non-null value is an error text shown as a toast.
        // On success initData runs again, so the refreshed status replaces 待服务 and hides the
        // cancel button.
        mViewModel.cancelResult.observe(this) {
            if (it == null) {
                showToast("预约取消成功")
                initData()
            } else {
                showToast(it)
            }
        }
        // This result only arrives after loadDetail has requested it for a finished record.
        mViewModel.serviceList.observe(this) {
            dismissContentLoading()
            loadService(it)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun loadDetail() {
        // The service section is hidden first, so a re-render of a record that is no longer
        // finished does not leave it showing.
        serviceLayout.gone()
        if (scheduleDetailBean!!.serviceStatus == ScheduleListStatus.FINISHED.type) {
            serviceLayout.visible()
            tipsTv.gone()
            // Beautician names are joined with 、 and the separator is skipped at index size-1, so
            // ["A","B","C"] becomes "A、B、C". With no beauticians the row falls back to userName.
            if (!scheduleDetailBean?.beauticianList.isNullOrEmpty()) {
                craftsmanNameTv.visible()
                craftsmanNameLine.visible()
                val builder = StringBuilder()
                scheduleDetailBean?.beauticianList?.forEachIndexed { index, beautician ->
                    builder.append(beautician.username)
                    builder.append(if (index == scheduleDetailBean!!.beauticianList.size - 1) "" else "、")
                }
                craftsmanNameTv.text = builder.toString()
            } else {
                craftsmanNameTv.visible()
                craftsmanNameLine.visible()
                craftsmanNameTv.text = scheduleDetailBean!!.userName
            }
            // On this branch the loading view stays up until serviceList emits, because
            // dismissContentLoading() is only called in that observer. The service id comes from
            // the detail, since a page opened by booking id has none of its own.
            mViewModel.loadServiceList(scheduleDetailBean!!.serviceId)
        } else {
            dismissContentLoading()
            // For records that are not finished, the name row and its divider are hidden when
            // userName is null or empty.
            if (scheduleDetailBean?.userName.isNullOrEmpty()) {
                craftsmanNameTv.gone()
                craftsmanNameLine.gone()
            } else {
                craftsmanNameTv.visible()
                craftsmanNameLine.visible()
                craftsmanNameTv.text = scheduleDetailBean!!.userName
            }
        }
        scheduleNumTv.text = "预约号:${scheduleDetailBean!!.serviceCode}"
        storeNameTv.text = scheduleDetailBean!!.departmentName
        addressDetailTv.text = scheduleDetailBean!!.address
        if (scheduleDetailBean!!.description.isNullOrEmpty()) {
            markEt.hint = "备注"
        } else {
            // String.split with a String argument matches the text literally, not as a regex, so
            // "早点到[!@#!@#]x" shows "早点到". A description without the marker is not shown at all,
            // and only the hint appears.
            if (scheduleDetailBean!!.description!!.contains("[!@#!@#]")) {
                markEt.text = scheduleDetailBean!!.description!!.split("[!@#!@#]")[0]
            } else {
                markEt.hint = "备注"
            }
        }
        // Any status other than the three known ones hides both the status label and the cancel
        // button.
        when (scheduleDetailBean!!.serviceStatus) {
            ScheduleListStatus.WAITING.type -> {
                statusTv.text = "待服务"
                statusTv.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                cancelTv.visible()
            }
            ScheduleListStatus.USELESS.type -> {
                statusTv.text = "已取消"
                statusTv.setTextColor(ContextCompat.getColor(this, R.color.colorUnEnable))
                cancelTv.gone()
            }
            ScheduleListStatus.FINISHED.type -> {
                statusTv.text = "已服务"
                statusTv.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
                cancelTv.gone()
            }
            else -> {
                cancelTv.gone()
                statusTv.gone()
            }
        }
        // 未完成的预约结束时间多算一分钟
        val endTime = if (scheduleDetailBean!!.serviceStatus == ScheduleListStatus.FINISHED.type)
            scheduleDetailBean!!.endTime else
            (scheduleDetailBean!!.endTime + 60 * 1000)
        val startTime = scheduleDetailBean!!.startTime
        // For an unfinished booking stored as 10:00 to 10:59, the extra 60000 ms makes it read
        // "10:00 - 11:00" and gives formatMillisDuration 3600000 ms.
        timeTv.text = "${DateUtil.formatTimestamp(startTime, "HH:mm")} - ${
            DateUtil.formatTimestamp(
                endTime,
                "HH:mm"
            )
        } (${DateUtil.formatMillisDuration(endTime - scheduleDetailBean!!.startTime)})"
        // The date and the DateFormatter.dayLabel text both come from startTime, so a booking that
        // crosses midnight is labelled by its start day.
        dateTv.text = DateUtil.formatTimestamp(
            scheduleDetailBean!!.startTime,
            "yyyy-MM-dd"
        ) + " (${DateFormatter.dayLabel(scheduleDetailBean!!.startTime)})"
    }

    /**
     * The Koin extension resolves the ScheduleViewModel instance that BaseVMActivity exposes as
     * mViewModel.
     */
    override fun initVM() = getViewModel<ScheduleViewModel>()

    /**
     * A null or empty list hides the whole service section. Otherwise a new
     * ScheduleServiceAdapter, a line decoration and a vertical LinearLayoutManager are attached to
     * serviceRl before the list is set.
     */
    private fun loadService(services: List<ScheduleServiceWarp>?) {
        if (services.isNullOrEmpty()) {
            serviceLayout.gone()
            return
        }
        val adapter = ScheduleServiceAdapter()
        serviceRl.adapter = adapter
        serviceRl.addItemDecoration(SpacesItemLineDecoration(this))
        serviceRl.layoutManager = LinearLayoutManager(this)
        adapter.setList(services)
    }
}
