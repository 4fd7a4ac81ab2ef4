/*
 * Turns pedometer Bluetooth notifications into whole data packets, and builds the bytes of
 * outgoing commands. parseData and handleMeasurementAlt parse a header frame with parsePacket and
 * store it, and each later frame, by frame position in segmentMap, which packetsByKey holds under
 * the packet serial number. Once isComplete counts every expected frame, assemblePayload joins the
 * frame data and splits off the trailing CRC, and deliverPacket checks that CRC and hands a copy
 * to the listener. Continuation frames are ignored until a header has set lastPacket, headPacket
 * and currentKey. receiveChunk instead collects hex text up to a length read from an FE01 chunk,
 * while transform, buildOutgoing and buildFrames frame commands for sending.
 */
package com.calrovia.ble.packet2;

import android.annotation.SuppressLint;

import com.calrovia.ble.base.log.BleLogger;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.packet.DeviceDataPackage;
import ble.packet.GattUuids;
import app.ble.pedometer.util.DataParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Suppresses Android lint's advice to use SparseArray, because the segment maps here are HashMaps
 * keyed by boxed Integer frame positions.
 */
@SuppressLint("UseSparseArrays")
public class PacketAssembler extends BaseDataParser {
    /**
     * log tag
     */
    private static final String TAG = "b";

    /**
     * Passed unchanged as the first argument of every listener callback.
     */
    private String deviceAddress;
    /**
     * Chosen again on each parseData or handleMeasurementAlt call from the notifying
     * characteristic; deliverPacket uses it to pick onLoginPacket or onMeasurePacket.
     */
    private PacketType packetType;
    private DataListener listener;
    /**
     * Maps a packet serial number (four hex digits) to its segment map; frames of the packet being
     * assembled are stored under currentKey, and deliverPacket empties it.
     */
    private Map packetsByKey; // key of collected pedometer data packets
    /**
     * Most recent accepted frame; while it is null, continuation frames are dropped because no
     * header has been seen yet.
     */
    private DeviceDataPackage lastPacket;
    /**
     * Header frame of the packet in progress; assemblePayload writes the CRC into it, the caller
     * replaces its data with the joined payload, and it is then delivered.
     */
    private DeviceDataPackage headPacket;
    /**
     * Frame position (frame serial number minus one) to DeviceDataPackage. One instance is reused
     * across packets and emptied only in deliverPacket.
     */
    private HashMap segmentMap;
    /**
     * Serial number of the packet in progress, used to find its segment map when a continuation
     * frame arrives.
     */
    private String currentKey;
    /**
     * Total packet length from the last header, handed to parsePacket as startOffset for
     * continuation frames.
     */
    private int currentCode;
    /**
     * Number of frames the current packet should have, taken from the header's frameCount and
     * compared in isComplete.
     */
    private int totalPackets;
    /**
     * Hex text gathered by receiveChunk, two characters per received byte.
     */
    private StringBuffer receiveBuffer;
    /**
     * Length in bytes of the message receiveChunk is collecting; the buffer is compared against
     * twice this value because each byte takes two hex digits.
     */
    private int expectedLength;
    /**
     * True while receiveChunk is looking for the chunk that carries FE01 and the message length;
     * onSegmentsComplete sets it back after each message.
     */
    private boolean awaitingHeader;

    /*
     * constructor
     */
    public PacketAssembler(String deviceAddress, DataListener listener) {
        this.deviceAddress = deviceAddress;
        // Stays UNKNOWN until the first parseData or handleMeasurementAlt call sets it.
        packetType = PacketType.UNKNOWN;
        this.listener = listener;
        packetsByKey = new HashMap();
        segmentMap = new HashMap();
        currentKey = "";
        currentCode = 0;
        receiveBuffer = new StringBuffer();
        // Starting in header mode makes the first chunk given to receiveChunk be checked for the
        // FE01 marker and length.
        awaitingHeader = true;
    }

