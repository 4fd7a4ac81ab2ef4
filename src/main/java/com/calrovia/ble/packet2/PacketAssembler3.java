/*
 * Joins a device frame that may arrive over several BLE notifications and passes it to the
 * DataListener. On the first chunk of a frame, parseData reads the frame length in bytes from hex
 * characters 4 to 8 and clears the buffer; later chunks are added until the buffer holds twice
 * that many characters. The full frame is then cut to that size and startPacket is set again.
 * parseFrame splits the frame into header fields and payload, decoding type 10002 payloads for the
 * two pedometer protocols.
 */
package com.calrovia.ble.packet2;

import android.text.TextUtils;

import com.calrovia.ble.packet.codec.ByteConverter;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.packet.DeviceDataPackage;

import app.ble.pedometer.util.ByteUtils;

import java.util.UUID;

public class PacketAssembler3 extends BaseDataParser {
    private LsDeviceInfo deviceInfo;
    private DataListener listener;

    /**
     * These three fields carry one frame's progress between parseData calls, so a frame's chunks
     * must arrive in order, one frame at a time.
     */
    private boolean startPacket;
    private StringBuffer cachedAssemblerPackets;
    private int dataLength = 0;

    public PacketAssembler3(LsDeviceInfo deviceInfo, DataListener packetListener) {
        this.deviceInfo = deviceInfo;
        this.listener = packetListener;
        startPacket = true;
        cachedAssemblerPackets = new StringBuffer();
    }

    @Override
    public void parseData(UUID serviceUuid, byte[] data, String deviceName) {
        StringBuilder builder = new StringBuilder();
        if (data != null && data.length > 0) {
            builder = new StringBuilder(data.length);
            for (byte s : data) {
                builder.append(String.format("", s));
            }
        }
        String dataStr = builder.toString().replace(" ", "");

        if (startPacket) {
            if ((dataStr.contains("") || dataStr.contains("")) && dataStr.length() >= 8) {
                dataLength = Integer.valueOf(dataStr.substring(4, 8), 16);
                startPacket = false;
            } else {
                // With no header found the target length is 0, so the check below passes at once
                // on an empty buffer, and the listener gets null from parseFrame.
                dataLength = 0;

            }
            cachedAssemblerPackets.replace(0, cachedAssemblerPackets.length(), "");
        }

        // 拼接数据
        if (cachedAssemblerPackets.length() < dataLength * 2) {
            cachedAssemblerPackets.append(dataStr);
        }

        // 数据接收完毕 处理数据
        if (cachedAssemblerPackets.toString().length() >= dataLength * 2) {
            // A chunk can run past the stated length; the extra characters are dropped here, and
            // the buffer is cleared when the next frame starts.
            String deviceFullData = cachedAssemblerPackets.toString().substring(0, dataLength * 2);
            startPacket = true;

            //处理数据
            DeviceDataPackage pkg = parseFrame(deviceFullData);

            listener.onFatPacket(deviceInfo.deviceId, pkg);
        }
    }



    private DeviceDataPackage parseFrame(String dataFullPkg) {
        if(TextUtils.isEmpty(dataFullPkg)){
            return null;
        }

        DeviceDataPackage pkg = new DeviceDataPackage();
        int dataType = 0;
        String packetSerialNumber = null;
        String data = null;
        dataFullPkg = dataFullPkg.replace(" ", "");
        // The header is 16 hex characters (8 bytes): total length at 4 to 8, data type at 8 to 12
        // and serial number at 12 to 16, with the payload after it.
        if (dataFullPkg.length() < 16) {
            return null;
        }
        dataType = Integer.valueOf(dataFullPkg.substring(8, 12),16);
        packetSerialNumber = dataFullPkg.substring(12, 16);
        // The stated length counts the 8 header bytes: 0x0014 (20) gives (20 - 8) × 2 = 24 payload
        // characters, from 16 to 40. A payload that runs past the frame gives null.
        int dataLen = (Integer.valueOf(dataFullPkg.substring(4, 8),16) - 8) * 2 ;
        if (dataLen < 0 || dataLen > dataFullPkg.length() - 16) {
            return null;
        }
        data = dataFullPkg.substring(16,16+dataLen);
        pkg.data = data;
        pkg.dataType = dataType;
        pkg.packetSerialNumber = packetSerialNumber;

        // 这两种类型不解码，直接返回
        if(10001 == dataType){
            return pkg;
        }
        else if (10003 == dataType) {
            return pkg;
        }else if (10002 == dataType) {
            String decodeData="";
            String packetCommand = "";
            // Only the two pedometer protocol types decode the payload; packetCommand is the first
            // two characters of the decoded text.
            if (ProtocolType.WECHAT_PEDOMETER.toString().equalsIgnoreCase(
                    deviceInfo.protocolType)) {
                byte[] byteData = ByteUtils.hexToBytes(data);
                if (byteData!=null) {
                    decodeData = ByteConverter.decodePedometerPacket(byteData);
                    if(decodeData!=null && !decodeData.equals("")){
                        packetCommand = decodeData.substring(0, 2);
                    }
                }
            }else if(ProtocolType.WECHAT_CALL_PEDOMETER.toString().equalsIgnoreCase(
                    deviceInfo.protocolType)){
                byte[] byteData = ByteUtils.hexToBytes(data);
                if (byteData!=null) {
                    decodeData = ByteConverter.decodeCallPedometerPacket(byteData);
                    if(decodeData!=null && decodeData.length()!=0){
                        packetCommand = decodeData.substring(0, 2);
                    }
                }
            }else {
                // 其他协议不解码
                return pkg;
            }
            // For those types pkg.data is replaced by whatever the decoder returned.
            pkg.data=decodeData;
            pkg.packetCommand = packetCommand;

        }

        return pkg;
    }
}
