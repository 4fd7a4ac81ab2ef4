package com.cynelin.cosmetology.modular_base.net.logging

/**
 * How much of each exchange [LoggingInterceptor] writes.
 */
enum class Level {
    NONE, BASIC, HEADERS, BODY
}
