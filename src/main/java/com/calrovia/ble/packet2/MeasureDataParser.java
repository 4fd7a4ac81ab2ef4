/*
 * Turns raw measurement notifications for one device into typed beans and passes each to a
 * DataListener through onParsedData. parseMeasurement picks a decoder by the device's deviceType
 * code and, for weight scales, by the characteristic UUID and protocolType. Some scales send a
 * reading in two notifications, a weight record and then a fat or append record. The last weight
 * is therefore kept in weightA2Data or weightA3Data between calls and merged with the second part,
 * so the weight notification must arrive first. Results are stamped with the device's serial and
 * ids before delivery.
 */
package com.calrovia.ble.packet2;

import android.text.TextUtils;

import ble.packet.GattUuids;
import app.ble.pedometer.util.DeviceInfoUtils;
import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.HeightData;
import com.calrovia.ble.bean.KitchenScaleData;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.base.log.BleLogger;
import com.calrovia.ble.log.LogLevel;

import java.util.UUID;

public class MeasureDataParser extends BaseDataParser {

    private DataListener listener;
    /**
     * Supplies deviceType, protocolType and the identifiers stamped on results; when it is null,
     * parseMeasurement logs and returns.
     */
    private LsDeviceInfo deviceInfo;
    /**
     * Last A2 weight record, kept so that a later A2 fat notification can be merged with it; the
     * type 01 and type 02 branches share it.
     */
    private WeightData_A2 weightA2Data;
    /**
     * Last A3 weight record. It stays set after a report, which lets a repeated append
     * notification be checked against it.
     */
    private WeightData_A3 weightA3Data;

    public MeasureDataParser(String deviceId, DataListener listener) {

    }

    public MeasureDataParser(LsDeviceInfo deviceInfo, DataListener listener) {
        this.deviceInfo = deviceInfo;
        this.listener = listener;
    }

    /**
     * The MAC address serves as the id in log entries and listener callbacks; it is null when
     * there is no device info.
     */
    private String getDeviceId() {
        if (deviceInfo == null) {
            return null;
        }
        return deviceInfo.macAddress;
    }

    /**
     * A null result or a missing listener is logged as a warning, so a null decode result is not
     * passed to the listener.
     */
    private void notifyResult(Object parsedData) {
        if (parsedData == null) {
            record(newLog(getDeviceId(), "failed to call back parse result,is null...", LogLevel.Warning_Message, null, true));
            return;
        }
        if (listener == null) {
            record(newLog(getDeviceId(), "failed to call back parse result,no listener...", LogLevel.Warning_Message, null, true));
            return;
        }
        listener.onParsedData(getDeviceId(), parsedData);
    }

    @Override
    public void parseData(UUID uuid, byte[] rData, String rDeviceSN) {

    }

