/*
 * Holds the relative request paths for the salon screens (recommendations, stores, staff and
 * schedules, bookings, member cards, discount codes, courses and promotions, service info) as
 * string constants. Each path is a "module/action" pair with no host and no leading slash, so it
 * can only be used once joined to some base address. The values are plain compile-time strings,
 * and nothing here checks or builds them.
 */
package com.cynelin.cosmetology.modular_salon

import com.cynelin.cosmetology.modular_base.base.tool.BaseUrl

/**
 * The class adds no instance members to BaseUrl; all of its content is the constants in the
 * companion.
 */
class SalonUrls : BaseUrl() {


    /**
     * Because they are const val members of the companion, the paths are compile-time constants
     * reached as SalonUrls.name without an instance, and they can be used where Kotlin requires
     * constant expressions, such as annotation arguments.
     */
    companion object {

        /************************** 美容院 ***************************/

        /**
         * 为您推荐的用户列表
         */
        const val recommendUserUrl = "customerRecommend/getRecommendUser"

        /**
         * 门店列表
         */
        const val storeListUrl = "user/getStoreList"

        /**
         * 查询部门下属员工
         */
        const val departmentStaffUrl = "staff/getUserListByDepartmentId"

        /**
         * 查询当前服务员工的时间
         */
        const val staffScheduleTimeUrl = "staff/getScheduleTime"


        /**
         * 提交预约
         */
        const val addOrderUrl = "schedule/addOrder"

        /**
         * 获取项目详情
         */
        const val serviceDetailUrl = "scheduleService/getServiceDetail"



        /**
         * 服务的取消
         */
        const val cancelOrderUrl = "schedule/cancelOrder"


        /**
         * 会员卡
         */
        const val allCompanyCardUrl = "card/allCompanyCard"


        /**
         * 会员卡余额
         */
        const val cardBalanceUrl = "card/cardBalance"


        /**
         * 会员卡储值商品
         */
        const val cardGoodsUrl = "card/cardGoods"


        /**
         * 会员卡项目
         */
        const val cardProjectsUrl = "card/cardProjects"

        /**
         * 我的凭证列表
         */
        const val discountCodeListUrl = "myDiscountCode/getCustomerDiscountCodeList"

        /**
         * 优惠码详情
         */
        const val discountCodeDetailUrl = "myDiscountCode/customerDiscountCodeDetail"

        /**
         * description : 查询疗程及推广
         */
        const val cardLiaochengAndPromUrl = "card/cardLiaochengAndProm"

        /**
         *description : 获取某个疗程的具体配置或疗程的内容
         */
        const val cardLiaochengDetailProductsUrl = "card/cardLiaochengDetailProducts"

        /**
         * description : 获取某个推广的具体配置或疗程的内容
         */
        const val cardPromDetailProductsUrl = "card/cardPromDetailProducts"


        /**
         * 获取服务信息
         */
        const val serviceInfoUrl = "service/info"

    }

}
