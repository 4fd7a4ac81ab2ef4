/*
 * Carries one blood-pressure reading as public fields and lets Android pass it between components
 * as a Parcel. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order: the four strings, userId, the four floats with mean arterial pressure after pulse rate,
 * then utc, unit and battery. status is never written, so a copy rebuilt from a Parcel has status
 * null.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BloodPressureData implements Parcelable {

    public String deviceId;
    public String deviceSn;
    public String broadcastId;
    public String date;
    public int userId;
    public float systolic;
    public float diastolic;
    public float pulseRate;
    public String unit;
    public long utc;
    public BPMeasurementStatus status;
    public float meanArterialPressure;
    public int battery;

    
    /**
     * Each read must match writeToParcel one for one; a field added to one side only shifts every
     * later read and corrupts the values after it.
     */
    BloodPressureData(Parcel source) {
        deviceId = source.readString();
        deviceSn = source.readString();
        broadcastId = source.readString();
        date = source.readString();
        userId = source.readInt();
        systolic = source.readFloat();
        diastolic = source.readFloat();
        pulseRate = source.readFloat();
        meanArterialPressure = source.readFloat();
        utc = source.readLong();
        unit = source.readString();
        battery = source.readInt();
    }

    public BloodPressureData() {
	}

	@Override
    public int describeContents() {
        // Zero tells Android the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceSn);
        dest.writeString(broadcastId);
        dest.writeString(date);
        dest.writeInt(userId);
        dest.writeFloat(systolic);
        dest.writeFloat(diastolic);
        dest.writeFloat(pulseRate);
        dest.writeFloat(meanArterialPressure);
        dest.writeLong(utc);
        dest.writeString(unit);
        dest.writeInt(battery);
    }

    /**
     * Android finds this public static field by name when it rebuilds the object from a Parcel.
     */
    public static final Creator CREATOR = new BloodPressureDataCreator();

	@Override
	public String toString() {
		return "BloodPressureData [deviceId=" + deviceId + ", deviceSn="
				+ deviceSn + ", broadcastId=" + broadcastId + ", utc=" + utc
				+ ", date=" + date + ", systolic=" + systolic + ", diastolic="
				+ diastolic + ", meanArterialPressure=" + meanArterialPressure + ", pulseRate="
				+ pulseRate + ", userId =" + userId + ", unit =" + unit
				+ ", status =" + status + ", battery=" + battery + "]";
	}
	
}
