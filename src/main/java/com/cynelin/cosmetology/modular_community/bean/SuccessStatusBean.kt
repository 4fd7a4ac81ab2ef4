/*
 * Mutable status holder whose fields all start at zero; the no-argument and two-argument
 * constructors leave every unset field at zero.
 */
package com.cynelin.cosmetology.modular_community.bean

class SuccessStatusBean {
    var userId = 0
    var status = 0
    var userByid = 0
    var position = 0
    var commentsNum: Long = 0//评论数量
    var likeNUm: Long = 0//点赞数量
    var linkeId = 0
    var relationId = 0



    constructor() {}
    constructor(userId: Int, status: Int) {
        this.userId = userId
        this.status = status
    }

    /**
     * Sets only relationId; every other field stays zero.
     */
    constructor(relationId: Int) {
        this.relationId = relationId
    }


}
