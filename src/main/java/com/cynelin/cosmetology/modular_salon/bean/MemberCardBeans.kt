/*
 * Data classes for a member card: the card itself, its balance, its stored goods, and what remains
 * of courses and programmes. SurplusProgrammeBean nests a list of MealDetailWarpBean rows and a
 * ProgrammeDetailBean. MealDetailBean holds raw remaining counts, while MealDetailWarpBean holds a
 * ready display text for CardMealDetailAdapter.
 */
package com.cynelin.cosmetology.modular_salon.bean

/**
 * 会员卡
 */
data class FuckingCardBean(
    var id: Int = 0,
    var cardName: String? = null,
    var cardNo: String? = null
)

/**
 * 会员卡余额：储值与赠送
 */
data class FuckingBalanceBean(
    var buyAmount: Double? = null,
    var giveAmount: Double? = null
)

/**
 * 会员卡的储值商品或项目
 */
data class FuckingGoodBean(
    var name: String? = null,
    var surplusbuycount: Int = 0,
    var surplusgivecount: Int = 0,
    var unit: String? = null
)

/**
 * 疗程、方案的剩余情况；productType 2 为疗程，3 为方案
 */
data class SurplusProgrammeBean(
    var orderId: Int = 0,
    var productId: Int = 0,
    var productType: Int = 0,
    var productName: String? = null,
    // "y" 为时间卡
    var isTime: String? = null,
    var surplusTimes: Int? = null,
    var serviceEndtime: Long? = null,
    var mealDetailList: List<MealDetailWarpBean>? = null,
    var programmeDetail: ProgrammeDetailBean? = null
)

/**
 * 疗程内商品（productType 0）或项目（1）的剩余数量
 */
data class MealDetailBean(
    var name: String? = null,
    var surplusbuycount: Int = 0,
    var surplusgivecount: Int = 0,
    var productType: Int = 0,
    var unit: String? = null
)

/**
 * Display row for CardMealDetailAdapter, which reads only name and text; productType is carried
 * along but not read by that adapter.
 */
data class MealDetailWarpBean(
    var name: String? = null,
    var text: String? = null,
    var productType: Int = 0
)

/**
 * 方案可服务的项目
 */
data class ProgrammeDetailBean(var list: List<ProgrammeDetailItem>? = null)

/**
 * One item of a programme's serviceable list, holding only its name.
 */
data class ProgrammeDetailItem(var name: String? = null)
