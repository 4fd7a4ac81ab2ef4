/*
 * Maps an unbind result code to text; unlike the pairing codes, timeout is 8 and failure is -1,
 * and any other code gives "unknown error(code)".
 */
package com.calrovia.ble.bean.constant;

/**
 * Text of an unbind result code.
 */
public class UnbindResultCodes {
    public static String toMessage(int code) {
        switch (code) {
            case 0:
                return "success";
            case -1:
                return "failure";
            case 4:
                return "cancelled by user";
            case 5:
                return "bluetooth closed";
            case 8:
                return "timeout";
            default:
                return "unknown error(" + code + ")";
        }
    }
}
