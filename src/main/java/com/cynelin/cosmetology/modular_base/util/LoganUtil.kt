/*
 * Offers debug, info and error log calls through the companion; their bodies are empty.
 */
package com.cynelin.cosmetology.modular_base.util

class LoganUtil {
    companion object{
        fun debug(log: String) {
        }
        fun info(log:String){
        }
        fun error(log: String) {
        }

    }
}
