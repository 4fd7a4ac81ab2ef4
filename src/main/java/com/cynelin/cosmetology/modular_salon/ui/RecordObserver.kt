/*
 * Feeds each schedule-record result from the view model into the service list screen, first
 * clearing its content loading indicator.
 */
package com.cynelin.cosmetology.modular_salon.ui

import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.bean.RefreshSalonBaseBean
import com.cynelin.cosmetology.modular_salon_export.bean.ScheduleRecordBean

internal class RecordObserver(private val activity: ServiceListActivity) :
    Observer<RefreshSalonBaseBean<ScheduleRecordBean>> {
    override fun onChanged(it: RefreshSalonBaseBean<ScheduleRecordBean>) {
        activity.dismissContentLoading()
        // When refreshViewBlock is null, the result is ignored; otherwise onResult also receives
        // the empty-view lambda.
        activity.refreshViewBlock?.onResult(it) {
            activity.showEmptyView("暂无服务单记录")
        }
    }
}
