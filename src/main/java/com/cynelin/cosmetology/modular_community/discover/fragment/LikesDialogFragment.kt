/*
 * Shows a dialog with the like count passed to newInstance. The count travels in the fragment
 * arguments, so it is still there when the framework re-creates the fragment. The "know" button
 * closes the dialog.
 */
package com.cynelin.cosmetology.modular_community.discover.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cynelin.cosmetology.modular_community.R

/**
 * 获赞数提示
 */
class LikesDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(likesCount: Int): LikesDialogFragment {
            val fragment = LikesDialogFragment()
            // The key "likesCount" must match the one read in onViewCreated.
            fragment.arguments = Bundle().apply { putInt("likesCount", likesCount) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.modular_community_dialog_likes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle or key gives 0, so the text then reads 共获得0个赞.
        val likesCount = arguments?.getInt("likesCount", 0) ?: 0
        view.findViewById<TextView>(R.id.likes_tv).text = "共获得${likesCount}个赞"
        view.findViewById<TextView>(R.id.know_tv).setOnClickListener { dismiss() }
    }
}
