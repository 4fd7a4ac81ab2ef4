/*
 * Categories of SDK log records; HistorySyncManager tags its sync-start records Operating_Msg. The
 * constants carry no codes, so only their names and declaration order tell them apart.
 */
package com.calrovia.ble.log;

/**
 * Category of an SDK log record.
 */
public enum LogLevel {
    Operating_Msg,
    Warning_Message,
    Program_Exception,
    Callback_Message,
    Pair_Results,
    Reconnect_Message,
    Cancel_Reconnect,
    Abnormal_Disconnect,
    Connect_Timeout,
    Connect_State_Change,
    Discover_Service,
    Read_Character,
    Receive_Data,
    Write_Response,
    Data_Parse,
    Gatt_Message,
    Upgrade_Message,
    Message_Remind,
    App_Message,
    Push_Message
}
