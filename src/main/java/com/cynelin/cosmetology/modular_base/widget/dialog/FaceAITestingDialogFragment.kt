/*
 * Shows a cancelable dialog fragment with a transparent window and a takePhoto view; tapping
 * takePhoto just dismisses it. The companion's show() builds and displays a new instance.
 */
package com.cynelin.cosmetology.modular_base.widget.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cynelin.cosmetology.modular_base.R
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick

class FaceAITestingDialogFragment : DialogFragment() {

    companion object {
        fun show(manager: FragmentManager): FaceAITestingDialogFragment {
            val dialog = createInstance()
            // Added under the tag "SkinTipsDialogFragment", so tag lookups in the manager must use
            // that string.
            dialog.show(manager, "SkinTipsDialogFragment")
            return dialog
        }

        private fun createInstance(): FaceAITestingDialogFragment {
            return FaceAITestingDialogFragment();
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clears the window background so only the layout's own drawing shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        setCancelable(true)

        return inflater.inflate(R.layout.modular_base_dialog_face_testing, container).apply {
            val takePhoto = findViewById<View>(R.id.takePhoto)
            takePhoto.onClick {
                // Allowing state loss keeps the dismiss from throwing after the host has saved its
                // state.
                dismissAllowingStateLoss()
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
