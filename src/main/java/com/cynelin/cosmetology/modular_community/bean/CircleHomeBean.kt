/*
 * Groups the circles and circle activities a user created or joined, plus hot ones;
 * hotCircleActivity is lateinit, so reading it before it is set throws.
 */
package com.cynelin.cosmetology.modular_community.bean

import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean

class CircleHomeBean {
    var createCircleList: MutableList<MyCircleBean>? = ArrayList()
    var addCircleList: MutableList<MyCircleBean>? = ArrayList()
    var createCircleActivityList: MutableList<CircleActionBean>? = ArrayList()
    var addCircleActivityList: MutableList<CircleActionBean>? = ArrayList()
    var hotCircleList: List<MyCircleBean>? = null
    lateinit var hotCircleActivity: RefreshBaseBean<CircleActionBean>
}
