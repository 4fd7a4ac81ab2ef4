/*
 * Shows up to two recommended articles and up to two recommended goods for one question type, each
 * with a link to the full list. The type goes from newInstance into the fragment arguments, and
 * initView reads it into questionType. initData then asks RecommendViewModel for recommendations.
 * startObserve refills both lists and adapters whenever the view model's recommendData LiveData
 * emits. A section with no data hides both its header and its list.
 */
package com.cynelin.cosmetology.modular_hardware.fat

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_community_export.ArticleLauncher
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.fat.adapter.ShopRecomedAdapter
import com.cynelin.cosmetology.modular_hardware.fat.adapter.RecommendArticleAdapter
import com.cynelin.cosmetology.modular_hardware.model.RecommendViewModel
import com.cynelin.cosmetology.modular_mall_export.ProductDetailLauncher
import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean
import com.cynelin.cosmetology.modular_mine_export.bean.CollectArticleBean
import org.koin.androidx.viewmodel.ext.android.getViewModel

class RecommendFragment : BaseVMFragment<RecommendViewModel>() {

    companion object {
        /**
         * Stores questionType under the "questionType" argument key, which is the same key
         * initView reads back.
         */
        fun newInstance(questionType: Int): RecommendFragment {
            val fragment = RecommendFragment()
            fragment.arguments = Bundle().apply {
                putInt("questionType", questionType)
            }
            return fragment
        }
    }


    override fun getLayoutId(): Int = R.layout.modular_hardware_fragment_recommd

    /**
     * Null until initView reads the arguments. Bundle.getInt gives 0 for a missing key, so this
     * stays null only when the fragment has no arguments at all.
     */
    var questionType: Int? = null


    /**
     * Backed by collectArticleList. startObserve may replace that field with a new two-item list
     * and hands it to setList, so the click handler indexes the same list the adapter shows.
     */
    var collectArticleAdapter: RecommendArticleAdapter? = null
    //商品推荐的Adapter
    private var shopRecommendAdapter: ShopRecomedAdapter? = null

    //文章推荐的
    var collectArticleList: MutableList<CollectArticleBean> = mutableListOf()

    /**
     * Like collectArticleList, this is replaced by a copy of its first two items when more than
     * two goods arrive.
     */
    var shopRecommendList: MutableList<ShopBean> = mutableListOf()


    override fun initData() {
        // Skipped while questionType is still null, for example if this runs before initView. The
        // 2 is passed through unchanged to fetchRecommend.
        questionType?.let { it ->
            mViewModel.fetchRecommend(it, 2)
        }
    }

    override fun initView() {
        questionType = arguments?.getInt("questionType")

        //文章

        collectArticleAdapter = RecommendArticleAdapter(collectArticleList)
        // Nested scrolling is turned off so this list scrolls together with its parent. The
        // fixed-size flag tells RecyclerView that adapter changes do not alter its own size.
        requireView().findViewById<RecyclerView>(R.id.articleRl).let {
            it.adapter = collectArticleAdapter
            it.layoutManager = LinearLayoutManager(mContext)
            it.isNestedScrollingEnabled = false
            it.setHasFixedSize(true)
            collectArticleAdapter?.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Opens the article by its id with type 0. The position indexes
                    // collectArticleList as it stands at click time.
                    ArticleLauncher.launch(
                        mContext,
                        hashMapOf(
                            "articleId" to collectArticleList[position].articleId,
                            "type" to 0
                        )
                    )
                }

            })
        }


        //商品
        shopRecommendAdapter = ShopRecomedAdapter(shopRecommendList)

        requireView().findViewById<RecyclerView>(R.id.goodRl).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = shopRecommendAdapter
            itemPadding(topPadding = 16)
        }
        shopRecommendAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Looks up the good by position in shopRecommendList and opens its detail page by
                // its code.
                ProductDetailLauncher.launchByCode(mContext, shopRecommendList[position].code)
            }
        })

        // Opens the full article list for this question type, passing the same 2 that initData
        // passes to fetchRecommend.
        requireView().findViewById<TextView>(R.id.seeMoreArticleTv).onClick {
            RecommendListActivity.startArticleList(
                activity,
                questionType!!,
                2
            )
        }

        // Works like the article link above, but opens the full goods list.
        requireView().findViewById<TextView>(R.id.seeMoreGoodTv).onClick {
            RecommendListActivity.startGoodList(
                activity,
                questionType!!,
                2
            )
        }
    }

    override fun startObserve() {
        // The fragment is the lifecycle owner, so this observer is removed when the fragment is
        // destroyed.
        mViewModel.recommendData.observe(this, Observer {
            // An empty article list hides both the section header and its RecyclerView. Otherwise
            // both are shown and the list is refilled.
            if (it.referralArticles.isEmpty())
                requireView().findViewById<FrameLayout>(R.id.articleTvLayout).hide()
                    .also { requireView().findViewById<RecyclerView>(R.id.articleRl).hide() }
            else requireView().findViewById<FrameLayout>(R.id.articleTvLayout).show()
                .also { requireView().findViewById<RecyclerView>(R.id.articleRl).show() }
                .apply {
                    collectArticleList.clear()
                    collectArticleList.addAll(it.referralArticles)
                    // With more than two items, the list is cut to its first two and the see-more
                    // link stays visible. For example, five articles leave items 0 and 1. With one
                    // or two items, the see-more link is hidden.
                    if (collectArticleList.size <= 2) requireView().findViewById<TextView>(R.id.seeMoreArticleTv).hide()
                    else collectArticleList = collectArticleList.subList(0, 2).toMutableList()
                    collectArticleAdapter?.setList(collectArticleList)
                }


            // Goods follow the same rules as articles, applied independently of them.
            if (it.referralGoods.isEmpty()) requireView().findViewById<FrameLayout>(R.id.goodTvLayout)
                .hide()
                .also { requireView().findViewById<RecyclerView>(R.id.goodRl).hide() }
            else requireView().findViewById<FrameLayout>(R.id.goodTvLayout).show()
                .also { requireView().findViewById<RecyclerView>(R.id.goodRl).show() }
                .apply {
                    shopRecommendList.clear()
                    shopRecommendList.addAll(it.referralGoods)
                    if (shopRecommendList.size <= 2) requireView().findViewById<TextView>(R.id.seeMoreGoodTv).hide()
                    else shopRecommendList = shopRecommendList.subList(0, 2).toMutableList()
                    shopRecommendAdapter?.setList(shopRecommendList)
                }
        })

    }


    override fun initVM(): RecommendViewModel = getViewModel(RecommendViewModel::class)

}
