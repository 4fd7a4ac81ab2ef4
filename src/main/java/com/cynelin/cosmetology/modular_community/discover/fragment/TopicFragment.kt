/*
 * Shows the topics that match a search keyword in a list and opens a topic's detail screen when a
 * row is tapped. The keyword comes from the arguments that newInstance sets. initView reads it
 * into content, so initData, which loads page 1, does nothing if it runs before initView. A
 * "SEARCH_COMMUNITY_REFRESH" bus event replaces the keyword and asks for a refresh. Each
 * topicListLiveData result refills topicList, the list the adapter shares, and any emission on
 * refreshStateLiveData turns off load-more.
 */
package com.cynelin.cosmetology.modular_community.discover.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.discover.TopicDetailActivity
import com.cynelin.cosmetology.modular_community.editor.model.TopicViewModel
import com.cynelin.cosmetology.modular_community.search.adapter.SeachTopicAdapter
import kotlinx.android.synthetic.main.modular_community_fragment_topic.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class TopicFragment :BaseVMFragment<TopicViewModel>(){

    /**
     * The adapter is given this same list instance, so the observer in startObserve updates it in
     * place rather than swapping in a new list.
     */
    private var topicList : MutableList<DiscoverChildBean?> = mutableListOf()
    private var searchTopicAdapter : SeachTopicAdapter?=null
    private var content:String? = null

    override fun getLayoutId(): Int {
        return R.layout.modular_community_fragment_topic
    }


    override fun initData() {
        content?.let { mViewModel.loadTopicList(1, it) }
    }

    override fun initView() {
        // The key must match the one newInstance writes; if it is missing, content stays null and
        // no load is requested.
        content = arguments?.getString("content")
        recycle_view.layoutManager = LinearLayoutManager(mContext)
        searchTopicAdapter = SeachTopicAdapter(topicList)
        recycle_view.isNestedScrollingEnabled = false
        recycle_view.adapter = searchTopicAdapter
        searchTopicAdapter?.setOnItemClickListener(object : OnItemClickListener {

            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val map = HashMap<String,Any?>()
                // The id is read from the clicked row and passed under "id"; a null row sends a
                // null id.
                map["id"] = topicList[position]?.id

                IntentHelper.startActivity(mContext,TopicDetailActivity::class.java,map)
            }
        })
    }

    /**
     * Besides the base behaviour, this ends both the pull-to-refresh and the load-more animations,
     * so neither spinner is left running after a result.
     */
    override fun dismissContentLoading() {
        super.dismissContentLoading()
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()
    }

    /**
     * Acts as a retry: it turns load-more back on, which a refreshStateLiveData emission may have
     * turned off, and reloads page 1 with the current keyword.
     */
    override fun onPageClick() {
        super.onPageClick()
        showContentLoading()
        smartRefreshLayout.setEnableLoadMore(true)
        showLoading()

        content?.let { mViewModel.loadTopicList(1, it) }
    }

    override fun startLiveBusObserve() {
        LiveEventBus.get<Any>("SEARCH_COMMUNITY_REFRESH")
            .observe(this, Observer {
                // The payload must be a String; any other type makes this cast throw.
                content=it as String
                content?.let { keyWord -> mViewModel.refreshTopicList(1, keyWord) }
            })
    }

    override fun startObserve() {
        mViewModel.topicListLiveData.observe(this, Observer {
            dismissContentLoading()
            // Each result replaces the whole list instead of appending; an empty result shows the
            // empty view and notifies the adapter of the cleared rows.
            topicList.clear()
            topicList.addAll(it)
            if (topicList.size==0){
                searchTopicAdapter?.notifyDataSetChanged()
                showEmptyView()
            }else{
                searchTopicAdapter?.setList(topicList)
            }
        })

        // The emitted value is ignored; every emission turns off load-more.
        mViewModel.refreshStateLiveData.observe(this, Observer{
            smartRefreshLayout.setEnableLoadMore(false)
        })

    }
    override fun initVM() = getViewModel<TopicViewModel>()

    companion object {
        fun newInstance(content: String): TopicFragment {
            val fragment = TopicFragment()
            val bundle = Bundle()
            bundle.putString("content", content)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
