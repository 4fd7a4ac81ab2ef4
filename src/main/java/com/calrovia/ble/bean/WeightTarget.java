/*
 * Stores a weight goal for one numbered user and extends BaseDeviceInfo. toString prints only the
 * user number and the target.
 */
package com.calrovia.ble.bean;

public class WeightTarget extends BaseDeviceInfo {
	public int userNumber; // 用户编号
	public float target; // 用户体重目标值

	public WeightTarget(int userNumber, float target) {
		this.userNumber = userNumber;
		this.target = target;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("WeightTarget [")
				.append("userNumber=").append(userNumber)
				.append(", target=").append(target)
				.append("]");
		return buffer.toString();
	}

}
