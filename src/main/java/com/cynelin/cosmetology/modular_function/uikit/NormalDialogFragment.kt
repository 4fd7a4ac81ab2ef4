/*
 * Shows a modal confirmation dialog with an optional title, an optional message and up to two
 * buttons. Callers go through the companion show function, which packs texts, colors and
 * visibility flags into the fragment's arguments Bundle, stores the two callbacks in fields and
 * hands the fragment to the FragmentManager. When the view is built, onCreateView reads that
 * Bundle back, hides empty text views and unwanted buttons, and paints each button with a rounded
 * background. Tapping either button dismisses first and then runs its callback, while the close
 * icon only dismisses.
 */
package com.cynelin.cosmetology.modular_function.uikit

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.dp
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_function.R
import com.noober.background.drawable.DrawableCreator

/**
 * 弹窗组件，以 LinkDialogFragment 为标签显示
 */
class NormalDialogFragment : DialogFragment() {
    companion object {

        /**
         * fragmentManager has no default, so callers who skip the earlier parameters must pass it
         * by name. A color of 0 means use the built-in fill, so any nonzero ARGB int overrides it.
         */
        fun show(
            title: String = "",
            content: String = "",
            confirmText: String = "确定",
            cancelText: String = "取消",
            sureColor: Int = 0,
            cancelColor: Int = 0,
            fragmentManager: FragmentManager,
            showSure: Boolean = true,
            showCancel: Boolean = true,
            cancelable: Boolean = false,
            onConfirm: () -> Unit = {},
            onCancel: () -> Unit = {}
        ) {
            val dialogFragment = newInstance(
                title,
                content,
                confirmText,
                cancelText,
                sureColor,
                cancelColor,
                showSure,
                showCancel
            )
            // With the default of false, back presses and outside taps do not close the dialog, so
            // only the buttons or the close icon can.
            dialogFragment.isCancelable = cancelable
            // The lambdas go into fields, not the arguments. The click handlers read those fields
            // at tap time, so whatever was set last is what runs.
            dialogFragment.setSureBack { onConfirm() }
            dialogFragment.setCancelBack { onCancel() }
            dialogFragment.show(fragmentManager, "LinkDialogFragment")
        }

        /**
         * The Bundle keys written here must match the strings read in onCreateView. A mismatch
         * silently yields null, 0 or false.
         */
        private fun newInstance(
            title: String,
            content: String,
            sureStr: String,
            cancelStr: String,
            sureColor: Int,
            cancelColor: Int,
            showSure: Boolean,
            showCancel: Boolean
        ): NormalDialogFragment {
            val dialogFragment = NormalDialogFragment()
            dialogFragment.arguments = Bundle().apply {
                putString("title", title)
                putString("content", content)
                putString("sureStr", sureStr)
                putString("cancelStr", cancelStr)
                putInt("sureColor", sureColor)
                putInt("cancelColor", cancelColor)
                putBoolean("showSure", showSure)
                putBoolean("showCancel", showCancel)
            }
            return dialogFragment
        }
    }

    /**
     * Default no-ops make a tap harmless when no callback was set.
     */
    private var sureCall: () -> Unit = {}
    private var cancelCall: () -> Unit = {}

    /**
     * These are filled from the arguments, and 0 is the marker for the fallback fill.
     */
    private var sureColor: Int = 0
    private var cancelColor: Int = 0
    private var sureTv: TextView? = null
    private var cancelTv: TextView? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clears the window background so only the layout's own background shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dialogLink = inflater.inflate(R.layout.dialog_link, container)
        val titleTv = dialogLink.findViewById<TextView>(R.id.titleTv)
        val itemSpace = dialogLink.findViewById<View>(R.id.itemSpace)
        val content = dialogLink.findViewById<TextView>(R.id.contentTv)

        // Both null and "" hide the view, so the default empty title leaves no blank row.
        if (arguments?.getString("title").isNullOrEmpty()) {
            titleTv.gone()
        } else {
            titleTv.text = arguments?.getString("title")
            titleTv.visible()
        }

        if (arguments?.getString("content").isNullOrEmpty()) {
            content.gone()
        } else {
            content.text = arguments?.getString("content")
            content.visible()
        }

        // arguments!! expects a fragment built by newInstance, and a bare instance throws here.
        sureColor = arguments!!.getInt("sureColor")
        cancelColor = arguments!!.getInt("cancelColor")
        // For example, sureColor 0 gives colorPrimary with 4 dp corners, while Color.RED gives a
        // red fill with the same corners.
        val sureShape = DrawableCreator.Builder()
            .setCornersRadius(inflater.context.dp(4).toFloat())
            .setSolidColor(
                if (sureColor == 0) ContextCompat.getColor(
                    inflater.context,
                    R.color.colorPrimary
                ) else sureColor
            )
            .build()
        val cancelShape = DrawableCreator.Builder()
            .setCornersRadius(inflater.context.dp(4).toFloat())
            .setSolidColor(if (cancelColor == 0) Color.parseColor("#FFF0F3F5") else cancelColor)
            .build()
        cancelTv = dialogLink.findViewById(R.id.cancelTv)
        sureTv = dialogLink.findViewById(R.id.sureTv)
        sureTv?.background = sureShape
        cancelTv?.background = cancelShape

        // The spacer between the buttons is hidden as soon as either button is hidden, so a lone
        // button has no gap beside it.
        if (arguments!!.getBoolean("showSure")) {
            sureTv?.visible()
        } else {
            sureTv?.gone()
            itemSpace?.gone()
        }

        if (arguments!!.getBoolean("showCancel")) {
            cancelTv?.visible()
        } else {
            cancelTv?.gone()
            itemSpace?.gone()
        }

        // Closing this way runs neither callback.
        val closeTv = dialogLink.findViewById<ImageView>(R.id.closeTv)
        closeTv.click {
            dismiss()
        }
        // The labels come from show's defaults unless the caller overrides them.
        cancelTv?.text = arguments?.getString("cancelStr")
        sureTv?.text = arguments?.getString("sureStr")
        // dismiss is requested before the callback runs, so the callback executes while the dialog
        // is already closing.
        cancelTv?.click {
            dismiss()
            this@NormalDialogFragment.cancelCall.invoke()
        }
        sureTv?.click {
            dismiss()
            this@NormalDialogFragment.sureCall.invoke()
        }
        return dialogLink
    }

    /**
     * Replaces the stored callback. It can also be called on an instance directly, as show does.
     */
    fun setCancelBack(call: () -> Unit) {
        this.cancelCall = call
    }

    fun setSureBack(call: () -> Unit) {
        this.sureCall = call
    }

}
