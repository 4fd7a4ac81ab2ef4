/*
 * Holds a fitness band user's profile and settings and encodes them into byte packets. Each build
 * method reads the public fields at call time and returns a new array, so the fields must be set
 * first. The full, personal and week target packets start with a leading byte and then a mask byte
 * whose bits mark which optional fields follow. The is and has checks mirror the conditions the
 * builders use.
 */
package com.calrovia.ble.bean;

import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.DeviceInfoUtils;
import com.calrovia.ble.bean.constant.HourSystem;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerTargetState;
import com.calrovia.ble.bean.constant.SexType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 运动手环用户信息
 */
public class PedometerUserInfo {
	public String deviceId;
	public String broadcastId;

	@Deprecated
	public String memberId; // 用户id
	public byte productUserNumber = 1; // 用户编号
	public float stride; // 步幅
	public float height; // 身高
	public float weight; // 体重
	public int weekStart; // 一周的开始
	public int weekTargetSteps; // 一周目标步数的设置
	public float weekTargetCalories; // 一周目标消耗卡路里的设置
	public float weekTargetDistance; // 一周目标距离的设置
	public float weekTargetExerciseAmount; // 一周目标消耗运动量的设置

	public String weightUnit;// 体重单位

	@Deprecated
	public byte unit; // 单位设置
	public LengthUnit lengthUnit;// 长度单位
	public HourSystem hourSystem;// 时间单位
	public int age; // 年龄
	public SexType userGender; // 性别
	public int athleteActivityLevel; // 运动员活动等级,[1, 5]
	public boolean isAthlete; // 是否是运动员
	public String macAddress; // mac地址
	public PedometerTargetState targetState; // 目标的完成的情况
	@Deprecated
	public int previousDeviceSteps = 0;
	@Deprecated
	public boolean isClearData = false;
	public boolean enableHeartRateDetect = false; // 设置心率检测开关
	private String disableDetectStartTime; // 屏蔽检测时间（开始）
	private String disableDetectEndTime; // 屏蔽检测时间（结束）
	public String productModel; // 产品型号

	public final static String MODEL_CODE = "M5";

	/**
	 * Male maps to 1, or 3 for an athlete. Female maps to 2, or 4 for an athlete. Any other value,
	 * including null, falls back to 1.
	 */
	private int sexCode(SexType sexType, boolean isAthlete) {
		if (sexType == SexType.MALE) {
			return isAthlete ? 3 : 1;
		}
		if (sexType == SexType.FEMALE) {
			return isAthlete ? 4 : 2;
		}
		return 1;
	}

	/**
	 * Each optional field is written only when positive, right after the previous one. For
	 * example, weight 60, height 170 and age 30 give mask 0x4B, with weight at indices 4 to 7,
	 * height at 8 and 9, and age at 10. Without a weight, the mask starts at 1 and later fields
	 * start at index 4. Unwritten bytes of the 18 stay 0.
	 */
	public byte[] buildFullUserInfoPacket() {
		byte[] data = new byte[18];
		data[0] = 5;
		data[2] = 0;
		// Bit 3 marks 12-hour time and bit 2 marks miles. Any other setting leaves both bits
		// clear.
		if (hourSystem == HourSystem.HOUR_12) { // 12小时制
			data[2] |= 8;
		}
		if (lengthUnit == LengthUnit.MILE) { // 英里
			data[2] |= 4;
		}
		data[3] = productUserNumber;
		byte mask;
		int offset;
		if(weight > 0){
			mask = 3;
			byte[] weights = ByteUtils.floatToBytes(weight);
			System.arraycopy(weights, 0, data, 4, 4);
			offset = 8;
		} else {
			mask = 1;
			offset = 4;
		}
		if(height > 0){
			mask |= 8;
			byte[] heights = ByteUtils.floatToShortBytes(height);
			System.arraycopy(heights, 0, data, offset, 2);
			offset += 2;
		}
		if (age > 0) {
			mask |= 0x40;
			data[offset] = (byte) age;
		}
		data[1] = mask;
		return data;
	}

	/**
	 * Weight is clamped to 5..300 and height to 0.5..3.0 before ByteUtils.encodeFloat, so weight
	 * 320 is sent as 300. A value of zero or below sends the fixed default byte group instead. The
	 * 20-byte buffer is trimmed to the bytes written, which is 11 when each group is 4 bytes.
	 */
	public byte[] buildM5UserInfoPacket() {
		ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
		buffer.put((byte) PacketProfile.PUSH_M5_USER_INFO.getCommndValue());
		buffer.put((byte) age);
		buffer.put((byte) (userGender == SexType.MALE ? 1 : 0));
		// 默认值
		byte[] weightParams = { (byte) 0xFF, (byte) 0x00, (byte) 0x02, (byte) 0x58 };
		byte[] heightParams = { (byte) 0xFE, (byte) 0x00, (byte) 0x00, (byte) 0xAF };
		if (weight > 0) {
			float value = weight > 300.0f ? 300.0f : weight;
			value = value < 5.0f ? 5.0f : value;
			weightParams = ByteUtils.intToBytes(ByteUtils.encodeFloat(value));
		}
		if (height > 0) {
			float value = height > 3.0f ? 3.0f : height;
			value = value < 0.5 ? 0.5f : value;
			heightParams = ByteUtils.intToBytes(ByteUtils.encodeFloat(value));
		}
		buffer.put(weightParams);
		buffer.put(heightParams);
		return Arrays.copyOf(buffer.array(), buffer.position());
	}

