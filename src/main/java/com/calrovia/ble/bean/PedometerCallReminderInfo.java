/*
 * Holds call-reminder settings for a pedometer with defaults filled in: remind type 1, delay 3,
 * intermittent vibration mode 2, time 8 and intensities 6 and 9; reminding stays off until
 * enableRemind is set.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.VibrationMode;

public class PedometerCallReminderInfo {

	public int remindType = 1;
	public boolean enableRemind;
	public int vibrationDelay = 3;
	public VibrationMode vibrationMode = VibrationMode.INTERMITTENT_VIBRATION2;
	public int vibrationTime = 8;
	public int vibrationIntensity1 = 6;
	public int vibrationIntensity2 = 9;
	
	@Override
	public String toString() {
		return "PedometerCallReminderInfo [remindType=" + remindType + ", enableRemind=" + enableRemind + ", vibrationDelay=" + vibrationDelay + ", vibrationMode=" + vibrationMode + ", vibrationTime=" + vibrationTime + ", vibrationIntensity1=" + vibrationIntensity1 + ", vibrationIntensity2=" + vibrationIntensity2 + "]";
	}
	
}
