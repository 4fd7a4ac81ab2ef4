/*
 * Shows a circle's name, member count and activity count. initData asks CircleActionModel for the
 * circle info and the first page of its actions, and the observers copy name, numbering and total
 * into text views.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import android.widget.TextView
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 圈子数据：成员数与活动数
 */
class CircleDataActivity : BaseVMActivity<CircleActionModel>() {

    private var circleId = 0

    override fun getLayoutId(): Int = R.layout.modular_community_activity_circle_data

    override fun initView() {
        buildToolBar { title = "圈子数据" }
        // circleId comes from the circleId extra, or 0 when the extra is absent, and must be read
        // before initData uses it.
        circleId = intent.getIntExtra("circleId", 0)
    }

    override fun initData() {
        mViewModel.getCircleInfo(circleId)
        mViewModel.refreshCircleActions(1, circleId)
    }

    override fun startObserve() {
        mViewModel.circleInfoData.observe(this, Observer {
            findViewById<TextView>(R.id.circle_name).text = it.circleName
            findViewById<TextView>(R.id.member_num_tv).text = "${it.numbering}"
        })
        mViewModel.circleActionListData.observe(this, Observer {
            // Only the total of the actions page is used; the list itself is not shown.
            findViewById<TextView>(R.id.action_num_tv).text = "${it.total}"
        })
    }

    override fun initVM(): CircleActionModel = getViewModel()
}
