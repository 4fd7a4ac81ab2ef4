/*
 * Shows a list of ReceiveBean items in a RecyclerView that has a footer view. initView builds the
 * adapter over receiveList, and initData asks the view model for the first data. The
 * receiveListData observer then ends the refresh and load-more states, appends the result and
 * gives the list back to the adapter.
 */
package com.cynelin.cosmetology.modular_community.remind

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.remind.adapter.JoinNewsAdapter
import com.cynelin.cosmetology.modular_community.remind.model.InteractModel
import com.cynelin.cosmetology.modular_mine_export.bean.ReceiveBean
import kotlinx.android.synthetic.main.modular_community_activity_join_list.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * description：加入列表页面
 */
class JoinListActivity : BaseVMActivity<InteractModel>() {

    private var tvMore: TextView? = null
    private var remindList = mutableListOf<ReceiveBean>()
    var receiveList = mutableListOf<ReceiveBean>()
    var joinNewsAdapter: JoinNewsAdapter? = null

    override fun initView() {
        buildToolBar { this.title="加入" }
        val footerView = View.inflate(this, R.layout.modular_community_layout_footview_addmore, null)
        tvMore = footerView.findViewById(R.id.tv_more)

        joinNewsAdapter = JoinNewsAdapter(receiveList)
        joinNewsAdapter?.addFooterView(footerView)

        recycle_view.adapter = joinNewsAdapter
        recycle_view.layoutManager = LinearLayoutManager(mContext)
    }


    override fun startObserve() {
        mViewModel.receiveListData.observe(this, Observer {
            // Both the load-more and the refresh states are finished on every result, because the
            // observer does not track which kind of request produced it.
            smartRefreshLayout.finishLoadMore()
            smartRefreshLayout.finishRefresh()
            // Each result is appended rather than replacing the list, so receiveList grows with
            // every result; for example, two results of 6 items leave 12 in it.
            receiveList.addAll(it)
            joinNewsAdapter?.setNewData(receiveList)
        })
    }

    override fun initData() {
        mViewModel.getReceiveList(0, 6)
    }


    override fun getLayoutId() = R.layout.modular_community_activity_join_list

    override fun initVM(): InteractModel = getViewModel()
}
