package com.chad.library.adapter.base.q.d

/**
 * Node carrying a boolean flag that is true by default.
 */
abstract class a : b() {
    /**
     * Public and mutable, so any holder of the node can change it.
     */
    var a = true
}
