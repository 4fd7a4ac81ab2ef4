package com.cynelin.cosmetology.modular_base.util

/**
 * The constant of [clazz] whose `type` equals [type], or null when none has it.
 */
fun <E> getEnumByType(clazz: Class<E>, type: Int): E? {
    val getter = clazz.getMethod("getType")
    return clazz.enumConstants?.firstOrNull { getter.invoke(it) == type }
}
