package com.cynelin.cosmetology.modular_base.net.logging

object RetryPolicy {
    /**
     * Only idempotent methods may be sent again after a timeout.
     */
    fun isRetryable(method: String): Boolean =
        method.uppercase() in setOf("GET", "HEAD", "PUT", "DELETE", "OPTIONS")
}
