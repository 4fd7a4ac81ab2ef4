/*
 * Sends a message to a java.util.logging Logger, at INFO when level is 4 and at WARNING for any
 * other level. With withPrefix set, the logger name alternates between two prefixed forms of the
 * tag on successive calls.
 */
package com.cynelin.cosmetology.modular_base.net.logging

import java.util.logging.Level
import java.util.logging.Logger

open class LogUtils protected constructor() {

    companion object {
        private val PREFIXES = arrayOf(". ", " .")
        private var prefixIndex = 0

        fun log(level: Int,tag: String, msg: String?, withPrefix: Boolean) {
            val prefixedTag = prefixTag(tag, withPrefix);
            val jdkLogger = Logger.getLogger(if (withPrefix) prefixedTag else tag)

            if (level==4){
                jdkLogger.log(Level.INFO,msg)
            }else{
                jdkLogger.log(Level.WARNING,msg)
            }
        }

        private fun prefixTag(tag: String, withPrefix: Boolean): String {
            var newTag: String = tag
            if (withPrefix) {
                // XOR with 1 toggles the shared index 0, 1, 0, so consecutive calls alternate
                // prefixes.
                prefixIndex = prefixIndex xor 1
                newTag = (PREFIXES[prefixIndex] + newTag)
                return newTag
            }
            return newTag
        }
    }


    /**
     * Creating an instance, including through a subclass, always throws.
     */
    init {
        throw UnsupportedOperationException()
    }

}