	/**
	 * 设备单位以及时间
	 */
	public byte[] buildBasicSettingsPacket() {
		// Uses the same unit flags as the full packet, so 12-hour time with miles gives a last
		// byte of 0x0C.
		byte[] data = { 5, 0, 0 };
		if (hourSystem == HourSystem.HOUR_12) { // 12小时制
			data[2] |= 8;
		}
		if (lengthUnit == LengthUnit.MILE) { // 英里
			data[2] |= 4;
		}
		return data;
	}

	/**
	 * 用户信息
	 */
	public byte[] buildPersonalInfoPacket() {
		// Gender, activity level 1 to 5, and week start 1 or 2 set mask bits 1, 2 and 4. Each is
		// written only when valid, with no gap left for a missing one. For example, a male athlete
		// at level 3 whose week starts on day 1 gives mask 0x17 and the bytes 3, 3, 1 from index
		// 4.
		byte mask = 1;
		byte[] data = new byte[11];
		data[0] = 4;
		int offset = 2;
		data[offset++] = 100;
		data[offset++] = productUserNumber;
		if (userGender == SexType.FEMALE || userGender == SexType.MALE) {
			mask |= 2; // 性别
			data[offset++] = (byte) sexCode(userGender, isAthlete);
		}
		if (athleteActivityLevel >= 1 && athleteActivityLevel <= 5) { // 运动员
			mask |= 4;
			data[offset++] = (byte) athleteActivityLevel;
		}
		if (weekStart == 1 || weekStart == 2) { // 一周开始
			mask |= 0x10;
			data[offset++] = (byte) weekStart;
		}
		data[1] = mask;
		return data;
	}

	/**
	 * Only the step target is encoded: when it is positive, mask bit 1 is set and the steps fill
	 * indices 3 to 6. Calories, distance and exercise targets are not sent.
	 */
	public byte[] buildWeekTargetPacket() {
		byte mask = 1;
		byte[] data = new byte[19];
		int offset = 2;
		data[0] = 8;
		data[offset++] = productUserNumber;
		if (weekTargetSteps > 0) { // 步数
			mask |= 2;
			byte[] bytes = DeviceInfoUtils.intToBytes(weekTargetSteps);
			System.arraycopy(bytes, 0, data, offset, 4);
		}
		data[1] = mask;
		return data;
	}

	@Override
	public String toString() {
		return "PedometerUserInfo [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", memberId=" + memberId
				+ ", productUserNumber=" + productUserNumber + ", stride=" + stride + ", height=" + height
				+ ", weight=" + weight + ", weekStart=" + weekStart + ", weekTargetSteps=" + weekTargetSteps
				+ ", weekTargetCalories=" + weekTargetCalories + ", weekTargetDistance=" + weekTargetDistance
				+ ", weekTargetExerciseAmount=" + weekTargetExerciseAmount + ", weightUnit=" + weightUnit + ", unit="
				+ unit + ", lengthUnit=" + lengthUnit + ", hourSystem=" + hourSystem + ", age=" + age
				+ ", userGender=" + userGender + ", athleteActivityLevel=" + athleteActivityLevel + ", isAthlete="
				+ isAthlete + ", macAddress=" + macAddress + ", targetState=" + targetState
				+ ", previousDeviceSteps=" + previousDeviceSteps + ", isClearData=" + isClearData
				+ ", enableHeartRateDetect=" + enableHeartRateDetect + ", disableDetectStartTime="
				+ disableDetectStartTime + ", disableDetectEndTime=" + disableDetectEndTime
				+ ", productModel=" + productModel + "]";
	}

	/**
	 * The disable-detection times are reached only through these synchronized accessors, and no
	 * build method reads them.
	 */
	public synchronized void setDisableDetectStartTime(String disableDetectStartTime) {
		this.disableDetectStartTime = disableDetectStartTime;
	}

	public synchronized void setDisableDetectEndTime(String disableDetectEndTime) {
		this.disableDetectEndTime = disableDetectEndTime;
	}

	public synchronized String getDisableDetectStartTime() {
		return disableDetectStartTime;
	}

	public synchronized String getDisableDetectEndTime() {
		return disableDetectEndTime;
	}

	/**
	 * These are the same conditions that make buildFullUserInfoPacket include weight, height and
	 * age.
	 */
	public boolean isBodyInfoComplete() {
		if (weight > 0 && height > 0 && age > 0) {
			return true;
		}
		return false;
	}

	// 时间制或长度单位其中之一有效即可
	public boolean isUnitSettingValid() {
		// Returns false only when both settings are unrecognised. For example, HOUR_24 with a null
		// length unit passes.
		if (hourSystem != HourSystem.HOUR_12 && hourSystem != HourSystem.HOUR_24) {
			if (lengthUnit != LengthUnit.KILOMETER && lengthUnit != LengthUnit.MILE) {
				return false;
			}
		}
		return true;
	}

	public boolean isWeekStartValid() {
		if (weekStart != 1 && weekStart != 2) {
			return false;
		}
		return true;
	}

	public boolean hasWeekTargetSteps() {
		if (weekTargetSteps > 0) {
			return true;
		}
		return false;
	}

}
