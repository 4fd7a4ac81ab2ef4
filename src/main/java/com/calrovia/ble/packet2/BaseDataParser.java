/*
 * Common base for the parsers: each takes raw notification bytes through parseData, and transform
 * returns null unless a subclass overrides it.
 */
package com.calrovia.ble.packet2;

import com.calrovia.ble.base.manager.BaseManager;

import java.util.UUID;

public abstract class BaseDataParser extends BaseManager {

    public abstract void parseData(UUID uuid, byte[] data, String deviceSn);

    public byte[] transform(String deviceSn, byte[] data, String extra) {
        return null;
    }
}
