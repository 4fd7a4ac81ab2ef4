package com.pelrerex.sdk.manager;

public class RingBuffer {
    public byte[] buffer;
    public int readIndex;
    public int writeIndex;
    private int headerLength;
    private byte[] header;

    public RingBuffer(int capacity) {
        buffer = new byte[capacity];
        header = "$_@-".getBytes();
        // matchHeader compares this many leading bytes against header.
        headerLength = header.length;
    }

    public void clear() {
        writeIndex = 0;
        readIndex = 0;
        // Zeroes the storage as well as resetting both indices.
        int capacity = getCapacity();
        for (int i = 0; i < capacity; i++) {
            buffer[i] = 0;
        }
    }

    public boolean isEmpty() {
        return writeIndex == readIndex;
    }

    public boolean isFull() {
        // One slot always stays empty to tell full from empty. Capacity 5 holds at most 4 bytes.
        // With capacity 0 the modulo throws ArithmeticException.
        return (writeIndex + 1) % getCapacity() == readIndex;
    }

    // Silently drops the byte when the buffer is full.
    public void write(byte data) {
        if (!isFull()) {
            buffer[writeIndex] = data;
            writeIndex = (writeIndex + 1) % getCapacity();
        }
    }

    // Returns the next unsigned byte, or 0xFFFF when empty.
    public int read() {
        if (!isEmpty()) {
            byte b = buffer[readIndex];
            readIndex = (readIndex + 1) % getCapacity();
            // Masking gives 0..255, so the 0xFFFF empty marker cannot collide with data.
            return b & 0xFF;
        }
        return 0XFFFF;
    }

    public int getCapacity() {
        return null != buffer ? buffer.length : 0;
    }

    // When full, checks whether the buffered bytes start with the header;
    // on a mismatch the oldest byte is discarded.
    public boolean matchHeader() {
        if (isFull()) {
            for (int i = 0; i < headerLength; i++) {
                if (peekAt(i) != header[i]) {
                    // Dropping the oldest byte slides the window by one. The next full buffer is
                    // tested from the following offset.
                    read();
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    public byte peekAt(int offset) {
        // Reads without moving readIndex. The offset wraps around the end of the array.
        return buffer[(readIndex + offset) % getCapacity()];
    }
}
