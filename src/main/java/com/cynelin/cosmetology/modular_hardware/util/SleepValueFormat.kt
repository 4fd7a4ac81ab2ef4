/*
 * Turns an optional count into text, giving "0" when it is null.
 */
package com.cynelin.cosmetology.modular_hardware.util

fun formatOrZero(integer: Int?): String = if(integer != null && integer != 0) integer.toString() else "0"
