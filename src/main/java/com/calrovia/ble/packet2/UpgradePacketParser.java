/*
 * Assembles firmware upgrade packets that arrive split over several notifications. Each frame
 * starts with a packet serial and a 1-based frame serial. Frame 1 also carries the packet's total
 * length and begins the payload, and each later frame appends its bytes, trimmed so the payload
 * never exceeds that total. assembleUpgradePacket runs this on a package the caller keeps between
 * calls, while parseData runs the same steps on the upgradePacket field and reports each finished
 * packet to the listener.
 */
package com.calrovia.ble.packet2;

import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.CharacteristicQueues;
import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.packet.DeviceDataPackage;

import java.util.UUID;

public class UpgradePacketParser extends BaseDataParser {

    /**
     * Packet under assembly between parseData calls. After each completed packet it is replaced by
     * an empty package, whose null payload makes later frames wait for the next frame 1.
     */
    private DeviceDataPackage upgradePacket;
    private DataListener listener;

    /**
     * Frame 1 fills the given package (a new one when null is given) and later frames add to it, so
     * the caller passes the same package with each frame of a packet. Returns the packet only once
     * its payload reaches the declared total. Otherwise it returns null, including on any exception,
     * such as a frame shorter than its header.
     */
    public static DeviceDataPackage assembleUpgradePacket(byte[] rData, DeviceDataPackage upgradePacket) {
        if (rData == null || rData.length <= 0) {
            return null;
        }
        try {
            int packetSerialNumber = ByteUtils.toUnsignedInt(rData[0]);
            int frameSerialNumber = ByteUtils.toUnsignedInt(rData[1]);

            if (frameSerialNumber == 1) {
                if (upgradePacket == null) {
                    upgradePacket = new DeviceDataPackage();
                }
                upgradePacket.packetSerialNumber = Integer.toHexString(packetSerialNumber);
                upgradePacket.frameSerialNumber = frameSerialNumber;
                upgradePacket.frameCount = 1;
                // When the total does not fit in this frame, only 17 payload bytes are taken from
                // it, so frame 1 must then hold at least 20 bytes. For example, total 30 in a
                // 20-byte frame copies 17 bytes, and a following 15-byte frame adds 13 and
                // completes the packet.
                int totalLength = ByteUtils.toUnsignedInt(rData[2]);
                int payLoadLength = totalLength;
                if (totalLength > rData.length - 3) {
                    payLoadLength = 17;
                }
                upgradePacket.totalPacketLength = totalLength;
                byte[] payLoadBytes = new byte[payLoadLength];
                System.arraycopy(rData, 3, payLoadBytes, 0, payLoadLength);
                upgradePacket.payload = payLoadBytes;
                // The command is the first payload byte as unpadded hex, so 0x0A becomes "a". A
                // total of zero leaves no byte to read, and the call ends in the exception
                // handler.
                int packetCommand = ByteUtils.toUnsignedInt(payLoadBytes[0]);
                upgradePacket.packetCommand = Integer.toHexString(packetCommand);
            } else if (upgradePacket != null && upgradePacket.payload != null) {
                upgradePacket.frameCount++;
                int payLoadLength = rData.length - 2;
                int payload_size = upgradePacket.payload.length + payLoadLength;
                // Because of the trimming, a frame after completion adds no bytes and the package
                // is returned again.
                if (payload_size > upgradePacket.totalPacketLength) {
                    payLoadLength = upgradePacket.totalPacketLength - upgradePacket.payload.length;
                    payload_size = upgradePacket.totalPacketLength;
                }
                byte[] payLoadBytes = new byte[payload_size];
                System.arraycopy(upgradePacket.payload, 0, payLoadBytes, 0, upgradePacket.payload.length);
                System.arraycopy(rData, 2, payLoadBytes, upgradePacket.payload.length, payLoadLength);
                upgradePacket.payload = payLoadBytes;
            }
            if (isPacketComplete(upgradePacket)) {
                return upgradePacket;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Complete only when the payload length equals the declared total exactly; a missing or empty
     * payload never counts.
     */
    private static boolean isPacketComplete(DeviceDataPackage upgradeDataPackage) {
        if (upgradeDataPackage == null) {
            return false;
        }
        if (upgradeDataPackage.payload == null || upgradeDataPackage.payload.length <= 0) {
            return false;
        }
        if (upgradeDataPackage.payload.length == upgradeDataPackage.totalPacketLength) {
            return true;
        }
        return false;
    }

    @Override
    public void parseData(UUID rUUID, byte[] rData, String rDeviceSN) {
        // Unlike assembleUpgradePacket, this method logs and skips frames of fewer than 3 bytes
        // before any parsing.
        if (rData == null || rData.length < 3) {
            String message = "failed to parse device's upgrade packet,is nil..." + CharacteristicQueues.describeUuid(rUUID);
            record(newLog(null, message, LogLevel.Warning_Message, null, true));
            return;
        }
        try {
            int packetSerialNumber = ByteUtils.toUnsignedInt(rData[0]);
            int frameSerialNumber = ByteUtils.toUnsignedInt(rData[1]);
            if (frameSerialNumber == 1) {
                // Frame 1 always starts a fresh package and discards any unfinished one.
                upgradePacket = new DeviceDataPackage();
                upgradePacket.packetSerialNumber = Integer.toHexString(packetSerialNumber);
                upgradePacket.frameSerialNumber = frameSerialNumber;
                upgradePacket.frameCount = 1;
                int totalLength = ByteUtils.toUnsignedInt(rData[2]);
                int payLoadLength = totalLength;
                if (totalLength > rData.length - 3) {
                    payLoadLength = 17;
                }
                upgradePacket.totalPacketLength = totalLength;
                byte[] payLoadBytes = new byte[payLoadLength];
                System.arraycopy(rData, 3, payLoadBytes, 0, payLoadLength);
                upgradePacket.payload = payLoadBytes;
                int packetCommand = ByteUtils.toUnsignedInt(payLoadBytes[0]);
                upgradePacket.packetCommand = Integer.toHexString(packetCommand);
            } else if (upgradePacket != null && upgradePacket.payload != null) {
                upgradePacket.frameCount++;
                int payLoadLength = rData.length - 2;
                int payload_size = upgradePacket.payload.length + payLoadLength;
                if (payload_size > upgradePacket.totalPacketLength) {
                    payLoadLength = upgradePacket.totalPacketLength - upgradePacket.payload.length;
                    payload_size = upgradePacket.totalPacketLength;
                }
                byte[] payLoadBytes = new byte[payload_size];
                System.arraycopy(upgradePacket.payload, 0, payLoadBytes, 0, upgradePacket.payload.length);
                System.arraycopy(rData, 2, payLoadBytes, upgradePacket.payload.length, payLoadLength);
                upgradePacket.payload = payLoadBytes;
            }
            if (isPacketComplete(upgradePacket)) {
                if (listener != null) {
                    // The listener receives the package object itself, with a null device id. The
                    // field then gets a new empty package, so the next frame 1 starts from
                    // scratch.
                    listener.onParsedData(null, upgradePacket);
                }
                upgradePacket = new DeviceDataPackage();
            }
        } catch (Exception e) {
            // An exception, such as a frame too short for its payload copy, is logged and leaves
            // upgradePacket as it was when the error occurred.
            e.printStackTrace();
            String message = "failed to parse device's upgrade packet.has exception...";
            record(newLog(null, message, LogLevel.Warning_Message, null, true));
        }
    }
}
