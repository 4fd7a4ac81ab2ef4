/*
 * Process-wide mutable slot holding one loadmore.b, preset to a new loadmore.c.
 */
package com.chad.library.adapter.base.s

import kotlin.jvm.JvmStatic

object f_2 {
  @JvmStatic
  var a: com.chad.library.adapter.base.loadmore.b = com.chad.library.adapter.base.loadmore.c()
}
