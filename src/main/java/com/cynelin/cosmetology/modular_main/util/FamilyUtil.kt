/*
 * Sets which of three family views is visible from a FamilyUserBean. In every handled case, at
 * most one of the error icon, the new label and the description is shown, and the others are
 * hidden.
 */
package com.cynelin.cosmetology.modular_main.util

import android.widget.ImageView
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_hardware_export.bean.FamilyUserBean

class FamilyUtil {
    companion object {
        fun updateFamilyViews(
            familyErrorIv: ImageView,
            familyNewTv: TextView,
            familyDescTv: TextView,
            bean: FamilyUserBean?
        ) {
            if (bean == null) {
                familyErrorIv.hide()
                familyNewTv.hide()
                familyDescTv.hide()
            } else {
                // A user who has not been added sees only the description, whatever familyView
                // holds.
                if (!bean.isAdd) {
                    familyErrorIv.hide()
                    familyNewTv.hide()
                    familyDescTv.show()
                } else {
                    // A null familyView hides all three views, the same as a null bean.
                    if (bean.familyView == null) {
                        familyErrorIv.hide()
                        familyNewTv.hide()
                        familyDescTv.hide()
                    } else {
                        // For an added user, familyView 0 shows the new label, 2 shows the error
                        // icon and 1 hides all three. Any other value matches no branch, so the
                        // views keep their earlier visibility.
                        when (bean.familyView) {
                            0 -> {
                                familyErrorIv.hide()
                                familyNewTv.show()
                                familyDescTv.hide()
                            }
                            1 -> {
                                familyErrorIv.hide()
                                familyNewTv.hide()
                                familyDescTv.hide()
                            }
                            2 -> {
                                familyErrorIv.show()
                                familyNewTv.hide()
                                familyDescTv.hide()
                            }
                        }
                    }
                }
            }
        }
    }
}
