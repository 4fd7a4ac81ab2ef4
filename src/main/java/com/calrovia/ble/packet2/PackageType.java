/*
 * Packet kinds that choose the DataListener callback for reassembled packets.
 */
package com.calrovia.ble.packet2;

enum PackageType{
    UNKNOWN,
    LOGIN_REQUEST_PACKAGE,
    INIT_REQUEST_PACKAGE,
    MEASURE_DATA_PACKAGE,
    ACK_DATA_PACKAGE,
    SETTING_RESPONSE_DATA_PACKAGE,
    USER_INFO_DATA_PACKAGE;
}