    /**
     * Each early return ends the call with no callback. Some mean a weight record is being held
     * for its second part; others mean the UUID or protocol is not handled for this device type.
     */
    public void parseMeasurement(byte[] deviceData, UUID serviceUUID) {
        if (deviceData == null) {
            record(newLog(getDeviceId(), "failed to parse device data,is null", LogLevel.Warning_Message, null, true));
            return;
        }
        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.deviceType)) {
            record(newLog(getDeviceId(), "failed to parse device data,no device...." + deviceInfo, LogLevel.Warning_Message, null, true));
            return;
        }
        Object parsedData = null;
        if (deviceInfo.deviceType.equals("04")) {// Pedometer
            // The decoder result is cast and stamped directly, so these branches rely on the
            // decoder returning a non-null bean of the matching type.
            parsedData = DeviceInfoUtils.parsePedometerData(deviceData);
            ((PedometerData) parsedData).deviceSn = deviceInfo.deviceSn;
            ((PedometerData) parsedData).broadcastId = deviceInfo.getBroadcastId();
            ((PedometerData) parsedData).deviceId = deviceInfo.deviceId;
        } else if (deviceInfo.deviceType.equals("03")) {// height meter
            parsedData = DeviceInfoUtils.parseHeightData(deviceData);
            ((HeightData) parsedData).deviceSn = deviceInfo.deviceSn;
            ((HeightData) parsedData).broadcastId = deviceInfo.getBroadcastId();
            ((HeightData) parsedData).deviceId = deviceInfo.deviceId;
        } else if (deviceInfo.deviceType.equals("01")) {// weight scale
            // An A2 weight record with hasAppendMeasurement set means a fat record follows on
            // A2_FAT_MEASUREMENT. The weight is stored before the flag is checked, so the fat
            // branch can merge with it on a later call.
            if (GattUuids.A2_WEIGHT_MEASUREMENT.equals(serviceUUID)) {
                weightA2Data = DeviceInfoUtils.parseWeightDataA2(deviceData);
                if (weightA2Data == null) {
                    return;
                }
                if (weightA2Data.hasAppendMeasurement == true) {// wait
                    return;
                }
                BleLogger.log(this, "Weight(A2) measure data-no fat data", 3);
                parsedData = weightA2Data;
            } else if (GattUuids.A2_FAT_MEASUREMENT.equals(serviceUUID)) {
                BleLogger.log(this, "Weight(A2) measure data-has fat data", 3);
                // Merges the fat bytes with the weight record held from an earlier call, so this
                // notification must follow its weight notification.
                parsedData = DeviceInfoUtils.parseA2FatData(weightA2Data, deviceData);
            } else {
                return;
            }
            ((WeightData_A2) parsedData).deviceSn = deviceInfo.deviceSn;
            ((WeightData_A2) parsedData).broadcastId = deviceInfo.getBroadcastId();
            ((WeightData_A2) parsedData).deviceId = deviceInfo.deviceId;
        } else if (deviceInfo.deviceType.equals("02")) {// weight scale
            // Type 02 devices are routed by protocolType, compared case-insensitively with the
            // enum names; any other protocol is ignored.
            if (ProtocolType.GENERIC_FAT.toString().equalsIgnoreCase(deviceInfo.protocolType)) {
                if (GattUuids.A2_WEIGHT_MEASUREMENT.equals(serviceUUID)) {
                    BleLogger.log(this, "Fat(Generic_fat) measure data...", 3);
                    // Generic-fat scales deliver weight and fat in one A2 weight notification, so
                    // the result is reported at once and also kept in weightA2Data.
                    weightA2Data = DeviceInfoUtils.parseGenericFatData(deviceData);
                    parsedData = weightA2Data;
                } else {
                    return;
                }
                ((WeightData_A2) parsedData).deviceSn = deviceInfo.deviceSn;
                ((WeightData_A2) parsedData).broadcastId = deviceInfo.getBroadcastId();
                ((WeightData_A2) parsedData).deviceId = deviceInfo.deviceId;
            } else if (ProtocolType.A3.toString().equalsIgnoreCase(deviceInfo.protocolType)
                    || ProtocolType.A3_1.toString().equalsIgnoreCase(deviceInfo.protocolType)) {
                if (GattUuids.A3_WEIGHT_MEASUREMENT.equals(serviceUUID)) {
                    weightA3Data = DeviceInfoUtils.parseWeightDataA3(deviceData);
                    if (weightA3Data == null)
                        return;
                    weightA3Data.deviceSn = deviceInfo.deviceSn;
                    weightA3Data.broadcastId = deviceInfo.getBroadcastId();
                    weightA3Data.deviceId = deviceInfo.deviceId;

                    BleLogger.log(this, "Weight(A3) measure data-has append measurement ?" + weightA3Data.hasAppendMeasurement + ";impedance="
                            + weightA3Data.impedance, 1);
                    parsedData = weightA3Data;
                    // An A3 weight with a positive impedance and the append flag is held until the
                    // append notification. Otherwise it is reported at once; for example,
                    // impedance 0 reports immediately even when the append flag is set.
                    if (weightA3Data.impedance > 0 && weightA3Data.hasAppendMeasurement) {
                        BleLogger.log(this, "has append measure data,wait for 0x8a22", 1);
                        return;
                    }
                    BleLogger.log(this, "no append measure data,return measure data from 0x8a24", 1);

                } else if (GattUuids.A3_APPEND_MEASUREMENT.equals(serviceUUID)) {
                    if (weightA3Data == null) {
                        record(newLog(getDeviceId(), "failed to parse append data,no weight data...", LogLevel.Warning_Message, null, true));
                        return;
                    }
                    BleLogger.log(this, "Weight(A3) measure data-has fat data ?" + weightA3Data.hasAppendMeasurement + ";", 3);

                    WeightData_A3 fatData = DeviceInfoUtils.parseA3FatData(weightA3Data, deviceData);
                    parsedData = fatData;
                    fatData.deviceSn = deviceInfo.deviceSn;
                    fatData.broadcastId = deviceInfo.getBroadcastId();
                    fatData.deviceId = deviceInfo.deviceId;
                    BleLogger.log(this, "return measure data from 0x8a22", 1);

                    // Reports only when the held weight announced an append and has a positive
                    // bodyFatRatio; any other case is logged as a repeat of weight already
                    // reported, then dropped.
                    if (weightA3Data.hasAppendMeasurement && weightA3Data.bodyFatRatio > 0) {

                        // return with fat data;
                    } else {// receive same weight data second time
                        String message = "no permission to callback the same weight data >>" + fatData.weight
                                + "; utc=" + fatData.utc;
                        record(newLog(deviceInfo.macAddress, message, LogLevel.Warning_Message, null, true));
                        return;
                    }
                } else if (GattUuids.A2_WEIGHT_MEASUREMENT.equals(serviceUUID)) {
                    // A3-protocol scales can also send A2-format records. These are converted to
                    // WeightData_A3, with resistance2 becoming impedance and the raw status codes
                    // run through the A3 parse helpers.
                    weightA2Data = DeviceInfoUtils.parseWeightDataA2(deviceData);
                    if (weightA2Data == null) {
                        return;
                    }
                    // As for type 01, a weight with the append flag waits in weightA2Data for the
                    // A2 fat notification.
                    if (weightA2Data.hasAppendMeasurement == true) {// wait
                        return;
                    }
                    BleLogger.log(this, "Weight(A3) measure data-no fat data", 3);
                    // return without fat data;
                    WeightData_A3 noFatData = new WeightData_A3();
                    parsedData = noFatData;
                    noFatData.date = weightA2Data.date;
                    noFatData.weight = weightA2Data.weight;
                    noFatData.impedance = weightA2Data.resistance2;
                    noFatData.userNo = weightA2Data.userNo;
                    noFatData.impedanceStatus = noFatData.parseImpedanceStatus(weightA2Data.impedanceStatus);
                    noFatData.weightStatus = noFatData.parseWeightStatus(weightA2Data.weightStatus);
                    noFatData.deviceSn = deviceInfo.deviceSn;
                    noFatData.broadcastId = deviceInfo.getBroadcastId();
                    noFatData.deviceId = deviceInfo.deviceId;
                } else if (GattUuids.A2_FAT_MEASUREMENT.equals(serviceUUID)) {
                    BleLogger.log(this, "Weight(A2) measure data-has fat data", 3);
                    // The combined A3 record is delivered here directly rather than through the
                    // common path below. Weight fields are copied only when an A2 weight is held,
                    // while the fat fields come from the merged record.
                    WeightData_A2 measureFatData_a2 = DeviceInfoUtils.parseA2FatData(weightA2Data, deviceData);
                    WeightData_A3 a3Data = new WeightData_A3();
                    if (weightA2Data != null) {
                        a3Data.date = weightA2Data.date;
                        a3Data.weight = weightA2Data.weight;
                        a3Data.impedance = weightA2Data.resistance2;
                        a3Data.userNo = weightA2Data.userNo;
                        a3Data.impedanceStatus = a3Data.parseImpedanceStatus(weightA2Data.impedanceStatus);
                        a3Data.weightStatus = a3Data.parseWeightStatus(weightA2Data.weightStatus);
                    }
                    a3Data.basalMetabolism = measureFatData_a2.basalMetabolism;
                    a3Data.bodyFatRatio = measureFatData_a2.bodyFatRatio;
                    a3Data.bodyWaterRatio = measureFatData_a2.bodyWaterRatio;
                    a3Data.boneDensity = measureFatData_a2.boneDensity;
                    a3Data.muscleMassRatio = measureFatData_a2.muscleMassRatio;
                    a3Data.deviceSn = deviceInfo.deviceSn;
                    a3Data.broadcastId = deviceInfo.getBroadcastId();
                    a3Data.deviceId = deviceInfo.deviceId;
                    notifyResult(a3Data);
                    return;
                } else {
                    return;
                }
            } else {
                return;
            }
        } else if (deviceInfo.deviceType.equals("09")) {// kitchen scale

            // Kitchen scale results get the device id and serial but no broadcast id.
            parsedData = DeviceInfoUtils.parseKitchenScaleData(deviceData);
            ((KitchenScaleData) parsedData).deviceId = deviceInfo.deviceId;
            ((KitchenScaleData) parsedData).deviceSn = deviceInfo.deviceSn;

        } else if (deviceInfo.deviceType.equals("08")) {// blood_pressure
            parsedData = DeviceInfoUtils.parseBloodPressureData(deviceData);
            ((BloodPressureData) parsedData).deviceSn = deviceInfo.deviceSn;
            ((BloodPressureData) parsedData).broadcastId = deviceInfo.getBroadcastId();
            ((BloodPressureData) parsedData).deviceId = deviceInfo.deviceId;
        } else {
            return;
        }

        // Reached only from branches that set parsedData; notifyResult still guards against a null
        // result.
        notifyResult(parsedData);

    }
}
