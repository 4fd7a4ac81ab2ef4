/*
 * Holds two-character hexadecimal string constants for the values 0 through 9; the private
 * constructor keeps the class from being instantiated.
 */
package com.calrovia.ble.bean.constant;

/**
 * 字符串16进制符用
 * 
 */
public class HexStrings {

    public static final String HEX_00 = "00";

    public static final String HEX_01 = "01";

    public static final String HEX_02 = "02";

    public static final String HEX_03 = "03";

    public static final String HEX_04 = "04";

    public static final String HEX_05 = "05";

    public static final String HEX_06 = "06";

    public static final String HEX_07 = "07";

    public static final String HEX_08 = "08";

    public static final String HEX_09 = "09";

    private HexStrings() {
    }

}
