package com.pelrerex.sdk.manager;

/**
 * Link state of a pillow device manager, as reported to ConnectionListener.
 */
public enum CONNECTION_STATE {
    DISCONNECT,
    CONNECTING,
    CONNECTED
}
