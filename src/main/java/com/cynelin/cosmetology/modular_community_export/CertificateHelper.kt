/*
 * Turns a user's certificate list into a badge image and a joined name string; the two functions
 * are independent and keep no state.
 */
package com.cynelin.cosmetology.modular_community_export

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.cynelin.cosmetology.modular_base.bean.BaseUserCertificatesBean
import com.cynelin.cosmetology.modular_community.R

object CertificateHelper {

    fun applyBadge(badge: ImageView?, list: List<BaseUserCertificatesBean>?): Int {
        if (list.isNullOrEmpty()) {
            badge?.visibility = View.GONE
            return -1
        }
        var certificateTypeId = -1
        // Once an item has type 1 the value sticks; otherwise each item overwrites it, and a null
        // item or id gives 0. So type ids [2,1,3] yield 1, while [2,3] yield 3 and show the
        // personal badge.
        list.forEachIndexed { _, item ->
            certificateTypeId =
                if (certificateTypeId == 1) certificateTypeId else item?.certificateTypeId ?: 0
        }
        badge?.visibility = View.VISIBLE
        if (certificateTypeId == 1) {
            badge?.setBackgroundResource(R.drawable.ic_vip_enterprise)
        } else {
            badge?.setBackgroundResource(R.drawable.ic_vip_personal)
        }
        return certificateTypeId
    }

    fun joinCertificateNames(list: List<BaseUserCertificatesBean>?): String? {
        // Null or empty input returns an empty string; empty names are skipped and the rest are
        // joined with a full-width comma, so ["A","","B"] gives "A，B".
        if (list.isNullOrEmpty()) return ""
        var ids = ""
        list.forEachIndexed { _, item ->
            if (TextUtils.isEmpty(ids)) {
                if (!TextUtils.isEmpty(item.certificateName)) {
                    ids = ids + item.certificateName
                }
            } else {
                if (!TextUtils.isEmpty(item.certificateName)) {
                    ids = ids + "，" + item.certificateName
                }
            }
        }
        return ids
    }
}
