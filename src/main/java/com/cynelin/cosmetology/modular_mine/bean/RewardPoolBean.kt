package com.cynelin.cosmetology.modular_mine.bean

/**
 * A reward: a task of the invite activity, an item of the reward pool or a claimed record. A row
 * that carries only [Date] heads the records of that day.
 */
data class RewardPoolBean(
    val id: Int,
    val itemId: Int = 0,
    val itemImage: String? = null,
    val itemName: String? = null,
    val itemNum: Int = 0,
    val finshCount: String = "0",
    val num: Int = 0,
    val content: String? = null,
    var ifGet: Int = 0,
    val ifCanPickUp: Int = 0,
    val sendRule: String? = null,
    val createTime: String? = null,
    val Date: String? = null
)
