/*
 * Builds a toolbar into a parent view for an activity. Callers first set the public properties and
 * queue extra views through the add methods. Each add method wraps its view in a FrameLayout with
 * margins and a click handler, then stores the wrapper in the left or right list. build then
 * inflates base_toolbar, applies the stored settings once, attaches the queued wrappers and
 * replaces the parent's children with the toolbar. Settings and add calls therefore have to come
 * before build.
 */
package com.cynelin.cosmetology.modular_base.base.tool

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.cynelin.cosmetology.modular_base.R
import com.cynelin.cosmetology.modular_base.ktx.ext.dp
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.widget.view.VectorCompatTextView

class ToolBarBuild(val context: AppCompatActivity) {

    var title: String? = null

    @ColorInt
    var titleTextColor: Int? = null

    @ColorInt
    var toolBarBackgroundColor: Int? = null

    /**
     * A value of 0 makes build show the text back button backTv; any other value shows backIv with
     * this image.
     */
    var backIconRes: Int = 0

    /**
     * Used only for the text back button; 0 falls back to titleTextColor, or to colorBlack if that
     * is null.
     */
    var backIconColor: Int = 0

    var titleTv: TextView? = null
    var backLayout: FrameLayout? = null
    var rightLayout: LinearLayout? = null

    /**
     * Wrappers are only queued here; build attaches them to the inflated left and right layouts.
     */
    var leftViewWarpList = mutableListOf<FrameLayout>()
    var rightViewWarpList = mutableListOf<FrameLayout>()

    var backVisible = true
    var titleVisible = true


    /**
     * Each shortcut adds a visible right icon at the default 22dp size with its own drawable.
     */
    fun addCollect(click: (View) -> Unit = {}): ImageView {
        return addRightIcon(R.drawable.ic_collect_no, visible = true, click = click)
    }

    fun addDate(click: (View) -> Unit = {}): ImageView {
        return addRightIcon(R.drawable.ic_calendar, visible = true, click = click)
    }

    fun addShare(click: (View) -> Unit = {}): ImageView {
        return addRightIcon(R.drawable.ic_share, visible = true, click = click)
    }

    /**
     * 在右边添加一个自定义的图标按钮
     * @param width  宽度 dp
     * @param height 高度 dp
     */
    fun addRightIcon(
        res: Int,
        width: Int = 0,
        height: Int = 0,
        visible: Boolean = true,
        click: (View) -> Unit = {}
    ): ImageView {
        val imageView = ImageView(context).apply {
            setImageResource(res)
            if (visible) {
                show()
            } else {
                hide()
            }
        }
        // width and height are passed on in dp; 0 means the 22dp default applied in addView.
        addRight(
            imageView,
            width,
            height,
            click = click
        )
        return imageView
    }

    /**
     * 在右边添加一个文字按钮
     */
    fun addRightText(content: String, click: (View) -> Unit = {}): TextView {
        // setTextSize(float) reads the size in sp, so the default here is 16sp.
        return addRightText(content, 16f, click)
    }

    fun addRightText(
        content: String,
        textSize: Float,
        click: (View) -> Unit = {}
    ): TextView {
        val textView = TextView(context).apply {
            text = content
            setTextSize(textSize)
            setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        }
        addRight(textView, click = click)
        return textView
    }

    /**
     * @param width  宽度 dp
     * @param height 高度 dp
     */
    fun addRight(
        view: View,
        width: Int = 0,
        height: Int = 0,
        click: (View) -> Unit = {}
    ) {
        addView(false, view, width, height, click)
    }

    fun addLeft(
        view: View,
        click: (View) -> Unit = {}
    ) {
        // No size is passed, so an ImageView added on the left also gets the 22dp default.
        addView(true, view, click = click)
    }

    private fun addView(
        isLeft: Boolean = false,
        view: View,
        width: Int = 0,
        height: Int = 0,
        click: (View) -> Unit = {}
    ) {
        // The wrapper gives every added view the same margins and click area, whatever view type
        // it holds.
        val warpView = FrameLayout(view.context).also {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // 7.5dp on each side, so two neighbouring items sit 15dp apart.
            params.leftMargin = dp(view.context, 7.5f)
            params.rightMargin = dp(view.context, 7.5f)
            it.addView(view, params)
            (view as? ImageView)?.run {
                // layoutParams is the FrameLayout params just set by addView above, so it is not
                // null here.
                val lp = layoutParams
                // For example, width 0 gives dp(context, 22) and width 30 gives dp(context, 30);
                // views that are not ImageView keep WRAP_CONTENT.
                lp.width = if (width == 0) dp(context, 22) else dp(context, width)
                lp.height = if (height == 0) dp(context, 22) else dp(context, height)
                layoutParams = lp
            }
            // The handler is set on the wrapper, so taps on its margins also trigger click.
            it.onClick {
                click(it)
            }
        }
        if (isLeft) {
            leftViewWarpList.add(warpView)
        } else {
            rightViewWarpList.add(warpView)
        }
    }

    fun build(parent: ViewGroup): ToolBarBuild {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.base_toolbar, null)
        val toolBarContain = view.findViewById<LinearLayout>(R.id.toolBarContain)
        titleTv = view.findViewById(R.id.titleTv)
        val leftContain = view.findViewById<LinearLayout>(R.id.leftLayout)
        rightLayout = view.findViewById<LinearLayout>(R.id.rightLayout)
        backLayout = view.findViewById<FrameLayout>(R.id.backLayout)
        val backTv = view.findViewById<VectorCompatTextView>(R.id.backTv)
        val backIv = view.findViewById<ImageView>(R.id.backIv)

        //设置toolBar背景色
        toolBarContain.setBackgroundColor(toolBarBackgroundColor ?: Color.WHITE)

        //设置返回按钮
        backLayout?.onClick {
            // The back area closes the hosting activity; there is no hook to replace this.
            context.finish()
        }

        //设置标题
        titleTv?.text = title
        titleTv?.setTextColor(titleTextColor ?: ContextCompat.getColor(context, R.color.colorBlack))
        if (!titleVisible) {
            titleTv?.hide()
        }

        // A non-zero backIconRes chooses the image back button; otherwise the text back button is
        // shown and coloured.
        if (backIconRes != 0) {
            backTv.hide()
            backIv.show()
            backIv.setImageResource(backIconRes)
            // backVisible is checked after show, so it hides whichever back view was chosen.
            if (!backVisible) {
                backIv.hide()
            }
        } else {
            backIv.hide()
            backTv.show()
            if (backIconColor == 0) {
                backTv.setTextColor(
                    titleTextColor ?: ContextCompat.getColor(
                        context,
                        R.color.colorBlack
                    )
                )
            } else {
                backTv.setTextColor(backIconColor)
            }
            if (!backVisible) {
                backTv.hide()
            }
        }

        for (frameLayout in leftViewWarpList) {
            leftContain.addView(frameLayout)
        }

        // The right layout is shown only when something was queued; removeAllViews clears whatever
        // the layout already contained before the wrappers are added.
        if (rightViewWarpList.isNotEmpty()) {
            rightLayout!!.show()
            rightLayout!!.removeAllViews()
            for (frameLayout in rightViewWarpList) {
                rightLayout!!.addView(frameLayout)
            }
        }

        // Everything already inside parent is removed, so the toolbar becomes its only child.
        parent.removeAllViews()
        parent.addView(view)
        return this
    }
}
