/*
 * Wraps the salon backend's appointment, card, store, coupon and schedule endpoints as suspend
 * calls. Every method follows one path: it builds a HashMap of request fields, sends it through
 * the inherited post or get, then passes the raw response and a Gson TypeToken to the inherited
 * parseResponse to get a typed BaseResponse. Most requests add the current customer id from
 * UserInfoStore and a fixed companyId of 1. The location-based ones read LocationHolder's
 * coordinates at call time. The card detail calls take their ids from earlier results, such as a
 * SurplusProgrammeBean.
 */
package com.cynelin.cosmetology.modular_salon.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshSalonBaseBean
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_salon.bean.AddScheduleBean
import com.cynelin.cosmetology.modular_salon.bean.CraftsmanBean
import com.cynelin.cosmetology.modular_salon.bean.FuckingBalanceBean
import com.cynelin.cosmetology.modular_salon.bean.FuckingCardBean
import com.cynelin.cosmetology.modular_salon.bean.FuckingGoodBean
import com.cynelin.cosmetology.modular_salon.bean.MealDetailBean
import com.cynelin.cosmetology.modular_salon.bean.OptimizationCouponBean
import com.cynelin.cosmetology.modular_salon.bean.OptimizationDetailBean
import com.cynelin.cosmetology.modular_salon.bean.ProgrammeDetailBean
import com.cynelin.cosmetology.modular_salon.bean.RecommendAppointBean
import com.cynelin.cosmetology.modular_salon.bean.ScheduleDetailBean
import com.cynelin.cosmetology.modular_salon.bean.ScheduleServiceBean
import com.cynelin.cosmetology.modular_salon.bean.ScheduleTimeBaseBean
import com.cynelin.cosmetology.modular_salon.bean.StoreBean
import com.cynelin.cosmetology.modular_salon.bean.SurplusProgrammeBean
import com.cynelin.cosmetology.modular_salon.util.LocationHolder
import com.cynelin.cosmetology.modular_salon_export.SalonRepository

/**
 * Holds no state of its own; each call reads UserInfoStore and LocationHolder at the moment it
 * runs, so a request carries whichever customer and location are current then.
 */
class AppointmentRepository : SalonRepository() {
    /**
     * departmentId defaults to null and is still put into the map, because HashMap accepts null
     * values; the request therefore always carries the departmentId key.
     */
    suspend fun getRecommendUser(departmentId: Int? = null): BaseResponse<RecommendAppointBean> {
        val response = post(
            "customerRecommend/getRecommendUser",
            hashMapOf(
                "customerId" to UserInfoStore.getCustomerId2(),
                "companyId" to 1,
                "longitude" to LocationHolder.longitude,
                "latitude" to LocationHolder.latitude,
                "departmentId" to departmentId
            )
        )
        // An anonymous TypeToken subclass keeps the full generic type at runtime, which Gson needs
        // because a plain class literal would lose type arguments such as the element type of a
        // List; every method below repeats this pattern.
        val type = object : TypeToken<RecommendAppointBean>() {}.type
        return parseResponse(response, type)
    }

    /**
     * Sends the same three fields as getProject, but to a different path; both results are parsed
     * into the same element type.
     */
    suspend fun getGood(cardId: Int): BaseResponse<List<FuckingGoodBean>> {
        val response = post(
            "card/cardGoods", hashMapOf(
                "cardId" to cardId,
                "customerId" to UserInfoStore.getCustomerId2(),
                "companyId" to 1
            )
        )
        val type = object : TypeToken<List<FuckingGoodBean>>() {}.type
        return parseResponse(response, type)

    }

    /**
     * Looks up a single discount code for the current customer by sending the id under the key
     * discountCodeId.
     */
    suspend fun getOptimizationDetail(discountCodeId: Int): BaseResponse<OptimizationDetailBean> {
        val response = post(
            "myDiscountCode/customerDiscountCodeDetail",
            hashMapOf(
                "discountCodeId" to discountCodeId,
                "customerId" to UserInfoStore.getCustomerId2(),
                "companyId" to 1
            )
        )
        val type = object : TypeToken<OptimizationDetailBean>() {}.type

        return parseResponse(response, type)
    }

    suspend fun getProject(cardId: Int): BaseResponse<List<FuckingGoodBean>> {
        val response = post(
            "card/cardProjects", hashMapOf(
                "cardId" to cardId,
                "customerId" to UserInfoStore.getCustomerId2(),
                "companyId" to 1
            )
        )
        val type = object : TypeToken<List<FuckingGoodBean>>() {}.type
        return parseResponse(response, type)
    }

