/*
 * Shows community article search results in a paged, pull-to-refresh list backed by
 * CommunityViewModel. The search term comes from the "content" argument at creation, and a later
 * event bus message replaces it and restarts the search. Refresh and load-more requests both end
 * in the communityArticleList observer, which appends each page to communityList and hands the
 * whole list to the adapter. The other two observers only stop the loading indicators or turn off
 * load-more.
 */
package com.cynelin.cosmetology.pshop.search.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMFragment
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.bean.community.CommunityDetail
import com.cynelin.cosmetology.ktx.ext.hide
import com.cynelin.cosmetology.ktx.ext.show
import com.cynelin.cosmetology.model.CommunityViewModel
import com.cynelin.cosmetology.pcommunity.CommunityAdapter
import com.cynelin.cosmetology.pcommunity.CommunityDetailActivity
import com.cynelin.cosmetology.pshop.search.SearchActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.Logger
import kotlinx.android.synthetic.main.activity_subject.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SearchCommunityFragment : BaseVMFragment<CommunityViewModel>() {


    companion object{
        /**
         * The term is stored under the "content" key, which initView reads back into content.
         */
        fun newInstance(content :String):SearchCommunityFragment{
             val fragment = SearchCommunityFragment()
            val bundle = Bundle()
            bundle.putString("content",content)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onEventBus(event: Event<Any>) {
        super.onEventBus(event)
        when{
            TextUtils.equals("event_shopping_cart_changed", event.name) -> {
            }
            TextUtils.equals("event_shopping_cart_refresh", event.name) -> {
            }

            // A new search term clears the old results and re-enables load-more before refreshing,
            // so pages of the new search are not appended to the previous one.
            TextUtils.equals("EVENT_SEARCHE_COMMUNIYITY_SUCCESS", event.name) -> {
            showContentLoading()
            smartRefreshLayout.setEnableLoadmore(true)
            communityList.clear()
            content =event.data.toString()
            viewModel.refresh(content!!)
           }


        }
    }


    private var communityAdapter: CommunityAdapter? = null
    var content: String? = null
    /**
     * Holds every page received so far; the observer appends to it and resubmits it whole.
     */
    private val communityList: MutableList<CommunityDetail?> = ArrayList()
    var shopRecommedList: MutableList<CommunityDetail> = ArrayList()
    override fun initVM(): CommunityViewModel =getViewModel()

    override fun getLayoutId(): Int = R.layout.activity_subject

    override fun initView() {

        content= arguments?.getString("content")

        this . search_ll.show()
        this .fla.show()
        this.banner.show()
        communityAdapter = CommunityAdapter(shopRecommedList)
        this . loopRl.adapter =communityAdapter
        this . loopRl .layoutManager =  LinearLayoutManager(mContext)


        // Load-more asks the view model for the next page of the current term; the observer
        // appends it.
        this.smartRefreshLayout.setOnLoadmoreListener { viewModel.loadCommunityArticles(content.toString()) }
        // Clearing the list before the request makes the observer rebuild from the first page
        // instead of duplicating it.
        this.smartRefreshLayout.setOnRefreshListener {
            showContentLoading()
            communityList.clear()
            lastTv.show()
            smartRefreshLayout.setEnableLoadmore(true)
            viewModel.refresh(content.toString())
        }

        communityAdapter!!.setOnItemClickListener { _, _, i ->
            val map = HashMap<String, Any?>()
            map["articleId"] = communityList[i]!!.articleId
            ActivityNavigator.start(mContext, CommunityDetailActivity::class.java, map)

        }
        fla.setOnClickListener {
            // fling(0) stops any scroll in progress so the smooth scroll to the top is not
            // overridden.
            scrollview.fling(0)
            scrollview.smoothScrollTo(0,0)

        }
        mEditSearch.setOnClickListener {
            ActivityNavigator.start(mContext, SearchActivity::class.java)
        }

    }

    override fun initData() {
        showContentLoading()
        //获取数据
        viewModel.refresh(content.toString())
    }

    override fun startObserve() {
        viewModel.communityArticleList.observe(this, { data ->
            //请求成功

            dismissContentLoading()
            communityList.addAll(data)
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadmore()
            // Since data was just added, an empty communityList means no page has returned
            // anything, so the empty view is shown. If 20 items are already loaded and a later
            // page returns 0, the else branch instead disables load-more and hides lastTv.
            if (communityList.size == 0 && data.isEmpty()){
                //没有任何搜索结果时显示空视图
                Logger.log("$data")
                showEmptyOrErrorView("—— 暂无搜索结果 ——", textSize = 13f, textColor = Color.parseColor("#FFC8C8C8"))

            }else{
                if (data.isEmpty()){
                    smartRefreshLayout.setEnableLoadmore(false)
                    lastTv.hide()
                }

                hideEmptyView()
                communityAdapter?.setNewData(communityList)
            }

        })

         // This result only ends the loading indicators and adds no items.
         viewModel.refreshResult.observe(this, {
             dismissContentLoading()
             smartRefreshLayout.finishRefresh()
             smartRefreshLayout.finishLoadmore()
         })
         // The last-page signal stops further load-more requests.
         viewModel.lastPage.observe(this,{
             //最后一页
             dismissContentLoading()
             smartRefreshLayout.setEnableLoadmore(false)
             lastTv.hide()
         })
     }


    /**
     * Returning true subscribes the fragment to the event bus, so onEventBus receives the search
     * event.
     */
    override fun regEvent(): Boolean =true
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
