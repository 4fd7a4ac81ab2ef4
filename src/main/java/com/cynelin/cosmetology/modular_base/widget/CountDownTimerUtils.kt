package com.cynelin.cosmetology.modular_base.widget

import android.os.CountDownTimer
import android.widget.TextView

/**
 * Counts down on a "send code again" button: disabled and showing the seconds left while running,
 * enabled again with its resend text when done. Call start().
 */
class CountDownTimerUtils(
    private val textView: TextView,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        textView.isEnabled = false
        textView.text = "${(millisUntilFinished + 999) / 1000}s后重新获取"
    }

    override fun onFinish() {
        textView.isEnabled = true
        textView.text = "重新获取"
    }
}
