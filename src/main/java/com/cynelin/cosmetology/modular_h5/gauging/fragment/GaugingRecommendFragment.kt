/*
 * Shows at most two recommended articles and two recommended goods taken from a GaugingReportBean,
 * with "more" links that appear only when the report holds additional items. setData stores the
 * report, initView builds both lists and their click handlers, and initData then fills the lists,
 * so the adapters from initView must exist before initData's setList calls have any effect. The
 * question template chosen from the report's type handles both "more" taps, passing 1 for goods
 * and 2 for articles.
 */
package com.cynelin.cosmetology.modular_h5.gauging.fragment

import androidx.recyclerview.widget.LinearLayoutManager

import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_community_export.ArticleLauncher
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.GaugingUtils
import com.cynelin.cosmetology.modular_h5.gauging.adapter.GaugingGoodRecommendAdapter
import com.cynelin.cosmetology.modular_h5.gauging.adapter.GaugingRecommendAdapter
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingReportBean
import com.cynelin.cosmetology.modular_h5.gauging.bean.ReferralArticle
import com.cynelin.cosmetology.modular_h5.gauging.bean.ReferralGood
import com.cynelin.cosmetology.modular_h5.gauging.factory.AbstractQuestionTemplate
import com.cynelin.cosmetology.modular_h5.gauging.factory.QuestionEnum
import com.cynelin.cosmetology.modular_h5.gauging.model.GaugingSubjectModel
import com.cynelin.cosmetology.modular_mall_export.ProductDetailLauncher

import kotlinx.android.synthetic.main.modular_h5_fragment_gauging_recommend.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 *@desc 问题  推荐
 */
class GaugingRecommendFragment : BaseVMFragment<GaugingSubjectModel>() {

    private var recommendAdapter: GaugingRecommendAdapter? = null
    private var goodsRecommendAdapter: GaugingGoodRecommendAdapter? = null
    var reportDetailBean: GaugingReportBean? = null
    var questionFactory: AbstractQuestionTemplate? = null
    /**
     * Copy of the report's type; when it equals QuestionEnum.MEDICINE.type, occupiedV is made
     * visible.
     */
    private var type: Int = 0
    /**
     * Same list instance is handed to the adapter in initView, so items added later are what the
     * item click handler indexes by position.
     */
    var recommendList = mutableListOf<ReferralArticle?>()
    var goodsRecommendList = mutableListOf<ReferralGood?>()


    override fun getLayoutId(): Int {
        return R.layout.modular_h5_fragment_gauging_recommend
    }

    override fun initVM(): GaugingSubjectModel =

        getViewModel()


    override fun startObserve() {

    }


    override fun initView() {
        // Nested scrolling is switched off here and on both RecyclerViews below, so scrolling is
        // left to the outer scroll view rather than to each list.
        nestedScrollView.isNestedScrollingEnabled = false
        recommendArticleRl.layoutManager =
            LinearLayoutManager(mContext)
        recommendAdapter = GaugingRecommendAdapter(recommendList)
        recommendArticleRl
            .adapter = recommendAdapter
        recommendArticleRl.isNestedScrollingEnabled =
            false
        recommendArticleRl.setHasFixedSize(true)
        //推荐商品
        recommendGoodsRl.layoutManager =
            LinearLayoutManager(mContext)
        goodsRecommendAdapter = GaugingGoodRecommendAdapter(goodsRecommendList)
        recommendGoodsRl
            .adapter = goodsRecommendAdapter
        recommendGoodsRl.isNestedScrollingEnabled = false
        recommendGoodsRl.setHasFixedSize(true)
        //更多商品
        moreGoodsTv.click {
            // Does nothing if initData never ran or no report was set, because questionFactory is
            // then still null.
            questionFactory?.toRecommendMore(mContext!!, reportDetailBean, 1)
        }
        //更多文章
        moreArticleTv.click {
            questionFactory?.toRecommendMore(mContext!!, reportDetailBean, 2)
        }
        recommendAdapter!!.setOnItemClickListener { _, _, pos ->
            val articleId = recommendList[pos]!!.articleId
            ArticleLauncher.launch(mContext, hashMapOf("articleId" to articleId, "type" to 0))
        }
        goodsRecommendAdapter!!.setOnItemClickListener { _, _, pos ->
            val id = goodsRecommendList[pos]!!.id
            ProductDetailLauncher.launchById(mContext, id)
        }

    }

    override fun initData() {
        reportDetailBean?.run {
            // The qualified this is needed because inside run the bare name type resolves to the
            // report's own field.
            this@GaugingRecommendFragment.type = type
            if (this@GaugingRecommendFragment.type == QuestionEnum.MEDICINE.type) {
                occupiedV.visible()
            }
            questionFactory = (GaugingUtils.createQuestionTemplate(this@GaugingRecommendFragment.type))
            setViewData(referralArticles)
            setGoodsDetail(referralGoods)

        }
    }

    private fun setViewData(referralArticles: List<ReferralArticle>) {
        // An empty list hides the whole article block and leaves the adapter untouched.
        if (referralArticles.isNullOrEmpty()) {
            moreArticleLl.gone()
            return
        } else {
            referralArticles.forEachIndexed { index, bean ->
                if (index < 2) {
                    recommendList.add(bean)
                } else {
                    moreArticleTv.visible()
                }
            }
            recommendAdapter?.setList(recommendList)
        }

    }
    private fun setGoodsDetail(beanList: List<ReferralGood>) {

        // Same rule as for articles: empty hides the goods block, otherwise the first two items
        // are kept and any third item reveals moreGoodsTv.
        if (beanList.isNullOrEmpty()) {
            moreGoodsLl.gone()
            return
        } else {
            beanList.forEachIndexed { index, bean ->
                if (index < 2) {
                    goodsRecommendList.add(bean)
                } else {
                    moreGoodsTv.visible()
                }
            }
            goodsRecommendAdapter?.setList(goodsRecommendList)

        }
    }

    override fun setData(data: Any?) {
        super.setData(data)
        // Data of any other type is ignored, so an earlier report stays in place.
        if (data is GaugingReportBean) {
            this.reportDetailBean = data
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
