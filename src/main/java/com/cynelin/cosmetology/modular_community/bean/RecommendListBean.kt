/*
 * Recommended circle activities and hot circles, both empty by default.
 */
package com.cynelin.cosmetology.modular_community.bean

class RecommendListBean {
    var circleActivity: List<CircleActionBean>? = ArrayList()
    var hotCircleList: List<MyCircleBean>? = ArrayList()
}