    /**
     * Unlike the card calls, sends no customerId, only companyId and the given id. The parameter
     * goes out under the key serviceId, not scheduleServiceId.
     */
    suspend fun getScheduleServiceList(scheduleServiceId: Int): BaseResponse<ScheduleServiceBean> {
        val response = post(
            "service/info",
            hashMapOf(
                "companyId" to 1,
                "serviceId" to scheduleServiceId
            )
        )
        val type = object : TypeToken<ScheduleServiceBean>() {}.type
        return parseResponse(response, type)

    }

    /**
     * The entries returned here have the SurplusProgrammeBean type that getSurplusProgramme and
     * getSurplusMeal take, and those calls read orderId and productId from the entry.
     */
    suspend fun getSurplusMealAndProgramme(cardId: Int): BaseResponse<List<SurplusProgrammeBean>> {
        val response = post(
            "card/cardLiaochengAndProm",
            hashMapOf(
                "cardId" to cardId,
                "customerId" to UserInfoStore.getCustomerId2(),
                "companyId" to 1
            )
        )
        val type = object : TypeToken<List<SurplusProgrammeBean>>() {}.type
        return parseResponse(response, type)
    }

    /**
     * 获取门店列表
     */
    suspend fun getStoreList(
        eventId: Int?,
        pageNo: Int,
        searchStoreName: String? = null
    ): BaseResponse<RefreshSalonBaseBean<StoreBean>> {
        // searchStoreName is sent as name and eventId as eventId, and either may be null. The page
        // size is fixed at 10 while pageNo is passed through unchanged, so the caller drives
        // paging only through pageNo.
        val response = post(
            "user/getStoreList",
            hashMapOf(
                "customerId" to UserInfoStore.getCustomerId2(),
                "companyId" to 1,
                "name" to searchStoreName,
                "longitude" to LocationHolder.longitude,
                "latitude" to LocationHolder.latitude,
                "pageNo" to pageNo,
                "pageSize" to 10,
                "eventId" to eventId
            )
        )
        val type = object : TypeToken<RefreshSalonBaseBean<StoreBean>>() {}.type
        return parseResponse(response, type)
    }

    /**
     * 获取我的储值
     */
    suspend fun getBalance(cardId: Int): BaseResponse<FuckingBalanceBean> {
        val response = post(
            "card/cardBalance", hashMapOf(
                "cardId" to cardId,
                "customerId" to UserInfoStore.getCustomerId2(),
                "companyId" to 1
            )
        )
        val type = object : TypeToken<FuckingBalanceBean>() {}.type
        return parseResponse(response, type)
    }

    /**
     * Sends only departmentId and companyId, with no customer or location fields; a null
     * departmentId is still placed in the map.
     */
    suspend fun getCraftsmanList(departmentId: Int?): BaseResponse<List<CraftsmanBean>> {
        val response =
            post(
                "staff/getUserListByDepartmentId",
                hashMapOf(
                    "departmentId" to departmentId,
                    "companyId" to 1
                )
            )
        val type = object : TypeToken<List<CraftsmanBean>>() {}.type
        return parseResponse(response, type)
    }

    suspend fun getSurplusProgramme(
        cardId: Int,
        surplusProgrammeBean: SurplusProgrammeBean
    ): BaseResponse<ProgrammeDetailBean> {
        // Combines the given cardId with the orderId and productId read from the bean, so the
        // bean's fields decide which entry is looked up.
        val response = post(
            "card/cardPromDetailProducts",
            hashMapOf(
                "cardId" to cardId,
                "orderId" to surplusProgrammeBean.orderId,
                "productId" to surplusProgrammeBean.productId,
                "customerId" to UserInfoStore.getCustomerId2(),
                "companyId" to 1
            )
        )
        val type = object : TypeToken<ProgrammeDetailBean>() {}.type

        return parseResponse(response, type)
    }

    suspend fun getScheduleTime(
        craftsmanId: Int?,
        day: String
    ): BaseResponse<ScheduleTimeBaseBean> {
        // craftsmanId goes out under the key userId and may be null. day is sent as the given
        // string with no formatting or checking here.
        val response = post(
            "staff/getScheduleTime",
            hashMapOf(
                "customerId" to UserInfoStore.getCustomerId2(),
                "companyId" to 1,
                "userId" to craftsmanId,
                "day" to day
            )
        )
        val type = object : TypeToken<ScheduleTimeBaseBean>() {}.type
        return parseResponse(response, type)
    }

