package com.chad.library.adapter.base.q.d

/**
 * Supplies a single node, or null.
 */
@Suppress("unused")
interface c {
  /**
   * A null result means no node is supplied, so callers must check it.
   */
  fun a(): b?
}
