/*
 * A mutable holder with public fields describing one device data packet: its command, serial
 * numbers, frame position and length, data string, CRC value, verification flag and raw payload.
 * toString prints every field except payload.
 */
package com.calrovia.ble.packet;

public class DeviceDataPackage {
    public String commandVersion;
    public String packetSerialNumber;
    public int totalPacketLength;
    public int frameSerialNumber;
    public int frameLength;
    public String data;
    public String crc32Value;
    public String packetCommand;
    public boolean isVerified;
    public int frameCount;
    public byte[] payload;
    public int dataType;

    public String toString() {
        return "DeviceDataPackage [commandVersion=" + this.commandVersion + ", packetSerialNumber=" + this.packetSerialNumber + ", totalPacketLength=" + this.totalPacketLength + ", frameSerialNumber=" + this.frameSerialNumber + ", frameLength=" + this.frameLength + ", data=" + this.data + ", crc32Value=" + this.crc32Value + ", packetCommand=" + this.packetCommand + ", isVerified=" + this.isVerified + ", frameCount=" + this.frameCount + ", dataType=" + this.dataType + "]";
    }
}
