/*
 * Holds one pedometer record and moves it between Android components as a Parcel. Time is kept
 * twice: utc in whole seconds and measureTime as a Date in milliseconds, and setUtc and
 * setMeasureTime each update both so they stay in step. The no-argument constructor starts
 * measureTime at the current time while utc stays 0, so the two agree only after a setter runs or
 * the object is rebuilt from a Parcel.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class PedometerData implements Parcelable {

    public String deviceSn;
    public String broadcastId;
    public String date;
    public String deviceId;
    public int userNo;
    public int walkSteps;
    public int runSteps;
    public double examount;
    public double calories;
    public int exerciseTime;
    public int distance;
    public int battery;
    public int sleepStatus;
    public int intensityLevel;
    public Date measureTime;
    public long utc;
    public float batteryVoltage;
    public int batteryPercent;


    public PedometerData() {
		super();
		// measureTime must be non-null here because setUtc writes into this Date instead of
		// replacing it.
		measureTime = new Date();
	}

    /**
     * Field order must mirror writeToParcel. measureTime is not parceled; it is rebuilt here
     * from utc.
     */
    PedometerData(Parcel source) {
        deviceSn = source.readString();
        broadcastId = source.readString();
        date = source.readString();
        deviceId = source.readString();
        userNo = source.readInt();
        walkSteps = source.readInt();
        runSteps = source.readInt();
        examount = source.readDouble();
        calories = source.readDouble();
        exerciseTime = source.readInt();
        distance = source.readInt();
        battery = source.readInt();
        sleepStatus = source.readInt();
        intensityLevel = source.readInt();
        utc = source.readLong();
        // Seconds to milliseconds: a utc of 1,500 gives a Date 1,500,000 ms after the epoch.
        measureTime = new Date(utc * 1000);
        batteryVoltage = source.readFloat();
        batteryPercent= source.readInt();
    }




    /** 输出调试信息 **/
    public String toDebugString() {
        // Unlike toString, this leaves out deviceSn, broadcastId and runSteps.
        return "PedometerData [deviceId=" + deviceId + ", date=" + date + ", userNo=" + userNo + ", walkSteps="
                + walkSteps + ", examount=" + examount + ", calories=" + calories + ", exerciseTime=" + exerciseTime
                + ", distance=" + distance + ", battery=" + battery + ", batteryPercent=" + batteryPercent + ", sleepStatus=" + sleepStatus + ", intensityLevel=" + intensityLevel
                + ", utc="+ utc + ", batteryVoltage=" + batteryVoltage +", measureTime=" + measureTime + "]";
    }



	public void setDistance(double distance) {
		// The cast drops the fraction toward zero, so 12.9 becomes 12 and -1.5 becomes -1; values
		// past the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
		this.distance = (int)distance;
	}

	/**
	 * @param utc the utc to set
	 */
	public void setUtc(long utc) {
		this.utc = utc;
		// This changes the existing Date in place, so a Date handed in earlier through
		// setMeasureTime also changes for the caller that passed it.
		measureTime.setTime(utc*1000);
	}
	
	/**
	 * @param measureTime the measureTime to set
	 */
	public void setMeasureTime(Date measureTime) {
		if(measureTime == null) {
			// A null Date is ignored, so measureTime never becomes null and utc keeps its old
			// value.
			return;
		}
		this.measureTime = measureTime;
		// Milliseconds to whole seconds, dropping the remainder: 1,500,999 ms gives a utc of
		// 1,500.
		this.utc = measureTime.getTime() / 1000;
	}




	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSn);
        dest.writeString(broadcastId);
        dest.writeString(date);
        dest.writeString(deviceId);
        dest.writeInt(userNo);
        dest.writeInt(walkSteps);
        dest.writeInt(runSteps);
        dest.writeDouble(examount);
        dest.writeDouble(calories);
        dest.writeInt(exerciseTime);
        dest.writeInt(distance);
        dest.writeInt(battery);
        dest.writeInt(sleepStatus);
        dest.writeInt(intensityLevel);
		dest.writeLong(utc);
		dest.writeFloat(batteryVoltage);
		dest.writeInt(batteryPercent);

    }

    public static final Creator CREATOR = new PedometerDataCreator();

	@Override
	public String toString() {
		return "PedometerData [deviceSn=" + deviceSn + ", broadcastId=" + broadcastId + ", date=" + date
				+ ", deviceId=" + deviceId + ", userNo=" + userNo + ", walkSteps=" + walkSteps + ", runSteps="
				+ runSteps + ", examount=" + examount + ", calories=" + calories + ", exerciseTime=" + exerciseTime
				+ ", distance=" + distance+ ", battery=" + battery + ", sleepStatus=" + sleepStatus + ", intensityLevel=" + intensityLevel
				+ ", utc="+ utc + ", batteryVoltage=" + batteryVoltage +", measureTime=" + measureTime+", batteryPercent="+batteryPercent+"]";
	}
}
