/*
 * Parcelable creator for LsDeviceInfo. It rebuilds an instance through the constructor that takes
 * a Parcel, and allocates typed arrays.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LsDeviceInfoCreator implements Parcelable.Creator {
	@Override
	public LsDeviceInfo createFromParcel(Parcel in) {
		return new LsDeviceInfo(in);
	}

	@Override
	public LsDeviceInfo[] newArray(int size) {
		return new LsDeviceInfo[size];
	}
}
