/*
 * Holds one batch of pedometer readings: steps, exercise amount and time, calories, distance,
 * battery level and voltage, sleep state and intensity, stamped with a UTC time and a sending
 * period.
 */
package com.calrovia.ble.bean;

@Deprecated
public class PedometerBatching {

	public int sendingPeriod;

	//Number of steps
	public int step;

	//UTC Time
	public long utc;

	//Exercise amount
	public float exerciseAmount;

	//Calories
	public float calories;

	//Exercise minutes
	public int exerciseTime;

	//Distance
	public int distance;

	//Battery level
	public int batteryLevel;

	// Current sleep status.
	public int sleepStatus;

	// Exercise intensity level.
	public int exerciseIntensityLevel;

	// Battery voltage
	public float batteryVoltage;

	@Override
	public int hashCode() {
		// Identity rests on sendingPeriod and utc only, the same fields equals compares, so two
		// batches with equal period and time are equal whatever their readings.
		final int prime = 31;
		int result = 1;
		result = prime * result + sendingPeriod;
		// Folds the 64-bit utc into an int by XOR of its high and low halves; with sendingPeriod 2
		// and utc 1 the result is 31 * (31 + 2) + 1 = 1024.
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PedometerBatching other = (PedometerBatching) obj;
		// Readings such as step or calories are not compared.
		if (sendingPeriod != other.sendingPeriod)
			return false;
		if (utc != other.utc)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "PedometerBatching [sendingPeriod=" + sendingPeriod + ", step=" + step + ", utc=" + utc + ", examout=" + exerciseAmount + ", calories=" + calories + ", exerciseTime=" + exerciseTime + ", distance=" + distance + ", batterLevel=" + batteryLevel + ", sleepStatus=" + sleepStatus + ", ExerciseIntensityLevel=" + exerciseIntensityLevel + ", batteryVoltage=" + batteryVoltage +"]";
	}

	
	
	
}
