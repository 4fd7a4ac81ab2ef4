/*
 * Shows a list of users matching a search text and lets each row open that user's profile or
 * toggle following them. The search text comes from the fragment arguments, or later from the
 * SEARCH_COMMUNITY_REFRESH bus event. Load-more, refresh and retry all ask the shared
 * TopicViewModel for pages, and its dataList, followResult and refreshFinish streams drive the
 * list and refresh-layout state. A follow result is reposted on DISCOVER_FRAGMENT_FOLLOW_CANCEL,
 * which this fragment also observes to update the matching rows.
 */
package com.cynelin.cosmetology.modular_community.search.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import com.cynelin.cosmetology.modular_community.discover.CommunityUserInfoActivity
import com.cynelin.cosmetology.modular_community.editor.model.TopicViewModel
import com.cynelin.cosmetology.modular_community.search.adapter.SearchUserAdapter
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.modular_community_fragment_search_user.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SearchUserFragment : BaseVMFragment<TopicViewModel>() {
    private var searchList: MutableList<DiscoverChildBean> = mutableListOf()
    /**
     * Replaced in initView by the "content" argument; every search call unwraps it with !!.
     */
    private var content: String? = " "
    private var searchUserAdapter: SearchUserAdapter? = null
    /**
     * Records whether the last follow tap was a follow (true) or an unfollow (false), so the
     * followResult observer can pick its toast; it is set before followUser is called.
     */
    private var addOrDel: Boolean? = null

    companion object {
        /**
         * Stores the search text under the "content" key that initView reads back.
         */
        fun newInstance(content: String): SearchUserFragment {
            val fragment = SearchUserFragment()
            val bundle = Bundle()
            bundle.putString("content", content)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.modular_community_fragment_search_user
    }

    override fun initData() {
        // Uses content as set in initView from the arguments.
        mViewModel.searchUsers(2, content!!)
    }

    override fun initView() {
        content = arguments?.getString("content")

        val manager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = manager
        searchUserAdapter = SearchUserAdapter(searchList)
        // Only the follow button reports child clicks; taps elsewhere on a row go to the item
        // click listener.
        searchUserAdapter?.addChildClickViewIds(
            R.id.tv_follow
        )

        recyclerView.adapter = searchUserAdapter

        smartRefreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            mViewModel.searchUsers(2, content!!)
        })
        smartRefreshLayout
            .setOnRefreshListener(OnRefreshListener { mViewModel.refreshUsers(2, content!!) })

        searchUserAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val paramMap: MutableMap<String, Any> = HashMap()
                paramMap["userId"] = searchList[position].userId
                IntentHelper.startActivity(
                    context,
                    CommunityUserInfoActivity::class.java, paramMap
                )
            }
        })

        searchUserAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A relationStatus of 0 sends followUser with 1. Any other value sends it with 0.
                // Only the follow path shows the loading dialog, but both paths reach
                // dismissLoading in the followResult observer.
                if (searchList[position].relationStatus == 0) {
                    addOrDel = true
                    val userId = searchList[position].userId
                    showLoading()
                    mViewModel.followUser(userId, 1)
                } else {
                    addOrDel = false
                    val userId = searchList[position].userId
                    mViewModel.followUser(userId, 0)
                }
            }
        })
    }

    override fun onPageClick() {
        super.onPageClick()
        showContentLoading()
        dismissLoading()
        // Re-enables load-more, which refreshFinish may have turned off, before searching again.
        smartRefreshLayout.setEnableLoadMore(true)
        mViewModel.searchUsers(2, content!!)
    }

    override fun startLiveBusObserve() {
        // Receives follow results, including those this fragment posts from followResult, so row
        // states stay in step with other screens.
        LiveEventBus.get("DISCOVER_FRAGMENT_FOLLOW_CANCEL", SuccessStatusBean::class.java)
            .observe(
                this,
                Observer { it ->
                    updateRelation(it.userId, it.status)
                })
        LiveEventBus.get("SEARCH_COMMUNITY_REFRESH", String::class.java).observe(
            this,
            Observer {
                // content is replaced even when the event value is null, but a search only runs
                // for a non-null value.
                content = it
                if (it != null) {
                    smartRefreshLayout.setEnableLoadMore(true)
                    mViewModel.searchUsers(2, it)
                }
            }
        )
    }

    override fun startObserve() {
        mViewModel.dataList.observe(this, Observer { it ->
            if (mViewModel.pageNum == 1) {
                searchList.clear()
            }
            dismissContentLoading()
            searchList.addAll(it)
            // With no rows the empty view is shown and the adapter is left as it was.
            if (searchList.size == 0) {
                showEmptyView()
            } else {
                searchUserAdapter?.setList(searchList)
            }
        })
        mViewModel.followResult.observe(this, Observer {
            if (addOrDel!!) {
                ToastUtils.showToast(context, "关注成功")
            } else {
                ToastUtils.showToast(context, "取消成功")
            }
            dismissLoading()
            EventBusUtil.postEvent(
                "DISCOVER_FRAGMENT_FOLLOW_CANCEL",
                it
            )
        })
        mViewModel.refreshFinish.observe(this, Observer {
            // Load-more stays off until a retry or a new search event turns it back on.
            smartRefreshLayout.setEnableLoadMore(false)
        })
    }

    override fun initVM() = getViewModel<TopicViewModel>()

    private fun updateRelation(userId: Int, status: Int) {
        // Updates every row with a matching userId, so duplicates of the same user all change.
        for (bean in searchList.withIndex()) {
            if (bean.value.userId == userId) {
                searchList[bean.index].relationStatus = status
            }
        }
        searchUserAdapter?.setList(searchList)
        searchUserAdapter?.notifyDataSetChanged()
    }

    override fun dismissContentLoading() {
        super.dismissContentLoading()
        // Stops both refresh and load-more animations, whichever one started the request.
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()
    }
}
