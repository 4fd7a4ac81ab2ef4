/*
 * Callback delivering the DialogSelectBean picked, which may be null.
 */
package com.cynelin.cosmetology.modular_mall.listener

import com.cynelin.cosmetology.modular_mall.bean.DialogSelectBean

interface DialogSelectListener {
    fun onDialogSelected(bean: DialogSelectBean?)
}
