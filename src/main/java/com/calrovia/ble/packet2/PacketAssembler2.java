/*
 * Reassembles framed packets from a device and builds outgoing frames. Each frame has a header
 * byte, with the frame count in the high nibble and the frame index in the low nibble, followed by
 * a payload length byte. receivePacket parses a frame, starts a new packet on index 0 and collects
 * the frames by index in packetMap. When all frames are present it joins their hex payloads and
 * hands the result to dispatchPacket, which checks the CRC and calls the listener method for the
 * kind found on the first frame. encode writes the same framing for outgoing data.
 */
package com.calrovia.ble.packet2;

import app.ble.pedometer.util.ByteUtils;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.packet.DeviceDataPackage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PacketAssembler2 extends BaseDataParser {
    private DataListener listener;
    private String deviceId;

    /**
     * Frames of the packet being assembled, keyed by index. It is null until the first index-0
     * frame arrives, and after each completed packet it is cleared, not set to null.
     */
    private Map packetMap;
    private PackageType packageType;
    private DeviceDataPackage headPacket;

    public PacketAssembler2(String deviceId, DataListener listener) {
        this.deviceId = deviceId;
        this.listener = listener;
    }

    /**
     * Concatenates the hex payloads for keys 0 through size-1 in index order, skips absent or
     * empty frames, and strips spaces from the result.
     */
    private String joinPayload(Map packets) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < packets.size(); i++) {
            DeviceDataPackage ddp = (DeviceDataPackage) packets.get(i);
            if (ddp == null || ddp.data == null) {
                continue;
            }
            sb.append(ddp.data);
        }
        return sb.toString().replace(" ", "");
    }

    private boolean isComplete(DeviceDataPackage ddp) {
        if (ddp == null) return false;
        // A packet is complete when the number of distinct indexes held equals the frame count of
        // the frame just received; for example, count 3 completes once indexes 0, 1 and 2 are
        // held. An ack frame (count 0, index 0) completes on its own.
        if (ddp.frameCount == packetMap.keySet().size() || isAckPacket(ddp)) {
            return true;
        }
        return false;
    }

    private void dispatchPacket(DeviceDataPackage origin) {
        if (listener != null) {
            DeviceDataPackage ddp = new DeviceDataPackage();
            ddp.data = origin.data;
            ddp.crc32Value = origin.crc32Value;
            ddp.frameLength = origin.frameLength;
            ddp.frameSerialNumber = origin.frameSerialNumber;
            ddp.packetCommand = origin.packetCommand;
            ddp.packetSerialNumber = origin.packetSerialNumber;
            ddp.totalPacketLength = origin.totalPacketLength;
            ddp.frameCount = origin.frameCount;
            ddp.commandVersion = origin.commandVersion;
            boolean isVerified = true;
            // Single-frame packets carry no CRC and count as verified. A multi-frame payload
            // shorter than 8 chars is unverified. Otherwise its tail is moved into crc32Value and
            // compared with a CRC computed over the rest; for example, 48 chars leave 40 chars of
            // data.
            if (ddp.frameCount > 1) {
                // multi-frame payloads end with an 8-char CRC32
                String data = ddp.data;
                if (data == null || data.length() < 8) {
                    isVerified = false;
                } else {
                    String crc = data.substring(data.length() - 8);
                    data = data.substring(0, data.length() - 8);
                    ddp.crc32Value = crc;
                    ddp.data = data;
                    String d = ByteUtils.getCrc32(ddp.data);
                    isVerified = ByteUtils.isCrcMatched(crc, d);
                }
            }
            ddp.isVerified = isVerified;
            // The kind comes from the packet's first frame; any other kind, or none, goes to
            // onMeasurePacket.
            if (packageType == PackageType.LOGIN_REQUEST_PACKAGE) {
                listener.onLoginPacket(this.deviceId, ddp);
            } else if (packageType == PackageType.INIT_REQUEST_PACKAGE) {
                listener.onInitPacket(this.deviceId, ddp);
            } else if (packageType == PackageType.ACK_DATA_PACKAGE) {
                listener.onAckPacket(this.deviceId, ddp);
            } else if (packageType == PackageType.SETTING_RESPONSE_DATA_PACKAGE) {
                listener.onSettingPacket(this.deviceId, ddp);
            } else if (packageType == PackageType.USER_INFO_DATA_PACKAGE) {
                listener.onUserInfoPacket(this.deviceId, ddp);
            } else {
                listener.onMeasurePacket(this.deviceId, ddp);
            }
        }
    }

    /**
     * A frame that cannot be parsed is ignored. A non-first frame that arrives before any first
     * frame is dropped, because packetMap is still null.
     */
    public void receivePacket(UUID didData, byte[] rData) {
        if (rData != null) {
            DeviceDataPackage ddp = parsePacket(rData);
            if (ddp == null) {
                return;
            }
            if (isFirstPacket(ddp)) {
                // Frames left from a packet that never completed, or stray frames received since
                // the last completion, go to onDataCollection before the map is replaced.
                if (packetMap != null && packetMap.size() > 0) {
                    listener.onDataCollection(deviceId, packetMap.values());
                }
                headPacket = ddp;
                packetMap = new HashMap();
                // The checks run in this order, so a first frame whose payload starts with the
                // login command is treated as login even if a later test would also match it.
                if (isLoginPacket(ddp)) {
                    packageType = PackageType.LOGIN_REQUEST_PACKAGE;
                } else if (isInitPacket(headPacket)) {
                    packageType = PackageType.INIT_REQUEST_PACKAGE;
                } else if (isAckPacket(ddp)) {
                    packageType = PackageType.ACK_DATA_PACKAGE;
                } else if (isSettingPacket(ddp)) {
                    packageType = PackageType.SETTING_RESPONSE_DATA_PACKAGE;
                } else if (isUserInfoPacket(ddp)) {
                    packageType = PackageType.USER_INFO_DATA_PACKAGE;
                } else {
                    packageType = PackageType.MEASURE_DATA_PACKAGE;
                }
            }
            if (packetMap == null) {
                return;
            }
            packetMap.put(ddp.frameSerialNumber, ddp);
            if (isComplete(ddp)) {
                String data = joinPayload(packetMap);
                headPacket.data = data;
                dispatchPacket(headPacket);
                packetMap.clear();
            }
        }
    }

    @Override
    public void parseData(UUID didData, byte[] rData, String rDeviceSN) {

    }

    /**
     * Hex-encodes the data and appends an 8-char CRC32 only when the hex exceeds 36 chars (18
     * bytes). It then splits the result into 36-char chunks, each preceded by the 2-byte header
     * that parsePacket reads.
     */
    public byte[] encode(byte[] sData) {
        int maxPayloadZize = 36;
        StringBuffer sb = new StringBuffer(ByteUtils.toHexString(sData));
        String crc = ByteUtils.getCrc32(sb.toString());
        if (sb.length() > 36) {
            sb.append(crc);
        }
        int totalCount = sb.length() / maxPayloadZize + (sb.length() % maxPayloadZize > 0 ? 1 : 0);
        // prefix each chunk with a header: (frame count << 4 | frame index), payload byte length
        for (int i = 0; i < totalCount; i++) {
            int len = sb.length();
            // Headers are inserted as the loop runs, so chunk i starts at i * 40 (36 chars plus 4
            // header chars) and len already includes the earlier headers. For example, 20 bytes
            // give 48 chars and 2 chunks; chunk 1 gets min(52 - 40, 36) = 12 chars, a length byte
            // of 6.
            int pszie = Math.min(len - i * 40, 36);
            byte[] hbs = new byte[2];
            hbs[0] = (byte) (i & 0xFF | (totalCount << 4) & 0xFF);
            hbs[1] = (byte) (pszie / 2 & 0xFF);
            String hs = ByteUtils.toHexString(hbs);
            sb.insert(i * 40, hs);
        }
        byte[] data = ByteUtils.hexToBytes(sb.toString().toCharArray());
        return data;
    }

    /**
     * Builds a one-frame ack with count 0, index 0 and length 1, then 1 for success or 2 for
     * failure; parsePacket reads this back as an ack frame.
     */
    public byte[] buildAckResponse(boolean result) {
        byte[] data = new byte[3];
        data[0] = (byte) 0;
        data[1] = (byte) 1;
        data[2] = (byte) (result ? 1 : 2);
        return data;
    }

    /**
     * Returns null for frames of two bytes or fewer. If the declared length exceeds the bytes
     * present, the package is still returned, with empty data and command. For example, header
     * bytes 0x20 0x12 mean 2 frames, index 0 and 18 payload bytes.
     */
    private DeviceDataPackage parsePacket(byte[] sData) {
        DeviceDataPackage devicePackage = null;
        if (sData.length > 2) {
            int frameCount = (sData[0] >> 4) & 0x0F;
            int frameSerialNumber = sData[0] & 0x0F;
            int frameLength = sData[1] & 0xFF;
            String payload = "";
            String command = "";
            if (frameLength + 2 <= sData.length) {
                // The command is the first two payload bytes, taken only from index 0 of a packet
                // with a nonzero count, so ack frames and later frames have none.
                if (frameSerialNumber == 0 && frameCount != 0 && sData.length >= 4) {
                    byte[] commandBytes = new byte[2];
                    System.arraycopy(sData, 2, commandBytes, 0, commandBytes.length);
                    command = ByteUtils.toHexString(commandBytes);
                }
                byte[] payloadBytes = new byte[frameLength];
                System.arraycopy(sData, 2, payloadBytes, 0, payloadBytes.length);
                payload = ByteUtils.toHexString(payloadBytes);
            }
            devicePackage = new DeviceDataPackage();
            devicePackage.frameCount = frameCount;
            devicePackage.frameSerialNumber = frameSerialNumber;
            devicePackage.frameLength = frameLength;
            devicePackage.data = payload;
            devicePackage.packetCommand = command;
        }
        return devicePackage;
    }

    private boolean isFirstPacket(DeviceDataPackage ddp) {
        return ddp.frameSerialNumber == 0;
    }

    private boolean isAckPacket(DeviceDataPackage ddp) {
        return ddp.frameCount == 0 && ddp.frameSerialNumber == 0;
    }

    /**
     * This check, like the init and setting checks, compares the start of the payload hex with the
     * command value written as two bytes in hex.
     */
    private boolean isLoginPacket(DeviceDataPackage ddp) {
        String dtv = ByteUtils.toHexString(ByteUtils.shortToBytes((short) PacketProfile.DEVICE_A6_RECEIVER_AUTH.getCommndValue()));
        return ddp.data.startsWith(dtv);
    }

    private boolean isInitPacket(DeviceDataPackage ddp) {
        String dtv = ByteUtils.toHexString(ByteUtils.shortToBytes((short) PacketProfile.DEVICE_A6_RECEIVER_INIT.getCommndValue()));
        return ddp.data.startsWith(dtv);
    }

    private boolean isSettingPacket(DeviceDataPackage ddp) {
        String dtv = ByteUtils.toHexString(ByteUtils.shortToBytes((short) PacketProfile.DEVICE_A6_SETTING_CALLBACK.getCommndValue()));
        return ddp.data.startsWith(dtv);
    }

    /**
     * Uses the command parsed from the first frame, so it returns false for ack frames; both ends
     * of the range are excluded.
     */
    private boolean isUserInfoPacket(DeviceDataPackage ddp) {
        if (ddp.packetCommand == null || ddp.packetCommand.length() == 0) {
            return false;
        }
        int cmd = Integer.parseInt(ddp.packetCommand, 16);
        return cmd > 8192 && cmd < 12287;
    }
}
