/*
 * Makes a DialogFragment whose superclass onActivityCreated runs with showsDialog off, then
 * attaches the fragment's view, owning activity and saved dialog state to the dialog itself.
 */
package com.cynelin.cosmetology.modular_base.widget.dialog

import android.os.Bundle
import androidx.fragment.app.DialogFragment

open class BaseFragmentDialog : DialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // 父类执行期间暂时关闭 showsDialog，随后自行设置 dialog 的内容和状态
        if (showsDialog) showsDialog = false
        super.onActivityCreated(savedInstanceState)
        showsDialog = true
        view?.let { dialog!!.setContentView(it) }
        activity?.let { dialog!!.setOwnerActivity(it) }
        // Restores state only when the saved bundle holds that key.
        savedInstanceState?.getBundle("android:savedDialogState")?.let { dialog!!.onRestoreInstanceState(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
