package com.calrovia.ble.protocol.packet;

/**
 * What a packet written to a device answers: a device request (auth, init, data confirmation)
 * or a push the app starts; UNKNOWN for plain commands.
 */
public enum RequestType {
    UNKNOWN,
    RESPONSE_CALL_MESSAGE,
    RESPONSE_PUSH_COMMAND,
    RESPONSE_QUERY_MESSAGE,
    RESPONSE_WECHAT_AUTH,
    RESPONSE_WECHAT_INIT,
    RESPONSE_WECHAT_DATA_CONFIRM,
    RESPONSE_A5_AUTH,
    RESPONSE_A5_DATA_CONFIRM
}
