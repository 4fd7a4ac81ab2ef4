/*
 * Shows up to two recommended articles and up to two recommended products, each in its own
 * RecyclerView, from lists passed in the fragment arguments. newInstance packs the question type
 * and both lists into a Bundle, and initView reads them back under the same keys. For each list,
 * initView hides the whole section when the list is null or empty. Otherwise it trims the list,
 * attaches an adapter and a click handler that opens the article or product detail. The "see more"
 * links open the full list screen for the same question type.
 */
package com.cynelin.cosmetology.modular_hardware.skin

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_community_export.ArticleLauncher
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.fat.RecommendListActivity
import com.cynelin.cosmetology.modular_hardware.skin.adapter.SkinGoodRecommendAdapter
import com.cynelin.cosmetology.modular_hardware.skin.adapter.SkinRecommendArticleAdapter
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinArticle
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinProduct
import com.cynelin.cosmetology.modular_mall_export.ProductDetailLauncher
import kotlinx.android.synthetic.main.modular_hardware_fragment_recommd.*

class SkinRecommendFragment : BaseFragment() {

    // Stays null when no articles were passed, since it is only created in the non-empty branch of
    // initView.
    var collectArticleAdapter: SkinRecommendArticleAdapter? = null

    private var shopRecomedAdapter: SkinGoodRecommendAdapter? = null

    var questionType: Int? = null

    // Recommended articles, at most two shown
    var articleList = mutableListOf<SkinArticle>()
    // Recommended products, at most two shown
    var shopRecommedList = mutableListOf<SkinProduct>()

    override fun getLayoutId(): Int = R.layout.modular_hardware_fragment_recommd

    override fun initView() {
        // The default of 0 applies only when the key is missing; questionType stays null only when
        // the fragment has no arguments at all.
        questionType = arguments?.getInt("questionType", 0)
        val articleListArgs = arguments?.getParcelableArrayList<SkinArticle>("articleList")
        val productListArgs = arguments?.getParcelableArrayList<SkinProduct>("productList")

        // Recommended articles
        if (articleListArgs.isNullOrEmpty()) {
            articleTvLayout.gone()
            articleRl.gone()
        } else {
            articleList.addAll(articleListArgs)
            // With two or fewer items there is nothing more to show, so the "see more" link is
            // hidden. With five items the list is cut to items 0 and 1 and the link stays visible.
            if (articleList.size <= 2) seeMoreArticleTv.gone() else {
                // subList returns a view of the first two elements; the field is reassigned so the
                // adapter and the click handler below share this trimmed list.
                articleList = articleList.subList(0, 2)
            }

            articleTvLayout.visible()
            articleRl.visible()
            collectArticleAdapter = SkinRecommendArticleAdapter(articleList)
            articleRl.adapter = collectArticleAdapter
            articleRl.layoutManager = LinearLayoutManager(mContext)
            articleRl.isNestedScrollingEnabled = false
            articleRl.setHasFixedSize(true)

            // The position indexes the same list the adapter was built from, so it maps to the
            // tapped article.
            collectArticleAdapter?.setOnItemClickListener { adapter, view, position ->
                ArticleLauncher.launch(
                    mContext,
                    hashMapOf(
                        "articleId" to articleList[position].articleId,
                        "type" to 0
                    )
                )
            }
        }

        // Recommended products
        if (productListArgs.isNullOrEmpty()) {
            goodTvLayout.gone()
            goodRl.gone()
        } else {
            shopRecommedList.addAll(productListArgs)
            // Same trimming rule as for articles: the link shows only when more than two products
            // arrive.
            if (shopRecommedList.size <= 2) seeMoreGoodTv.gone() else {
                shopRecommedList = shopRecommedList.subList(0, 2)
            }

            goodTvLayout.visible()
            goodRl.visible()
            shopRecomedAdapter = SkinGoodRecommendAdapter(
                shopRecommedList
            )
            goodRl.layoutManager = LinearLayoutManager(mContext)
            goodRl.adapter = shopRecomedAdapter
            goodRl.itemPadding(topPadding = 16)
            // The product id is read from the trimmed list, which matches the adapter's positions.
            shopRecomedAdapter?.setOnItemClickListener { adapter, view, position ->
                ProductDetailLauncher.launchById(mContext, shopRecommedList[position].id)
            }
        }

        seeMoreArticleTv.onClick {
            RecommendListActivity.startArticleList(activity, questionType!!, 5)
        }

        seeMoreGoodTv.onClick {
            RecommendListActivity.startGoodList(activity, questionType!!, 5)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The Bundle keys written here must match the ones read in initView, or the sections come
         * up empty.
         */
        fun newInstance(
            questionType: Int,
            articleList: ArrayList<SkinArticle>,
            productList: ArrayList<SkinProduct>
        ): SkinRecommendFragment {
            val args = Bundle()
            args.putInt("questionType", questionType)
            args.putParcelableArrayList("articleList", articleList)
            args.putParcelableArrayList("productList", productList)
            val fragment = SkinRecommendFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
