/*
 * Calls a() on the stored listener for positions up to d while b is set and c clear; d = 1 admits
 * positions 0 and 1.
 */
package com.chad.library.adapter.base.s

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.r.l
import com.chad.library.adapter.base.r.m

open class c(private val baseQuickAdapter: BaseQuickAdapter<*, *>) : m {
  var b = false
  var c = false
  private var a: l? = null
  var d = 1

  fun a(position: Int) {
    if (b && !c && position <= d) {
      a?.a()
    }
  }

  override fun a(listener: l?) {
    this.a = listener
  }
}
