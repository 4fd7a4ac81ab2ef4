package com.cynelin.cosmetology.modular_base.net.logging

/**
 * How a logged response body is written; type is the value stored under "response_type".
 */
enum class ResponseType(val type: Int, private val typeName: String) {
    DEFAULT(0, "原始字符串"),
    JSON_STRING(1, "格式化JSON"),
    BOTH_HAVE(2, "两者都有");

    fun getTypeName(): String = typeName
}
