package com.pelrerex.sdk.interfs;

import app.device.callback.ResultCallback;

/**
 * The result callback the pillow screens pass to P200AHelper (same contract as ResultCallback).
 */
public interface IResultCallback<T> extends ResultCallback<T> {
}
