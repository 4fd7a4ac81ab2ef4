/*
 * Shows an invitation list in a RecyclerView with pull-to-refresh and load-more, drawing from one
 * of two view-model sources chosen by the "type" argument. initView reads the arguments, builds
 * the adapter with a header row and wraps the list, adapter and refresh layout in a
 * RefreshViewBlock whose callbacks choose the view-model call by rankType. initData starts the
 * first refresh, and startObserve hands each LiveData result back to that block.
 */
package com.cynelin.cosmetology.modular_mine.invite

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.ktx.ext.setBold
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.bean.InviteRankBean
import com.cynelin.cosmetology.modular_mine.invite.adapter.InviteRankAdapter
import com.cynelin.cosmetology.modular_mine.model.InvitationRankModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

//邀请排名
class InvitationRankFragment : BaseVMFragment<InvitationRankModel>() {

    var userId = 0
    var rankType: Int = 0
    var mInviteRankAdapter: InviteRankAdapter? = null
    var refreshViewBlock: RefreshViewBlock<InviteRankBean>? = null
    /**
     * This one list instance is shared by the adapter and the RefreshViewBlock, so replacing it
     * would leave them showing a stale list.
     */
    var mInvitationRankList: MutableList<InviteRankBean> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.modular_mine_fragment_invitationrank
    }

    override fun initData() {
        // If initView has not yet created the block, the safe call does nothing and no load
        // starts.
        refreshViewBlock?.refresh()
    }

    override fun initView() {
        arguments?.let {
            // Missing arguments leave rankType at 0, which uses refresh and getInviteList; any
            // other value uses the my-invite calls, but only 1 relabels the header.
            rankType = it.getInt("type", 0)
            userId = it.getInt("userId", 0)
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        mInviteRankAdapter = InviteRankAdapter(mInvitationRankList)
        val view = View.inflate(mContext, R.layout.modular_mine_fragment_item_header, null)
        if (rankType == 1) {
            view.findViewById<TextView>(R.id.modular_mineTextview).text = "名称"
            view.findViewById<View>(R.id.modular_mineTextview).setBold()
            view.findViewById<TextView>(R.id.rankNumbTv).text = "邀请时间"
        }
        mInviteRankAdapter?.apply {
            addHeaderView(view)
        }
        recyclerView.adapter = mInviteRankAdapter
        mInviteRankAdapter?.itemtype = rankType
        refreshViewBlock = RefreshViewBlock.create(
            lifecycleOwner = this,
            smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout),
            refreshList = mInvitationRankList,
            adapter = mInviteRankAdapter,
            refreshBlock = {
                if (rankType == 0) mViewModel.refresh()
                else mViewModel.refreshMyInviteList()
            },
            loadMoreBlock = {
                if (rankType == 0) mViewModel.getInviteList()
                else mViewModel.getMyInviteList()
            }
        )
    }

    override fun startObserve() {
        mViewModel.getInvitationRankList.observe(this, Observer<RefreshBaseBean<InviteRankBean>> {
            // Loading is dismissed on every emission, and the lambda passed as empty shows the
            // empty view.
            dismissContentLoading()
            refreshViewBlock?.onResult(it, empty = {
                showEmptyView()
            })
        })
    }

    override fun initVM(): InvitationRankModel {
        return getViewModel()
    }
}
