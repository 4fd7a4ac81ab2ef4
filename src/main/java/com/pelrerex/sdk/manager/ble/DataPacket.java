package com.pelrerex.sdk.manager.ble;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One frame of the pillow protocol: the frame header (flag and sequence number), the message
 * (command, length word, body) and the encoded bytes. SleepFrame fixes the byte layout.
 */
public class DataPacket {

    public FrameData frameData;
    public PacketHeader packetHeader;
    /**
     * The encoded frame; bytes 0 to limit() are sent.
     */
    public ByteBuffer buffer;

    /**
     * Frame header fields every transport shares. command carries the sequence number: a reply
     * echoes the one of the request it answers.
     */
    public static class FrameData {
        private static final AtomicInteger nextSn = new AtomicInteger();

        /**
         * 0 reply or acknowledgement, 1 request or push expecting handling, 2 request.
         */
        public byte flag;
        public byte command;

        /**
         * A fresh sequence number (1 to 255) for a frame the app starts.
         */
        public static byte defaultBodyType() {
            return (byte) (nextSn.getAndIncrement() % 255 + 1);
        }
    }

    /**
     * Message part of a frame.
     */
    public static class PacketHeader {
        public byte command;
        /**
         * The sender's maximum message length; an acknowledgement echoes it.
         */
        public short length;
        /**
         * Body bytes as received, unsigned.
         */
        public short[] payload;
        public Request body;
    }

    /**
     * A message body. The base body is empty.
     */
    public static class Request {
        public int size() {
            return 0;
        }

        public void write(ByteBuffer out) {
        }

        public void read(ByteBuffer in) {
        }
    }

    /**
     * Answer to a request; status 0 is success. Bodies that carry data extend it.
     */
    public static class Reply extends Request {
        public byte status;
        public byte code;

        public Reply() {
        }

        public Reply(byte status, byte code) {
            this.status = status;
            this.code = code;
        }

        @Override
        public int size() {
            return 2;
        }

        @Override
        public void write(ByteBuffer out) {
            out.put(status);
            out.put(code);
        }

        @Override
        public void read(ByteBuffer in) {
            status = in.hasRemaining() ? in.get() : -1;
            code = in.hasRemaining() ? in.get() : 0;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{status=" + status + "}";
        }
    }

    /**
     * A firmware-upgrade frame that must be acknowledged before the next one is sent.
     */
    public abstract static class RequestFrame extends Request {
    }

    /**
     * A firmware-upgrade detail frame.
     */
    public abstract static class DetailFrame extends Request {
    }

    /**
     * A body given as ready-made bytes.
     */
    public static class RawPacket extends Request {
        public byte[] data;

        public RawPacket(byte[] data) {
            this.data = data == null ? new byte[0] : data;
        }

        @Override
        public int size() {
            return data.length;
        }

        @Override
        public void write(ByteBuffer out) {
            out.put(data);
        }

        @Override
        public void read(ByteBuffer in) {
            data = new byte[in.remaining()];
            in.get(data);
        }

        @Override
        public String toString() {
            return "RawPacket{" + data.length + " bytes}";
        }
    }
}
