package com.cynelin.cosmetology.modular_h5.facespace.bean

/**
 * One face-analysis record; type 1 face shape, 2 physiognomy.
 */
class FaceReportBean {
    var id = 0
    var type = 1
    var createDate: String? = null
    var percentage: String? = null
    var faceShape: String? = null
    var isChoose = false
}
