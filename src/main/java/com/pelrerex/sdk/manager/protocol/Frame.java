/*
 * Builds and parses the framed messages sent over the link. The split methods cut a payload into
 * segments wherever a 4-byte RingBuffer window reports a header match. buildFrame wraps each
 * segment with a shared serial, the segment count and its index. encode serializes the header, an
 * optional device-type extension, the content, a CRC32 and a fixed trailer, and decode reads the
 * same header layout back. The static sendVersion (changed only through setVersion) and the
 * sequence counter are shared by every frame the process builds.
 */
package com.pelrerex.sdk.manager.protocol;

import android.text.TextUtils;

import com.pelrerex.sdk.manager.RingBuffer;

import lib.common.util.bytes.ByteUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * 底层协议
 */
public class Frame {
    /**
     * buildFrame always sets this to 0, and encode writes it as the first byte.
     */
    public byte version;//= 0
    /**
     * encode does not read this field; it writes the static sendVersion at byte 1 instead, while
     * decode fills this field from byte 1.
     */
    public byte source;//发送源
    public int gallery;//分组，取分组名的hashCode
    public byte type;//报文类型
    public short fileCount;//分包后的总文件数，默认为1
    public short fileNum;//当前总文件索引号，从0开始
    public short fileSerial;//帧序列号
    public short msgType;
    public short deviceType;
    /**
     * Nonzero only when a device type is present; encode then writes it where decode expects the
     * message code, which marks the extended header.
     */
    public short extMarker;
    public byte[] content;
    /**
     * Only decode sets this, from the first two content bytes; encode neither computes nor writes
     * it.
     */
    public short contentCrc;
    /**
     * This sits at offset 13 in place of msgType, and its presence tells decode that deviceType
     * follows at 15 and msgType at 17.
     */
    public static final short FLAG_EXT = (short) 0xC350;

    /**
     * Several codes share one value (for example CODE_0100 and CODE_0100_U are both 256), so
     * comparing against the number cannot tell those names apart.
     */
    public static final short CODE_0000_N = 0;
    public static final short CODE_0000_P = 0x0000;
    public static final String TRAILER = "$_@-";
    public static final short CODE_0100 = 256;
    public static final short CODE_0100_U = 256;
    public static final short CODE_0200 = 512;
    public static final short CODE_0201 = 513;
    public static final short CODE_0300 = 768;
    public static final short CODE_0400_R = 1027;
    public static final short CODE_0000 = 0;
    public static final short CODE_0001 = 1;
    public static final short CODE_0002 = 2;
    public static final short CODE_0003 = 3;
    public static final short CODE_0003_W = 3;
    public static final short CODE_0004 = 0x04;
    public static final short CODE_0505 = 0x0505;
    public static final short CODE_0506 = 0x0506;
    public static final short CODE_0007 = 7;
    public static final short CODE_0008 = 8;
    public static final short CODE_0009 = 9;
    public static final short CODE_000A = 10;
    public static final short CODE_1500 = 5376;
    public static final short CODE_1501 = 5377;
    public static final short CODE_1502 = 5378;
    public static final short CODE_1503 = 5379;
    public static final short CODE_1504 = 0x1504;
    public static final short CODE_1505 = 0x1505;
    public static final short CODE_1510 = 0x1510;
    public static final short CODE_1511 = 0x1511;
    public static final short CODE_1512 = 0x1512;
    public static final short CODE_1513 = 0x1513;
    public static final short CODE_1514 = 0x1514;
    public static final short CODE_1530 = 0x1530;
    public static final short CODE_1515 = 0x1515;
    public static final short CODE_1516 = 0x1516;
    public final static short CODE_1517 = 5399;
    public static final short CODE_0010 = 16;
    public static final short CODE_1510_O = 0x1510;
    public static final short CODE_1511_P = 0x1511;
    public static final short CODE_1513_M = 0x1513;

