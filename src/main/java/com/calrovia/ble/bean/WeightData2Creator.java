/*
 * Recreates WeightData_A2 from a Parcel through its Parcel constructor, and allocates typed arrays
 * for Android unmarshalling.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class WeightData2Creator implements Parcelable.Creator{

	@Override
	public WeightData_A2 createFromParcel(Parcel source) {
		 return new WeightData_A2(source);
	}

	@Override
	public WeightData_A2[] newArray(int size) {
		return new WeightData_A2[size];
	}

}
