/*
 * Shows a centred agreement dialog with links to the service agreement and privacy policy pages.
 * Confirming dismisses the dialog and runs the caller's callback; cancelling only dismisses it.
 * show builds the instance, stores the callback through setSureBack and attaches the dialog to the
 * FragmentManager under the tag "AgreeDialog". onCreateView then styles the window and wires up
 * the buttons.
 */
package com.cynelin.cosmetology.modular_function.uikit

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.dp
import com.cynelin.cosmetology.modular_base.widget.dialog.BaseFragmentDialog
import com.cynelin.cosmetology.modular_function.R
import com.noober.background.drawable.DrawableCreator

class AgreeDialog : BaseFragmentDialog(){
    /**
     * Defaults to a no-op, so confirming without a set callback just closes the dialog.
     */
    private var sureCall: () -> Unit = {}

    companion object {
        fun show(manager: FragmentManager, sureCall: () -> Unit = {}): AgreeDialog {
            return newInstance(sureCall).apply {
                setSureBack(sureCall)
                show(manager, "AgreeDialog")
            }
        }

        private fun newInstance(
            showSure: () -> Unit
        ): AgreeDialog = AgreeDialog()
    }

    /**
     * Called at the start of onCreateView. It makes the window background transparent, so the
     * window adds no backdrop of its own, and sizes the window to full width and content height,
     * centred.
     */
    private fun initDialog() {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog?.window!!.attributes.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
            // Assigning the attributes back is what makes the window apply the changed size and
            // gravity.
            dialog!!.window!!.attributes = this
        }
    }

    fun setSureBack(call: () -> Unit) {
        sureCall = call
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initDialog()
        val view = inflater.inflate(R.layout.modular_function_agree_dialog, container)
        // Both buttons get 4dp rounded corners: confirm is filled with colorPrimary, cancel with a
        // fixed ARGB colour.
        val shape = DrawableCreator.Builder()
            .setCornersRadius(dp(inflater.context, 4).toFloat())
            .setSolidColor(ContextCompat.getColor(inflater.context,R.color.colorPrimary))
            .build()
        val shapeCancel = DrawableCreator.Builder()
            .setCornersRadius(dp(inflater.context, 4).toFloat())
            .setSolidColor(Color.parseColor("#FFF0F3F5"))
            .build()
        val cancel = view.findViewById<TextView>(R.id.cancelTv)
        val sureTv = view.findViewById<TextView>(R.id.sureTv)
        val serviceTv=view.findViewById<TextView>(R.id.tv_service)
        val privacyTv=view.findViewById<TextView>(R.id.protolTv)
        serviceTv.click {
            WebActivity.start(inflater.context,"https://www.vendor.example/h5/agreement.html","服务协议")
        }
        privacyTv.click {
            WebActivity.start(inflater.context,"https://www.vendor.example/h5/privacy.html","隐私政策")
        }
        sureTv?.background = shape
        cancel?.background = shapeCancel
        // dismiss() runs before sureCall, so the callback runs after the dialog has been asked to
        // close.
        sureTv.setOnClickListener {
            dismiss()
            sureCall()
        }
        cancel.setOnClickListener {
            dismiss()
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
