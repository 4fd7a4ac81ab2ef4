/*
 * Shows the user's reward claim history, grouped by date. initView sets the toolbar title and
 * attaches an adapter over rewardList. initData shows loading and requests the records. The
 * observer flattens each day's group into one date-only row followed by that day's rewards, then
 * hands the whole list to the adapter.
 */
package com.cynelin.cosmetology.modular_mine.invite

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.bean.RewardPoolBean
import com.cynelin.cosmetology.modular_mine.invite.adapter.ReceiveRecordAdapter
import com.cynelin.cosmetology.modular_mine.model.ReceiveRecordModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ReceiveRecordActivity : BaseVMActivity<ReceiveRecordModel>() {

    override fun getLayoutId() = R.layout.modular_mine_activity_receive_record

    var receiveRecordAdapter: ReceiveRecordAdapter? = null

    override fun initView() {
        buildToolBar {
            title = "领取记录"
        }

        // The adapter is built only once and wraps rewardList, the same list the observer later
        // fills.
        if (receiveRecordAdapter == null) {
            receiveRecordAdapter = ReceiveRecordAdapter(rewardList)
        }


        findViewById<RecyclerView>(R.id.recordRl).adapter = receiveRecordAdapter

        findViewById<RecyclerView>(R.id.recordRl).layoutManager = LinearLayoutManager(this)

    }

    /**
     * This initializer runs at construction, so the list exists before initView passes it to the
     * adapter.
     */
    var rewardList: MutableList<RewardPoolBean?> = mutableListOf()

    override fun initData() {
        showContentLoading()
        mViewModel.getReceiveRecordList()

    }

    override fun startObserve() {

        mViewModel.getReceiveRecordBeanList.observe(this, Observer {
            dismissContentLoading()
            // For example, two days holding 3 and 1 rewards produce 6 rows: a date row, 3 rewards,
            // a date row, 1 reward.
            if (it.size > 0) {
                it.forEach { ReceiveCordBean ->
                    // each day's rewards are preceded by a row that only carries the date
                    rewardList.add(
                        RewardPoolBean(
                            0,
                            Date = ReceiveCordBean.date
                        )
                    )
                    rewardList.addAll(ReceiveCordBean.data)
                }

                // A single setList runs after all groups are added, so the adapter receives the
                // complete flattened list at once.
                receiveRecordAdapter?.setList(rewardList)
            } else {
                showEmptyView()
            }

        })
    }

    override fun initVM() = getViewModel<ReceiveRecordModel>()
}
