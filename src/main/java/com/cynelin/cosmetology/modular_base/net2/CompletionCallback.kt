/*
 * Callback with one no-argument hook, invoked to signal that work has completed.
 */
package com.cynelin.cosmetology.modular_base.net2

interface CompletionCallback {
    fun onComplete()
}
