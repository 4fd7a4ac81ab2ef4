/*
 * A bottom sheet for signing up to an activity: the caller sets nick, mobile and listener, calls
 * initDialog, then shows the dialog. initDialog inflates the form, prefills both fields, wires the
 * two buttons and pins the window to the bottom at full width.
 */
package com.cynelin.cosmetology.modular_community.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.cynelin.cosmetology.modular_community.R

/**
 * 活动报名：确认报名人昵称与手机号
 */
class CircleActionDialog(context: Context) : Dialog(context, R.style.ActionSheetDialogStyle) {

    /**
     * nick and mobile are read once, in initDialog, so changes made after that call do not reach
     * the fields.
     */
    var nick: String? = null
    var mobile: String? = null
    var listener: CircleActionDialogListener? = null

    interface CircleActionDialogListener {
        fun onConfirm(nick: String?, mobile: String?)
    }

    /**
     * Builds the content with the current nick and mobile; call before show().
     */
    fun initDialog(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.modular_community_dialog_circle_action, null)
        val nickEt = view.findViewById<EditText>(R.id.nick_et)
        val mobileEt = view.findViewById<EditText>(R.id.mobile_et)
        nickEt.setText(nick ?: "")
        mobileEt.setText(mobile ?: "")
        view.findViewById<TextView>(R.id.cancel_tv).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.confirm_tv).setOnClickListener {
            val inputNick = nickEt.text.toString().trim()
            val inputMobile = mobileEt.text.toString().trim()
            // Both inputs are trimmed first, so whitespace-only text counts as empty and only a
            // toast is shown.
            if (TextUtils.isEmpty(inputNick) || TextUtils.isEmpty(inputMobile)) {
                Toast.makeText(context, "请填写昵称和手机号", Toast.LENGTH_SHORT).show()
            } else {
                // Confirm does not dismiss the dialog itself.
                listener?.onConfirm(inputNick, inputMobile)
            }
        }
        setContentView(view)
        // window can be null, hence the let; the attributes are set after setContentView.
        window?.let {
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }
    }
}
