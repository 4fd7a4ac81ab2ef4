/*
 * Builds one 400 ms animator that slides a view in from the left, across the root view's full
 * width, decelerating (factor 1.8) to rest.
 */
package com.chad.library.adapter.base.o

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class e : b {

  override fun a(view: View): Array<Animator> {
    val animator = ObjectAnimator.ofFloat(view, "translationX", -view.rootView.width.toFloat(), 0f)
    animator.duration = 400
    animator.interpolator = DecelerateInterpolator(1.8f)
    return arrayOf(animator)
  }
}
