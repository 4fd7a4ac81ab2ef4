/*
 * Recreates PedometerData from a Parcel through its Parcel constructor, and allocates typed arrays
 * for Android unmarshalling.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PedometerDataCreator implements Parcelable.Creator{

	@Override
	public PedometerData createFromParcel(Parcel source) {
		 return new PedometerData(source);
	}

	@Override
	public PedometerData[] newArray(int size) {
		return new PedometerData[size];
	}

}
