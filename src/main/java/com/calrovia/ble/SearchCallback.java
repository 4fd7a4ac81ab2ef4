package com.calrovia.ble;

import com.calrovia.ble.bean.LsDeviceInfo;

/**
 * Scan results of the manager (g.g.a.ScaleManager / f.e.a.d): each device found, once per scan.
 */
public interface SearchCallback {
    void a(LsDeviceInfo device);
}
