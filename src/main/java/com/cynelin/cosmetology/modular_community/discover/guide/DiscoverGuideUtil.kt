/*
 * Shows a one-time guide overlay over the activity's decor view that highlights the given image
 * view, and records in MMKV that it has appeared. The companion's show first reads a boolean under
 * COMMUNITY_GUIDE_KEY and stops if it is set. Otherwise it builds a single GuidePage through
 * GuideHelper and sets the flag from the onShow callback.
 */
package com.cynelin.cosmetology.modular_community.discover.guide

import android.app.Activity
import android.view.Gravity
import android.widget.ImageView
import com.cynelin.cosmetology.modular_base.ktx.ext.dp
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_function.guide.GuideHelper
import com.cynelin.cosmetology.modular_function.guide.core.GuideController
import com.cynelin.cosmetology.modular_function.guide.listener.GuideListener
import com.cynelin.cosmetology.modular_function.guide.model.GuidePage
import com.cynelin.cosmetology.modular_function.guide.model.HighLight
import com.cynelin.cosmetology.modular_function.guide.model.HighLightOptions
import com.tencent.mmkv.MMKV

class DiscoverGuideUtil {
    companion object{
        // The guide is shown only once; the flag is stored when it appears.
        fun show(activity: Activity?, addIv: ImageView) {
            MMKV.defaultMMKV().run {
                // decodeBool yields false for a missing key, so on first use the check falls
                // through and the guide is built.
                if (decodeBool("COMMUNITY_GUIDE_KEY")) {
                    // Because run is inline, this return leaves show itself, not just the lambda.
                    return
                }
            }
            // Although decorView is reached through a null-safe call, activity!! below throws on a
            // null activity, so callers must pass a non-null one.
            GuideHelper.with(activity)
                .setLabel("guideMine")
                .setTargetView(activity?.window?.decorView)
                .setAlwaysShow(true)
                .addPage(
                    GuidePage.newInstance()
                        .addHighLight(
                            addIv,
                            HighLight.Shape.ROUND_RECTANGLE,
                            activity!!.dp(14),
                            HighLightOptions(
                                R.layout.modular_mine_guide_discover,
                                Gravity.BOTTOM,
                                0,
                                false,
                                true
                            )
                        )
                        .setLayoutAndVisibilityView(
                            R.layout.modular_main_guide_only_button,
                            R.id.hideIv
                        )
                        .setBackgroundDismiss(false)
                )
                .setListener(object : GuideListener {
                    override fun onShow(controller: GuideController) {
                        // Writing the flag on show rather than on removal means a guide closed
                        // early still counts as already seen.
                        MMKV.defaultMMKV().encode("COMMUNITY_GUIDE_KEY", true)

                    }

                    // Nothing is needed on removal because onShow has already stored the flag.
                    override fun onRemove(controller: GuideController) {

                    }
                })
                .show()
        }
    }
}
