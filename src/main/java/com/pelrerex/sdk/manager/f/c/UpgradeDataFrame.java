/*
 * Encodes one firmware-image chunk as an upgrade request body: a four-byte offset, a two-byte
 * length word, then the raw bytes, in the buffer's byte order.
 */
package com.pelrerex.sdk.manager.f.c;

import com.pelrerex.sdk.manager.ble.DataPacket;

import java.nio.ByteBuffer;

/**
 * One chunk of a firmware image: offset in the image, length and bytes.
 */
public class UpgradeDataFrame extends DataPacket.RequestFrame {
    public final int offset;
    public final short length;
    public final byte[] data;

    /**
     * The length argument is stored as given; nothing here checks it against data.length.
     */
    public UpgradeDataFrame(int offset, short length, byte[] data) {
        this.offset = offset;
        this.length = length;
        this.data = data;
    }

    @Override
    public int size() {
        // Four bytes for offset plus two for length, then the data; a 512-byte chunk gives 518,
        // matching what write() puts.
        return 6 + data.length;
    }

    @Override
    public void write(ByteBuffer out) {
        out.putInt(offset);
        out.putShort(length);
        out.put(data);
    }
}
