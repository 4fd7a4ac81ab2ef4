/*
 * Shows a one-time guide overlay on the fat report screen that highlights a given TextView. An
 * MMKV flag gates it: show returns early once the flag is set, and the guide listener sets the
 * flag when the overlay appears.
 */
package com.cynelin.cosmetology.modular_hardware.fat.guide

import android.app.Activity
import android.view.Gravity
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.ktx.ext.dp
import com.cynelin.cosmetology.modular_function.guide.GuideHelper
import com.cynelin.cosmetology.modular_function.guide.core.GuideController
import com.cynelin.cosmetology.modular_function.guide.listener.GuideListener
import com.cynelin.cosmetology.modular_function.guide.model.HighLightOptions
import com.cynelin.cosmetology.modular_function.guide.model.GuidePage
import com.cynelin.cosmetology.modular_function.guide.model.HighLight
import com.cynelin.cosmetology.modular_hardware.R
import com.tencent.mmkv.MMKV

class FatGuideUtil {

    companion object {

        fun show(activity: Activity?, tv: TextView?) {
            // decodeBool yields false for a missing key, so the guide shows on first use.
            if (MMKV.defaultMMKV()
                    .decodeBool("FAT_REPORT_GUIDE_KEY")
            ) {
                return
            }
            GuideHelper.with(activity)
                .setLabel("guideFat")
                .setTargetView(activity?.window?.decorView)
                .setAlwaysShow(true)
                .addPage(
                    GuidePage.newInstance()
                        .addHighLight(
                            tv,
                            HighLight.Shape.ROUND_RECTANGLE,
                            dp(activity, 8),
                            HighLightOptions(
                                R.layout.modular_hardware_guide_fat_report,
                                Gravity.BOTTOM,0,false, true
                            )
                        )
                        .setLayoutAndVisibilityView(R.layout.modular_main_guide_only_button, R.id.hideIv)
                        .setBackgroundDismiss(false)
                )
                .setListener(object : GuideListener {
                    // Remember that the guide was shown so it is not shown again
                    override fun onShow(controller: GuideController) {
                        // The flag is written when the guide is shown, not when it is removed, so
                        // the guide is not repeated even if it is never closed. The key must match
                        // the one read above.
                        MMKV.defaultMMKV()
                            .encode("FAT_REPORT_GUIDE_KEY", true)
                    }

                    override fun onRemove(controller: GuideController) {

                    }

                })
                .show()


        }

    }

}
