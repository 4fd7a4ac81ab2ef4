/*
 * Single no-argument hook for reacting to a retry request after a network error.
 */
package com.cynelin.cosmetology.modular_base.net2

interface NetErrorRetryListener {
    fun onNetErrorRetry()
}
