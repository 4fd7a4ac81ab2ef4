/*
 * Holds body-composition results that come with a weight reading as doubles: basal metabolism,
 * body fat, water and muscle ratios, bone density, imp, BMI, protein content and visceral fat.
 */
package com.calrovia.ble.bean;

public class WeightAppendData {

	public double basalMetabolism;
	
	public double bodyFatRatio;
	
	public double bodyWaterRatio;
	
	public double muscleMassRatio;
	
	public double boneDensity;
	
	public double imp;

	public double bmi;
	
	public double proteinContent;
	
	public double visceralFat;

	@Override
	public String toString() {
		return "WeightAppendData [basalMetabolism=" + basalMetabolism + ", bodyFatRatio=" + bodyFatRatio + ", bodyWaterRatio=" + bodyWaterRatio + ", muscleMassRatio=" + muscleMassRatio + ", boneDensity=" + boneDensity + ", imp=" + imp + ", bmi=" + bmi + ", proteinContent=" + proteinContent + ", visceralFat=" + visceralFat + "]";
	}	
	
}
