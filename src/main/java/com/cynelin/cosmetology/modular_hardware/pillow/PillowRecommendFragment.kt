/*
 * Shows up to two recommended articles and two recommended goods for one questionType, with links
 * to the full lists. newInstance puts questionType into the arguments, and initView reads it back
 * and wires two RecyclerViews to adapters fed from the fragment's list fields. initData asks
 * RecommendViewModel for the recommendation. The observer in startObserve refills those lists from
 * each RecommendBean, hides an empty section and trims a long one to two rows.
 */
package com.cynelin.cosmetology.modular_hardware.pillow

import android.os.Bundle
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_community_export.ArticleLauncher
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.RecommendBean
import com.cynelin.cosmetology.modular_hardware.fat.RecommendListActivity
import com.cynelin.cosmetology.modular_hardware.model.RecommendViewModel
import com.cynelin.cosmetology.modular_hardware.fat.adapter.ShopRecomedAdapter
import com.cynelin.cosmetology.modular_hardware.fat.adapter.RecommendArticleAdapter
import com.cynelin.cosmetology.modular_mall_export.ProductDetailLauncher
import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean
import com.cynelin.cosmetology.modular_mine_export.bean.CollectArticleBean
import kotlinx.android.synthetic.main.modular_hardware_fragment_recommd_pillow.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PillowRecommendFragment : BaseVMFragment<RecommendViewModel>() {

    companion object {
        /**
         * initView reads back the "questionType" key written here; a fragment made without this
         * factory has no arguments, so questionType stays null.
         */
        fun newInstance(questionType: Int): PillowRecommendFragment {
            return PillowRecommendFragment().apply {
                arguments = Bundle().apply {
                    putInt("questionType", questionType)
                }
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_fragment_recommd_pillow
    }

    var questionType: Int? = null

    var collectArticleAdapter: RecommendArticleAdapter?=null

    private var shopRecomedAdapter: ShopRecomedAdapter? = null

    /**
     * The observer may replace this reference with a trimmed copy, so code must read the field
     * each time rather than keep the old list.
     */
    var list: MutableList<CollectArticleBean> = ArrayList()

    var shopRecommedList: MutableList<ShopBean> = ArrayList()

    override fun initData() {
        // Nothing is requested while questionType is null.
        questionType?.let { mViewModel.fetchRecommend(it,1) }
    }

    override fun initView() {
        // Bundle.getInt gives 0 when the key is absent, so null only comes from missing arguments.
        questionType=arguments?.getInt("questionType")
        collectArticleAdapter = RecommendArticleAdapter(list)
        articleRl.adapter = collectArticleAdapter
        articleRl.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(mContext)
        // position indexes the list field as it is at tap time, which after a trim is the same
        // two-item copy handed to the adapter by setList.
        collectArticleAdapter?.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            ArticleLauncher.launch(
                mContext,
                hashMapOf(
                    "articleId" to list[position].articleId,
                    "type" to 0
                )
            )
        })

        shopRecomedAdapter = ShopRecomedAdapter(shopRecommedList)
        goodRl.layoutManager= androidx.recyclerview.widget.LinearLayoutManager(mContext)
        goodRl.adapter = shopRecomedAdapter
        goodRl.itemPadding(top = 20)
        shopRecomedAdapter?.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            ProductDetailLauncher.launchByCode(
                mContext,
                shopRecommedList[position].code
            )
        })

        seeMoreArticleTv.onClick {
            // Opens the full article list for the same questionType, since this page shows at most
            // two.
            RecommendListActivity.startArticleList(activity,questionType!!,1)
        }

        seeMoreGoodTv.onClick {
            RecommendListActivity.startGoodList(activity,questionType!!,1)
        }

    }

    override fun startObserve() {
        mViewModel.recommendData.observe(this, Observer<RecommendBean> {


            if (it.referralArticles.isEmpty()) {
                articleTvLayout.hide()
                articleRl.hide()
            } else {
                articleTvLayout.show()
                articleRl.show()
                list.clear()
                list.addAll(it.referralArticles)
                // Example: 5 articles arrive, list is refilled to 5 and then replaced by a copy of
                // the first 2, and the see-more link stays; with 2 or fewer, all are shown and the
                // link is hidden.
                if(list.size<=2){
                    seeMoreArticleTv.hide()
                }else{
                    // subList is a view backed by the refilled list, so it is copied.
                    list=list.subList(0,2).toMutableList()
                }

                collectArticleAdapter?.setList(list)
            }

            if (it.referralGoods.isEmpty()) {
                goodTvLayout.hide()
                goodRl.hide()
            } else {
                goodTvLayout.show()
                goodRl.show()

                shopRecommedList.clear()
                shopRecommedList.addAll(it.referralGoods)

                // Goods follow the same two-row rule: 3 goods leave 2 shown and seeMoreGoodTv
                // untouched.
                if (shopRecommedList.size<=2){
                    seeMoreGoodTv.hide()
                }else{
                    shopRecommedList=shopRecommedList.subList(0,2).toMutableList()
                }

                shopRecomedAdapter?.setList(shopRecommedList)
            }



        })
    }

    override fun initVM(): RecommendViewModel {
        return getViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
