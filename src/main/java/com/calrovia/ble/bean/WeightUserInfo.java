/*
 * User profile for a weighing scale, serialized by toBytes into a 15-byte packet. Sex and athlete
 * status merge into one code, the unit maps to 0, 1 or 2, and ByteUtils packs height and goal
 * weight. The setters for age and user number silently drop out-of-range input.
 */
package com.calrovia.ble.bean;

import app.ble.pedometer.util.ByteUtils;
import com.calrovia.ble.bean.constant.SexType;
import com.calrovia.ble.bean.constant.UnitType;

/**
 * 体重秤用户参数设置<br>
 */
@SuppressWarnings("unused")
public class WeightUserInfo extends BaseDeviceInfo {

	/**
	 * 用户序号
	 */
	public int productUserNumber = 1;

	/**
	 * 用户性别
	 */
	public SexType sex = SexType.MALE;

	/**
	 * 用户年龄
	 */
	public int age = 20;
	/**
	 * 用户身高
	 */
	public float height = 1.0f;

	/**
	 * 是否运动员
	 */
	public boolean isAthlete;

	/**
	 * 运动员运动量级
	 */
	public int athleteActivityLevel;

	/**
	 * 体重信息
	 */
	public float weight;

	/**
	 * 标识
	 */
	public byte flags = (byte) 0xDF;

	public UnitType unit;

	public float goalWeight;

	public float waistline;

	public WeightUserInfo() {
		// Overrides the 1.0f initializer, so a new instance starts with height 1.65.
		height = 1.65f;
	}

	/**
	 * 1-男;2-女;3-运动员男;4-运动员女，默认为非运动员男
	 * 
	 * @param sex
	 * @param isAthlete
	 */
	private int encodeSex(SexType sex, boolean isAthlete) {
		// Any sex other than MALE or FEMALE, including null, falls through to 1. A female athlete
		// gives 4.
		int sexType = 1;
		if (sex == SexType.MALE) {
			if (isAthlete) {
				sexType = 3;
			} else {
				sexType = 1;
			}
		} else if (sex == SexType.FEMALE) {
			if (isAthlete) {
				sexType = 4;
			} else {
				sexType = 2;
			}
		}
		return sexType;
	}

	private int encodeUnit(UnitType unit) {
		// KG, null and any other unit all encode as 0.
		int encodeUnit = 0;
		if (unit == UnitType.UNIT_LB) {
			encodeUnit = 1;
		} else if (unit == UnitType.UNIT_ST) {
			encodeUnit = 2;
		}
		return encodeUnit;
	}

	public static UnitType decodeUnit(int encodeUnit) {
		// Inverse of encodeUnit. Any code other than 1 or 2 decodes to UNIT_KG.
		UnitType decodeUnit = UnitType.UNIT_KG;
		switch (encodeUnit) {
		case 1:
			decodeUnit = UnitType.UNIT_LB;
			break;
		case 2:
			decodeUnit = UnitType.UNIT_ST;
			break;
		}
		return decodeUnit;
	}

	@Override
	public String getDeviceId() {
		return deviceId;
	}

	public void setAge(int age) {
		// Accepts ages 1 to 149 only. Any other value keeps the previous age.
		if (age <= 0 || age >= 150) {
			return;
		}
		this.age = age;
	}

	@Override
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setProductUserNumber(int productUserNumber) {
		// Rejects negatives only, with no upper bound. Because toBytes keeps just the low byte,
		// 256 would be sent as 0.
		if (productUserNumber < 0) {
			return;
		}
		this.productUserNumber = productUserNumber;
	}

	public byte[] toBytes() {
		// Byte 1 is written as a fixed value, independent of the flags field. Bytes 13 and 14 are
		// never written and stay 0.
		byte[] datas = new byte[15];

		/**
		 * 包命令
		 */
		datas[0] = 81;

		/**
		 * 用户参数标识
		 */
		datas[1] = (byte) 0xDF;

		/**
		 * 用户序号
		 */
		datas[2] = (byte) productUserNumber;

		/**
		 * 用户性别
		 */
		datas[3] = (byte) encodeSex(sex, isAthlete);

		/**
		 * 用户年龄
		 */
		datas[4] = (byte) age;

		/**
		 * 用户身高
		 */

		byte[] heightBytes = ByteUtils.floatToTwoBytes(height);
		// The two height bytes are placed in the order ByteUtils returns them.
		datas[5] = heightBytes[0];
		datas[6] = heightBytes[1];

		/**
		 * 运动员量级
		 */
		datas[7] = (byte) athleteActivityLevel;

		/**
		 * 单位
		 */
		datas[8] = (byte) encodeUnit(unit);

		byte[] goalWeightBytes = ByteUtils.floatToFourBytes(goalWeight);
		// goalWeight fills bytes 9 to 12. The weight and waistline fields are not part of the
		// packet.
		datas[9] = goalWeightBytes[0];
		datas[10] = goalWeightBytes[1];
		datas[11] = goalWeightBytes[2];
		datas[12] = goalWeightBytes[3];

		return datas;
	}

	@Override
	public String toString() {
		return "WeightUserInfo [macAddress=" + macAddress + ", productUserNumber=" + productUserNumber + ", sex=" + sex
				+ ", age=" + age + ", height=" + height + ", isAthlete=" + isAthlete + ", athleteActivityLevel="
				+ athleteActivityLevel + ", weight=" + weight + ", deviceId=" + deviceId + ", flags=" + flags + ", unit="
				+ unit + ", goalWeight=" + goalWeight + ", waistline=" + waistline + "]";
	}
}
