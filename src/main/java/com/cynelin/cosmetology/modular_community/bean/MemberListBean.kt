/*
 * Pairs a RefreshBaseBean of CircleMemberBean entries, held as pageInfo, with one Int isVerify.
 */
package com.cynelin.cosmetology.modular_community.bean

import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean

class MemberListBean(
    var pageInfo: RefreshBaseBean<CircleMemberBean>,
    var isVerify: Int
)
