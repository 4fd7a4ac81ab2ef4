/*
 * Shows a loading dialog with an optional Lottie animation and text, but sends both show() and
 * dismiss() through a Handler. The dialog therefore appears only after a delay and, once visible,
 * stays up for a minimum interval. show() posts MSG_SHOW after delayHide ms. dismiss() posts
 * MSG_DISMISS at once, and the handler either cancels the pending show, waits out the MSG_CHECK
 * interval, or closes now. showReallyDialog and dismissReally do the actual window work.
 */
package com.cynelin.cosmetology.modular_base.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.cynelin.cosmetology.modular_base.R
import com.cynelin.cosmetology.modular_base.ktx.ext.dp2px
import com.noober.background.drawable.DrawableCreator
import java.lang.ref.WeakReference

class ProgressDialog(context: Context) : Dialog(context, R.style.LoadingDialog) {
    /**
     * Default 300 ms wait before the dialog actually appears; a dismiss within that window means
     * it never appears.
     */
    private var delayHide = 300

    private var message: String? = "加载中···"
    private val bgColor = Color.parseColor("#8F000000")//背景颜色

    private var showIcon = true// false表示只显示文本没有动画
    private val loadingView: LottieAnimationView
    private val spaceView: View
    private val loadingText: TextView

    private var myHandler: MyHandler? = null

    companion object {
        private const val MSG_DISMISS = 1
        private const val MSG_SHOW = 2
        private const val MSG_CHECK = 3
        /**
         * Minimum time the dialog stays visible, counted from when MSG_SHOW is handled.
         */
        private const val CHECK_INTERVAL_MS = 500
    }

    init {
        val view = LayoutInflater.from(WeakReference(context).get()).inflate(R.layout.dialog_loading, null)
        val layout = view.findViewById<LinearLayout>(R.id.loadingContentPanel)
        loadingView = view.findViewById(R.id.animation)
        spaceView = view.findViewById(R.id.spaceView)
        loadingText = view.findViewById<View>(R.id.loadingTv) as TextView
        setCancelable(true) //设置是否可以通过点击Back键取消
        setCanceledOnTouchOutside(false) //设置在点击Dialog外是否取消Dialog进度条
        val drawable = DrawableCreator.Builder()
            .setSolidColor(bgColor)
            .setCornersRadius(context.dp2px(4).toFloat())
            .build()
        layout.background = drawable
        window!!.setContentView(view)
        window!!.setGravity(Gravity.CENTER)
        val params = window!!.attributes
        params.dimAmount = 0.2f//设置背景灰度
        params.width = context.dp2px(100)
        window!!.attributes = params
        // The context must be an Activity, or this cast throws; the handler acts on messages only
        // while that activity is still reachable.
        val myHandler = MyHandler(this, WeakReference(context as Activity).get())
        this.myHandler = myHandler
    }

    /**
     * Runs at the moment of real showing, so setTitleText or setShowIcon called after show() but
     * before the delay ends still takes effect.
     */
    private fun reloadView() {
        if (showIcon) {
            loadingView.visibility = View.VISIBLE
        } else {
            loadingView.visibility = View.GONE
        }
        if (TextUtils.isEmpty(message)) {
            loadingText.visibility = View.GONE
        } else {
            loadingText.visibility = View.VISIBLE
            loadingText.text = message
        }
        if (showIcon && !TextUtils.isEmpty(message)) {
            spaceView.visibility = View.VISIBLE
        } else {
            spaceView.visibility = View.GONE
        }
    }

    /**
     * 设置提示文字
     *
     */
    fun setTitleText(msg: String): ProgressDialog {
        message = msg
        return this
    }

    fun setShowIcon(showIcon: Boolean): ProgressDialog {
        this.showIcon = showIcon
        return this
    }

    /**
     * Does not close the window itself; MyHandler decides when, via dismissReally.
     */
    override fun dismiss() {
        if (null != myHandler) {
            myHandler!!.sendEmptyMessage(MSG_DISMISS)
        }
    }

    override fun show() {
        if (!this.isShowing) {
            if (null != myHandler) {
                myHandler!!.sendEmptyMessageDelayed(MSG_SHOW, delayHide.toLong())
            }
        }
    }

    /**
     * 显示dialog前等待的时间
     *
     */
    fun setDelayHide(delayHide: Int): ProgressDialog {
        this.delayHide = delayHide
        return this
    }

    fun showReallyDialog() {
        try {
            this.reloadView()
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setDialogCancelable(cancelable: Boolean): ProgressDialog {
        this.setCancelable(cancelable)
        return this
    }

    /**
     * Every branch clears all pending messages, including a queued MSG_SHOW. The window is closed
     * when the activity is alive or the dialog is showing, and exceptions are only printed.
     */
    fun dismissReally(activity: Activity?) {
        try {
            if (activity != null && !activity.isFinishing) {
                myHandler!!.removeCallbacksAndMessages(null)
                super.dismiss()
            } else if (isShowing) {
                myHandler!!.removeCallbacksAndMessages(null)
                super.dismiss()
            } else {
                myHandler!!.removeCallbacksAndMessages(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * After this, myHandler is null, so show() and dismiss() do nothing. It is a plain method, so
     * the owner must call it.
     */
    fun onDestroyView() {
        if (myHandler != null) {
            myHandler!!.removeCallbacksAndMessages(null)
            myHandler = null
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // do nothing
    }

    // 延迟显示dialog，显示后至少停留一段时间再关闭
    private class MyHandler(delayDialog: ProgressDialog, activity: Activity?) : Handler() {
        private var dialogRef: WeakReference<ProgressDialog> = WeakReference(delayDialog)
        private var activityRef: WeakReference<Activity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val delayDialog: ProgressDialog? = dialogRef.get()
            val activity: Activity? = activityRef.get()
            if (delayDialog != null && activity != null) {
                when (msg.what) {
                    MSG_DISMISS -> {
                        // A pending MSG_SHOW means the dialog never appeared, so the show is
                        // cancelled and the dialog closed at once.
                        if (delayDialog.myHandler!!.hasMessages(MSG_SHOW)) {
                            delayDialog.dismissReally(activity)
                        } else {
                            if (delayDialog.myHandler!!.hasMessages(MSG_CHECK)) {
                                // Still inside the 500 ms minimum, so the dismiss is parked with
                                // an Int.MAX_VALUE ms delay and never fires by itself. The
                                // MSG_CHECK handler below then finds it pending and closes the
                                // dialog. Example: dismiss() 200 ms after appearing closes it at
                                // 500 ms.
                                delayDialog.myHandler!!.sendEmptyMessageDelayed(
                                    MSG_DISMISS,
                                    Int.MAX_VALUE.toLong()
                                )
                            } else {
                                delayDialog.dismissReally(activity)
                            }
                        }
                    }
                    MSG_SHOW -> {
                        delayDialog.showReallyDialog()
                        delayDialog.myHandler!!.sendEmptyMessageDelayed(
                            MSG_CHECK,
                            CHECK_INTERVAL_MS.toLong()
                        )
                    }
                    // With no pending dismiss the dialog stays open; a later dismiss() then finds
                    // no MSG_CHECK and closes it directly.
                    MSG_CHECK -> if (delayDialog.myHandler!!.hasMessages(MSG_DISMISS)) {
                        delayDialog.dismissReally(activity)
                    }
                }
            }
        }

    }
}
