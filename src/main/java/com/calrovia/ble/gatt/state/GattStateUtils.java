/*
 * Static helpers for GATT state. One maps a failure status code to the ExceptionType that decides
 * the next step; the other sorts the age of a timestamp into a TimePeriod bucket.
 */
package com.calrovia.ble.gatt.state;

import com.calrovia.ble.bean.constant.TimePeriod;

public class GattStateUtils {

    /**
     * classify exception type to determine the next step
     *
     * @param code status code
     * @return Exception type
     */
    public static ExceptionType classifyException(int code) {
        // The code is checked against each FailureReason value in order. The three connect-failure
        // reasons all become CONNECT_EXCEPTION, and a code that matches no listed reason falls
        // through to BLUETOOTH_EXCEPTION.
        if (FailureReason.GATT_RESOURCE_BLOCKING.getValue() == code) {
            return ExceptionType.BLUETOOTH_UNAVAILIABLE;
        } else if (FailureReason.FREQUENTLY_DISCONNECTED.getValue() == code) {
            return ExceptionType.FREQUENTLY_DISCONNECT_EXCEPTION;
        } else if (FailureReason.CONNECT_FAILURE_WITH_SCAN_RESULT.getValue() == code
                || FailureReason.CONNECT_FAILURE_WITHOUT_SCAN_RESULT.getValue() == code
                || FailureReason.CONNECT_FAILURE.getValue() == code) {
            return ExceptionType.CONNECT_EXCEPTION;
        } else if (FailureReason.ABNORMAL_DISCONNECTED.getValue() == code) {
            return ExceptionType.ABNORMAL_DISCONNECT_EXCEPTION;
        } else {
            return ExceptionType.BLUETOOTH_EXCEPTION;
        }
    }

    /**
     * get period matches given timestamp
     *
     * @param timestamp time in milliseconds, 0 for none
     * @return {@link TimePeriod}
     */
    public static TimePeriod getTimePeriod(long timestamp) {
        TimePeriod period = TimePeriod.UNKNOWN;
        // Zero means no timestamp was recorded, so UNKNOWN is returned without reading the clock.
        if (timestamp == 0) {
            return period;
        }
        // Integer division truncates to whole seconds, so a timestamp 61500 ms ago gives 61, which
        // lands in PERIOD_120. A timestamp more than a second in the future gives a negative count
        // that matches no branch, so UNKNOWN is kept.
        int seconds = (int) ((System.currentTimeMillis() - timestamp) / 1000);
        if (seconds >= 0 && seconds <= 5) {
            period = TimePeriod.PERIOD_5;
        } else if (seconds > 5 && seconds <= 60) {
            period = TimePeriod.PERIOD_60;
        } else if (seconds > 60 && seconds <= 120) {
            period = TimePeriod.PERIOD_120;
        } else if (seconds > 120 && seconds <= 300) {
            period = TimePeriod.PERIOD_300;
        } else if (seconds > 300 && seconds <= 600) {
            period = TimePeriod.PERIOD_600;
        } else if (seconds > 600) {
            period = TimePeriod.PERIOD_MAX;
        }
        return period;
    }

}
