/*
 * Holds one height reading and passes it through Android Parcels, with writeToParcel and the
 * Parcel constructor walking the same nine fields in the same order. battery is a boxed Integer so
 * it can stay unset, and a copy made from a Parcel always has a non-null battery.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HeightData implements Parcelable {

    public String deviceSn;
    public String broadcastId;
    public String date;
    public String deviceId;
    public int userNo;
    public double data;
    public String unit;
    public Integer battery;
    public int heightStatus;


    public static int defaultUnitCode = 1;

    public static int instanceCount = 0;

    public HeightData() {
	}
    
    /**
     * Order must match writeToParcel field for field; battery is autoboxed from the int read here,
     * so it is never null afterwards.
     */
    HeightData(Parcel source) {
        deviceSn = source.readString();
        broadcastId = source.readString();
        date = source.readString();
        deviceId = source.readString();
        userNo = source.readInt();
        data = source.readDouble();
        unit = source.readString();
        battery = source.readInt();
        heightStatus = source.readInt();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A battery that was never set is written as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSn);
        dest.writeString(broadcastId);
        dest.writeString(date);
        dest.writeString(deviceId);
        dest.writeInt(userNo);
        dest.writeDouble(data);
        dest.writeString(unit);
        // Unboxing a null Integer straight into writeInt would throw a NullPointerException, which
        // is why the null check comes first.
        dest.writeInt(battery != null ? battery : 0);
        dest.writeInt(heightStatus);
    }

    /**
     * Android looks up this field by name to rebuild the object from a Parcel.
     */
    public static final Creator CREATOR = new HeightDataCreator();

	/**
	 * @param battery the battery to set
	 */
	public void setBattery(int battery) {
		this.battery = battery;
	}

	@Override
	public String toString() {
		return "HeightData [deviceSn=" + deviceSn + ", broadcastId=" + broadcastId + ", date=" + date
				+ ", deviceId=" + deviceId + ", userNo=" + userNo + ", height=" + data + ", unit=" + unit
				+ ", battery=" + battery + ", heightStatus=" + heightStatus + "]";
	}
	
}
