/*
 * Holds a device id string and a hardware version string taken from setters without validation or
 * trimming; toString prints hardwareVersion before deviceId, and either one prints as null when
 * unset.
 */
package com.pelrerex.sdk.p200a.domain;

import com.pelrerex.sdk.domain.BaseBean;

public class LoginBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/** deviceID**/
	private String deviceId;
	private String hardwareVersion;

	public String getDeviceId() {
		return deviceId;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	@Override
	public String toString() {
		return "LoginBean [hardwareVersion=" + hardwareVersion + ", deviceId=" + deviceId + "]";
	}

}
