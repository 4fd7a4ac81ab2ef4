/*
 * Fragment showing a paged list of users tied to userId: followers when type is 0, otherwise fans,
 * both loaded through InteractModel. initView reads type and userId from the arguments and wires
 * the list, refresh and load-more, so the load in initData depends on initView having run first.
 * Each page emitted by listData is appended to searchList. Tapping follow calls updateFollow. Its
 * result is posted on the event bus and also comes back to this fragment, which then updates the
 * status of the matching rows.
 */
package com.cynelin.cosmetology.modular_community.remind.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import com.cynelin.cosmetology.modular_community.discover.CommunityUserInfoActivity
import com.cynelin.cosmetology.modular_community.remind.model.InteractModel
import com.cynelin.cosmetology.modular_community.search.adapter.FansListAdapter
import kotlinx.android.synthetic.main.modular_community_fragment_fans.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FansFragment : BaseVMFragment<InteractModel>(){
    companion object {
        /**
         * Stores type and userId in the arguments bundle under the keys initView reads back, with
         * 0 as the default for both.
         */
        fun newInstance(type: Int,userId: Int):FansFragment{
            var b = FansFragment()
            var bundle = Bundle()
            bundle.putInt("type",type)
            bundle.putInt("userId",userId)
            b.arguments = bundle

            return b
        }
    }

    var userId: Int = 0
    var type: Int = 0

    var searchUserAdapter : FansListAdapter? = null
    var searchList: MutableList<DiscoverChildBean?> = mutableListOf()
    var content:Int?=0
    /**
     * True after a follow tap and false after an unfollow tap; null until the first tap. It is
     * posted with the follow result as FANS_LIST_FOLLOW_NUMB.
     */
    var addOrDel:Boolean?=null

    override fun getLayoutId(): Int {
        return R.layout.modular_community_fragment_fans
    }

    override fun initData() {
        // Starts paging at page 1 with 10 items per page.
        mViewModel.pageSize = 10
        mViewModel.pageNum = 1
        showContentLoading()
        if(type == 0){
            mViewModel.loadFollowers(userId)
        }else{
            mViewModel.loadFans(userId)
        }
    }

    override fun initView() {
        arguments?.let {
            type = it.getInt("type",0)
            userId = it.getInt("userId",0)
        }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        searchUserAdapter = FansListAdapter(searchList)
        searchUserAdapter?.addChildClickViewIds(R.id.tv_follow,R.id.item_head)
        recyclerView.adapter = searchUserAdapter
        // Load-more calls the same loader without touching pageNum here, so advancing the page is
        // left to the view model.
        smartRefreshLayout.setOnLoadMoreListener {
            if(type == 0){
                mViewModel.loadFollowers(userId)
            }else{
                mViewModel.loadFans(userId)
            }
        }
        smartRefreshLayout.setOnRefreshListener {
            //刷新重置
            mViewModel.pageNum = 1
            // Clearing is required because the listData observer appends rather than replaces;
            // without it a refresh would duplicate rows.
            searchList.clear()
            searchUserAdapter?.notifyDataSetChanged()
            // Undoes the finishRefresh observer, which turns load-more off.
            smartRefreshLayout.setEnableLoadMore(true)
            if(type == 0){
                mViewModel.loadFollowers(userId)
            }else{
                mViewModel.loadFans(userId)
            }

        }
        searchUserAdapter?.setOnItemChildClickListener { _, view, position ->
            if(view.id == R.id.item_head){
                var map = mutableMapOf<String,Any?>()
                // For type 0 the target user's id is in userByid; for other types it is in userId.
                if(type == 0){
                    map["userId"] = searchList?.get(position)?.userByid
                }else{
                    map["userId"] = searchList?.get(position)?.userId
                }
                IntentHelper.startActivity(mContext, CommunityUserInfoActivity::class.java, map)
            }else if(view.id == R.id.tv_follow){

                var userBeId: Int?=null
                if(type == 0){
                    userBeId = searchList?.get(position)?.userByid
                }else{
                    userBeId = searchList?.get(position)?.userId
                }
                // Status 0 means not yet followed, so it sends updateFollow(id, 1). Any other
                // value, null included, sends 0 to unfollow. A null id sends nothing.
                if(searchList?.get(position)?.status == 0 ){//关注（取消）
                    addOrDel = true//代表关注
                    userBeId?.let { mViewModel.updateFollow(it, 1) }
                }else{
                    addOrDel = false//代表取关
                    userBeId?.let { mViewModel.updateFollow(it, 0) }
                }
            }
        }
    }

    override fun initVM(): InteractModel =getViewModel()


    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun startObserve() {
        with(mViewModel) {
            listData.observe(this@FansFragment, Observer { list ->
                dismissContentLoading()
                // Pages accumulate: after a refresh clears the list, a first page of 10 gives size
                // 10 and one load-more of 10 gives 20.
                searchList.addAll(list)
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore()
                // The empty view shows only when the accumulated list is empty, not when a later
                // page comes back empty.
                when (searchList.size) {
                    0 -> {

                        showEmptyView()
                    }
                    else -> {
                        searchUserAdapter?.setList(searchList)
                    }
                }

            })
            // Load-more stays off until the next pull-to-refresh turns it back on.
            finishRefresh.observe(this@FansFragment, Observer {
                smartRefreshLayout.setEnableLoadMore(false)
            })

            uiModel().observe(this@FansFragment, Observer { model ->
                ToastUtils.show(context, model.showError)
            })

            followResult.observe(this@FansFragment, Observer {
                // FANS_LIST_FOLLOW is also observed by this fragment in startLiveBusObserve, so a
                // tap updates its own rows.
                EventBusUtil.postEvent("FANS_LIST_FOLLOW",it)
                EventBusUtil.postEvent("FANS_LIST_FOLLOW_NUMB",addOrDel)
                EventBusUtil.postEvent("DISCOVER_FRAGMENT_FOLLOW_CANCEL",it)
            })
        }
    }

    override fun startLiveBusObserve() {
        LiveEventBus.get("FANS_LIST_FOLLOW",SuccessStatusBean::class.java)
            .observe(this, Observer<SuccessStatusBean> { bean ->
                if(type == 0){
                    searchList?.forEach {
                        if(it?.userByid == bean.userId){
                            it?.status = bean.status
                        }
                        if(it?.userId == bean.userByid){
                            it?.status = bean.status
                        }
                    }

                }else{
                    searchList?.forEach {
                        if(it?.userByid == bean.userId){
                            it?.status = bean.status
                        }
                        if(it?.userId == bean.userId){
                            it?.status = bean.status
                        }
                    }
                }
                // Hands the whole list to the adapter again after the statuses have been changed
                // in place.
                searchUserAdapter?.setList(searchList)
                searchUserAdapter?.notifyDataSetChanged()
            })
    }
}
