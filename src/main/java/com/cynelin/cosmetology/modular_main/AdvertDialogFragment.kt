/*
 * Shows a non-cancelable advert popup for one BannerBean, sized from the image's pixel dimensions.
 * newInstance packs the bean and size into the arguments and shows the dialog at once.
 * onCreateView reads them back, scales the image view to the screen, loads the picture and wires
 * the close and tap-through actions. The bannerBean field is filled only in onCreateView, so the
 * tap handler depends on that having run.
 */
package com.cynelin.cosmetology.modular_main

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cynelin.cosmetology.modular_base.common.BannerBean
import com.cynelin.cosmetology.modular_base.ktx.ext.screenWidth
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_main.util.AdvertStartUtil
import com.cynelin.cosmetology.modular_main.util.AdvertUriUtil

class AdvertDialogFragment : DialogFragment() {

    var bannerBean: BannerBean? = null

    companion object {
        fun newInstance(
            manager: FragmentManager,
            width: Int,
            height: Int,
            bannerBean: BannerBean
        ): AdvertDialogFragment {
            val fragment = AdvertDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("bannerBean", bannerBean)
                    putInt("imageWidth", width)
                    putInt("imageHeight", height)
                }
            }
            // The fragment is already added when it is returned, so callers must not call show on
            // it again.
            fragment.showAllowingLoss(manager, "AdvertDialogFragment")
            return fragment
        }
    }

    /**
     * Uses reflection to set the two private DialogFragment flags that show() would set, then adds
     * itself with commitAllowingStateLoss, which does not throw when the manager's state is
     * already saved. If either field lookup fails, it falls back to plain show().
     */
    fun showAllowingLoss(manager: FragmentManager, tag: String?) {
        try {
            val dismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissedField.isAccessible = true
            dismissedField[this] = false

            val shownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMeField.isAccessible = true
            shownByMeField[this] = true
        } catch (ex: Exception) {
            show(manager, tag)
            return
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        val view = inflater.inflate(R.layout.modular_main_dialog_advert, container)

        val closeTv = view.findViewById<ImageView>(R.id.closeTv)
        closeTv.click {
            dismissAllowingStateLoss()
        }
        bannerBean = arguments?.getParcelable<BannerBean>("bannerBean")
        val width = arguments?.getInt("imageWidth", 0) ?: 0
        val height = arguments?.getInt("imageHeight", 0) ?: 0
        // Buckets the image width into a design width: 900 gives 1080, 1200 gives 1440, 300 gives
        // 360 and 500 gives 720.
        val designWidth = when {
            width.toFloat() > 1080f -> {
                1440f
            }
            width.toFloat() > 720f -> {
                1080f
            }
            width.toFloat() < 360f -> {
                360f
            }
            else -> {
                720f
            }
        }
        val advertIv = view.findViewById<ImageView>(R.id.advertIv)
        val layoutParams = advertIv.layoutParams as LinearLayout.LayoutParams
        val designRatio = width / designWidth
        // With a width of 900, the ratio is 900/1080 ≈ 0.833, so a screen 1080 pixels wide gets a
        // view 900 pixels wide.
        layoutParams.width = (designRatio * context!!.screenWidth()).toInt()
        // Keeps the image's aspect ratio: for 900 by 1200 the view becomes 900 / 0.75 = 1200 high.
        // A height of 0 makes the divisor infinite, so the view height becomes 0.
        layoutParams.height = (layoutParams.width / (width.toFloat() / height)).toInt()
        advertIv.layoutParams = layoutParams
        ImageLoader.loadCenterCropImage(advertIv, bannerBean?.picture)

        advertIv.click {
            if (bannerBean != null && context != null) {
                val result = AdvertStartUtil.toPushRoute(bannerBean!!)
                AdvertUriUtil.openRoute(context!!, result)
            }
        }

        return view
    }
}
