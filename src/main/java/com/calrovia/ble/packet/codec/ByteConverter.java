package com.calrovia.ble.packet.codec;

import com.calrovia.ble.bean.constant.PacketProfile;

import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.DataParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Packets of the WeChat hardware (AirSync) protocol that WeChat devices speak over service 0xFEE7:
 * an 8-byte header (0xFE, version 0x01, total length, command id, sequence number; big-endian
 * 16-bit values) and a protobuf body. Commands: 10001/20001 auth, 10002/20002 data, 10003/20003
 * init, 30001 data push. Outgoing packets are split into 20-byte writes, each given as hex text.
 */
public final class ByteConverter {
    public static final int AUTH_REQUEST = 10001;
    public static final int SEND_DATA_REQUEST = 10002;
    public static final int INIT_REQUEST = 10003;
    public static final int AUTH_RESPONSE = 20001;
    public static final int SEND_DATA_RESPONSE = 20002;
    public static final int INIT_RESPONSE = 20003;
    public static final int RECV_DATA_PUSH = 30001;

    private ByteConverter() {
    }

    /**
     * The answer to an auth request with this sequence number (hex), a success without session
     * key.
     */
    public static List<String> parseList(String sequence) {
        return authResponse(sequence);
    }

    public static List<String> authResponse(String sequence) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        message(body, 1, baseResponse());
        bytes(body, 2, new byte[0]);
        return frames(AUTH_RESPONSE, sequence, body.toByteArray());
    }

    /**
     * The answer to an init request: success, user id 0, the phone's time (UTC seconds) and its
     * time zone in hours.
     */
    public static List<String> initResponse(String sequence) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        message(body, 1, baseResponse());
        varint(body, 2, 0);
        varint(body, 3, 0);
        varint(body, 15, System.currentTimeMillis() / 1000);
        varint(body, 16, TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000);
        return frames(INIT_RESPONSE, sequence, body.toByteArray());
    }

    /**
     * The answer to a data request: success and the reply data (hex).
     */
    public static List<String> dataResponse(String sequence, String dataHex) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        message(body, 1, baseResponse());
        if (dataHex != null && dataHex.length() > 0) {
            bytes(body, 2, ByteUtils.hexStringToBytes(dataHex));
        }
        return frames(SEND_DATA_RESPONSE, sequence, body.toByteArray());
    }

    /**
     * Data pushed to the device unasked (sequence 0).
     */
    public static List<String> push(byte[] data) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        message(body, 1, new byte[0]);
        bytes(body, 2, data == null ? new byte[0] : data);
        return frames(RECV_DATA_PUSH, "0000", body.toByteArray());
    }

    /**
     * The device's data (field 2 of a data request body) as hex text; "" when absent.
     */
    public static String decodePedometerPacket(byte[] body) {
        byte[] data = field(body, 2);
        return data == null ? "" : ByteUtils.toHexString(data);
    }

    /**
     * Call-reminder pedometers wrap their data the same way.
     */
    public static String decodeCallPedometerPacket(byte[] body) {
        return decodePedometerPacket(body);
    }

    /**
     * Profile of device data from its command byte (the first two hex digits).
     */
    public static PacketProfile parseProfile(String dataHex) {
        if (dataHex == null || dataHex.length() < 2) {
            return PacketProfile.UNKNOWN;
        }
        try {
            return DataParser.toPacketProfile(Integer.parseInt(dataHex.substring(0, 2), 16));
        } catch (NumberFormatException e) {
            return PacketProfile.EXCEPTION;
        }
    }

    /**
     * Reply data for a pedometer's user-info request: its command, the weight in 0.01 kg (BE16),
     * height in cm, the step target (BE32) and the rank.
     */
    public static String userInfoData(String command, float weight, float height, int targetSteps, int rank) {
        int kg100 = Math.round(weight * 100);
        byte[] out = {(byte) (kg100 >> 8), (byte) kg100, (byte) Math.round(height), (byte) (targetSteps >> 24),
                (byte) (targetSteps >> 16), (byte) (targetSteps >> 8), (byte) targetSteps, (byte) rank};
        return (command == null ? "" : command) + ByteUtils.toHexString(out);
    }

    // ------------------------------------------------------------------ protobuf

    private static byte[] baseResponse() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        varint(out, 1, 0);
        bytes(out, 2, "ok".getBytes(Charset.forName("UTF-8")));
        return out.toByteArray();
    }

    private static void key(ByteArrayOutputStream out, int field, int wireType) {
        rawVarint(out, (field << 3) | wireType);
    }

    private static void rawVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static void varint(ByteArrayOutputStream out, int field, long value) {
        key(out, field, 0);
        rawVarint(out, value);
    }

    private static void bytes(ByteArrayOutputStream out, int field, byte[] value) {
        key(out, field, 2);
        rawVarint(out, value.length);
        out.write(value, 0, value.length);
    }

    private static void message(ByteArrayOutputStream out, int field, byte[] value) {
        bytes(out, field, value);
    }

    /**
     * The value of a length-delimited field, or null.
     */
    private static byte[] field(byte[] body, int wanted) {
        int i = 0;
        try {
            while (i < body.length) {
                long key = 0;
                int shift = 0;
                int b;
                do {
                    b = body[i++] & 0xFF;
                    key |= (long) (b & 0x7F) << shift;
                    shift += 7;
                } while ((b & 0x80) != 0);
                int field = (int) (key >>> 3);
                int type = (int) (key & 7);
                long length = 0;
                if (type == 0 || type == 2) {
                    shift = 0;
                    do {
                        b = body[i++] & 0xFF;
                        length |= (long) (b & 0x7F) << shift;
                        shift += 7;
                    } while ((b & 0x80) != 0);
                    if (type == 0) {
                        continue;
                    }
                } else if (type == 5) {
                    length = 4;
                } else if (type == 1) {
                    length = 8;
                } else {
                    return null;
                }
                if (type == 2 && field == wanted) {
                    byte[] value = new byte[(int) length];
                    System.arraycopy(body, i, value, 0, value.length);
                    return value;
                }
                i += (int) length;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
        return null;
    }

    private static List<String> frames(int command, String sequence, byte[] body) {
        int length = 8 + body.length;
        int seq = 0;
        try {
            seq = sequence == null ? 0 : Integer.parseInt(sequence, 16);
        } catch (NumberFormatException e) {
            seq = 0;
        }
        byte[] packet = new byte[length];
        packet[0] = (byte) 0xFE;
        packet[1] = 0x01;
        packet[2] = (byte) (length >> 8);
        packet[3] = (byte) length;
        packet[4] = (byte) (command >> 8);
        packet[5] = (byte) command;
        packet[6] = (byte) (seq >> 8);
        packet[7] = (byte) seq;
        System.arraycopy(body, 0, packet, 8, body.length);
        List<String> frames = new ArrayList<String>();
        for (int offset = 0; offset < length; offset += 20) {
            byte[] chunk = new byte[Math.min(20, length - offset)];
            System.arraycopy(packet, offset, chunk, 0, chunk.length);
            frames.add(ByteUtils.toHexString(chunk));
        }
        return frames;
    }
}
