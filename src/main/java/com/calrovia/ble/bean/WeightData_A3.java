/*
 * Carries one A3 scale measurement between Android components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, with the boolean sent
 * as an int, 1 for true and 0 for false. The two parse helpers turn numeric status codes into the
 * text labels held in weightStatus and impedanceStatus.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One weighing of an A3 body-fat scale: weight (kg), impedance (ohm) and the measurement time,
 * plus the composition the scale itself appended, if any.
 */
public class WeightData_A3 implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new WeightData3Creator();

    public String deviceId;
    public String deviceSn;
    public String broadcastId;
    /**
     * Measurement time as "yyyy-MM-dd HH:mm:ss" (phone's zone).
     */
    public String date;
    /**
     * Measurement time, seconds since 1970 (UTC).
     */
    public long utc;
    public int userNo;
    public double weight;
    public double impedance;
    public int battery;
    public String weightStatus;
    public String impedanceStatus;
    public boolean hasAppendMeasurement;
    public double bodyFatRatio;
    public double bodyWaterRatio;
    public double muscleMassRatio;
    public double boneDensity;
    public double basalMetabolism;

    public WeightData_A3() {
    }

    /**
     * The read order must match writeToParcel field for field; swapping two reads shifts every
     * later value. For example, reading weight before userNo would interpret the userNo int and
     * half of the weight double as one double.
     */
    WeightData_A3(Parcel in) {
        deviceId = in.readString();
        deviceSn = in.readString();
        broadcastId = in.readString();
        date = in.readString();
        // utc is read with readLong to mirror writeLong; reading it as an int would misalign
        // everything after it.
        utc = in.readLong();
        userNo = in.readInt();
        weight = in.readDouble();
        impedance = in.readDouble();
        battery = in.readInt();
        weightStatus = in.readString();
        impedanceStatus = in.readString();
        // Any int other than 1 reads as false, so only a value written as 1 restores true.
        hasAppendMeasurement = in.readInt() == 1;
        bodyFatRatio = in.readDouble();
        bodyWaterRatio = in.readDouble();
        muscleMassRatio = in.readDouble();
        boneDensity = in.readDouble();
        basalMetabolism = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deviceId);
        out.writeString(deviceSn);
        out.writeString(broadcastId);
        out.writeString(date);
        out.writeLong(utc);
        out.writeInt(userNo);
        out.writeDouble(weight);
        out.writeDouble(impedance);
        out.writeInt(battery);
        out.writeString(weightStatus);
        out.writeString(impedanceStatus);
        // Written as 1 or 0 because the boolean is sent as an int; the constructor turns it back.
        out.writeInt(hasAppendMeasurement ? 1 : 0);
        out.writeDouble(bodyFatRatio);
        out.writeDouble(bodyWaterRatio);
        out.writeDouble(muscleMassRatio);
        out.writeDouble(boneDensity);
        out.writeDouble(basalMetabolism);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Weight state bits of the measurement flags: 0 stable, 1 still changing, 2 overload.
     */
    public String parseWeightStatus(int status) {
        // Maps a status code to its label, for example 1 gives "unstable"; any code outside 0 to
        // 2, such as 5, gives "unknown" rather than failing.
        switch (status) {
            case 0:
                return "stable";
            case 1:
                return "unstable";
            case 2:
                return "overload";
            default:
                return "unknown";
        }
    }

    /**
     * Impedance state of the measurement flags: 0 measured, 1 measuring, 2 failed (bare feet
     * not on the electrodes).
     */
    public String parseImpedanceStatus(int status) {
        // Same scheme as parseWeightStatus: 2 gives "failed", and an unlisted code gives
        // "unknown".
        switch (status) {
            case 0:
                return "measured";
            case 1:
                return "measuring";
            case 2:
                return "failed";
            default:
                return "unknown";
        }
    }

    public double getWeight() {
        return weight;
    }

    public long getUtc() {
        return utc;
    }

    public double getImpedance() {
        return impedance;
    }

    public int getBattery() {
        return battery;
    }

    @Override
    public String toString() {
        // Logs only some fields: deviceId, deviceSn, water, muscle, bone and metabolism values are
        // left out.
        return "WeightData_A3 [broadcastId=" + broadcastId + ", date=" + date + ", utc=" + utc + ", userNo=" + userNo
                + ", weight=" + weight + ", impedance=" + impedance + ", battery=" + battery + ", weightStatus="
                + weightStatus + ", impedanceStatus=" + impedanceStatus + ", fat=" + bodyFatRatio + "]";
    }
}
