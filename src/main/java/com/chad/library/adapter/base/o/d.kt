/*
 * Builds one 400 ms animator that slides a view up from one measured height below its resting
 * place to zero offset, decelerating.
 */
package com.chad.library.adapter.base.o

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class d : b {

  override fun a(view: View): Array<Animator> {
    val animator = ObjectAnimator.ofFloat(view, "translationY", view.measuredHeight.toFloat(), 0f)
    animator.duration = 400
    animator.interpolator = DecelerateInterpolator(1.3f)
    return arrayOf(animator)
  }
}
