package com.calrovia.formula;

/**
 * Which body-composition equations d applies.
 */
public enum LSFormulaType {
    /**
     * Foot-to-foot bioimpedance of the body-fat scale (see d).
     */
    Vendor
}
