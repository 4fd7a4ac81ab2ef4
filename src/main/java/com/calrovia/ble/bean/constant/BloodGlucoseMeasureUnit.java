package com.calrovia.ble.bean.constant;

/**
 * Unit of a glucose reading.
 */
public enum BloodGlucoseMeasureUnit {
    MOL_PER_L,
    KG_PER_L;
}
