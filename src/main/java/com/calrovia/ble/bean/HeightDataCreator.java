/*
 * Parcelable creator for HeightData. It rebuilds an instance through the constructor that takes a
 * Parcel, and allocates typed arrays.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class HeightDataCreator implements Parcelable.Creator {
	@Override
	public HeightData createFromParcel(Parcel in) {
		return new HeightData(in);
	}

	@Override
	public HeightData[] newArray(int size) {
		return new HeightData[size];
	}
}
