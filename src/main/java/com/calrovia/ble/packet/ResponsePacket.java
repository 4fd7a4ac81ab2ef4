/*
 * Describes a response to write to a BLE device: its service UUID, the characteristic to write,
 * the command code, the response type and the write mode. setResponseData stores the string
 * together with its length and its byte form from ByteUtils.toBytes. Only writeCharacter and
 * responseData go through synchronized accessors; the public fields have no locking. toString
 * leaves out responseBytes.
 */
package com.calrovia.ble.packet;

import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.CharacteristicQueues;

import com.calrovia.ble.bean.constant.PacketProfile;

import java.util.UUID;

public class ResponsePacket {
    private UUID writeCharacter;
    private String responseData;
    private int length;
    public PacketProfile cmdCode;
    public byte[] responseBytes;
    public UUID serviceUuid;
    public ResponseType responseType;
    public int writeMode;

    public synchronized UUID getWriteCharacter() {
        return this.writeCharacter;
    }

    /**
     * A null argument leaves the previous length and bytes in place. An empty string sets the
     * length to 0 but keeps the old responseBytes.
     */
    public synchronized void setResponseData(String responseData) {
        this.responseData = responseData;
        if (responseData != null) {
            this.length = responseData.length();
        }

        if (responseData != null && responseData.length() > 0) {
            this.responseBytes = ByteUtils.toBytes(responseData.toCharArray());
        }

    }

    public synchronized void setWriteCharacter(UUID writeCharacter) {
        this.writeCharacter = writeCharacter;
    }

    public synchronized String getResponseData() {
        return this.responseData;
    }

    public String toString() {
        return "ResponsePacket [serviceUUID=" + CharacteristicQueues.formatUuid(this.serviceUuid) + ", writeCharacter=" + CharacteristicQueues.formatUuid(this.writeCharacter) + ", responseData=" + this.responseData + ", length=" + this.length + ", cmdCode=" + this.cmdCode + ", responseType=" + this.responseType + ", writeMode=" + this.writeMode + "]";
    }
}