    suspend fun addSchedule(addScheduleBean: AddScheduleBean): BaseResponse<Any> {
        // Copies AddScheduleBean fields onto the request keys and renames craftsmanId to userId,
        // matching the key getScheduleTime uses for the same person.
        val response = post(
            "schedule/addOrder",
            hashMapOf(
                "customerId" to UserInfoStore.getCustomerId2(),
                "companyId" to 1,
                "userId" to addScheduleBean.craftsmanId,
                "scheduleId" to addScheduleBean.scheduleId,
                "timeFormat" to addScheduleBean.timeFormat,
                "customerName" to addScheduleBean.customerName,
                "description" to addScheduleBean.description
            )
        )
        // Typing the result as Any gives parseResponse the Object type, so no bean class is chosen
        // for the payload; callers can rely only on the BaseResponse wrapper.
        val type = object : TypeToken<Any>() {}.type
        return parseResponse(response, type)
    }

    /**
     * Both ids default to null, so a caller can pass whichever one identifies the service and the
     * other is sent as null; scheduleType has no default and is always sent.
     */
    suspend fun getScheduleDetail(
        scheduleServiceId: Int? = null,
        serviceId: Int? = null,
        scheduleType: Int
    ): BaseResponse<ScheduleDetailBean> {
        val response = post(
            "scheduleService/getServiceDetail", hashMapOf(
                "customerId" to UserInfoStore.getCustomerId2(),
                "companyId" to 1,
                "scheduleServiceId" to scheduleServiceId,
                "serviceId" to serviceId,
                "scheduleType" to scheduleType
            )
        )
        val type = object : TypeToken<ScheduleDetailBean>() {}.type

        return parseResponse(response, type)

    }

    suspend fun cancelSchedule(
        scheduleServiceId: Int
    ): BaseResponse<Any> {
        // Identifies the booking only by scheduleServiceId, together with the current customer and
        // the fixed companyId.
        val response = post(
            "schedule/cancelOrder",
            hashMapOf(
                "customerId" to UserInfoStore.getCustomerId2(),
                "companyId" to 1,
                "scheduleServiceId" to scheduleServiceId
            )
        )
        val type = object : TypeToken<Any>() {}.type

        return parseResponse(response, type)
    }


    suspend fun getCard(customerIds: String): BaseResponse<List<FuckingCardBean>> {
        val map = hashMapOf(
            "customerIds" to customerIds
        )
        // This is the only request here sent with get. It carries just the caller's customerIds
        // string, with no companyId and no id read from UserInfoStore.
        val response = get(
            "card/allCompanyCard", map
        )
        val type = object : TypeToken<List<FuckingCardBean>>() {}.type

        return parseResponse(response, type)
    }


    suspend fun getOptimizationList(
        tabType: Int,
        pageNo: Int
    ): BaseResponse<RefreshSalonBaseBean<OptimizationCouponBean>> {
        // The map is built before the call, but its fields match the other paged request: tabType
        // is passed through, the page size is fixed at 10 and pageNo comes from the caller.
        val map = hashMapOf(
            "tabType" to tabType,
            "pageSize" to 10,
            "customerId" to UserInfoStore.getCustomerId2(),
            "pageNo" to pageNo,
            "companyId" to 1
        )
        val response = post(
            "myDiscountCode/getCustomerDiscountCodeList",
            map

        )
        val type = object : TypeToken<RefreshSalonBaseBean<OptimizationCouponBean>>() {}.type

        return parseResponse(response, type)


    }


    suspend fun getSurplusMeal(
        cardId: Int,
        surplusProgrammeBean: SurplusProgrammeBean
    ): BaseResponse<List<MealDetailBean>> {
        // Sends the same cardId, orderId and productId fields as getSurplusProgramme but to a
        // different path. The result is parsed as a list of MealDetailBean, not a single detail
        // object.
        val response =
            post(
                "card/cardLiaochengDetailProducts",
                hashMapOf(
                    "cardId" to cardId,
                    "orderId" to surplusProgrammeBean.orderId,
                    "productId" to surplusProgrammeBean.productId,
                    "customerId" to UserInfoStore.getCustomerId2(),
                    "companyId" to 1
                )
            )
        val type = object : TypeToken<List<MealDetailBean>>() {}.type
        return parseResponse(response, type)
    }


}
