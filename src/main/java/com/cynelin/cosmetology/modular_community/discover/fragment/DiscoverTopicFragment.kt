/*
 * Shows the discover page's hot topic list and opens a topic's detail page on tap.
 * TopicViewModel.loadHotTopics is called on every resume, on pull-to-refresh, on a page click and
 * from the empty view's retry button. All results come back through hotTopicLiveData, whose
 * observer stops the refresh header and loading view and rebuilds topicList. A bus event jumps to
 * the top and starts a refresh, but only while the fragment was last marked visible.
 */
package com.cynelin.cosmetology.modular_community.discover.fragment

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.net2.CompletionCallback
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.TopicBean
import com.cynelin.cosmetology.modular_community.discover.TopicDetailActivity
import com.cynelin.cosmetology.modular_community.discover.adapter.DiscoverTopicAdapter
import com.cynelin.cosmetology.modular_community.editor.model.TopicViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.modular_community_fragment_discover_child.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 发现页面话题列表
 */
class DiscoverTopicFragment : BaseVMFragment<TopicViewModel>() {

    /**
     * The adapter is built over this list, and the click listener reads it by adapter position.
     */
    private var topicList = mutableListOf<TopicBean>()
    private var topicAdapter: DiscoverTopicAdapter? = null
    /**
     * Written only by setUserVisibleHint, so it stays false, and bus refresh events are ignored,
     * until that hint arrives with true.
     */
    private var isVisibleToUser = false

    override fun getLayoutId(): Int = R.layout.modular_community_fragment_discover_child

    override fun initData() {
        // This only shows the loading view; the request itself comes from onResume, which also
        // reloads on each return to the fragment.
        showLoading()
    }

    override fun initView() {

        discoverChildRl.layoutManager = LinearLayoutManager(mContext)
        topicAdapter = DiscoverTopicAdapter(topicList)
        discoverChildRl.adapter = topicAdapter
        // Only pull-to-refresh is enabled, and every load replaces the whole list.
        smartRefreshLayout.setEnableLoadMore(false)
        topicAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val map = HashMap<String, Any>()
                // The detail page gets the tapped topic's id under the key "id".
                map["id"] = topicList[position].id
                IntentHelper.startActivity(mContext, TopicDetailActivity::class.java, map)
            }
        })

        smartRefreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                mViewModel.loadHotTopics()
            }

        })
    }

    override fun initVM(): TopicViewModel {
        return getViewModel()
    }

    override fun onPageClick() {
        super.onPageClick()
        showLoading()
        mViewModel.loadHotTopics()
    }

    override fun startObserve() {
        mViewModel.hotTopicLiveData.observe(this, Observer {
            smartRefreshLayout.finishRefresh()
            dismissContentLoading()
            // Each result replaces the previous contents instead of appending to them.
            topicList.clear()
            topicList.addAll(it)
            // When there are no topics, the adapter is not updated and an empty view with a retry
            // button is shown instead.
            if (topicList.size == 0){
                // 无数据时显示空页面，点击后重新加载
                showEmptyView(btnClick = object : CompletionCallback
                {
                    override fun onComplete() {
                        showLoading()

                        mViewModel.loadHotTopics()
                    }
                })
            }else{
                topicAdapter?.setList(topicList)
            }


        })
    }

    override fun onResume() {
        super.onResume()
        mViewModel.loadHotTopics()
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser

    }

    override fun startLiveBusObserve() {

        LiveEventBus.get<Any>("DISCOVER_FRAGMENT_REFRESH").observe(this, object :Observer<Any>{
            override fun onChanged(t: Any?) {
                if(isVisibleToUser){
                    discoverChildRl.scrollToPosition(0)
                    // After jumping to the top, autoRefresh fires the refresh listener above,
                    // which calls loadHotTopics.
                    smartRefreshLayout.autoRefresh()
                }

            }
        })
    }
}
