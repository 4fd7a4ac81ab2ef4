/*
 * Shows one product review (avatar, nickname, certificate badge and names, and review text) and
 * sends taps to the reviewer's profile or to a linked article. setData stores the review in
 * comment, and initView reads it once to fill the views. The text therefore appears only if
 * comment was set before initView runs. The click listeners read comment at tap time, so they act
 * on whatever value setData stored last.
 */
package com.cynelin.cosmetology.modular_mall.goods

import android.os.Bundle
import android.text.TextUtils
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_community_export.ArticleLauncher
import com.cynelin.cosmetology.modular_community_export.CertificateHelper
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean
import com.cynelin.cosmetology.modular_mall.model.ShopViewModel
import kotlinx.android.synthetic.main.modular_mall_fragment_goods_details_evaluation.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class EvaluationFragment : BaseVMFragment<ShopViewModel>() {
    /**
     * Holds the review being shown; while it is null the views stay unfilled and every click
     * handler does nothing.
     */
    var comment: ShopDetailBean.ProductItemComment? = null
    override fun getLayoutId(): Int {
        return R.layout.modular_mall_fragment_goods_details_evaluation
    }

    override fun initView() {
        comment?.let { comment ->
            ImageLoader.loadCircleImage(item_head, comment.picture, R.drawable.user_icon)

            CertificateHelper.applyBadge(item_level, comment.baseUserCertificateList)
            nicknameTv.text = comment.nick
            // A reviewer with no certificates yields an empty joined string, and the name label is
            // hidden instead of showing blank text.
            CertificateHelper.joinCertificateNames(comment.baseUserCertificateList).let {
                if (TextUtils.isEmpty(it)) {
                    certificateNameTv.hide()
                } else {
                    certificateNameTv.text = it
                }
            }
            contentTv.text = comment.content
        }
        // Avatar and nickname lead to the same place, the reviewer's profile, opened by userId.
        item_head.onClick {
            comment?.run {
                toUserActivity(userId)
            }
        }
        nicknameTv.onClick {
            comment?.run {
                toUserActivity(userId)
            }
        }

        contentLl.onClick {
            // Only a review that carries an articleId opens anything; the article launcher gets
            // that id plus a fixed type of 0.
            comment?.run {
                //声明一个HashMap对象
                if (null != articleId) {
                    val hashMap: HashMap<String?, Any?> = HashMap()
                    hashMap["articleId"] = articleId!!
                    hashMap["type"] = 0
                    ArticleLauncher.launch(
                        context,
                        hashMap
                    )
                }
            }
        }
    }

    override fun initData() {
    }

    override fun startObserve() {
    }

    override fun initVM(): ShopViewModel {
        return getViewModel()
    }

    override fun setData(data: Any?) {
        super.setData(data)
        // Stores the review for initView and for the click handlers; the cast expects a
        // ProductItemComment.
        comment = data as ShopDetailBean.ProductItemComment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Opens the user info screen by its route path, passing the id under the "userId" key; a null
     * id returns without navigating.
     */
    private fun toUserActivity(userId: Int?) {
        if (userId == null) {
            return
        }
        val bundle = Bundle()

        bundle.putInt("userId", userId)
        RouterLaunch.openWithExtras(
            mContext,
            "/ModuleCommunityRouteConstCommunityUserInfoActivity",
            bundle
        )
    }

}
