package com.calrovia.ble.bean;

import java.util.UUID;

/**
 * Bytes a device notified on a characteristic, handed from the GATT callback to the session.
 */
public class ReceivedPacket {
    public final UUID uuid;
    private final byte[] data;

    public ReceivedPacket(UUID uuid, byte[] data) {
        this.uuid = uuid;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
