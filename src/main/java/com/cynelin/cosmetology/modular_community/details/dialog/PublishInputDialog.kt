/*
 * Shows a comment input sheet pinned to the bottom of the screen, with a live "n/70" counter; its
 * publish button is enabled only while the text holds 1 to 70 characters. All wiring happens once,
 * in initView, which runs during construction, so the hint uses username and parentId as they are
 * at that moment. The host sets listener to receive the trimmed text when publish is tapped. show
 * and dismiss raise and lower the soft keyboard around the dialog's own visibility.
 */
package com.cynelin.cosmetology.modular_community.details.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.cynelin.cosmetology.modular_base.widget.textview.MentionEditText
import com.cynelin.cosmetology.modular_community.R

class PublishInputDialog(context: Context) : Dialog(context, R.style.ActionSheetDialogStyle) {

    /**
     * Filled in by initView; the keyboard calls in show and dismiss are skipped if it is null.
     */
    var inputEt: MentionEditText? = null
    var parentId = -1
    var username: String? = null
    var listener: OnConfirmListener? = null

    interface OnConfirmListener {
        fun onConfirm(content: String?)
    }

    init {
        initView(context)
    }

    fun initView(context: Context?) {
        val view = LayoutInflater.from(context).inflate(R.layout.modular_community_dialog_publish_input, null)
        inputEt = view.findViewById(R.id.input_et)
        val publishTv = view.findViewById<TextView>(R.id.publish_tv)
        val numberTv = view.findViewById<TextView>(R.id.number_tv)
        //设置高亮颜色 setMentionTextColor
        inputEt?.setMentionTextColor(Color.parseColor("#5B59DF"))

        // A null or empty username gives the generic hint. Otherwise parentId 0 picks the comment
        // wording, and any other value, including the default -1, picks the reply wording.
        if (TextUtils.isEmpty(username)) {
            inputEt?.hint = "发表评论"
        } else {
            if (parentId == 0) {
                inputEt?.hint = "评论 $username："
            } else {
                inputEt?.hint = "回复 $username："
            }
        }

        // Starts in the same disabled state the watcher sets for empty text, because the watcher
        // only runs after the first edit.
        publishTv.isEnabled = false
        publishTv.alpha = 0.6f

        val window = window!!
        window.setContentView(view)
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Zero decor padding lets the MATCH_PARENT width reach both screen edges.
        window.decorView.setPadding(0, 0, 0, 0)

        inputEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //如果是空格 置空
                if (s.toString() == " " || s.toString() == "\u3164" || s.toString() == "\n") {
                    // Clearing fires this callback again with empty text, and that pass resets the
                    // counter to "0/70" and disables publish.
                    inputEt?.setText("")
                } else if (s.toString().contains("\u3164")) {
                    inputEt?.setText(s.toString().replace("\u3164", ""))
                } else {
                    val length = if (TextUtils.isEmpty(s)) 0 else s.toString().length
                    if (length < 1) {
                        publishTv.alpha = 0.6f
                        numberTv.setTextColor(Color.parseColor("#A6A6A6"))
                        publishTv.isEnabled = false
                    } else {
                        // Above 70 characters the counter turns red and publish is disabled; 71
                        // characters show "71/70".
                        if (length > 70) {
                            publishTv.alpha = 0.6f
                            numberTv.setTextColor(Color.parseColor("#F34053"))
                            publishTv.isEnabled = false
                        } else {
                            publishTv.alpha = 1f
                            numberTv.setTextColor(Color.parseColor("#A6A6A6"))
                            publishTv.isEnabled = true
                        }
                    }
                    numberTv.text = "$length/70"
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })
        publishTv.setOnClickListener {
            // Leading and trailing whitespace is trimmed, so "  hi " is sent as "hi". Nothing
            // happens if no listener is set.
            listener?.onConfirm(inputEt?.text.toString().trim())
        }
    }

    override fun dismiss() {
        inputEt?.let {
            KeyboardUtils.hideSoftInput(it)
        }
        super.dismiss()
    }

    override fun show() {
        inputEt?.let {
            KeyboardUtils.showSoftInput(it)
        }
        super.show()
    }
}
