/*
 * Shows the shooting tips as a dialog fragment. It is opened through show in the companion and
 * closed when knowTv is tapped.
 */
package com.cynelin.cosmetology.modular_h5.facespace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cynelin.cosmetology.modular_h5.R

/**
 * 拍摄须知
 */
class FaceSpaceTipsDialogFragment : DialogFragment() {

    companion object {
        fun show(manager: FragmentManager) {
            // The tag is a constant, so findFragmentByTag can locate the showing dialog by this
            // name.
            FaceSpaceTipsDialogFragment().show(manager, "FaceSpaceTipsDialogFragment")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching; DialogFragment places the view in its own dialog.
        return inflater.inflate(R.layout.modular_h5_dialog_facespace_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.knowTv).setOnClickListener { dismiss() }
    }
}
