/*
 * Holds one circle activity for a multi-type list: constructor values fix display text, location
 * and status, while nullable fields set after construction add details and two image lists. The
 * row type comes from activityStatus.
 */
package com.cynelin.cosmetology.modular_community.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class CircleActionBean(
    val time: String,
    val date: String,
    val title: String,
    val address: String,
    var province: String,
    var city: String,
    var area: String,
    var street: String,
    val images: List<String>? = null,
    val activityStatus: Int,
    val isManager: Boolean
) : MultiItemEntity {
    var id: Int? = null
    var activityName: String? = null
    var activityContent: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var applyEndTime: String? = null
    var maxNumber = -1
    var numbering: Int? = null
    var adminName: String? = null
    var adminMobile: String? = null
    var lat: String? = null
    var lgt: String? = null

    //活动宣传需要的图
    var publicityImageIds: ArrayList<PublicityImage> = ArrayList()

    // 活动纪念需要的图
    var souvenirImageIds: ArrayList<PublicityImage> = ArrayList()

    /**
     * Pairs a possibly null aliOssPath with an id; isSelect starts false and is changed by
     * callers.
     */
    class PublicityImage(var aliOssPath: String?, var id: Int) {

        var isSelect = false
    }

    /**
     * Returning activityStatus lets the adapter pick a different row layout for each status value.
     */
    override val itemType: Int
        get() = activityStatus
}
