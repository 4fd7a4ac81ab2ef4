package com.cynelin.cosmetology.modular_community.discover

import android.widget.TextView

/**
 * Edit mode of a collection page, driven by the host's edit button.
 */
interface ICollect {
    fun beginEdit()
    fun hideEdit()
    fun isEditState(): Boolean
    fun setEditText(textview: TextView)
}
