/*
 * Wraps a single public int that any holder of the reference can read or overwrite.
 */
package com.calrovia.ble.bean;

/**
 * 值持有者
 *
 */
public class ValueHolder {
    /**值为0*/
    public static final int FLAG_ZERO = 0;
    /**值为1*/
    public static final int FLAG_ONE = 1;

    /**实际值*/
    public int value;

    public ValueHolder(int value) {
        super();
        this.value = value;
    }

}
