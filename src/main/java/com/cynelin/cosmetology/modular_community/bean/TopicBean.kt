/*
 * A topic with its picture, pv and argueCount counters and description.
 */
package com.cynelin.cosmetology.modular_community.bean

class TopicBean {
    var id = 0
    var content: String? = null
    var picture: String? = null
    var pv = 0
    var argueCount = 0
    var describtion: String? = null
}
