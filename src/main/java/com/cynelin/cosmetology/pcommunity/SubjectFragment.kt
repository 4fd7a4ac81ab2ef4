/*
 * Shows a paged list of community articles under an image banner, with pull-to-refresh, load-more,
 * a search entry and a back-to-top button. Swipe gestures call the view model, and the live data
 * observed in startObserve feeds the results back. Article pages are appended to communityList,
 * which is given to the adapter and also indexed by item clicks. The lastPage signal turns
 * load-more off and shows the end marker, and the next refresh turns load-more back on and hides
 * the marker.
 */
package com.cynelin.cosmetology.pcommunity

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMFragment
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.bean.community.CommunityDetail
import com.cynelin.cosmetology.ktx.ext.gone
import com.cynelin.cosmetology.ktx.ext.visible
import com.cynelin.cosmetology.model.CommunityViewModel
import com.cynelin.cosmetology.pshop.search.SearchActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.ImageLoader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SubjectFragment: BaseVMFragment<CommunityViewModel>() {

    /**
     * Holds every article received since the last refresh; entries are nullable, and the click
     * handler asserts that the tapped one is non-null.
     */
    private val communityList: MutableList<CommunityDetail?> = arrayListOf()
    private var communityAdapter: CommunityAdapter? = null
    var shopRecommedList: MutableList<CommunityDetail> = arrayListOf()
    var images = mutableListOf<String>()
    override fun onEventBus(event: Event<Any>) {
        super.onEventBus(event)
        when {
            TextUtils.equals("event_shopping_cart_changed", event.code) -> {
            }
            TextUtils.equals("event_shopping_cart_refresh", event.code) -> {
            }
        }
    }


    override fun initView() {
        // The adapter starts on shopRecommedList; once articles arrive, startObserve hands it
        // communityList through setNewData.
        communityAdapter = CommunityAdapter(shopRecommedList)
        requireView().findViewById<RecyclerView>(R.id.loopRl).adapter = communityAdapter
        requireView().findViewById<RecyclerView>(R.id.loopRl).layoutManager  = LinearLayoutManager(mContext)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                viewModel.loadMoreArticles("")
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Emptying the list first makes the next communityArticleList result become page
                // one instead of being appended after old pages.
                communityList.clear()
                communityAdapter?.notifyDataSetChanged()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
                gone( requireView().findViewById<RelativeLayout>(R.id.lastTv) )
                viewModel.refreshArticles("")
            }
        })

        // position indexes communityList, so the rows shown must line up with that list.
        communityAdapter!!.setOnItemClickListener { adapter, view, position ->
            val map = HashMap<String, Any>()
            val commodityDetail = communityList[position]!!
            map["articleId"] = commodityDetail.articleId

            ActivityNavigator.startActivity(mContext, CommunityDetailActivity::class.java, map)
        }

        requireView().findViewById<TextView>(R.id.mEditSearch).setOnClickListener {
            val map = HashMap<String,Any>()
            map["type"]=2
            ActivityNavigator.startActivity(mContext, SearchActivity::class.java, map)
        }
        requireView().findViewById<ImageView>(R.id.fla).setOnClickListener {
            // The zero-velocity fling replaces any fling still running, so leftover momentum does
            // not fight the smooth scroll back to the top.
            requireView().findViewById<NestedScrollView>(R.id.scrollview).fling(0)
            requireView().findViewById<NestedScrollView>(R.id.scrollview).smoothScrollTo(0, 0)
        }
    }

    override fun initData() {
        // The loading view stays up until the article, uiState or lastPage observer dismisses it.
        showContentLoading()
        //接口请求文章列表数据
        viewModel.refreshArticles("")
    }

    override fun startObserve() {
        viewModel.communityArticleList.observe(this, Observer { result ->
            dismissContentLoading()
            val data = result
            // Results are appended, not replaced: with 10 articles shown, a load-more page of 10
            // makes 20, while after a refresh the list was cleared, so the same page leaves 10.
            communityList.addAll(data)
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            // Emptiness is judged on the whole accumulated list, so an empty load-more page after
            // earlier pages keeps the rows already shown.
            if (communityList.size == 0) {
                showEmptyOrErrorView(
                    "—— 暂无搜索结果 ——",
                    textSize = 13f,
                    textColor = Color.parseColor("#FFC8C8C8"))
            } else
                communityAdapter?.setNewData(communityList)
        })

        viewModel.banners.observe(this, Observer { result->
            // Each refresh sends the banners again, so the slides start over from this list.
            images.clear()
            result.forEach{
                images.add(it.picture)
            }
            ImageLoader.initBanner(requireView().findViewById<ConvenientBanner<String>>(R.id.banner),images, com.bigkoo.convenientbanner.listener.OnItemClickListener {
                val map = HashMap<String,Any>()
                // A banner's link holds the id of the article it opens.
                map["articleId"] = result[it].link.toInt()
                ActivityNavigator.startActivity(mContext, CommunityDetailActivity::class.java, map)
            })
        })
        viewModel.uiState.observe(this, Observer { result ->
            dismissContentLoading()
            // Both indicators are stopped here too, so a refresh or load-more does not keep
            // spinning when the view model reports a state instead of data.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
        })
        viewModel.lastPage.observe(this, Observer { result ->
            dismissContentLoading()
            // Stops further load-more swipes and shows the end marker; onRefresh undoes both.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
            visible( requireView().findViewById<RelativeLayout>(R.id.lastTv) )
        })


    }

    override fun initVM(): CommunityViewModel = getViewModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_subject
    }

    override fun regEvent() = true

}
