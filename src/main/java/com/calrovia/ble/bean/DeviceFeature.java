/*
 * Records which capabilities a device reports as one public boolean per feature, covering binding,
 * time handling, multiple users and body-composition measures such as fat, muscle and water mass.
 */
package com.calrovia.ble.bean;

public class DeviceFeature {

	public boolean bind;
	public boolean unbind;
	public boolean utc;
	public boolean timeZone;
	public boolean timeStamp;
	public boolean multiUser;
	public boolean bodyFatPercentage;
	public boolean basalMetabolism;
	public boolean musclePercentage;
	public boolean muscleMass;
	public boolean fatFreeMass;
	public boolean softLeanMass;
	public boolean bodyWaterMass;
	public boolean impedance;
	/**
	 * Prints every flag in declaration order, so a newly added flag must also be added here to
	 * appear in logged output.
	 */
	@Override
	public String toString() {
		return "DeviceFeature [bind=" + bind + ", unbind=" + unbind + ", utc=" + utc + ", timeZone=" + timeZone
				+ ", timeStamp=" + timeStamp + ", multiUser=" + multiUser + ", bodyFatPercentage=" + bodyFatPercentage
				+ ", basalMetabolism=" + basalMetabolism + ", musclePercentage=" + musclePercentage + ", muscleMass="
				+ muscleMass + ", fatFreeMass=" + fatFreeMass + ", softLeanMass=" + softLeanMass + ", bodyWaterMass="
				+ bodyWaterMass + ", impedance=" + impedance + "]";
	}

	
}
