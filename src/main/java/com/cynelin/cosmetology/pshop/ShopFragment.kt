package com.cynelin.cosmetology.pshop

import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMFragment
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.bean.shop.ShopRecommed
import com.cynelin.cosmetology.ktx.ext.hide
import com.cynelin.cosmetology.ktx.ext.view.setupRecycler
import com.cynelin.cosmetology.model.ShopViewModel
import com.cynelin.cosmetology.pshop.adapter.ShopLoopAdapter
import com.cynelin.cosmetology.pshop.adapter.ShopRecomedAdapter
import com.cynelin.cosmetology.pshop.goods.detail.GoodsDetailActivity
import com.cynelin.cosmetology.pshop.search.SearchActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.Logger
import com.scwang.smartrefresh.layout.b.j
import com.scwang.smartrefresh.layout.c.b
import com.scwang.smartrefresh.layout.c.d
import kotlinx.android.synthetic.main.fragment_shop.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ShopFragment : BaseVMFragment<ShopViewModel>() {
    private var shopRecomedAdapter: ShopRecomedAdapter? = null
    private val shopRecommedList: MutableList<ShopRecommed?> = arrayListOf()
    private var shopLoopAdapter: ShopLoopAdapter? = null
    var shopList: MutableList<ShopRecommed> = arrayListOf()
    override fun getLayoutId(): Int {
        return R.layout.fragment_shop
    }

    override fun initView() {
        //轮播图
        val l = arrayListOf<String>()
        l.add("https://img.shop.example/38943592")
        l.add("https://img.shop.example/86455611")
        shopLoopAdapter = ShopLoopAdapter(l)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        loopRl.layoutManager = manager
        loopRl.adapter = shopLoopAdapter

        //设置RecylerView的onFlingListener为null
        loopRl.onFlingListener = null

        //创建PagerSnapHelper
        val linearPagerSnapHelper = PagerSnapHelper()
        //设置要捕获的RecyclerView
        linearPagerSnapHelper.attachToRecyclerView(loopRl)

        smartRefreshLayout.a(object : d {
            override fun a(it: j) {
                // Cleared before the refresh request because the list observer appends each
                // result; without this a refresh would stack the new first page under the old
                // items.
                shopRecommedList.clear()
                viewModel.requestShopList("")
            }
        })
        smartRefreshLayout.a(object : b {
            override fun b(it: j) {
                viewModel.loadMoreShopList("")
            }
        })

        //推荐
        shopRecomedAdapter = ShopRecomedAdapter(shopList)
        val managerReconed = GridLayoutManager(context, 2)
        recommendRl.layoutManager = managerReconed
        recommendRl.adapter = shopRecomedAdapter
        recommendRl.setupRecycler()
        shopRecomedAdapter?.setOnItemClickListener { _, _, position ->
            val options = HashMap<String, Any>()
            // The click position indexes shopRecommedList, the same list handed to the adapter
            // through setNewData.
            options["id"] = shopRecommedList[position]!!.id
            ActivityNavigator.navigate(mContext, GoodsDetailActivity::class.java, options)
        }
    }


    override fun initData() {
        showContentLoading()
        viewModel.requestShopList("")

        //搜索
        mEditSearch.setOnClickListener {
            val options = HashMap<String, Any>()
            options["type"] = 1
            ActivityNavigator.navigate(mContext, SearchActivity::class.java, options)
        }

    }

    override fun onEventBus(event: Event<Any>) {
        super.onEventBus(event)
        // Shopping cart events are matched but not handled here
        when {
            TextUtils.equals("event_shopping_cart_changed", event.type) -> {
            }
            TextUtils.equals("event_shopping_cart_refresh", event.type) -> {
            }

        }
    }

    override fun startObserve() {
        viewModel.shopListLiveData.observe(this, Observer {
            dismissContentLoading()
            // Every emission is appended, so load-more pages accumulate here, and only the clear
            // on refresh resets the list.
            shopRecommedList.addAll(it)
            smartRefreshLayout.h()
            smartRefreshLayout.b()
            // An empty first response with nothing already loaded only logs; the empty view is not
            // hidden and the adapter keeps its current data.
            if (shopRecommedList.size == 0 && it.isEmpty()) {
                Logger.log("${it}")
            } else {
                // An empty page after items already exist marks the end of the list, so load-more
                // is switched off and lastTv is hidden.
                if (it.isEmpty()) {
                    smartRefreshLayout.s(false)
                    lastTv.hide()
                }
                hideEmptyView()
                shopRecomedAdapter?.setNewData(shopRecommedList)
            }

        })
        // Any UI state change stops the loading indicators, so a failed request does not leave
        // them spinning.
        viewModel.uiState.observe(this, Observer {
            dismissContentLoading()
            smartRefreshLayout.h()
            smartRefreshLayout.b()
        })
        viewModel.noMoreData.observe(this, Observer {
            dismissContentLoading()
            smartRefreshLayout.s(false)
            lastTv.hide()

        })
    }

    override fun initVM(): ShopViewModel {
        return getViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun regEvent(): Boolean {
        return true
    }

}
