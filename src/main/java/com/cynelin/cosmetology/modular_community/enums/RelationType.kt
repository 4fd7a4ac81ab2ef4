package com.cynelin.cosmetology.modular_community.enums

/**
 * relationStatus 0未关注 1已关注 2互相关注
 */
enum class RelationType(val type: Int) {
    NO_RELATION(0),
    RELATION(1),
    EACH(2)
}
