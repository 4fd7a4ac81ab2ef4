/*
 * Shows shop search results for a keyword in a two-column grid, reusing the shop layout with its
 * search bar, carousel and title hidden. The keyword comes from the fragment arguments, or later
 * from a search-success event, and is passed to ShopViewModel.searchShop. Results arrive through
 * the searchShopResult observer, which appends them to shopRecommedList, the same list the grid
 * adapter was built on. Pull-to-refresh repeats the search with the current keyword. The
 * errorState and noMoreData observers stop the refresh and load-more indicators or switch
 * load-more off, and tapping an item opens goods detail with its id.
 */
package com.cynelin.cosmetology.pshop.search.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMFragment
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.bean.base.BaseUiModel
import com.cynelin.cosmetology.bean.shop.ShopRecommed
import com.cynelin.cosmetology.ktx.ext.gone
import com.cynelin.cosmetology.ktx.ext.visible
import com.cynelin.cosmetology.ktx.ext.view.initRecyclerView
import com.cynelin.cosmetology.model.ShopViewModel
import com.cynelin.cosmetology.pshop.adapter.ShopLoopAdapter
import com.cynelin.cosmetology.pshop.adapter.ShopRecomedAdapter
import com.cynelin.cosmetology.pshop.goods.detail.GoodsDetailActivity
import com.cynelin.cosmetology.pshop.search.SearchActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SearchShopFragment:BaseVMFragment<ShopViewModel>() {
    companion object {
        /**
         * Stores the keyword under "content", which initView reads back from the arguments.
         */
        fun newInstance(content:String): SearchShopFragment {
            val fragment = SearchShopFragment()
            val bundle = Bundle()
            bundle.putString("content",content)
            fragment.arguments=bundle
            return fragment
        }
    }
    private var shopLoopAdapter: ShopLoopAdapter?=null
    private var shopRecomedAdapter: ShopRecomedAdapter?=null
    /**
     * Current keyword: null until initView runs, replaced by each search-success event, and reused
     * by pull-to-refresh.
     */
    var content: String?=null
    /**
     * Shared with shopRecomedAdapter as its data; results are appended here and item clicks index
     * into it by position, so it must match what the grid shows.
     */
    private var shopRecommedList:MutableList<ShopRecommed?> = mutableListOf()
    override fun onEventBus(event: Event<Any?>) {
        super.onEventBus(event)
        when{
            // Cart events are matched here but ignored.
            TextUtils.equals("event_shopping_cart_changed", event.code) -> {
                // 购物车事件在此不处理
            }
            TextUtils.equals("event_shopping_cart_refresh", event.code) -> {
            }
            // Starts a new search: clears old results so the observer's append starts from empty,
            // re-enables load-more, and hides the end marker a previous exhausted search may have
            // shown.
            TextUtils.equals("EVENT_SEARCHE_SHOP_SUCCESS", event.code) -> {
                showContentLoading()
                shopRecommedList.clear()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
                requireView().findViewById<RelativeLayout>(R.id.lastTv).gone()
                // A null payload becomes the text "null", since toString is called on Any?.
                content=event.data.toString()
                viewModel.searchShop(content!!)
            }
        }
    }
    override fun initView() {
        content=arguments?.getString("content")
        // 隐藏搜索栏、轮播和标题
        requireView().findViewById<LinearLayout>(R.id.search).gone()
        // The carousel stays hidden but is still given a layout manager, adapter and snap helper
        // below.
        requireView().findViewById<RecyclerView>(R.id.loopRl).gone()
        val itemTitle = requireView().findViewById<TextView>(R.id.item_title)
        itemTitle.gone()
        val lineView = requireView().findViewById<View>(R.id.line_view)
        lineView.visible()
        val strings: MutableList<String>  = mutableListOf()
        strings.add("https://aiwo-img.oss-cn-hangzhou.aliyuncs.com/38943592")
        strings.add("https://aiwo-img.oss-cn-hangzhou.aliyuncs.com/86455611")
        shopLoopAdapter = ShopLoopAdapter(strings)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.loopRl).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.loopRl).adapter = shopLoopAdapter
        // PagerSnapHelper.attachToRecyclerView throws if another OnFlingListener is already set,
        // so any existing one is cleared first.
        requireView().findViewById<RecyclerView>(R.id.loopRl).onFlingListener = null
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(requireView().findViewById(R.id.loopRl))
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object:OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reruns the search with the current keyword; the list is not cleared here, so the
                // observer appends the response to what is already shown.
                viewModel.searchShop(content)
            }
        })
        // The adapter holds the same list instance, so appends to shopRecommedList are what it
        // displays.
        shopRecomedAdapter = ShopRecomedAdapter(shopRecommedList)
        requireView().findViewById<RecyclerView>(R.id.recommendRl).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.recommendRl).adapter = shopRecomedAdapter
        requireView().findViewById<RecyclerView>(R.id.recommendRl).initRecyclerView()
    shopRecomedAdapter?.let { adapter ->
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapterT: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // 打开商品详情
                val extras : MutableMap<String, Any> = HashMap<String, Any>()
                // Position is used directly as an index into shopRecommedList, and the !! throws
                // if that slot holds null.
                val shopRecommend:ShopRecommed = shopRecommedList.get(position)!!
                extras.put("id", shopRecommend.id)
                ActivityNavigator.startActivity(mContext, GoodsDetailActivity::class.java, extras)
        }
        })
    }
    }

    override fun initData() {
        // 按传入的关键词搜索
        viewModel.searchShop(content)
        requireView().findViewById<TextView>(R.id.mEditSearch).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                ActivityNavigator.startActivity(mContext, SearchActivity::class.java)
            }
        })

    }

    override fun startObserve() {
        viewModel.searchShopResult.observe(this, object: Observer<List<ShopRecommed>>{
            override fun onChanged(shopRecommendResult: List<ShopRecommed>) {
                dismissContentLoading()
                // Appends rather than replaces, so responses accumulate until a search-success
                // event clears the list.
                shopRecommedList.addAll(shopRecommendResult)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                // Because addAll runs first, an empty list means no results at all. For example,
                // an empty first response leaves size 0 and shows the empty view, while an empty
                // response after 10 earlier items goes to the else branch.
                if (shopRecommedList.size==0 && shopRecommendResult.isEmpty()) {
                    Logger.log(shopRecommendResult.toString())
                    showEmptyOrErrorView("\u2014\u2014 \u6682\u65e0\u641c\u7d22\u7ed3\u679c \u2014\u2014", null, 13f, Color.parseColor("#FFC8C8C8"))

                } else {
                    // An empty response after earlier results marks the end: load-more is turned
                    // off and the end marker is shown.
                    if (shopRecommendResult.isEmpty()) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
                        requireView().findViewById<RelativeLayout>(R.id.lastTv).visible()
                    }
                    hideEmptyView()
                    // Passing the shared list back to the adapter refreshes the grid with
                    // everything accumulated so far.
                    shopRecomedAdapter?.setNewData(shopRecommedList)
                }
            }
        })
        // On error, only the loading and refresh indicators stop; the list and the empty or end
        // views are left as they were.
        viewModel.errorState.observe(this, object: Observer<BaseUiModel<String>>{
            override fun onChanged(bean: BaseUiModel<String>) {
                dismissContentLoading()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }
        })
        // Does the same end handling as an empty follow-up response, without touching the list;
        // the Boolean value itself is not read.
        viewModel.noMoreData.observe(this, object: Observer<Boolean>{
            override fun onChanged(aBoolean: Boolean?) {
                dismissContentLoading()
                // 沒有更多資料了
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
                requireView().findViewById<RelativeLayout>(R.id.lastTv).visible()
            }
        })
    }

    override fun initVM(): ShopViewModel {
        // The view model is obtained through Koin's getViewModel.
        return getViewModel<ShopViewModel>()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop
    }

    override fun regEvent(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
