/*
 * Maps a bind result code to text; any code without a case gives "unknown error(code)", so 7 gives
 * "unknown error(7)".
 */
package com.calrovia.ble.bean.constant;

/**
 * Text of a pairing (bind) result code.
 */
public class PairResultCodes {
    public static String toMessage(int code) {
        switch (code) {
            case 0:
                return "success";
            case 4:
                return "failure";
            case 5:
                return "bluetooth closed";
            case 9:
                return "timeout";
            default:
                return "unknown error(" + code + ")";
        }
    }
}
