/*
 * Holds one name and value row for the debug config list.
 */
package com.cynelin.cosmetology.modular_debug.debug

class DebugConfigItem(var name: String, var value: String) {

    var hint: String = ""
    var tip: String = ""
    var remark: String = ""
}
