/*
 * Contract for producing the animators that play on an item view.
 */
package com.chad.library.adapter.base.o

import android.animation.Animator
import android.view.View

interface b {

  fun a(view: View): Array<Animator>
}
