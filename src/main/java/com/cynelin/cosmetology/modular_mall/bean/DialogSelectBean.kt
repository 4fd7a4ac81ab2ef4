/*
 * One option of the bottom picker, with its title as the only constructor value.
 */
package com.cynelin.cosmetology.modular_mall.bean

/**
 * 底部选择框的选项
 */
data class DialogSelectBean(var title: String = "") {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var isSelect: Boolean = false
}
