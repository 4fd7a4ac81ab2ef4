/*
 * Shows a modal tip dialog with a title and content taken from its arguments and a single confirm
 * button that dismisses it. showTips builds the fragment with an arguments Bundle and shows it.
 * Because the texts travel in the arguments, they are still there when the fragment is recreated.
 * onCreateView reads them back into the layout, and onStart removes background dimming before
 * calling super.onStart.
 */
package com.cynelin.cosmetology.modular_hardware.pillow

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_hardware.R

/**
 * Describe: 说明弹窗
 */
class TipsDialogFragment: DialogFragment(){

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       dialog?.apply {
           window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
       }

        // Back presses and outside touches do not close the dialog, so the sure button is the only
        // way out.
        isCancelable = false

        val view = inflater.inflate(R.layout.modular_hardware_dialog_pillow_reposrt_tips,container)

        val titleTv = view.findViewById<TextView>(R.id.titleTv)
        val contentTv = view.findViewById<TextView>(R.id.contentTv)
        titleTv.text = arguments?.getString("title")
        contentTv.text = arguments?.getString("content")

        // dismissAllowingStateLoss avoids an exception when the tap arrives after the host's state
        // has been saved.
        view.findViewById<View>(R.id.sureTv).click {
            dismissAllowingStateLoss()
        }

        return view
    }

    override fun onStart() {
        // dimAmount is changed on the window's attribute object before super.onStart, which is
        // where DialogFragment shows the dialog.
        val dialog = dialog!!
        val window = dialog.window
        val layoutParams = window?.attributes
        //去除dim
        layoutParams?.dimAmount = 0f
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object{

        /**
         * Both texts default to empty strings; the fragment is returned so callers can keep a
         * reference to it, for example to dismiss it later.
         */
        fun showTips(title: String = "", content: String ="", manager: FragmentManager): TipsDialogFragment {
            val fragment = createInstance(title,content)
            fragment.show(manager,"LinkDialogFragment")
            return fragment
        }

        private fun createInstance(title: String, content: String): TipsDialogFragment {
            val fragment = TipsDialogFragment()
            Bundle().apply {
                putString("title",title)
                putString("content",content)
                fragment.arguments = this
            }
            return fragment
        }
    }
}