    public static final short CODE_1518 = 5400;
    public static final short CODE_000F = 15;
    public final static short CODE_1519 = 5401;
    public final static short CODE_151A = 5402;
    public static final short CODE_0030 = 48;
    public static final short CODE_0031 = 49;
    public static final short CODE_0032 = 50;
    public static final short CODE_0033 = 51;
    public static final short CODE_0034 = 52;
    public static final short CODE_0020 = 32;
    public static final short CODE_0042 = 66;
    public static final short CODE_0038 = 56;
    public static final short CODE_0039 = 57;
    public static final short CODE_0044 = 68;
    public static final short CODE_003A = 58;
    public static final short CODE_0045 = 69;
    public static final short CODE_0037 = 55;
    public static final short CODE_0021 = 33;
    public static final short CODE_0022 = 34;
    public static final short CODE_0401_Q = 1025;
    public static final short CODE_0401 = 1025;
    public static final short CODE_0402 = 0x0402;
    public static final short CODE_0404 = 1028;
    public static final short CODE_0500 = 1280;
    public static final short CODE_0504 = 1284;
    public static final short CODE_03A1 = 929;
    public static final short CODE_0050 = 80;
    public static final short CODE_0051 = 81;
    public static final short CODE_0052 = 82;
    public static final short CODE_0053 = 83;
    public static final short CODE_0054 = 84;
    public static final short CODE_0043 = 67;
    public static final short CODE_0414 = 1044;
    public static final short CODE_03A0 = 928;
    public static final short CODE_03A2 = 930;
    public static final short CODE_0320 = 800;
    public static final short CODE_0322 = 802;
    public static final short CODE_0323 = 803;
    public static final short CODE_0324 = 804;
    public static final short CODE_0325 = 805;
    public static final short CODE_0326 = 806;
    public static final short CODE_032D = 813;
    public static final short CODE_0331_N = 817;
    public static final short CODE_0333 = 819;
    public static final short CODE_0334 = 820;
    public static final short CODE_032F = 0x032F;
    public static final short CODE_0206 = 518;
    public static final short CODE_0302 = 770;
    public static final short CODE_0302_J = 770;
    public static final short CODE_0205 = 517;
    public static final short CODE_0203 = 515;
    public static final short CODE_04A0 = 1184;
    /**
     * This value does not fit in a short, so it is an int, unlike the message codes around it.
     */
    public static final int CODE_457897 = 0x457897;
    /**
     * Default is 0x01, which is the layout setVersion produces for device type 0.
     */
    public static byte sendVersion = 0x00 << 3 | 0x01;
    public static final byte KIND_0 = 0;
    public static final byte KIND_1 = 1;
    public static final byte KIND_2 = 2;
    private static short sequence = 0;
    public static final byte KIND_3 = 3;
    public static int lastCount = 0;

    /**
     * The device type goes in bits 3 and up, and the low bit is always 1; for example, deviceType
     * 2 gives (2<<3)|1 = 17. The byte cast drops any bits shifted above bit 7.
     */
    public static void setVersion(byte deviceType) {
        sendVersion = (byte) ((deviceType << 3) | 0x01);
    }

    /**
     * The counter wraps before it increments, so it yields 1 through 32767 and never 0; at 32767
     * it resets to 0 and returns 1.
     */
    public static short nextSequence() {
        if (sequence >= Short.MAX_VALUE) {
            sequence = 0;
        }
        return ++sequence;
    }

    @Override
    public String toString() {
        // msgType and deviceType are widened to int before hex conversion, so a negative short
        // such as (short)0xC350 prints as ffffc350.
        return "{verCode:" + version + ",from:" + source + ",gallery:" + gallery + ",type:" + type
                + ",fCount:" + fileCount + ",fNum:" + fileNum + ",fXuHao:" + fileSerial
                + ",msgType:0x" + Integer.toHexString(msgType) + ",deviceType:0x" + Integer.toHexString(deviceType)
                + ",msgContent:" + Arrays.toString(content) + "}";
    }

