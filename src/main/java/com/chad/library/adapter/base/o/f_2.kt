/*
 * Mirror of the left slide-in: one 400 ms animator moves a view from the root view's full width on
 * the right to zero.
 */
package com.chad.library.adapter.base.o

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class f_2 : b {

  override fun a(view: View): Array<Animator> {
    val animator = ObjectAnimator.ofFloat(view, "translationX", view.rootView.width.toFloat(), 0f)
    animator.duration = 400
    val f: Float = 1.8f
    animator.interpolator = DecelerateInterpolator(f)
    return arrayOf(animator)
  }
}
