package com.pelrerex.sdk.interfs;

import app.device.callback.ConnectionListener;

/**
 * The connection-state callback the pillow screens register (same contract as ConnectionListener).
 */
public interface IConnectionStateCallback extends ConnectionListener {
}
