package com.calrovia.ble.bean.constant;

/**
 * Progress of a history sync.
 */
public enum DataSyncingState {
    START,
    SYNCING,
    END;
}
