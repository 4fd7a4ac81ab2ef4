package com.calrovia.ble.bean.constant;

/**
 * Why a session ends: asked by the app (REQUEST), on error (CANCEL) or at the end of its work (CLOSE).
 */
public enum DisconnectStatus {
    REQUEST,
    CANCEL,
    CLOSE;
}
