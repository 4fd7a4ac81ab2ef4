/*
 * Slides an editor toolbar out of view or back in by animating translationY over 300 ms. When the
 * hide animation ends, the toolbar is set to gone. Both methods return at once if the toolbar is
 * already in the target state. Both also post their work, so measuredHeight is read after the view
 * has been measured.
 */
package com.cynelin.cosmetology.modular_community.editor.posteditor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.widget.LinearLayout
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible

/**
 *    desc   : 富文本编辑器美化工具类
 */
class EditorUtil {

    companion object {
        /**
         * 隐藏工具条
         * @param toolbarLayout LinearLayout
         */
        fun hideToolBar(toolbarLayout: LinearLayout) {
            if (toolbarLayout.visibility == View.GONE) {
                return
            }
            // The toolbar moves down by its own measured height, from 0 to height, and is made
            // gone only when the animation ends.
            toolbarLayout.post {
                val height = toolbarLayout.measuredHeight
                val objectAnimator = ObjectAnimator.ofFloat(
                    toolbarLayout,
                    "translationY",
                    0f,
                    height.toFloat()
                )

                objectAnimator.duration = 300
                objectAnimator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        toolbarLayout.gone()
                    }

                })
                objectAnimator.start()
            }
        }

        /**
         * 显示工具条
         * @param toolbarLayout LinearLayout
         */
        fun showToolBar(toolbarLayout: LinearLayout) {
            if (toolbarLayout.visibility == View.VISIBLE) {
                return
            }
            toolbarLayout.post {
                // The toolbar is made visible before animating, so the slide up from an offset of
                // its full height back to 0 can be seen.
                toolbarLayout.visible()
                val height = toolbarLayout.measuredHeight
                val objectAnimator = ObjectAnimator.ofFloat(
                    toolbarLayout,
                    "translationY",
                    height.toFloat(),
                    0f
                )
                objectAnimator.duration = 300
                objectAnimator.start()
            }
        }
    }
}