    public int getLength() {
        // This counts the base 15-byte header, the content, the 4-byte CRC and the 4 trailer
        // bytes; the 4 extra bytes that encode writes for extMarker and deviceType are not
        // included.
        int length = 1 + 1 + 4 + 1 + 2 * 3 + 2 + content.length + 4 + 4;
        return length;
    }

    public static byte[] encode(Frame frame) {
        List<Byte> bytes = new ArrayList<Byte>();
        bytes.add(frame.version);
        // The static sendVersion is written here, not frame.source, so this byte reflects the
        // latest setVersion call.
        bytes.add(Frame.sendVersion);
        appendInt(frame.gallery, bytes);
        bytes.add(frame.type);
        appendShort(frame.fileCount, bytes);
        appendShort(frame.fileNum, bytes);
        appendShort(frame.fileSerial, bytes);
        // extMarker and deviceType are each written only when nonzero; buildFrame sets both
        // together, which keeps the layout decode expects.
        if (frame.extMarker != 0) {
            appendShort(frame.extMarker, bytes);
        }
        if (frame.deviceType != 0) {
            appendShort(frame.deviceType, bytes);
        }
        appendShort(frame.msgType, bytes);

        for (int i = 0; i < frame.content.length; i++) {
            bytes.add(frame.content[i]);
        }
        CRC32 crc32 = new CRC32();
        byte[] b = new byte[bytes.size()];
        for (int i = 0; i < b.length; i++) {
            b[i] = bytes.get(i);
        }
        // The checksum covers every byte written so far, header and content, but not the trailer
        // that follows.
        crc32.update(b);
        int v = (int) crc32.getValue();

        appendInt(v, bytes);
        // The trailer characters are ASCII, so the default charset yields 4 bytes, matching the 8
        // bytes decode strips after the content.
        byte[] tra = TRAILER.getBytes();
        for (int i = 0; i < tra.length; i++) {
            bytes.add(tra[i]);
        }

        byte[] ret = new byte[bytes.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = bytes.get(i);
        }
        return ret;
    }

    public static List<Frame> split(byte[] data, byte type, short msgType, short deviceType, String group) {
        // Each call draws a fresh serial, and every fragment of this payload shares it.
        short seria = Frame.nextSequence();
        return split(data, type, msgType, deviceType, seria, group);
    }

    public static List<Frame> split(byte[] data, byte type, short msgType, short deviceType, short seria, String group) {
        final int splitLength = 4;
        List<ByteBuffer> buffers = new ArrayList<ByteBuffer>();
        // A sliding 4-byte window: it keeps the last four bytes and drops the oldest when no match
        // is found.
        RingBuffer buf = new RingBuffer(splitLength);
        List<Integer> indexs = new ArrayList<Integer>();
        for (int i = 0; i < data.length; i++) {
            buf.write(data[i]);
            if (buf.isFull()) {
                if (buf.matchHeader()) {
                    // A match ending at index i covers i-3..i, and the cut is recorded at i-2. For
                    // example, a window at 5..8 gives a cut at 6. Clearing the window means the
                    // next cut comes at least four bytes later, so cut indices strictly increase
                    // and every segment is non-empty.
                    indexs.add(i - 2);
                    buf.clear();
                } else {
                    buf.read();
                }
            }
        }

        int lastIndex = 0;
        for (int i = 0; i < indexs.size(); i++) {
            int split = indexs.get(i);
            int length = split - lastIndex;
            // Each segment is data[lastIndex, split). The first segment starts at 0, and each
            // later one begins at the previous cut.
            ByteBuffer buffer = ByteBuffer.allocate(length);
            ((Buffer) buffer).position(0);
            buffer.put(data, lastIndex, length);
            buffers.add(buffer);
            lastIndex = split;
        }
        // Whatever follows the last cut, or the whole array when there is no cut, becomes the
        // final segment. Empty data produces no segment.
        if (lastIndex < data.length) {
            ByteBuffer buffer = ByteBuffer.allocateDirect(data.length - lastIndex);
            ((Buffer) buffer).position(0);
            buffer.put(data, lastIndex, data.length - lastIndex);
            buffers.add(buffer);
        }
        List<Frame> ret = new ArrayList<Frame>();
        int len = buffers.size();
        // fileCount is the segment count cast to short, and fileNum is the zero-based index, so a
        // receiver can order and count the fragments.
        if (len > 0) {
            for (short i = 0; i < len; i++) {
                Frame frame = buildFrame(deviceType, group, type, msgType, seria, buffers.get(i), (short) len, i);
                ret.add(frame);
            }
        } else {
            // An empty payload still yields one frame with empty content, count 1 and index 0.
            Frame frame = buildFrame(deviceType, group, type, msgType, seria, null, (short) 1, (short) 0);
            ret.add(frame);
        }

        return ret;
    }

