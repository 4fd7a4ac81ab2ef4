/*
 * Shows a dialog that cannot be cancelled. It displays the code argument as text and a QR image
 * built from the title argument; the companion packs both values into the fragment arguments.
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
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cynelin.cosmetology.modular_base.ktx.ext.setClickListener
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_function.R
import com.cynelin.cosmetology.modular_function.uikit.MojitoUtil

class QrCodeDialogFragment : DialogFragment() {

    companion object {
        /**
         * The class simple name is used as the fragment tag, so each call shows a new instance
         * under the same tag.
         */
        fun createAndShow(title: String = "", code: String = "", manager: FragmentManager): QrCodeDialogFragment {
            return newInstance(title, code).also {
                it.show(manager, QrCodeDialogFragment::class.java.simpleName)
            }
        }

        /**
         * Values travel in arguments rather than fields so they come back when the system
         * recreates the fragment.
         */
        private fun newInstance(title: String, code: String) = QrCodeDialogFragment().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putString("code", code)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside taps do nothing, so the close view is the only way out.
        isCancelable = false
        val view = inflater.inflate(R.layout.modular_function_dialog_mine_qrcode, container)
        val qrCodeImage = view.findViewById<ImageView>(R.id.qrcodeIv)
        val inviteNumbView = view.findViewById<TextView>(R.id.inviteNumbTv)
        val title = arguments?.getString("title")
        val code = arguments?.getString("code")
        inviteNumbView.text = code

        val closeView = view.findViewById<ImageView>(R.id.closeTv)
        ImageLoader.loadBitmap(qrCodeImage, MojitoUtil.createQrCode(title, 800, 800, "UTF-8", "H", "1"))
        // Dismisses even after the host has saved its state, where a plain dismiss would throw.
        closeView.setClickListener { dismissAllowingStateLoss() }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
