package com.cynelin.cosmetology.modular_h5.gauging.bean

/**
 * A TCM constitution of the report with its suggestion.
 */
class RecordHealthClassList {
    var type = 0
    var typeName: String = ""
    var phyTips: String = ""
}
