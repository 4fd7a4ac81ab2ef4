package com.cynelin.cosmetology.modular_mall.bean

import com.cynelin.cosmetology.modular_base.bean.BaseUserCertificatesBean
import com.cynelin.cosmetology.modular_base.common.ProductUrl
import com.cynelin.cosmetology.modular_function.bean.TagLayoutBean

/**
 * 商品详情
 */
data class ShopDetailBean(
    var id: Int = 0,
    var code: String? = null,
    var productName: String? = null,
    var description: String? = null,
    // 商品详情（HTML）
    var details: String? = null,
    var pictureUrlList: List<ProductUrl>? = null,
    var productSpecList: MutableList<ProductSpecListBean>? = null,
    var productItemCommentList: List<ProductItemComment>? = null,
    // 1 优选券商品
    var productType: Int? = null,
    // 0 在售，3 已下架
    var productStatus: Int = 0,
    var ifSkill: Boolean = false,
    // 0 未开始，1 进行中，2 已结束
    var skillStatus: Int? = null,
    var skillCreateTime: String? = null,
    var skillEndTime: String? = null,
    var sellPrice: Double? = null,
    var standardPrice: Double? = null,
    var maxPrice: Double? = null,
    // 每个ID限购数量，null 或 0 不限购
    var limitNum: Int? = null,
    var collectionId: Int? = null,
    var ifDelete: Boolean = false
) {
    /**
     * 商品规格
     */
    data class ProductSpecListBean(
        var id: Int? = null,
        var productId: Int = 0,
        override var specSort: String? = null,
        var sellPrice: Double = 0.0,
        var standardPrice: Double = 0.0,
        // 库存
        var perreserveQuantity: Int = 0,
        var picture: String? = null,
        // 选择的数量
        var number: Int = 1,
        // 1 加入购物车，2 选中，3 无库存
        var type: Int = 0
    ) : TagLayoutBean()

    /**
     * 商品评价
     */
    data class ProductItemComment(
        var picture: String? = null,
        var nick: String? = null,
        var content: String? = null,
        var userId: Int? = null,
        var articleId: Int? = null,
        var baseUserCertificateList: List<BaseUserCertificatesBean>? = null
    )
}
