/*
 * Recreates WeightData_A3 from a Parcel through its Parcel constructor, and allocates typed arrays
 * for Android unmarshalling.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class WeightData3Creator implements Parcelable.Creator{

	@Override
	public WeightData_A3 createFromParcel(Parcel source) {
		 return new WeightData_A3(source);
	}

	@Override
	public WeightData_A3[] newArray(int size) {
		return new WeightData_A3[size];
	}

}
