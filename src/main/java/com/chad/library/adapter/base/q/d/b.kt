package com.chad.library.adapter.base.q.d

/**
 * Base node type; [a] returns its child nodes.
 */
@Suppress("unused")
abstract class b {
     /**
      * Both the list and its entries are nullable, so callers must check each for null.
      */
     abstract fun a(): List<b?>?
}
