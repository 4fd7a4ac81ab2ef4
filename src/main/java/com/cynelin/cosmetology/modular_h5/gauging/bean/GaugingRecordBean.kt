package com.cynelin.cosmetology.modular_h5.gauging.bean

/**
 * A past quiz result: its check id, quiz type and result level.
 */
class GaugingRecordBean {
    var id = 0
    var type = 0
    var createDate: String? = null
    var levelName: String? = null
    var isChoose = false
}
