/*
 * Renders an article detail page from data the host pushes in as Message objects through setData.
 * A MSG_DATA message stores the ArticleDetailsBean and fills the topic text, product card and
 * related-article list. It also swaps in a web fragment for the article body. A MSG_SUCCESS
 * message then shows or hides the related-article, product and divider views. setSuccess relies on
 * articleBean and status saved by the data step, so it does nothing until a MSG_DATA message has
 * arrived.
 */
package com.cynelin.cosmetology.modular_community.details.fragment

import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.config.AppConfig
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.widget.textview.NumTextView
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.ArticleDetailsBean
import com.cynelin.cosmetology.modular_community.bean.ReferralArticle
import com.cynelin.cosmetology.modular_community.details.ArticleDetailsActivity
import com.cynelin.cosmetology.modular_community.details.adapter.ArticleRecommendAdapter
import com.cynelin.cosmetology.modular_community.details.model.ArticleDetailsModel
import com.cynelin.cosmetology.modular_mall_export.ProductDetailLauncher
import com.makeramen.roundedimageview.RoundedImageView
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ArticleFragment : BaseVMFragment<ArticleDetailsModel>() {

    private var articleBean: ArticleDetailsBean? = null
    /**
     * Product id behind the goods card. It stays 0 until an article whose product has pictures
     * arrives, and while it is 0 a tap on the card does nothing.
     */
    private var shopId = 0
    private var recommendAdapter: ArticleRecommendAdapter? = null
    /**
     * Article status copied from the bean; any non-zero value makes setSuccess hide the divider.
     */
    private var status = 0
    private var recommendList: List<ReferralArticle> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.modular_community_fragment_article
    }

    override fun initVM(): ArticleDetailsModel = getViewModel()

    override fun initData() {

    }

    override fun initView() {
        requireView().findViewById<CardView>(R.id.goods_rl).click {
            if (shopId != 0) {
                ProductDetailLauncher.launchById(mContext, shopId)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recommend_rl).run {
            layoutManager = LinearLayoutManager(mContext)
            // The adapter receives recommendList cast to MutableList, and the click handler below
            // looks up the tapped row in recommendList by position.
            recommendAdapter = ArticleRecommendAdapter(recommendList as MutableList<ReferralArticle>)
            adapter = recommendAdapter
            recommendAdapter?.setOnItemClickListener { _, _, position ->
                ArticleDetailsActivity.startWithType(mContext, recommendList[position].articleId, recommendList[position].type)
            }

        }


    }


    override fun startObserve() {

    }

    override fun setData(data: Any?) {
        super.setData(data)
        // Data that is not a Message, and any unknown what code, is ignored.
        if (data is Message) {
            when (data.what) {
                MSG_DATA -> {
                    // obj must be a non-null ArticleDetailsBean; anything else makes this cast
                    // throw.
                    articleBean = (data.obj as ArticleDetailsBean)
                    articleBean?.run { setViewData(this) }
                }
                MSG_SUCCESS -> {
                    setSuccess()
                }
            }
        }
    }

    private fun setViewData(bean: ArticleDetailsBean) {
        // Saved here because setSuccess reads it when a later message arrives.
        status = bean.status
        if (!TextUtils.isEmpty(bean.topicContent)) {
            requireView().findViewById<TextView>(R.id.topic_content_tv).text = bean.topicContent
            requireView().findViewById<TextView>(R.id.topic_content_tv).show()
        } else {
            requireView().findViewById<TextView>(R.id.topic_content_tv).hide()
        }
        //webview链接
        val webFragment = ImageWebViewFragment
                .newInstance(AppConfig.BASE_H5_URL + "#/articleInset?articleId=" + bean.articleId)
        // The body URL is BASE_H5_URL followed by "#/articleInset?articleId=" and the id, so id 42
        // ends in "articleId=42". Using replace means a repeated MSG_DATA swaps out the web
        // fragment instead of stacking a second one. commitAllowingStateLoss lets the commit go
        // through even after the host's state has been saved.
        childFragmentManager.beginTransaction()
                .replace(R.id.frameContent, webFragment).commitAllowingStateLoss()
        //绑定的商品
        if (bean.sdProductItem != null) {
            // The product fields and shopId are set only when the product has at least one
            // picture. The first picture becomes the thumbnail, and the price gets a yen sign, so
            // 99.0 shows as "¥99.0". Without pictures, shopId keeps its previous value.
            if (!bean.sdProductItem.pictureUrlList.isNullOrEmpty()) {
                //商品图片
                ImageLoader.loadImageAutoGif(requireView().findViewById<RoundedImageView>(R.id.profileIv),
                        bean.sdProductItem.pictureUrlList[0].pictureUrl, R.drawable.ic_display_default)
                //商品名称
                requireView().findViewById<TextView>(R.id.description_tv).text = bean.sdProductItem.productName
                //商品价格
                requireView().findViewById<NumTextView>(R.id.sell_price_tv).text = "\u00a5${bean.sdProductItem.sellPrice}"
                shopId = bean.sdProductItem.id
            }
        }

        // Replaces the adapter's rows with the article's referral list.
        recommendAdapter?.setList(bean.referralArticles)
    }

    private fun setSuccess() {
        // Without the bean from a MSG_DATA message there is nothing to decide visibility from.
        if (articleBean == null) {
            return
        }
        //相关文章模块显示
        if (view?.findViewById<LinearLayout>(R.id.recommend_layout_rl) == null) {
            // Returns when the fragment has no view yet or the layout lacks this section, so the
            // requireView calls below do not throw.
            return
        }
        if (recommendList.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.recommend_layout_rl).show()
        } else {
            requireView().findViewById<LinearLayout>(R.id.recommend_layout_rl).hide()
        }
        //商品区域显示
        if (articleBean?.sdProductItem?.pictureUrlList.isNullOrEmpty()) {
            // Uses the same picture test that fills the card in setViewData, so an article without
            // product pictures hides the card.
            requireView().findViewById<CardView>(R.id.goods_rl).hide()
        } else {
            requireView().findViewById<CardView>(R.id.goods_rl).show()
        }
        //文章状态
        if (status != 0) {
            // Only a non-zero status hides the divider; status 0 leaves it as it is.
            requireView().findViewById<View>(R.id.lineV).hide()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The what codes that setData acts on; MSG_DATA must come before MSG_SUCCESS for the
         * visibility step to run.
         */
        const val MSG_DATA = 1
        const val MSG_SUCCESS = 2
    }
}
