/*
 * Shows recommended articles and goods for one question type taken from the fragment arguments.
 * initView connects each RecyclerView to an adapter built on the fragment's own mutable list.
 * initData asks the view model to load, and startObserve refills those same lists from each
 * emitted result. Because the lists are shared, click handlers index the fragment lists directly.
 * The two title layouts open MainActivity with a "pos" extra.
 */
package com.cynelin.cosmetology.pbodyfat

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMFragment
import com.cynelin.cosmetology.bean.mine.CollectArticleBean
import com.cynelin.cosmetology.bean.shop.ShopRecommed
import com.cynelin.cosmetology.ktx.ext.clickWithTrigger
import com.cynelin.cosmetology.ktx.ext.gone
import com.cynelin.cosmetology.ktx.ext.visible
import com.cynelin.cosmetology.ktx.ext.view.applyDefaultStyle
import com.cynelin.cosmetology.model.RecommendViewModel
import com.cynelin.cosmetology.pcommunity.CommunityDetailActivity
import com.cynelin.cosmetology.pmain.MainActivity
import com.cynelin.cosmetology.pmine.collect.RecommendArticleAdapter
import com.cynelin.cosmetology.pshop.adapter.ShopRecomedAdapter
import com.cynelin.cosmetology.pshop.goods.detail.GoodsDetailActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import kotlinx.android.synthetic.main.fragment_recommd.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * <p>作用：推荐文章和商品</p>
 */
class RecommendFragment : BaseVMFragment<RecommendViewModel>() {
    /**
     * Stays null only when the fragment has no arguments; otherwise it is set in initView.
     */
    var questionType: Int? = null
    var collectArticleAdapter: RecommendArticleAdapter? = null
    private var shopRecomedAdapter: ShopRecomedAdapter? = null
    var list: MutableList<CollectArticleBean> = mutableListOf()
    var shopRecommedList: MutableList<ShopRecommed> = mutableListOf()

    override fun getLayoutId() = R.layout.fragment_recommd
    companion object {
        /**
         * Stores the type under "questionType", the key initView reads back.
         */
        fun newInstance(questionType:Int): RecommendFragment {
            val fragment = RecommendFragment()
            val bundle = Bundle()
            bundle.putInt("questionType", questionType)
            fragment.arguments = bundle
            return fragment
        }

    }
    override fun initView() {
        // Bundle.getInt returns 0 when the key is absent, so a fragment given other arguments
        // loads with type 0.
        questionType = arguments?.getInt("questionType")
        collectArticleAdapter = RecommendArticleAdapter(list)
        articleRl.adapter = collectArticleAdapter
        articleRl.layoutManager = LinearLayoutManager(mContext)
        // The position is used on list, which is the same instance the adapter renders, so indices
        // match.
        collectArticleAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                ActivityNavigator.start(
                    mContext,CommunityDetailActivity::class.java,
                    mapOf(
                        "articleId" to list[position].articleId
                    )
                )

            }

        })
        shopRecomedAdapter = ShopRecomedAdapter(shopRecommedList)
        // Lays goods out in a grid of two columns.
        goodRl.layoutManager = GridLayoutManager(context, 2)
        goodRl.adapter = shopRecomedAdapter
        goodRl.applyDefaultStyle()
        shopRecomedAdapter?.setOnItemClickListener(object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Opens goods detail with the clicked item's id, read from shopRecommedList at the
                // adapter position.
                ActivityNavigator.start(mContext, GoodsDetailActivity::class.java,
                    mapOf("id" to shopRecommedList[position].id)
                )
            }
        })
        articleTvLayout.clickWithTrigger {
            // Restarts MainActivity with pos 1. The goods title below does the same with pos 2.
            var intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("pos",1)
            startActivity(intent)
        }
        goodTvLayout.clickWithTrigger {
            var intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("pos",2)
            startActivity(intent)
        }

    }

    override fun initData() {
        // Skips loading entirely when questionType is null.
        questionType?.let { viewModel.loadRecommend(it) }
    }

    override fun startObserve() {
        viewModel.getRecommendData().observe(this, Observer {
            // An empty article list hides both the title layout and the list. The previous items
            // stay in list but are not shown.
            if (it.referralArticles.isEmpty()) {
                articleTvLayout.gone()
                articleRl.gone()
            } else {
                articleTvLayout.visible()
                articleRl.visible()
                // Clearing before addAll keeps a repeated emission from appending duplicates to
                // the shared list.
                list.clear()
                list.addAll(it.referralArticles)
                collectArticleAdapter?.setNewData(list)
            }
            if (it.referralGoods.isEmpty()) {
                goodTvLayout.gone()
                goodRl.gone()
            } else {
                goodTvLayout.visible()
                goodRl.visible()
                // Refills the goods list the same way, so the click indices in initView stay
                // valid.
                shopRecommedList.clear()
                shopRecommedList.addAll(it.referralGoods)
                shopRecomedAdapter?.setNewData(shopRecommedList)
            }


        })
    }

    /**
     * Obtains RecommendViewModel through Koin's getViewModel.
     */
    override fun initVM() = getViewModel(RecommendViewModel::class)
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
