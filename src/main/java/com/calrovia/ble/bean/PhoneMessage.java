/*
 * Holds the phone's brand, model, product, OS version string and SDK level. Every accessor is
 * synchronized on the instance, so a value set on one thread is visible to the others.
 */
package com.calrovia.ble.bean;

public class PhoneMessage {
	private String brand; // 硬件品牌，如：SAMSUNG,MOTO
	private String model; // 硬件型号，如：SM-N9008,MT720
	private String product; // 手机厂商，如：SM-N9008
	private String osVersion; // OS版本号 String
	private int sdkVersion; // sdk版本号 int

	public synchronized String getBrand() {
		return brand;
	}

	public synchronized void setSdkVersion(int sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public synchronized void setBrand(String brand) {
		this.brand = brand;
	}

	public synchronized String getModel() {
		return model;
	}

	public synchronized void setModel(String model) {
		this.model = model;
	}

	public synchronized String getOsVersion() {
		return osVersion;
	}

	public synchronized void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public synchronized String getProduct() {
		return product;
	}

	public synchronized void setProduct(String product) {
		this.product = product;
	}

	/**
	 * sdkVersion stays 0 until setSdkVersion is called.
	 */
	public synchronized int getSdkVersion() {
		return sdkVersion;
	}

	@Override
	public String toString() {
		return "PhoneMessage [brand=" + brand + ", model=" + model + ", product=" + product + ", osVersion=" + osVersion
				+ ", sdkVersion=" + sdkVersion + "]";
	}

}
