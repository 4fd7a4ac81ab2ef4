/*
 * Supplies TagFlowLayout with one TextView per item, styled according to the type fixed at
 * construction: spec labels, selectable buttons, colored risk badges or circle names. Any type
 * other than the four constants falls back to the spec style. Each builder safe-casts the item to
 * the class it expects, so an item of another class still yields a styled view, just with no text.
 * Views are rebuilt on every getView call, and the stored layout serves only as the parent for
 * inflation.
 */
package com.cynelin.cosmetology.modular_function.uikit

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_base.util2.ScreenUtils
import com.cynelin.cosmetology.modular_base.widget.tag.FlowLayout
import com.cynelin.cosmetology.modular_base.widget.tag.TagAdapter
import com.cynelin.cosmetology.modular_base.widget.tag.TagFlowLayout
import com.cynelin.cosmetology.modular_function.R
import com.cynelin.cosmetology.modular_function.bean.CircleTypeBean
import com.cynelin.cosmetology.modular_function.bean.TagLayoutBean
import com.noober.background.drawable.DrawableCreator

/**
 * 柔性标签初始化适配器
 */
class TagFlowAdapter(
    var context: Context,
    data: MutableList<*>?,
    tagFl: TagFlowLayout,
    var type: Int
) : TagAdapter<Any>(data as MutableList<Any>?) {

    /**
     * Passed as the inflate parent with attachToRoot false, so the XML layout params are resolved
     * against the flow layout without the view being added to it.
     */
    private var tagFlowLayout: TagFlowLayout = tagFl

    companion object {
        // 规格标签
        const val TYPE_SPEC = 1

        // 选择按钮
        const val TYPE_SELECT = 2

        // 风险提示
        const val TYPE_RISK = 3

        // 所属圈子
        const val TYPE_CIRCLE = 4
    }

    /**
     *   create risk tag
     *
     * */
    private fun createRiskTagView(item: Any?): View {
        // Built in code rather than inflated: white 16sp text with 16dp horizontal and 4dp
        // vertical padding. The pill background and the text are applied only when the item is a
        // TagLayoutBean.
        val mTag = TextView(context)
        //文字颜色
        mTag.setTextColor(Color.WHITE)
        //控制大小
        mTag.textSize = 16.0f
        //设置填充区域
        mTag.setPadding(
            context.dpToPx(16),
            context.dpToPx(4),
            context.dpToPx(16),
            context.dpToPx(4)
        )
        (item as? TagLayoutBean)?.let {
            // isNew equal to 1 selects the first color. Any other value, including 0, selects the
            // second.
            val col = if (it.isNew == 1) Color.parseColor("#FA6400") else Color.parseColor("#44D7B6")
            // A 15.5dp corner radius gives a fully rounded pill for a single line of 16sp text
            // with 4dp vertical padding.
            val drawable: Drawable = DrawableCreator.Builder() //圆角
                .setCornersRadius(context.dpToPx(15.5f).toFloat()) //填充颜色
                .setSolidColor(col)
                .build()
            it.riskIndicators
            mTag.background = drawable
            mTag.text = it.riskIndicators
        }
        return mTag
    }

    /**
     *   create button tag
     *
     * */
    private fun createButtonTagView(item: Any?): View {
        val mTag = TextView(context)
        //背景文件
        mTag.setBackgroundResource(R.drawable.modular_function_button_select)
        //文字颜色
        mTag.setTextColor(Color.parseColor("#FF1C1C1F"))
        //控制大小
        mTag.textSize = 13.0f

        //设置边距
        val layoutParams: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT
        )
        // Only the top and right margins are 5dp, so each button is spaced from the row above and
        // from its right-hand neighbor, and the leftmost button stays flush with the left edge.
        layoutParams.setMargins(0, ScreenUtils.dp2px(context, 5.0f), ScreenUtils.dp2px(context, 5.0f), 0)
        mTag.layoutParams = layoutParams
        // Text is capped at 16 ems on one line, so a longer label is cut off with an ellipsis at
        // its end instead of wrapping.
        mTag.maxEms = 16
        mTag.isSingleLine = true
        mTag.ellipsize = TextUtils.TruncateAt.END

        //设置填充区域
        mTag.setPadding(
            ScreenUtils.dp2px(context, 15.0f),
            ScreenUtils.dp2px(context, 5.0f),
            ScreenUtils.dp2px(context, 15.0f),
            ScreenUtils.dp2px(context, 5.0f)
        )
        mTag.gravity = Gravity.CENTER

        (item as? String)?.let {
            mTag.text = it
        }
        return mTag
    }

    /**
     *   create specification tag
     *
     * */
    private fun createSpecTagView(item: Any?): View {
        // Spec tags take all their styling from the XML layout, and only the text is set here from
        // specSort.
        val mTag = LayoutInflater.from(context)
            .inflate(R.layout.modular_function_tag_flow_layout, tagFlowLayout, false) as TextView

        (item as? TagLayoutBean)?.let {
            mTag.text = it.specSort
        }
        return mTag
    }

    /**
     *   create circle tag
     *
     * */
    private fun createCircleTagView(item: Any?): View {
        // Same inflation approach as spec tags, but with a separate layout and with circleTypeName
        // as the text.
        val mTag = LayoutInflater.from(context)
            .inflate(R.layout.modular_community_circle_tag_layout, tagFlowLayout, false) as TextView
        (item as? CircleTypeBean)?.let {
            mTag.text = it.circleTypeName
        }
        return mTag
    }

    /**
     * The branch depends only on the adapter-wide type, never on position, so every tag in one
     * layout shares a single style.
     */
    override fun getView(parent: FlowLayout, position: Int, item: Any?): View {
        return when (type) {
            //规格
            TYPE_SPEC -> {
                createSpecTagView(item)
            }
            // 选择按钮
            TYPE_SELECT -> {
                createButtonTagView(item)
            }
            // 风险提示
            TYPE_RISK -> {
                createRiskTagView(item)
            }
            // 圈子类型
            TYPE_CIRCLE -> {
                createCircleTagView(item)
            }
            else -> createSpecTagView(item)
        }
    }
}
