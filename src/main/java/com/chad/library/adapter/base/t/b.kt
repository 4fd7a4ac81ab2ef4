/*
 * Narrows the inherited a() to BaseNodeAdapter, giving null for any other result.
 */
package com.chad.library.adapter.base.t

import com.chad.library.adapter.base.BaseNodeAdapter

@Suppress("unused", "MemberVisibilityCanBePrivate")
abstract class b : a<com.chad.library.adapter.base.q.d.b>() {

  override fun a(): BaseNodeAdapter? {
    return super.a() as? BaseNodeAdapter
  }
}