    /**
     * A nonzero deviceType switches the frame to the extended header. The group name maps to its
     * hashCode, or to 0 when it is null or empty.
     */
    private static Frame buildFrame(short deviceType, String group, byte type, short msgType, short seria, ByteBuffer buffer, short fCount, short fNum) {
        Frame frame = new Frame();
        if (deviceType != 0) {
            frame.deviceType = deviceType;
            frame.extMarker = FLAG_EXT;
        }
        frame.fileSerial = seria;
        frame.fileCount = fCount;
        frame.fileNum = fNum;
        frame.source = sendVersion;
        if (!TextUtils.isEmpty(group)) {
            frame.gallery = group.hashCode();
        } else {
            frame.gallery = 0;
        }

        byte[] content;
        if (buffer != null) {
            // Each buffer was filled exactly to capacity, so limit() equals the segment length,
            // and flip() rewinds to position 0 with the same limit before the bytes are copied
            // out.
            content = new byte[buffer.limit()];
            ((Buffer) buffer).flip();
            for (int j = 0; j < content.length; j++) {
                content[j] = buffer.get();
            }
        } else {
            content = new byte[0];
        }
        frame.content = content;
        frame.msgType = msgType;
        frame.type = type;
        frame.version = 0;

        return frame;
    }


    public static void appendInt(int value, List<Byte> bytes) {
        // The byte count and byte order come from ByteUtils, and decode reads the fields back
        // through the same utility.
        byte[] b = ByteUtils.toBytes(value);
        for (int i = 0; i < b.length; i++) {
            bytes.add(b[i]);
        }
    }

    public static void appendShort(short value, List<Byte> bytes) {
        byte[] b = ByteUtils.toBytes(value);
        for (int i = 0; i < b.length; i++) {
            bytes.add(b[i]);
        }
    }


