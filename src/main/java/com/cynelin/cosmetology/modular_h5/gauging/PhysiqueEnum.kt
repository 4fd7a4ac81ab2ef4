package com.cynelin.cosmetology.modular_h5.gauging

/**
 * The nine TCM constitutions; type is the id an answer counts for.
 */
enum class PhysiqueEnum(val type: Int, val typeName: String) {
    PH(1, "平和质"),
    QX(2, "气虚质"),
    YIN_X(3, "阴虚质"),
    YAN_X(4, "阳虚质"),
    TS(5, "痰湿质"),
    SR(6, "湿热质"),
    XY(7, "血瘀质"),
    QY(8, "气郁质"),
    TL(9, "特禀质")
}
