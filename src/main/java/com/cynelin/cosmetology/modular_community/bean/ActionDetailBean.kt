/*
 * Holds one circle activity as read from the server: time strings, sign-up limit and count,
 * organiser contact, address parts with lat and lgt strings, status flags and two image lists.
 */
package com.cynelin.cosmetology.modular_community.bean

/**
 * Details of a circle activity. isAdd 1 means the user has signed up.
 */
class ActionDetailBean {
    var id: Int? = null
    var circleId: Int? = null
    var circleName: String? = null
    var activityName: String? = null
    var activityContent: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var applyEndTime: String? = null
    var maxNumber = -1
    var numbering: Int? = null
    var adminName: String? = null
    var adminMobile: String? = null
    var province: String? = null
    var city: String? = null
    var area: String? = null
    var street: String? = null
    var address: String? = null
    var lat: String? = null
    var lgt: String? = null
    var activityStatus = 0
    var isAdd = 0
    var publicityImageIds: ArrayList<PublicityImage> = ArrayList()
    /**
     * Souvenir images use the PublicityImage nested in CircleActionBean, not the one declared
     * below.
     */
    var souvenirImageIds: ArrayList<CircleActionBean.PublicityImage> = ArrayList()

    class PublicityImage(var aliOssPath: String?, var id: Int)
}
