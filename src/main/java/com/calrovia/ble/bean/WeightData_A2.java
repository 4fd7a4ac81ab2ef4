/*
 * Holds one scale measurement (weight, body-composition values, status codes and unit variants)
 * and passes it between Android components as a Parcel. writeToParcel and the Parcel constructor
 * go through the same fields in the same order, so a change to one needs the same change to the
 * other. voltageData is not written, so a rebuilt copy has it at 0. The status constants,
 * previousStatus and lastStatus are static and shared by all instances, while accuracyStatus is
 * reached from outside only through synchronized accessors.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class WeightData_A2 implements Parcelable {

    public String deviceSn;
    public String broadcastId;
    public String date;
    public byte battery;
    /**
     * Defaults to four bytes; the Parcel constructor replaces it with an array of whatever length
     * was written.
     */
    public byte[] utcBytes = new byte[4];
    public String deviceId;
    public int userNo;
    public double weight;
    public double pbf;

    public double voltageData;

    public double resistance1;
    public double resistance2;
    // 单位 //不传时默认kg
    public String deviceSelectedUnit = "kg";

    public boolean hasAppendMeasurement;

    public double lbWeightValue;
    public double stWeightValue;

    public int flag;
    public int stSectionValue;

    public int weightStatus;
    public int impedanceStatus;

    /**
     * Only this field has synchronized accessors; the Parcel code and toString read and write it
     * directly without taking the lock.
     */
    private String accuracyStatus;



    /**
     * These status codes are static but not final, so an assignment anywhere changes them for
     * every instance.
     */
    public static int statusReady = 1;

    /**
     * Same value as statusReady, so a comparison against 1 matches both names.
     */
    public static int statusMeasuring = 1;

    public static int statusStable = 2;

    public static int statusComplete = 3;

    public static int statusError = 4;

    public static int statusFinal = 5;

    /**
     * Static, so one value is shared by every instance rather than kept per measurement.
     */
    public static int previousStatus;
    public static int lastStatus;

    public double estimateFat(double weight) {
        return 0;
    }

    public double estimateWater(double weight) {
        return 0;
    }

    public WeightData_A2() {
        super();
    }

    WeightData_A2(Parcel source) {
        deviceSn = source.readString();
        broadcastId = source.readString();
        date = source.readString();
        // readByteArray needs an array already sized to the written length, so the length written
        // first is used to allocate it; a mismatch makes the read throw.
        utcBytes = new byte[source.readInt()];
        source.readByteArray(utcBytes);
        deviceId = source.readString();
        userNo = source.readInt();
        weight = source.readDouble();
        pbf = source.readDouble();
        resistance1 = source.readDouble();
        resistance2 = source.readDouble();
        deviceSelectedUnit = source.readString();
        flag= source.readInt();
        basalMetabolism = source.readFloat();
        bodyFatRatio = source.readFloat();
        bodyWaterRatio = source.readFloat();
        visceralFatLevel = source.readFloat();
        muscleMassRatio = source.readFloat();
        boneDensity = source.readFloat();
        battery = source.readByte();
        weightStatus = source.readInt();
        impedanceStatus = source.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false.
        hasAppendMeasurement = source.readByte() != 0;
        lbWeightValue = source.readDouble();
        stWeightValue = source.readDouble();
        stSectionValue = source.readInt();
        accuracyStatus = source.readString();
    }

    /** 输出调试信息 **/
    public String toDebugString() {
        // Leaves out deviceSn, broadcastId, utcBytes, the status fields, accuracyStatus and the lb
        // and st values that toString includes.
        return "WeightData [deviceId=" + deviceId + ", date=" + date + ", userNo=" + userNo + ", weight=" + weight
                + ", pbf=" + pbf + ", resistance_1=" + resistance1 + ", resistance_2=" + resistance2 + ", unit="
                + deviceSelectedUnit + ", flag=" + flag + ", BasalMetabolism=" + basalMetabolism + ", BodyFatRatio="
                + bodyFatRatio + ", BodyWaterRatio=" + bodyWaterRatio + ", VisceralFatLevel=" + visceralFatLevel
                + ", MuscleMassRatio=" + muscleMassRatio + ", BoneDensity=" + boneDensity + ", Battery=" + battery
                + ", voltageData=" + voltageData + ", hasAppendMeasurement=" + hasAppendMeasurement +"]";
    }



    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSn);
        dest.writeString(broadcastId);
        dest.writeString(date);
        // The length goes ahead of the bytes so the reading side can allocate the array before
        // readByteArray; utcBytes must not be null here.
        dest.writeInt(utcBytes.length);
        dest.writeByteArray(utcBytes);
        dest.writeString(deviceId);
        dest.writeInt(userNo);
        dest.writeDouble(weight);
        dest.writeDouble(pbf);
        dest.writeDouble(resistance1);
        dest.writeDouble(resistance2);
        dest.writeString(deviceSelectedUnit);
        dest.writeInt(flag);
        dest.writeFloat(basalMetabolism);
        dest.writeFloat(bodyFatRatio);
        dest.writeFloat(bodyWaterRatio);
        dest.writeFloat(visceralFatLevel);
        dest.writeFloat(muscleMassRatio);
        dest.writeFloat(boneDensity);
        dest.writeByte(battery);
        dest.writeInt(weightStatus);
        dest.writeInt(impedanceStatus);
        dest.writeByte((byte) (hasAppendMeasurement ? 1: 0));
        dest.writeDouble(lbWeightValue);
        dest.writeDouble(stWeightValue);
        dest.writeInt(stSectionValue);
        dest.writeString(accuracyStatus);
    }

    /**
     * Synchronized with getAccuracyStatus so a read on another thread sees the latest value set
     * here.
     */
    public synchronized void setAccuracyStatus(String accuracyStatus) {
        this.accuracyStatus = accuracyStatus;
    }

    public synchronized String getAccuracyStatus() {
        return accuracyStatus;
    }

    /**
     * Android looks up this public static field by name to rebuild the object from a Parcel.
     */
    public static final Creator CREATOR = new WeightData2Creator();

    /**
     * Declared after CREATOR, but the Parcel code reads and writes these six floats between flag
     * and battery.
     */
    public float basalMetabolism;
    public float bodyFatRatio;
    public float bodyWaterRatio;
    public float visceralFatLevel;
    public float muscleMassRatio;
    public float boneDensity;

    @Override
    public String toString() {
        return "WeightData_A2 [deviceSn=" + deviceSn + ", broadcastId=" + broadcastId + ", date=" + date
                + ", UTCbytes=" + Arrays.toString(utcBytes) + ", deviceId=" + deviceId + ", userNo=" + userNo
                + ", weight=" + weight + ", pbf=" + pbf + ", resistance_1=" + resistance1 + ", resistance_2="
                + resistance2 + ", deviceSelectedUnit=" + deviceSelectedUnit + ", flag=" + flag
                + ", BasalMetabolism=" + basalMetabolism + ", BodyFatRatio=" + bodyFatRatio + ", BodyWaterRatio="
                + bodyWaterRatio + ", VisceralFatLevel=" + visceralFatLevel + ", MuscleMassRatio=" + muscleMassRatio
                + ", BoneDensity=" + boneDensity + ", Battery=" + battery + ", weightStatus=" + weightStatus
                + ", impedanceStatus=" + impedanceStatus + ", voltageData=" + voltageData + ", hasAppendMeasurement="
                + hasAppendMeasurement + ", accuracyStatus=" + accuracyStatus + ", lbWeightValue=" + lbWeightValue
                + ", stWeightValue=" + stWeightValue + ", stSectionValue=" + stSectionValue + "]";
    }

}
