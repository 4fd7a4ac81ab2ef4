/*
 * Carries the form for an activity. All fields except isModifyTime are nullable. Images go as a
 * list of ids, e.g. [3, 7], unlike the image objects with paths that ActionDetailBean reads back.
 */
package com.cynelin.cosmetology.modular_community.bean

/**
 * Body of the create/update activity requests.
 */
class CreateActionBean {
    var id: Int? = null
    var circleId: Int? = null
    var activityName: String? = null
    var activityContent: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var applyEndTime: String? = null
    var maxNumber: Int? = null
    var adminName: String? = null
    var adminMobile: String? = null
    var province: String? = null
    var city: String? = null
    var area: String? = null
    var street: String? = null
    var address: String? = null
    var lat: String? = null
    var lgt: String? = null
    var publicityImageIds: List<Int>? = null
    var activityMoney: Int? = null
    var isModifyTime = false
}
