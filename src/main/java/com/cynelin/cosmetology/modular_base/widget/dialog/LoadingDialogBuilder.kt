/*
 * Builds and shows a plain Dialog used as a loading indicator, with an optional Lottie animation
 * and optional text on a rounded translucent panel 100 dp wide. The setters only change fields and
 * return the builder for chaining. They take effect on the next show(), which rebuilds the view
 * from them. The builder keeps at most one dialog, so show() and dismiss() act on the same stored
 * reference.
 */
package com.cynelin.cosmetology.modular_base.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.cynelin.cosmetology.modular_base.R
import com.cynelin.cosmetology.modular_base.ktx.ext.dp2px
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.noober.background.drawable.DrawableCreator

class LoadingDialogBuilder(private val context: Context) {

    /**
     * A null or empty text hides the text view when the dialog is shown.
     */
    private var loadingText: String? = "加载中···"
    private var cancelable = true
    private var backgroundColor = Color.parseColor("#8F000000")
    private var showIcon = true// false表示只显示文本没有动画
    private var dialog: Dialog? = null

    fun setLoadingText(loadingText: String?): LoadingDialogBuilder {
        this.loadingText = loadingText
        return this
    }

    fun setShowIcon(showIcon: Boolean): LoadingDialogBuilder {
        this.showIcon = showIcon
        return this
    }

    fun setCancelable(cancelable: Boolean): LoadingDialogBuilder {
        this.cancelable = cancelable
        return this
    }

    /**
     * Each call inflates a new view and creates a new Dialog, dismissing any previous one
     * before replacing the stored reference.
     */
    fun show() {
        val view = View.inflate(context, R.layout.dialog_loading, null)
        val layout = view.findViewById<View>(R.id.loadingContentPanel) as LinearLayout
        val loadingView = view.findViewById<View>(R.id.animation) as LottieAnimationView
        val spaceView = view.findViewById<View>(R.id.spaceView)

        if (showIcon) {
            loadingView.visible()
        } else {
            loadingView.gone()
        }
        val loadingTextView = view.findViewById<View>(R.id.loadingTv) as TextView
        loadingTextView.text = loadingText
        if (loadingText.isNullOrEmpty()) {
            loadingTextView.gone()
        } else {
            loadingTextView.visible()
        }
        // The spacer shows only when both the animation and the text are visible. For example,
        // setLoadingText(null) with the icon on leaves just the animation, and setShowIcon(false)
        // hides the animation and the spacer, leaving just the text.
        if (showIcon) {
            if (loadingText.isNullOrEmpty()) {
                spaceView.gone()
            } else {
                spaceView.visible()
            }
        }else{
            spaceView.gone()
        }
        dialog?.dismiss()
        dialog = Dialog(context, R.style.LoadingDialog)
        val drawable = DrawableCreator.Builder()
            .setSolidColor(backgroundColor)
            .setCornersRadius(context.dp2px(4).toFloat())
            .build()
        layout.background = drawable
        // Touching outside never cancels; the back key cancels only when cancelable is true.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(cancelable)
        dialog?.setContentView(view)
        dialog?.show()
        // These window changes are made after show(). Gravity is set directly on the attributes
        // object, and writing params back at the end applies dim 0.2 and width 100 dp.
        dialog?.window?.attributes?.gravity = Gravity.CENTER
        var params: WindowManager.LayoutParams? = null
        dialog?.window?.let {
            params = it.attributes
        }
        params?.dimAmount = 0.2f//设置背景灰度
        params?.width = context.dp2px(100)
        dialog?.window?.attributes = params

    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
