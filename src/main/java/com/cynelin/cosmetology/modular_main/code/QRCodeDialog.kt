/*
 * Builds and shows a bottom-sheet dialog for the outcome of a QR code scan, setting title, image,
 * tip and button text from an integer type. The same type decides which QRCodeDialogListener
 * callback the confirm button fires. The cancel and close controls instead dismiss the dialog and
 * finish the host activity. Each call to show inflates a fresh view, so no state is shared between
 * dialogs.
 */
package com.cynelin.cosmetology.modular_main.code

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.widget.dialog.BottomDialog
import com.cynelin.cosmetology.modular_main.R

class QRCodeDialog {
    companion object {
        const val SURE_RELATION = 1
        const val SCAN_ERROR = 2
        const val RELATION_ERROR = 3

        /**
         * A type other than the three constants keeps the layout's default texts and image, and
         * its confirm tap then calls onRetry because the type is not SURE_RELATION.
         */
        fun show(context: Activity, type: Int, listener: QRCodeDialogListener) {
            val dialog = BottomDialog(context)
            // Back presses and outside taps cannot close the dialog, so the user must use one of
            // the wired controls.
            dialog.setCancelable(false)
            val view = View.inflate(context, R.layout.modular_main_dialog_qr_code_sure, null)
            val titleText = view.findViewById<TextView>(R.id.titleText)
            val dialogImage = view.findViewById<ImageView>(R.id.dialogImage)
            val dialogTip = view.findViewById<TextView>(R.id.dialogTip)
            val sureTv = view.findViewById<TextView>(R.id.sureTv)
            val cancelTv = view.findViewById<TextView>(R.id.cancelTv)
            val clickIv = view.findViewById<ImageView>(R.id.clickIv)
            when (type) {
                SURE_RELATION -> {
                    titleText.text = "关联报告确认"
                    dialogImage.setImageDrawable(context.resources.getDrawable(R.drawable.modular_main_report_sure))
                    dialogTip.text = "AI测脸型关联确认"
                }

                SCAN_ERROR -> {
                    titleText.text = "扫码失败"
                    dialogImage.setImageDrawable(context.resources.getDrawable(R.drawable.modular_main_scan_again))
                    dialogTip.text = "暂不支持扫描此二维码"
                    sureTv.text = "重新扫码"
                    // With cancel hidden, retry and the close icon are the only ways out of this
                    // error.
                    cancelTv.hide()
                }

                RELATION_ERROR -> {
                    titleText.text = "关联报告确认"
                    dialogImage.setImageDrawable(context.resources.getDrawable(R.drawable.modular_main_scan_again))
                    dialogTip.text = "该报告已被其他用户扫码认领，扫码失败"
                    sureTv.text = "重新扫码"
                    cancelTv.hide()
                }
            }
            sureTv.setOnClickListener {
                dialog.dismiss()
                if (type == SURE_RELATION) {
                    listener.onSure()
                } else {
                    listener.onRetry()
                }
            }
            // Cancel and close do more than dismiss: they also finish the activity that opened the
            // dialog.
            cancelTv.setOnClickListener {
                dialog.dismiss()
                context.finish()
            }
            clickIv.setOnClickListener {
                dialog.dismiss()
                context.finish()
            }
            dialog.setContentView(view)
            // The container is looked up after setContentView; clearing its colour leaves only the
            // inflated layout's own background visible, and the safe calls skip this when the
            // window or container is missing.
            val bottomSheet =
                dialog.window?.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
            dialog.show()
        }
    }
}