    /**
     * Converts a hexadecimal character to an integer.
     *
     * @param ch A character to be converted.
     * @param index The index of the character in the source.
     * @return An integer which represents the specified character in
     *            hexadecimal.
     * @throws RuntimeException Illegal hexadecimal character ch at index.
     */
    private int hexDigitValue(char ch, int index) {
        // Character.digit accepts 0-9, a-f and A-F and gives -1 for anything else, which is turned
        // into an exception naming the bad character and its index.
        int digitValue = Character.digit(ch, 16);
        if (digitValue == -1) {
            throw new RuntimeException(
                    "Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digitValue;
    }

    /**
     * Converts a hex digit in ASCII form into a byte.
     *
     * @param b hex digit in ASCII form.
     * @return byte a byte.
     */
    private byte hexCharToByte(char b) {
        // Looks the character up in an uppercase table, so 'B' gives 11; a lowercase or non-hex
        // character gives -1, which is why toBytes uppercases its input first.
        return (byte) "0123456789ABCDEF".indexOf(b);
    }

    /**
     * Count the valid elements From the pedometer data map.
     *
     * @param map a map collection of the pedometer data packages.
     * @return int the number of map collection valid elements.
     */
    private int countValidSegments(Map map) {
        // Gives the number of non-null segments in a segment map; the count is reassigned for each
        // map, so with several entries the value reflects the last map the iteration visits, and a
        // null map argument yields 0.
        int count = 0;
        if (map != null) {
            Set keySets = map.entrySet();
            Iterator it = keySets.iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                HashMap segMap = (HashMap) entry.getValue();
                if (segMap != null) {
                    // Start from the map size and subtract one per null value, so a map with three
                    // entries, one of them null, gives 2.
                    count = segMap.size();
                    Iterator iter = segMap.values().iterator();
                    while (iter.hasNext()) {
                        DeviceDataPackage segment = (DeviceDataPackage) iter.next();
                        if (segment == null) {
                            count--;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Calculates the cyclic redundancy check code of the parameter.
     *
     * @param arr A byte array.
     * @return long the cyclic redundancy check code.
     */
    private long crc32(byte[] arr) {
        // Table-driven reflected CRC-32 with polynomial 0xEDB88320, starting from 0 and with no
        // final XOR, unlike java.util.zip.CRC32, which starts from all ones and inverts its
        // result.
        long crc = 0;
        long[] table = new long[256];
        // The 256-entry table is rebuilt on every call.
        buildCrcTable(table);

        for (int i = 0, len = arr.length; i < len; i++) {
            byte b = arr[i];

            // Masking with 0xff keeps only the low 8 bits of the sign-extended byte, and since
            // table entries stay below 2^32 the shifted crc never turns negative.
            crc = table[(int) ((crc ^ b) & 0xff)] ^ (crc >> 8);
        }
        return crc;
    }

    /**
     * This method parses a byte array into a pedometer data packet object
     *
     * @param message a byte array of pedometer data.
     * @param startOffset the starting position in the parsing.
     * @param defaultTotalLen total length of the default packet.
     * @param defaultData valid data of the default packet.
     * @param commands command code expected at bytes 4 and 5 of a header frame.
     *
     * @return DeviceDataPackage a pedometer data packet.
     */
    private DeviceDataPackage parsePacket(byte[] message, int startOffset, int defaultTotalLen, String defaultData, String commands) {
        // A null or empty message yields null; otherwise a header frame is split into its fields
        // and any other frame into a frame number plus data.
        DeviceDataPackage packet = null;

        if (message != null && message.length > 0) {
            packet = new DeviceDataPackage();

            // Header layout read below: bytes 0-1 packet serial number, byte 2 total packet
            // length, byte 3 frame serial number, then either a two-byte command code and the
            // command at byte 6, or the command at byte 4.
            if (DataParser.isPacketHeader(message)) {
                // Byte 4 is always read for the command, so shorter headers are rejected.
                if (message.length < 5) {
                    return null;
                }
                // packet serial number
                byte[] packetNo = new byte[2];
                packetNo[0] = message[0];
                packetNo[1] = message[1];
                String strPacketNo = bytesToHex(packetNo);

                // total packet length
                byte[] totalLen = new byte[1];
                totalLen[0] = message[2];
                String strTotalLen = bytesToHex(totalLen);

                // frame serial number
                byte[] serialNo = new byte[1];
                serialNo[0] = message[3];
                String strSerialNo = bytesToHex(serialNo);

                String strCode = null;
                String strCmd = null;
                // When bytes 4-5 equal the expected command code, that code is kept as
                // commandVersion and the command is byte 6; otherwise commandVersion stays null
                // and the command is byte 4.
                if (matchCode(message, commands) != null) {
                    strCode = matchCode(message, commands);
                    strCmd = bytesToHex(new byte[]{message[6]});
                } else {
                    strCmd = bytesToHex(new byte[] { message[4] });
                }

                // Valid data & CRC check code
                int remain = message.length - packetNo.length - totalLen.length - serialNo.length;
                byte[] data = null;
                String strCrc = null;
                // If the whole packet fits in this frame, its last four bytes within the stated
                // length are the CRC: with 20 bytes and a length of 16 the CRC is bytes 16-19, and
                // with a length of 10 the diff of 6 puts it at bytes 10-13.
                if (Integer.parseInt(strTotalLen, 16) <= remain) {
                    data = new byte[Integer.parseInt(strTotalLen, 16)];
                    if (Integer.parseInt(strTotalLen, 16) == remain) {
                        strCrc = bytesToHex(new byte[] {
                                message[message.length - 4], message[message.length - 3],
                                message[message.length - 2], message[message.length - 1] });
                    } else {
                        byte[] crc = new byte[4];
                        int diff = remain - Integer.parseInt(strTotalLen, 16);
                        crc[0] = message[message.length - 4 - diff];
                        crc[1] = message[message.length - 3 - diff];
                        crc[2] = message[message.length - 2 - diff];
                        crc[3] = message[message.length - 1 - diff];
                        strCrc = bytesToHex(crc);
                    }
                    packet.crc32Value = strCrc;
                } else {
                    // A packet longer than this frame leaves the CRC unset here; assemblePayload
                    // finds it after all frames are joined.
                    data = new byte[message.length - packetNo.length - totalLen.length - serialNo.length];
                }

                // Data is copied from byte 4, so it includes the command bytes and, when the
                // packet fits, the CRC as well.
                for (int i = 0; i < data.length; i++) {
                    data[i] = message[i + 4];
                }
                String strData = bytesToHex(data);

                packet.packetSerialNumber = strPacketNo;
                packet.totalPacketLength = Integer.parseInt(strTotalLen, 16);
                // The first frame carries 16 bytes of the total length and each later frame 19, so
                // a length of 40 gives ceil(24/19)+1 = 3 frames, and any length up to 16 gives 1.
                packet.frameCount = (int) Math.ceil((Integer.parseInt(strTotalLen, 16) - 16) / 19d) + 1;
                packet.frameSerialNumber = Integer.parseInt(strSerialNo, 16);
                packet.packetCommand = strCmd;
                packet.frameLength = data.length;
                packet.data = strData;
                packet.commandVersion = strCode;
            } else {
                // A continuation frame is one frame-number byte followed only by data.
                byte[] serialNo = new byte[1];
                serialNo[0] = message[0];

                packet.frameSerialNumber = Integer.parseInt(bytesToHex(serialNo), 16);

                byte[] data = new byte[message.length - serialNo.length];
                for (int i = 0; i < data.length; i++) {
                    data[i] = message[i + 1];
                }

                packet.data = bytesToHex(data);
                packet.frameLength = data.length;
            }
        }

        return packet;
    }

    private String matchCode(byte[] message, String commands) {
        // At least seven bytes are required because a match makes the caller read the command from
        // byte 6.
        if (message == null || message.length < 7 || commands == null || commands.length() <= 0) {
            return null;
        }

        String strReturn = null;
        byte[] code = new byte[2];
        System.arraycopy(message, 4, code, 0, code.length);
        String strCode = bytesToHex(code);

        // Compares bytes 4-5 as uppercase hex with the expected code, ignoring case, so "a1b2"
        // matches bytes A1 B2 and "A1B2" is returned.
        if (strCode != null && commands.equalsIgnoreCase(strCode)) {
            strReturn = strCode;
        }

        return strReturn;
    }

    /**
     * Cuts a hex string into frames, each prefixed with its 1-based frame number as two hex
     * digits; a payload shorter than len becomes one frame "01" followed by the whole payload.
     */
    private static List splitIntoFrames(String payload, int packetSerialNum, int len) {
        String frameNumHex = null;
        List frames = new ArrayList();

        int quotient = payload.length() / len;
        int remainder = payload.length() % len;

        for (int i = 0; i < quotient; i++) {
            int start = i * len;
            String tmp = payload.substring(start, start + len - 1);
            // Integer.toHexString gives lowercase digits, so frame 10 is prefixed "0a".
            frameNumHex = Integer.toHexString(i + 1);
            frames.add(padLeft(frameNumHex, 2) + tmp);
        }

        // For a 50-character payload and len 39, the loop yields "01" plus characters 0-37, and
        // this branch starts at 38 and yields "02" plus the last 12 characters.
        if (remainder > 0) {
            int start = 0;
            if (quotient != 0) {
                start = quotient * len - 1;
            } else {
                start = quotient * len;
            }
            String tmp = payload.substring(start, payload.length());
            frameNumHex = Integer.toHexString(quotient + 1);
            frames.add(padLeft(frameNumHex, 2) + tmp);
        }

        return frames;
    }

    /*
     * Build CRC table(private method)
     *
     * @param table crc check code table.
     */
    private void buildCrcTable(long[] table) {
        // Each entry is its index shifted right eight times, XORing 0xEDB88320 whenever the bit
        // shifted out is 1; entry 0 stays 0.
        int i, j;
        long crc;
        for (i = 0; i < 256; i++) {
            crc = i;

            for (j = 0; j < 8; j++) {
                if ((crc & 0x00000001L) == 1)
                    crc = (crc >> 1) ^ 0xEDB88320L;
                else
                    crc = crc >> 1;
            }
            table[i] = crc;
        }
    }

    /**
     * This method is used to judge that pedometer data has been parsed completely.
     *
     * @param packet a data packet object.
     *
     * @return boolean
     * ●true:Parsing is completed.
     * ●false:Parsing has not been completed.
     */
    private boolean isComplete(DeviceDataPackage packet) {
        // A packet is complete when the stored non-null segments number exactly frameCount and the
        // given frame is not past that count, so frames can arrive in any order: with a count of 3
        // and frames 1 and 3 stored, frame 2 completes it.
        boolean completed = false;
        if (packet != null) {
            if (packet.frameSerialNumber == totalPackets) {
                if (totalPackets == countValidSegments(packetsByKey)) {
                    completed = true;
                }
            } else if ((packet.frameSerialNumber < totalPackets) && (totalPackets == countValidSegments(packetsByKey))) {
                completed = true;
            }
        }
        return completed;
    }

    /**
     * This method is used to check whether two strings are the same.
     *
     * @param strCheckSum pedometer data checksum string.
     * @param calculatedCheckSum pedometer data checksum string.
     *
     * @return boolean
     * ●true:The two strings are the same.
     * ●false:The two strings are not the same.
     */
    private boolean isSameTextNonEmpty(String strCheckSum, String calculatedCheckSum) {
        // Both strings must be non-empty; case is ignored because the received CRC is uppercase
        // hex while computeChecksum returns lowercase.
        if ((strCheckSum != null) && (strCheckSum.length() > 0) && (calculatedCheckSum != null)) {
            if (calculatedCheckSum.length() > 0) {
                return strCheckSum.equalsIgnoreCase(calculatedCheckSum);
            }
        }
        return false;
    }

    /**
     * Encoding the characters of the hexadecimal string to a byte array.
     *
     * @param chars a pedometer data hexadecimal string.
     *
     * @return byte[] a byte array.
     */
    private byte[] hexToBytes(char[] chars) {
        // Decodes pairs of hex digits into bytes, so "1F" becomes 0x1F; an odd length or a non-hex
        // character throws RuntimeException.
        int len = chars.length;

        if ((len & 0x01) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }

        byte[] out = new byte[len >> 1];

        // Two characters form the hex value.
        for (int i = 0, j = 0; j < len; i++) {
            // First digit of the pair is the high nibble.
            int f = hexDigitValue(chars[j], j) << 4;
            j++;

            f |= hexDigitValue(chars[j], j);
            j++;

            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    @SuppressLint("DefaultLocale")
    private static String padLeft(String frameNumHex, int len) {
        String tmp = "";
        for (int i = 0; i < len - frameNumHex.length(); i++) {
            tmp = tmp + "0";
        }

        return tmp + frameNumHex;
    }

    /**
     * This method assemble the collected pedometer data messages
     *
     * @param obj collected pedometer data messages.
     *
     * @return String a assemble data string.
     */
    private String assemblePayload(Map obj) {
        // Joins segment data in frame-position order and, when the packet length allows, separates
        // the payload from the trailing four-byte CRC, which it stores in headPacket.
        String bodyString = "";
        StringBuffer sbf = new StringBuffer();
        int packetLength = 0;

        Set keySets = obj.entrySet();
        Iterator it = keySets.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            HashMap segMap = (HashMap) entry.getValue();
            if (segMap != null) {
                // get(i) autoboxes i to an Integer matching the keys put by the callers, so
                // positions 0 to size-1 are read; a segment stored at a position at or above the
                // map size is not read.
                for (int i = 0; i < segMap.size(); i++) {
                    DeviceDataPackage segment = (DeviceDataPackage) segMap.get(i);
                    if (segment != null) {
                        // Only header frames carry a serial number, so the length is taken from
                        // the header.
                        if ((segment.packetSerialNumber != null) && (segment.packetSerialNumber.length() > 0)) {
                            packetLength = segment.totalPacketLength;
                        }

                        if ((segment.data != null) && (segment.data.length() > 0)) {
                            sbf.append(segment.data);
                        }
                    }
                }
            }
        }
        bodyString = sbf.toString();
        bodyString = bodyString.replace(" ", "");

        String tmp = "";
        String calculatedCrc = "";
        // The total length counts the CRC, so with a length of 20 the joined text needs at least
        // 40 hex characters: characters 32-39 become the CRC and the first 32 the payload. Shorter
        // text is returned whole and the header's CRC is left as parsed.
        if (packetLength >= 4 && bodyString.length() >= (packetLength - 4) * 2 + 8) {
            packetLength -= 4;

            tmp = bodyString.substring(0, packetLength * 2 + 8);
            calculatedCrc = tmp.substring(tmp.length() - 8, tmp.length());
            headPacket.crc32Value = calculatedCrc;
            bodyString = bodyString.substring(0, packetLength * 2);
        }

        return bodyString;
    }

    /**
     * byte to hex string.
     *
     * @param b A byte array.
     *
     * @return String a hex string.
     */
    @SuppressLint("DefaultLocale")
    private String bytesToHex(byte[] b) {
        // Two uppercase hex digits per byte, so {0x0A, (byte) 0xFF} gives "0AFF"; masking with
        // 0xFF avoids the "ffffff" prefix of a sign-extended negative byte.
        String strReturn = "";
        for (int i = 0; i < b.length; i++) {
            String strHex = Integer.toHexString(b[i] & 0xFF);
            strReturn += strHex.length() == 1 ? "0" + strHex : strHex;
        }
        strReturn = strReturn.toUpperCase().trim();
        return strReturn;
    }

    /**
     * Nothing happens without a listener; otherwise the listener receives a new DeviceDataPackage
     * with the same field values, marked verified when the CRC recomputed over the joined data
     * equals the received one.
     */
    private void deliverPacket(DeviceDataPackage packet) {
        if (listener != null) {
            DeviceDataPackage pulse = new DeviceDataPackage();
            pulse.data = packet.data;
            pulse.crc32Value = packet.crc32Value;
            pulse.frameLength = packet.frameLength;
            pulse.frameSerialNumber = packet.frameSerialNumber;
            pulse.packetCommand = packet.packetCommand;
            pulse.packetSerialNumber = packet.packetSerialNumber;
            pulse.totalPacketLength = packet.totalPacketLength;
            pulse.frameCount = packet.frameCount;
            pulse.commandVersion = packet.commandVersion;
            pulse.isVerified = isSameTextNonEmpty(pulse.crc32Value, computeChecksum(pulse.data));

            if (packetType == PacketType.LOGIN_REQUEST_PACKAGE) {
                listener.onLoginPacket(deviceAddress, pulse);
            } else {
                listener.onMeasurePacket(deviceAddress, pulse);
            }

            // Emptying both maps ends the packet, so the next header starts from empty maps and
            // late frames with the old key are ignored.
            segmentMap.clear();
            packetsByKey.clear();
        }
    }

    /**
     * An empty or null id yields UNKNOWN; otherwise the id is read as hex, so "1A" becomes 26 for
     * DataParser.toPacketProfile, and any exception, such as NumberFormatException for non-hex
     * text, leaves EXCEPTION.
     */
    public static PacketProfile parseProfile(final String deviceId) {
        PacketProfile profile = PacketProfile.UNKNOWN;
        if (deviceId == null || deviceId.length() == 0) {
            return profile;
        }

        profile = PacketProfile.EXCEPTION;
        try {
            profile = DataParser.toPacketProfile(Integer.parseInt(deviceId, 16));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return profile;
    }

    /**
     * Frames a text command as length, serial number 01, tag 00, command bytes and an additive
     * checksum, then cuts the hex into 39-character frames.
     */
    public static List buildFrames(String cmd) {
        if (cmd == null || cmd.length() <= 0) { return null; }

        List lstFrames = null;
        StringBuffer sb = new StringBuffer();
        byte[] byteCmd = cmd.getBytes();
        // Commands longer than 33 bytes are cut down to their first 11 characters.
        if (byteCmd.length > 33) {
            cmd = cmd.substring(0, 11);
            byteCmd = cmd.getBytes();
        }
        String strCmd = toSpacedHex(cmd);

        // additive checksum over the command bytes, starting at 1.
        int crc32 = 0x01;
        for (int i = 0; i < byteCmd.length; i++) {
            // Signed bytes below 1 are lifted by 0x100, so a byte of -128 adds 128.
            if (byteCmd[i] < 0x01) {
                crc32 += (0x100 + byteCmd[i]);
            } else {
                crc32 += (0x00 + (byte) byteCmd[i]);
            }
        }
        // For "AB" the sum is 1 + 0x41 + 0x42 = 132, giving "0084", and the whole frame is
        // "06010041420084" before splitting.
        String strCrc32 = padLeft(Integer.toHexString(crc32), 4);

        // total length + packet number + tag + command + checksum
        String strLength = Integer.toHexString(0x04 + byteCmd.length);
        String strSerialNum = Integer.toHexString(0x01);
        String strTag = Integer.toHexString(0x00);

        String frame1 = sb.append(padLeft(strLength, 2)).append(padLeft(strSerialNum, 2)).append(padLeft(strTag, 2))
                .append(strCmd).append(strCrc32).toString();
        // toSpacedHex separates bytes with spaces, which must go before the text is split.
        frame1 = frame1.replace(" ", "");

        lstFrames = splitIntoFrames(frame1, 0, 39);

        return lstFrames;
    }

    /**
     * Uppercase hex of the string's bytes in the platform default charset, with a space between
     * bytes and none at the end, so "AB" gives "41 42".
     */
    private static String toSpacedHex(String s) {
        char[] baseTable = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
                'B', 'C', 'D', 'E', 'F' };

        StringBuilder buffer = new StringBuilder("");
        byte[] bytes = s.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            buffer.append(baseTable[(bytes[i] & 0xf0) >> 4]);
            buffer.append(baseTable[bytes[i] & 0x0f]);
            buffer.append(' ');
        }
        return buffer.toString().trim();
    }


    // ///////////////////////////////////////////////
    /////////////// outside interface ///////////////
    // ///////////////////////////////////////////////


    /**
     * Collects notification data; a chunk containing FE01 starts a message whose length is read from it,
     * and the message is passed on once that many bytes have been collected.
     *
     * @param characteristic the characteristic of the device notification.
     * @param value the data value of the device notification.
     *
     */
    public void receiveChunk(UUID characteristic, byte[] value) {
        // Each byte becomes two uppercase hex digits; a null or empty value ends the call with no
        // change of state.
        StringBuilder stringBuilder = null;
        if (value != null && value.length > 0) {
            stringBuilder = new StringBuilder(value.length);
            for (byte byteChar : value) {
                stringBuilder.append(String.format("%02X ", byteChar));
            }
        }
        if (stringBuilder == null) {
            return;
        }
        String str = stringBuilder.toString();
        str = str.replace(" ", "");//remove space from str.
        // The length is read from hex characters 4-7 of the chunk, so bytes 2-3 as a big-endian
        // number; it counts from the start of that chunk, including its own first bytes.
        if (awaitingHeader) {
            //calculate the length of the packet
            if (str.length() >= 8 && (str.contains("FE01") || str.contains("fe01"))) {
                String fileLength = str.substring(4, 8);
                expectedLength = Integer.valueOf(fileLength, 16).intValue();
                awaitingHeader = false;
            } else {
                expectedLength = 0;
            }
            // Any buffered text is discarded whenever a chunk arrives in header mode, so each
            // message starts from an empty buffer.
            receiveBuffer.replace(0, receiveBuffer.length(), "");
        }

        // A chunk is appended whole while the buffer is still short, so it may run past the
        // expected length.
        if (receiveBuffer.length() < expectedLength * 2) {
            receiveBuffer.append(str);
        }

        if (receiveBuffer.toString().length() >= expectedLength * 2) {
            // Only the expected number of characters is passed on and any excess is dropped: a
            // first chunk FE 01 00 03 AA BB gives a length of 3, and "FE0100" is delivered at
            // once.
            onSegmentsComplete(receiveBuffer.toString().substring(0, expectedLength * 2));
        }
    }

    /**
     * Parsing pedometer data interface
     *
     * @param characteristic pedometer notifications characteristics.
     * @param value notification data from pedometer(raw data).
     * @param commands command code expected in header frames.
     *
     */
    @Override
    public void parseData(UUID characteristic, byte[] value, String commands) {
        if (value != null) {
            // Frames from the login characteristic are reported through onLoginPacket, and all
            // others through onMeasurePacket.
            if ((characteristic != null) && GattUuids.LOGIN_REQUEST_CHARACTERISTIC.equals(characteristic)) {
                packetType = PacketType.LOGIN_REQUEST_PACKAGE;
            } else {
                packetType = PacketType.MEASURE_DATA_PACKAGE;
            }

            if (DataParser.isPacketHeader(value)) {
                // first frame of a packet
                DeviceDataPackage packet = parsePacket(value, 0, 0, "", commands);
                // A header is kept only if it has a serial number and a frame number of at least
                // 1, since the frame number minus one is its map position.
                if (packet != null && packet.packetSerialNumber != null && packet.packetSerialNumber.length() > 0
                        && packet.frameSerialNumber > 0) {
                    // A header with an unseen serial number while frames are still held means the
                    // previous packet never completed; its collected segments are passed to
                    // onDataCollection.
                    if (isNewKey(packet.packetSerialNumber)) {
                        if (listener != null) {
                            Collection pedometerDataPackages = ((HashMap) packetsByKey.get(currentKey)).values();
                            listener.onDataCollection(deviceAddress, pedometerDataPackages);
                        }
                    }
                    headPacket = packet;
                    lastPacket = packet;

                    currentCode = packet.totalPacketLength;
                    currentKey = packet.packetSerialNumber;
                    totalPackets = packet.frameCount;

                    // Frame 1 goes to position 0, which is where assemblePayload starts reading.
                    int position = packet.frameSerialNumber - 1;
                    segmentMap.put(position, packet);

                    packetsByKey.put(packet.packetSerialNumber, segmentMap);
                    // A packet of only one frame completes right here.
                    boolean completed = isComplete(headPacket);
                    if (completed) {
                        headPacket.data = assemblePayload(packetsByKey);
                        deliverPacket(headPacket);
                    }
                } else {
                    BleLogger.log(this, "Error,failed to parse pedometer data package....", 1);
                }
            } else {
                // Frames arriving before any valid header cannot be placed and are dropped.
                if (lastPacket == null) {
                    return;
                }
                DeviceDataPackage segment = parsePacket(value, currentCode, lastPacket.frameLength, lastPacket.data, commands);
                if (segment == null || segment.frameSerialNumber < 1) {
                    return;
                }
                HashMap segMap = null;
                // After a delivery the maps are empty, so frames of that packet arriving later are
                // dropped here.
                if ((packetsByKey != null) && packetsByKey.containsKey(currentKey)) {
                    segMap = (HashMap) packetsByKey.get(currentKey);
                    if (segMap != null) {
                        int position = segment.frameSerialNumber - 1;
                        segMap.put(position, segment);

                        // Removing and re-adding puts the same map object back under currentKey.
                        packetsByKey.remove(currentKey);
                        packetsByKey.put(currentKey, segMap);
                        lastPacket = segment;
                        boolean completed = isComplete(segment);
                        if (completed) {
                            headPacket.data = assemblePayload(packetsByKey);
                            // Frame length becomes the payload byte count plus the four CRC bytes;
                            // a packet completed by its header frame keeps the header's own frame
                            // length.
                            headPacket.frameLength = (headPacket.data.length() / 2) + 4;
                            deliverPacket(headPacket);
                        }
                    }
                }
            }
        }
    }

    /**
     * Check if the received data is a new pedometer data message key.
     *
     * @param key pedometer message key.
     *
     * @return boolean
     *
     */
    private boolean isNewKey(String key) {

        // True only when some frames are held and none under this key; an empty map, as at the
        // start or after a delivery, or a repeated key gives false.
        if ((packetsByKey != null) && (!packetsByKey.isEmpty()) && (!packetsByKey.containsKey(key))) {
            return true;
        }

        return false;
    }

    /**
     * Passes on a completely received message and waits for the next header.
     *
     */
    private void onSegmentsComplete(String data) {
        // Header mode is set before the callback, so the next chunk is treated as a possible new
        // header.
        awaitingHeader = true;
        if (listener != null) {
            listener.onMessage(deviceAddress, data);
        }
    }

    /**
     * Calculates the CRC32 checksums on the parameter.
     *
     * @param str A hex string.
     *
     * @return String CRC information
     *
     */
    @SuppressLint("DefaultLocale")
    private String computeChecksum(String str) {
        // Spaces are removed and letters uppercased so toBytes can decode every digit; the CRC
        // comes back as lowercase hex padded to eight digits, e.g. 0x1234 becomes "00001234".
        long crc32 = 0;
        str = str.replace(" ", "");
        str = str.toUpperCase();

        crc32 = crc32(toBytes(str));
        String value = Long.toHexString(crc32);
        return padLeft(value, 8);
    }

    /**
     * Converts a string to a byte array.
     *
     * @param str A hex string.
     *
     * @return byte[] A byte array
     *
     */
    @SuppressLint("DefaultLocale")
    private byte[] toBytes(String str) {
        // Empty or null text gives null; with an odd length the last character is ignored because
        // the byte count is length / 2.
        if ((str == null) || str.equals("")) {
            return null;
        } else {
            byte[] bytes = new byte[str.length() / 2];
            String endStr = str.toUpperCase();
            for (int i = 0; i < bytes.length; i++) {
                // Even characters give the high nibble and odd characters the low nibble of each
                // byte.
                bytes[i] = (byte) (hexCharToByte(endStr.toCharArray()[i * 2]) << 4 | hexCharToByte(endStr.toCharArray()[i * 2 + 1]));
            }
            return bytes;
        }
    }

    /**
     * Builds the bytes of a pedometer command.
     *
     * @param macAddress prefix of the command.
     * @param data command.
     * @param profile prefix prepended to the data.
     *
     * @return byte array of the data to be sent.
     *
     */
    @Override
    public byte[] transform(String macAddress, byte[] data, String profile) {
        // Builds prefix, length byte, frame numbers and data with the CRC, then decodes the hex;
        // the prefix must be hex text of even length, or hexToBytes throws.
        if ((macAddress == null) || (macAddress.length() <= 0) || (data == null)) {
            return null;
        }

        String hexData = bytesToHex(data);

        // A profile of two characters or fewer is not prepended.
        if ((profile != null) && (profile.length() > 2)) {
            hexData = profile + hexData;
        }

        String checkSum = computeChecksum(hexData);

        // Length is the data bytes plus four CRC bytes, as two hex digits.
        String hexLength = padLeft(Integer.toHexString(hexData.length() / 2 + 4), 2);

        // Same split as parsePacket: 16 bytes in the first frame and 19 in each later one. With 20
        // data bytes the length is 24 (0x18), which gives 2 frames.
        int frames = (int) Math.ceil((Integer.parseInt(hexLength, 16) - 16) / 19d) + 1;

        StringBuffer sbf = new StringBuffer();
        if (frames > 1) {
            int index = 0;
            int cursor = 0;
            // In the multi-frame case the CRC is split across frames with the data; for 20 data
            // bytes the 48 hex characters go 32 into frame 01 and 16 into frame 02.
            hexData += checkSum;

            sbf.append(macAddress);
            sbf.append(hexLength);
            for (int i = 1; i <= frames; i++) {
                // Frame numbers are written as two hex digits, so frame 10 is "0A"; Byte.parseByte
                // throws for numbers above 0x7F.
                sbf.append(String.format("%02X", Byte.parseByte(Integer.toHexString(i), 16)));

                if (i == 1) {
                    if (hexData.length() - 32 >= 0) {
                        index = 32;
                        sbf.append(hexData.substring(cursor, index));
                    } else {
                        index = hexData.length();
                        sbf.append(hexData.substring(cursor, index));
                    }
                } else {
                    if (hexData.length() - (index + 38) >= 0) {
                        index += 38;
                        sbf.append(hexData.substring(cursor, index));
                    } else {
                        sbf.append(hexData.substring(cursor, hexData.length()));
                        index = hexData.length();
                    }
                }
                cursor = index;
            }
        } else {
            sbf.append(macAddress);
            sbf.append(hexLength);
            sbf.append("01");
            sbf.append(hexData);
            sbf.append(checkSum);
        }

        byte[] byteCommand = hexToBytes(sbf.toString().toCharArray());

        return byteCommand;
    }

    /**
     * Runs the same steps as parseData on the same fields, so calls to either method on one
     * instance feed a single reassembly.
     */
    public void handleMeasurementAlt(UUID characteristic, byte[] value, String commands) {
        if (value != null) {
            if ((characteristic != null) && GattUuids.LOGIN_REQUEST_CHARACTERISTIC.equals(characteristic)) {
                packetType = PacketType.LOGIN_REQUEST_PACKAGE;
            } else {
                packetType = PacketType.MEASURE_DATA_PACKAGE;
            }

            if (DataParser.isPacketHeader(value)) {
                // first frame of a packet
                DeviceDataPackage packet = parsePacket(value, 0, 0, "", commands);
                if (packet != null && packet.packetSerialNumber != null && packet.packetSerialNumber.length() > 0
                        && packet.frameSerialNumber > 0) {
                    if (isNewKey(packet.packetSerialNumber)) {
                        if (listener != null) {
                            Collection pedometerDataPackages = ((HashMap) packetsByKey.get(currentKey)).values();
                            listener.onDataCollection(deviceAddress, pedometerDataPackages);
                        }
                    }
                    headPacket = packet;
                    lastPacket = packet;

                    currentCode = packet.totalPacketLength;
                    currentKey = packet.packetSerialNumber;
                    totalPackets = packet.frameCount;

                    int position = packet.frameSerialNumber - 1;
                    segmentMap.put(position, packet);

                    // The same segmentMap object is stored under the new key, as in parseData.
                    packetsByKey.put(packet.packetSerialNumber, segmentMap);
                    boolean completed = isComplete(headPacket);
                    if (completed) {
                        headPacket.data = assemblePayload(packetsByKey);
                        deliverPacket(headPacket);
                    }
                } else {
                    BleLogger.log(this, "Error,failed to parse pedometer data package....", 1);
                }
            } else {
                if (lastPacket == null) {
                    return;
                }
                // The extra arguments are passed exactly as parseData passes them.
                DeviceDataPackage segment = parsePacket(value, currentCode, lastPacket.frameLength, lastPacket.data, commands);
                if (segment == null || segment.frameSerialNumber < 1) {
                    return;
                }
                HashMap segMap = null;
                if ((packetsByKey != null) && packetsByKey.containsKey(currentKey)) {
                    segMap = (HashMap) packetsByKey.get(currentKey);
                    if (segMap != null) {
                        int position = segment.frameSerialNumber - 1;
                        segMap.put(position, segment);

                        packetsByKey.remove(currentKey);
                        packetsByKey.put(currentKey, segMap);
                        lastPacket = segment;
                        boolean completed = isComplete(segment);
                        if (completed) {
                            headPacket.data = assemblePayload(packetsByKey);
                            // As in parseData, the frame length counts the payload plus the four
                            // CRC bytes.
                            headPacket.frameLength = (headPacket.data.length() / 2) + 4;
                            deliverPacket(headPacket);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the bytes of a pedometer command.
     *
     * @param macAddress prefix of the command.
     * @param data command.
     * @param profile prefix prepended to the data.
     *
     * @return byte array of the data to be sent.
     *
     */
    public byte[] buildOutgoing(String macAddress, byte[] data, String profile) {
        // Has the same body as transform, so both give the same bytes for the same arguments,
        // including the 16-byte first frame and 19-byte later frames.
        if ((macAddress == null) || (macAddress.length() <= 0) || (data == null)) {
            return null;
        }

        String hexData = bytesToHex(data);

        if ((profile != null) && (profile.length() > 2)) {
            hexData = profile + hexData;
        }

        String checkSum = computeChecksum(hexData);

        // A data length above 251 bytes makes this more than two hex digits, which hexToBytes may
        // reject as an odd total length.
        String hexLength = padLeft(Integer.toHexString(hexData.length() / 2 + 4), 2);

        int frames = (int) Math.ceil((Integer.parseInt(hexLength, 16) - 16) / 19d) + 1;

        StringBuffer sbf = new StringBuffer();
        if (frames > 1) {
            int index = 0;
            int cursor = 0;
            hexData += checkSum;

            sbf.append(macAddress);
            sbf.append(hexLength);
            for (int i = 1; i <= frames; i++) {
                sbf.append(String.format("%02X", Byte.parseByte(Integer.toHexString(i), 16)));

                if (i == 1) {
                    if (hexData.length() - 32 >= 0) {
                        index = 32;
                        sbf.append(hexData.substring(cursor, index));
                    } else {
                        index = hexData.length();
                        sbf.append(hexData.substring(cursor, index));
                    }
                } else {
                    if (hexData.length() - (index + 38) >= 0) {
                        index += 38;
                        sbf.append(hexData.substring(cursor, index));
                    } else {
                        sbf.append(hexData.substring(cursor, hexData.length()));
                        index = hexData.length();
                    }
                }
                cursor = index;
            }
        } else {
            sbf.append(macAddress);
            sbf.append(hexLength);
            sbf.append("01");
            sbf.append(hexData);
            sbf.append(checkSum);
        }

        // Throws RuntimeException if the joined hex text has an odd length or a non-hex character.
        byte[] byteCommand = hexToBytes(sbf.toString().toCharArray());

        return byteCommand;
    }
}
