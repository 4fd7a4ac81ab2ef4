/*
 * Holds the relative API paths the mall module calls, kept as compile-time constants on a BaseUrl
 * subclass. The paths carry no leading slash or host. Most sit under app/product,
 * app/mall/shoppingCart and app/sale/return. A few reach into app/community, app/user, app/weixin
 * and app/alipay.
 */
package com.cynelin.cosmetology.modular_mall

import com.cynelin.cosmetology.modular_base.base.tool.BaseUrl

class MallUrls : BaseUrl() {
    companion object {
        /**
         * Shopping cart calls for get, update, delete and add, and order confirmation below, all
         * share the app/mall/shoppingCart prefix.
         */
        const val getUserShoppingCartUrl = "app/mall/shoppingCart/getUserShoppingCart"
        const val updateUserShoppingCartUrl = "app/mall/shoppingCart/updateUserShoppingCart"
        const val delUserShoppingCartUrl = "app/mall/shoppingCart/delUserShoppingCart"
        /**
         * Product spec and batch collection live under app/product, while single add and delete
         * collection further down use app/community.
         */
        const val getProductSpecListUrl = "app/product/getProductSpecList"
        const val batchCollectionUrl = "app/product/batchCollection"
        const val addUserShoppingCartUrl = "app/mall/shoppingCart/addUserShoppingCart"
        /**
         * After-sale return calls cover list, cancel, delete, reason list, submission, details and
         * logistics, all under app/sale/return.
         */
        const val getAppReturnOrderListUrl = "app/sale/return/getAppReturnOrderList"
        const val cancelReturnUrl = "app/sale/return/cancelReturn"
        const val deleteReturnRecordUrl = "app/sale/return/deleteRecord"
        const val getTotalFreightUrl = "app/product/order/getTotalFreight"
        const val getReturnReasonUrl = "app/sale/return/getReturnReason"
        const val insertReturnOrderUrl = "app/sale/return/AppInsertReturnOrder"
        const val getReturnOrderDetailsUrl = "app/sale/return/getReturnOrderDetails"
        const val returnLogisticsUrl = "app/sale/return/logistics"
        /**
         * Catalogue lookups for category, skill list, app list and goods details by id or by code.
         */
        const val getProductCategoryUrl = "app/product/getProductCategory"
        const val getSkillListUrl = "app/product/skill/getSkillList"
        const val confirmOrderUrl = "app/mall/shoppingCart/confirmOrder"
        /**
         * The banner path is under app/community even though the mall uses it.
         */
        const val getCommunityHeadBannerUrl="app/community/getCommunityHeadBanner"
        const val getAppListUrl="app/product/getAppList"
        const val getGoodsDetailsByCodeUrl="app/product/getGoodsDetailsByCode"
        const val getGoodsDetailsUrl="app/product/getGoodsDetails"
        const val addCollectionUrl="app/community/addCollection"
        const val deleteCollectionUrl="app/community/deleteCollection"
        /**
         * Order creation, redeeming a cdkey, and the two payment requests split by provider,
         * WeChat and Alipay.
         */
        const val insertOrderUrl="app/product/order/insertOrder"
        const val useCdKeyUrl="app/product/cdkey/useCdKey"
        const val sendWeixinPayUrl="app/weixin/sendPay"
        const val sendAlipayPayUrl="app/alipay/sendPay"
        /**
         * Coupon calls: the user's own coupons, and the coupons usable on an order.
         */
        const val sendMyCouponUrl="app/product/coupon/send/myCoupon"
        const val useableCouponListUrl="app/product/order/useableCouponList"
        const val getAddressUrl="app/user/getAddress"
        /**
         * Order lifecycle after purchase: list, receive, close, delete, details by code and
         * logistics tracking.
         */
        const val myOrderUrl="app/product/order/myOrder"
        const val receiveGoodsUrl="app/product/order/receiveGoods"
        const val closeOrderUrl="app/product/order/closeOrder"
        const val deleteOrderUrl="app/product/order/deleteOrder"
        const val selectDetailsByCodeUrl="app/product/order/selectDetailsByCode"
        const val getLogisticsInfoUrl="app/product/order/getLogisticsInfo"
    }
}
