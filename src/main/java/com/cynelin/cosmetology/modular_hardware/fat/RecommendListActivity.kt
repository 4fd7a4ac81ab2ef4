/*
 * Lists the articles and goods recommended for one questionType, one tab at a time in a single
 * shared RecyclerView. Each tab has its own backing list and adapter. showList swaps in the chosen
 * adapter and asks RecommendViewModel for the first page; pull-to-refresh and load-more call the
 * refresh or load-more method of the tab on screen. Pages come back through articleList and
 * goodList and pass through fill. refreshArticle, refreshGood and loadMore are open to subclasses,
 * which reach the view model through recommendViewModel().
 */
package com.cynelin.cosmetology.modular_hardware.fat

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_community_export.ArticleLauncher
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.fat.adapter.RecommendArticleAdapter
import com.cynelin.cosmetology.modular_hardware.fat.adapter.ShopRecomedAdapter
import com.cynelin.cosmetology.modular_hardware.model.RecommendViewModel
import com.cynelin.cosmetology.modular_mall_export.ProductDetailLauncher
import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean
import com.cynelin.cosmetology.modular_mine_export.bean.CollectArticleBean
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_hardware_activity_recommend_list.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * All articles and goods recommended for one problem type, in two tabs (listType 1 articles, 2
 * goods), paged. Extras: questionType, type (where it was opened from: 1 pillow, 2 body fat, 5 skin,
 * others from the health tests) and startType (1 opens on the goods tab).
 */
@RouterUri(path = ["/ModuleHardwareRouteConstRecommendListActivity"])
open class RecommendListActivity : BaseVMActivity<RecommendViewModel>() {

    /**
     * 1 is the article tab and 2 the goods tab; every check treats any value other than 2 as
     * articles.
     */
    protected var listType: Int? = null
    /**
     * Passed unchanged to every view model request; when the extra is missing it becomes 0.
     */
    protected var sourceType: Int? = null
    private var questionType = 0

    private val articles = mutableListOf<CollectArticleBean>()
    private val goods = mutableListOf<ShopBean>()
    /**
     * Each adapter is built on its own backing list, and its click handler reads the tapped item
     * by position from that list.
     */
    private val articleAdapter = RecommendArticleAdapter(articles)
    private val goodAdapter = ShopRecomedAdapter(goods)

    override fun getLayoutId(): Int = R.layout.modular_hardware_activity_recommend_list

    override fun initVM(): RecommendViewModel = getViewModel()

    protected fun recommendViewModel(): RecommendViewModel = mViewModel

    override fun initView() {
        buildToolBar {
            title = "推荐"
        }
        questionType = intent.getIntExtra("questionType", 0)
        sourceType = intent.getIntExtra("type", 0)
        // startType 1 opens the goods tab (2) and anything else opens the article tab (1); for
        // example, startGoodList passes 1, so listType becomes 2.
        listType = if (intent.getIntExtra("startType", 0) == 1) 2 else 1
        recyclerView.layoutManager = LinearLayoutManager(this)
        articleAdapter.setOnItemClickListener { _, _, position ->
            ArticleLauncher.launch(this, hashMapOf("articleId" to articles[position].articleId, "type" to 0))
        }
        goodAdapter.setOnItemClickListener { _, _, position ->
            ProductDetailLauncher.launchByCode(this, goods[position].code)
        }
        articleTabTv.onClick { showList(1) }
        goodTabTv.onClick { showList(2) }
        refreshLayout.setOnRefreshListener {
            if (listType == 2) refreshGood() else refreshArticle()
        }
        refreshLayout.setOnLoadMoreListener {
            loadMore()
        }
    }

    override fun initData() {
        showList(listType ?: 1)
    }

    override fun startObserve() {
        // Both streams are observed at all times, so a page for the tab not on screen still
        // updates its own list and also drives the shared refresh layout.
        mViewModel.articleList.observe(this) { fill(it, articles) { articleAdapter.setList(articles) } }
        mViewModel.goodList.observe(this) { fill(it, goods) { goodAdapter.setList(goods) } }
    }

    /**
     * Example: a first page of 10 clears the list and leaves 10 items; a following page of 10 that
     * is the last one makes 20 and turns load-more off until a page that is not the last turns it
     * back on.
     */
    private fun <T> fill(page: RefreshBaseBean<T>, list: MutableList<T>, show: () -> Unit) {
        if (page.isFirstPage) list.clear()
        list.addAll(page.list)
        show()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        refreshLayout.setEnableLoadMore(!page.isLastPage)
    }

    /**
     * Switching tabs always requests the chosen tab's first page, and that page clears whatever
     * was loaded for the tab before.
     */
    private fun showList(type: Int) {
        listType = type
        articleTabTv.isSelected = type != 2
        goodTabTv.isSelected = type == 2
        recyclerView.adapter = if (type == 2) goodAdapter else articleAdapter
        if (type == 2) refreshGood() else refreshArticle()
    }

    /**
     * Reads listType as the last showList set it, so it loads the next page of the tab on screen.
     */
    protected open fun loadMore() {
        if (listType == 2)
            recommendViewModel().loadMoreGoodList(questionType, sourceType ?: 0)
        else
            recommendViewModel().loadMoreArticleList(questionType, sourceType ?: 0)
    }

    protected open fun refreshArticle() {
        recommendViewModel().refreshArticleList(questionType, sourceType ?: 0)
    }

    protected open fun refreshGood() {
        recommendViewModel().refreshGoodList(questionType, sourceType ?: 0)
    }

    companion object {
        fun startArticleList(activity: Activity?, questionType: Int, type: Int) {
            // startType 0 opens the article tab.
            start(activity, questionType, type, 0)
        }

        fun startGoodList(activity: Activity?, questionType: Int, type: Int) {
            // startType 1 opens the goods tab.
            start(activity, questionType, type, 1)
        }

        /**
         * When activity is null, the ?. call starts nothing.
         */
        private fun start(activity: Activity?, questionType: Int, type: Int, startType: Int) {
            activity?.startActivity(Intent(activity, RecommendListActivity::class.java).apply {
                putExtra("questionType", questionType)
                putExtra("type", type)
                putExtra("startType", startType)
            })
        }
    }
}
