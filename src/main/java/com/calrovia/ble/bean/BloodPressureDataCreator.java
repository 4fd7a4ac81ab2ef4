/*
 * Parcelable creator that rebuilds a BloodPressureData from a Parcel through its Parcel
 * constructor and allocates typed arrays for Android parceling.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BloodPressureDataCreator implements Parcelable.Creator {
	@Override
	public BloodPressureData createFromParcel(Parcel parcel) {
		return new BloodPressureData(parcel);
	}

	@Override
	public BloodPressureData[] newArray(int size) {
		return new BloodPressureData[size];
	}
}