    public static Frame decode(byte[] datas) {
        // 15 header bytes plus 8 (CRC and trailer) is the shortest frame; anything shorter returns
        // null.
        if (datas == null || datas.length < 15 + 8) {
            return null;
        }
        Frame frame = new Frame();
        frame.version = datas[0];
        frame.source = datas[1];
        frame.gallery = ByteUtils.toInt(datas, 2);
        frame.type = datas[6];
        frame.fileCount = ByteUtils.toShort(datas, 7);
        frame.fileNum = ByteUtils.toShort(datas, 9);
        frame.fileSerial = ByteUtils.toShort(datas, 11);
        // toShort's result widens to int and FLAG_EXT widens the same way, so the negative marker
        // compares equal.
        int msgCodeOrExtFlag = ByteUtils.toShort(datas, 13);
        if (msgCodeOrExtFlag == Frame.FLAG_EXT) {
            // The extended header adds 4 bytes, so at least 27 bytes are needed.
            if (datas.length < 19 + 8) {
                return null;
            }
            frame.deviceType = ByteUtils.toShort(datas, 15);
            frame.extMarker = Frame.FLAG_EXT;
            frame.msgType = ByteUtils.toShort(datas, 17);
            // Content is everything between the 19-byte header and the last 8 bytes; for example,
            // a 30-byte frame gives 3 content bytes. The CRC and trailer are skipped here and not
            // checked.
            int frameHeadSize = datas.length - 19 - 8;
            byte[] content = new byte[frameHeadSize];

            for (int i = 0; i < content.length; i++) {
                content[i] = datas[i + 19];
            }
            if (content.length >= 2) {
                frame.contentCrc = ByteUtils.toShort(content, 0);
            }
            frame.content = content;
        } else {
            msgCodeOrExtFlag = ByteUtils.toShort(datas, 13);
            frame.msgType = (short) msgCodeOrExtFlag;
            // Standard header: content runs from offset 15 to length-8, so a 23-byte frame decodes
            // with empty content.
            int frameHeadSize = datas.length - 15 - 8;
            byte[] content = new byte[frameHeadSize];
            for (int i = 0; i < content.length; i++) {
                content[i] = datas[i + 15];
            }
            if (content.length >= 2) {
                frame.contentCrc = ByteUtils.toShort(content, 0);
            }
            frame.content = content;
        }
        return frame;
    }

    // 发送一个空内容的报文
    public static void sendEmptyFrame(FrameWriter writer) throws IOException {
        List<Frame> frames = split(new byte[0], (byte) 1, (short) 0, (short) 0, nextSequence(), "");
        for (int i = 0; i < frames.size(); i++) {
            writer.write(encode(frames.get(i)));
        }
    }

    // 生成内容为0的报文，使用指定的序号
    public static List<Frame> createFrames(short seria) {
        // The content is whatever ByteUtils yields for the short 0, passed through split with type
        // 0 and msgType 0. Reusing the caller's serial lets the reply match an earlier exchange.
        return split(ByteUtils.toBytes((short) 0), (byte) 0, (short) 0, (short) 0, seria, "");
    }

    public static final class RequestCodes {
        public static final short CODE_0206_B = 0x0206;
    }

    public static final class ResponseCodes {
        public static final short CODE_0202 = 0x0202;
    }

    // 判断消息类型是否为已知报文
    public static boolean isKnownCode(short fileserial, short contentCode) {
        boolean ret = false;
        // A fast path that accepts these codes before the switch is reached.
        if (fileserial == 0 || fileserial == 1 || fileserial == 2
                || fileserial == 3 || fileserial == 4 || fileserial == 15
                || fileserial == 16 || fileserial == 819 || fileserial == 820) {
            ret = true;
        }

        if (!ret) {
            switch (fileserial) {
                case 4:
                case 768:
                case 770:
                case 800:
                case 813:
                case 815:
                case 817:
                case 1026:
                case 1028:
                case 1044:
                case 1280:
                case 1286:
                    ret = true;
                    break;
                // These codes fall through to break without setting ret, so the method reports
                // them as unknown.
                case 32:
                case 34:
                case 512:
                case 517:
                case 1025:
                case 1027:
                case 1184:
                    break;
                case 256:
                    if (contentCode == 0x42) {

                    } else {
                        ret = true;
                    }
                    break;
                // Codes not listed in the outer switch are checked again here; 66 and any value
                // absent from both lists stay false.
                default:
                    switch (fileserial) {
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 55:
                        case 56:
                        case 57:
                        case 58:
                        case 67:
                        case 68:
                        case 69:
                        case 80:
                        case 81:
                        case 82:
                        case 83:
                        case 84:
                        case 802:
                        case 803:
                        case 804:
                        case 805:
                        case 806:
                        case 928:
                        case 929:
                        case 930:
                            ret = true;
                            break;
                        case 66:
                            break;
                    }
                    break;
            }
        }

        return ret;
    }

}
