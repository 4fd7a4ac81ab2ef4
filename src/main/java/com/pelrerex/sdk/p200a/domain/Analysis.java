/*
 * Carries one analysis record as private fields behind public getters and setters, with a nested
 * ScoreDeduction type for the entries of the deduction array. Data enters only through the
 * setters. None of them validates, converts or copies its argument, so each array field is the
 * caller's own array object. The only getters that change a value are the ones for the average
 * breath and heart rate, which report 0xFF as -1. toString prints every scalar field but none of
 * the eight array fields.
 */
package com.pelrerex.sdk.p200a.domain;

import com.pelrerex.sdk.domain.BaseBean;

public class Analysis extends BaseBean {
	/**
	 * Serialization version id; changing it makes instances serialized under the old value fail to
	 * deserialize through Java serialization.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Stored and printed exactly as given; nothing in this class interprets its bits or checks its
	 * range.
	 */
	private int reportFlag;
	private String algorithmVer;
	private int sleepScore;
	private int duration;
	/**
	 * 总记录条数
	 */
	private short finalLen;
	/**
	 * A short like finalLen, so it holds -32768 to 32767; toString prints it as offset:<value>, so
	 * anything reading that text must expect a colon here.
	 */
	private short offset;
	/**
	 * Held as a long, unlike the int timestamp fields below; no conversion links it to
	 * fallsleepTimeStamp or wakeupTimeStamp.
	 */
	private long startTime;
	/**
	 * Keeps the raw value as set, 0xFF included; getAvgBreathRate maps 0xFF to -1 while toString
	 * prints the raw number, so the same record can show 255 in its text and -1 from the getter.
	 */
	private int avgBreathRate;
	private int avgHeartRate;
	/**
	 * Max and min rates come back unchanged from their getters; unlike the averages, a stored 0xFF
	 * here is returned as 255.
	 */
	private int maxHeartBeatRate;
	private int maxBreathRate;
	private int minHeartBeatRate;
	private int minBreathRate;
	private int fallsleepTimeStamp;
	private int wakeupTimeStamp;
	private int fallAlseepAllTime;
	private int deepSleepAllTime;
	private int inSleepAllTime;
	private int lightSleepAllTime;
	private int wake;
	private int deepSleepPerc;
	private int inSleepPerc;
	private int lightSleepPerc;
	private int wakeSleepPerc;
	private int leaveBedTimes;
	private int trunOverTimes;
	private int bodyMovementTimes;
	private int outOfBedDuration;
	private int wakeTimes;
	private int wakeAndLeaveBedBeforeAllTime;
	private int heartBeatPauseTimes;
	private int breathPauseTimes;
	private int breathPauseAllTime;
	private int heartBeatPauseAllTime;
	private int heartBeatRateFastAllTime;
	private int heartBeatRateSlowAllTime;
	private int breathRateFastAllTime;
	private int breathRateSlowAllTime;
	private int discTime;
	/**
	 * Each array field is null until its setter is called, and it is shared, not copied, with
	 * whoever passed it in or reads it back; nothing checks that the arrays have matching lengths.
	 */
	private int[] leftBedStatusAry;
	/**
	 * The only byte-typed array; it is stored and handed out by reference like the int arrays.
	 */
	private byte[] scaArray;
	private float[] sleepCurveArray;
	/**
	 * Declared with the brackets after the name, which Java treats exactly like short[].
	 */
	private short sleepCurveStatusArray[];
	private int[] breathRateStatusAry;
	private int[] turnOverStatusAry;
	private int[] heartRateStatusAry;

	/**
	 * Kept separately from year and month; the setters never cross-check them, so date may
	 * disagree with the other two.
	 */
	private String date;
	private short year;
	/**
	 * A byte, so it holds -128 to 127; an int month must be narrowed before setMonth, and a value
	 * above 127 wraps, for example (byte) 200 stores -56.
	 */
	private byte month;

	/**
	 * Fifteen short md_ fields, each with a plain getter and setter and each printed by toString;
	 * the class itself never combines or applies them.
	 */
	private short md_body_move_decrease_scale;
	private short md_leave_bed_decrease_scale;
	private short md_wake_cnt_decrease_scale;
	private short md_start_time_decrease_scale;
	private short md_fall_asleep_time_decrease_scale;
	private short md_perc_deep_decrease_scale;
	private short md_sleep_time_decrease_scale;
	private short md_sleep_time_increase_scale;
	private short md_breath_stop_decrease_scale;
	private short md_heart_stop_decrease_scale;
	private short md_heart_low_decrease_scale;
	private short md_heart_high_decrease_scale;
	private short md_breath_low_decrease_scale;
	private short md_breath_high_decrease_scale;
	private short md_perc_effective_sleep_decrease_scale;


	/**
	 * Null until set and left out of toString, so deductions have to be printed separately, each
	 * through ScoreDeduction.toString.
	 */
	private ScoreDeduction[] scoreDeductionAry;


	public String getAlgorithmVer() {
		return algorithmVer;
	}

	/**
	 * Only the exact value 255 counts as invalid: a stored 255 returns -1, while 72 returns 72 and
	 * 0 returns 0, so callers must read -1 as no value rather than as a rate.
	 */
	public int getAvgBreathRate() {
		// 0xFF为无效值 返回-1
		if (avgBreathRate == 0xFF) {
			return -1;
		}
		return avgBreathRate;
	}

	/**
	 * Same rule as the breath average: 255 becomes -1 and any other number is returned as is; a
	 * stored -1 also returns -1, so it cannot be told apart from the invalid marker.
	 */
	public int getAvgHeartRate() {
		// 0xFF为无效值 返回-1
		if (avgHeartRate == 0xFF) {
			return -1;
		}
		return avgHeartRate;
	}

	public int getBodyMovementTimes() {
		return bodyMovementTimes;
	}

	public int getBreathPauseAllTime() {
		return breathPauseAllTime;
	}

	public int getBreathPauseTimes() {
		return breathPauseTimes;
	}

	public int getBreathRateFastAllTime() {
		return breathRateFastAllTime;
	}

	public int getBreathRateSlowAllTime() {
		return breathRateSlowAllTime;
	}

	/**
	 * Returns the stored array itself, so writing into the result changes this record; the same
	 * holds for every array getter below.
	 */
	public int[] getBreathRateStatusAry() {
		return breathRateStatusAry;
	}

	public String getDate() {
		return date;
	}

	public int getDeepSleepAllTime() {
		return deepSleepAllTime;
	}

	public int getDeepSleepPerc() {
		return deepSleepPerc;
	}

	public int getDiscTime() {
		return discTime;
	}

	public int getDuration() {
		return duration;
	}

	public int getFallAlseepAllTime() {
		return fallAlseepAllTime;
	}

	public int getFallsleepTimeStamp() {
		return fallsleepTimeStamp;
	}

	/**
	 * Returns the short total as set; toString labels it recordeCount instead of finalLen.
	 */
	public short getFinalLen() {
		return finalLen;
	}

	public int getHeartBeatPauseAllTime() {
		return heartBeatPauseAllTime;
	}

	public int getHeartBeatPauseTimes() {
		return heartBeatPauseTimes;
	}

	public int getHeartBeatRateFastAllTime() {
		return heartBeatRateFastAllTime;
	}

	public int getHeartBeatRateSlowAllTime() {
		return heartBeatRateSlowAllTime;
	}

	public int[] getHeartRateStatusAry() {
		return heartRateStatusAry;
	}

	public int getInSleepAllTime() {
		return inSleepAllTime;
	}

	public int getInSleepPerc() {
		return inSleepPerc;
	}

	public int getLeaveBedTimes() {
		return leaveBedTimes;
	}

	public int[] getLeftBedStatusAry() {
		return leftBedStatusAry;
	}

	public int getLightSleepAllTime() {
		return lightSleepAllTime;
	}

	public int getLightSleepPerc() {
		return lightSleepPerc;
	}

	public int getMaxBreathRate() {
		return maxBreathRate;
	}

	public int getMaxHeartBeatRate() {
		return maxHeartBeatRate;
	}

	public short getMd_body_move_decrease_scale() {
		return md_body_move_decrease_scale;
	}

	public short getMd_breath_high_decrease_scale() {
		return md_breath_high_decrease_scale;
	}

	public short getMd_breath_low_decrease_scale() {
		return md_breath_low_decrease_scale;
	}

	public short getMd_breath_stop_decrease_scale() {
		return md_breath_stop_decrease_scale;
	}

	public short getMd_fall_asleep_time_decrease_scale() {
		return md_fall_asleep_time_decrease_scale;
	}

	public short getMd_heart_high_decrease_scale() {
		return md_heart_high_decrease_scale;
	}

	public short getMd_heart_low_decrease_scale() {
		return md_heart_low_decrease_scale;
	}

	public short getMd_heart_stop_decrease_scale() {
		return md_heart_stop_decrease_scale;
	}

	public short getMd_leave_bed_decrease_scale() {
		return md_leave_bed_decrease_scale;
	}

	public short getMd_perc_deep_decrease_scale() {
		return md_perc_deep_decrease_scale;
	}

	public short getMd_perc_effective_sleep_decrease_scale() {
		return md_perc_effective_sleep_decrease_scale;
	}

	public short getMd_sleep_time_decrease_scale() {
		return md_sleep_time_decrease_scale;
	}

	public short getMd_sleep_time_increase_scale() {
		return md_sleep_time_increase_scale;
	}

	public short getMd_start_time_decrease_scale() {
		return md_start_time_decrease_scale;
	}

	public short getMd_wake_cnt_decrease_scale() {
		return md_wake_cnt_decrease_scale;
	}

	public int getMinBreathRate() {
		return minBreathRate;
	}

	public int getMinHeartBeatRate() {
		return minHeartBeatRate;
	}

	public byte getMonth() {
		return month;
	}

	public short getOffset() {
		return offset;
	}


	public int getOutOfBedDuration() {
		return outOfBedDuration;
	}

	public int getReportFlag() {
		return reportFlag;
	}

	public byte[] getScaArray() {
		return scaArray;
	}

	/**
	 * Returns the stored ScoreDeduction array; its elements are mutable through their public
	 * fields, so changes made to them show up in this record.
	 */
	public ScoreDeduction[] getScoreDeductionAry() {
		return scoreDeductionAry;
	}

	public float[] getSleepCurveArray() {
		return sleepCurveArray;
	}

	public short[] getSleepCurveStatusArray() {
		return sleepCurveStatusArray;
	}

	public int getSleepScore() {
		return sleepScore;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getTrunOverTimes() {
		return trunOverTimes;
	}

	public int[] getTurnOverStatusAry() {
		return turnOverStatusAry;
	}

	public int getWake() {
		return wake;
	}

	public int getWakeAndLeaveBedBeforeAllTime() {
		return wakeAndLeaveBedBeforeAllTime;
	}

	public int getWakeSleepPerc() {
		return wakeSleepPerc;
	}

	public int getWakeTimes() {
		return wakeTimes;
	}

	public int getWakeupTimeStamp() {
		return wakeupTimeStamp;
	}

	public short getYear() {
		return year;
	}

	public void setAlgorithmVer(String ve) {
		this.algorithmVer = ve;
	}

	/**
	 * Stores any int without checking; passing 255 makes getAvgBreathRate return -1 afterwards.
	 */
	public void setAvgBreathRate(int avgBreathRate) {
		this.avgBreathRate = avgBreathRate;
	}

	public void setAvgHeartRate(int avgHeartRate) {
		this.avgHeartRate = avgHeartRate;
	}

	public void setBodyMovementTimes(int bodyMovementTimes) {
		this.bodyMovementTimes = bodyMovementTimes;
	}

	public void setBreathPauseAllTime(int breathPauseAllTime) {
		this.breathPauseAllTime = breathPauseAllTime;
	}

	public void setBreathPauseTimes(int breathPauseTimes) {
		this.breathPauseTimes = breathPauseTimes;
	}

	public void setBreathRateFastAllTime(int breathRateFastAllTime) {
		this.breathRateFastAllTime = breathRateFastAllTime;
	}

	public void setBreathRateSlowAllTime(int breathRateSlowAllTime) {
		this.breathRateSlowAllTime = breathRateSlowAllTime;
	}

	/**
	 * Keeps a reference to the caller's array, so later changes the caller makes show through
	 * getBreathRateStatusAry; the other array setters behave the same way.
	 */
	public void setBreathRateStatusAry(int breathRateStatusAry[]) {
		this.breathRateStatusAry = breathRateStatusAry;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDeepSleepAllTime(int deepSleepAllTime) {
		this.deepSleepAllTime = deepSleepAllTime;
	}

	public void setDeepSleepPerc(int deepsleepPerc) {
		this.deepSleepPerc = deepsleepPerc;
	}

	public void setDiscTime(int disTime) {
		this.discTime = disTime;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFallAlseepAllTime(int fallAlseepAllTime) {
		this.fallAlseepAllTime = fallAlseepAllTime;
	}

	public void setFallsleepTimeStamp(int fallsleepTimeStamp) {
		this.fallsleepTimeStamp = fallsleepTimeStamp;
	}

	public void setFinalLen(short finalLen) {
		this.finalLen = finalLen;
	}

	public void setHeartBeatPauseAllTime(int heartBeatPauseAllTime) {
		this.heartBeatPauseAllTime = heartBeatPauseAllTime;
	}

	public void setHeartBeatPauseTimes(int heartBeatPauseTimes) {
		this.heartBeatPauseTimes = heartBeatPauseTimes;
	}

	public void setHeartBeatRateFastAllTime(int heartBeatRateFastAllTime) {
		this.heartBeatRateFastAllTime = heartBeatRateFastAllTime;
	}

	public void setHeartBeatRateSlowAllTime(int heartBeatRateSlowAllTime) {
		this.heartBeatRateSlowAllTime = heartBeatRateSlowAllTime;
	}

	public void setHeartRateStatusAry(int heartRateStatusAry[]) {
		this.heartRateStatusAry = heartRateStatusAry;
	}

	public void setInSleepAllTime(int inSleepAllTime) {
		this.inSleepAllTime = inSleepAllTime;
	}

	public void setInSleepPerc(int inSleepPerc) {
		this.inSleepPerc = inSleepPerc;
	}

	public void setLeaveBedTimes(int leaveBedTimes) {
		this.leaveBedTimes = leaveBedTimes;
	}

	public void setLeftBedStatusAry(int leftBedStatusAry[]) {
		this.leftBedStatusAry = leftBedStatusAry;
	}

	public void setLightSleepAllTime(int lightSleepAllTime) {
		this.lightSleepAllTime = lightSleepAllTime;
	}

	public void setLightSleepPerc(int lightSleepPerc) {
		this.lightSleepPerc = lightSleepPerc;
	}

	public void setMaxBreathRate(int maxBreathRate) {
		this.maxBreathRate = maxBreathRate;
	}

	public void setMaxHeartBeatRate(int maxHeartBeatRate) {
		this.maxHeartBeatRate = maxHeartBeatRate;
	}

	public void setMd_body_move_decrease_scale(short md_body_move_decrease_scale) {
		this.md_body_move_decrease_scale = md_body_move_decrease_scale;
	}

	public void setMd_breath_high_decrease_scale(short md_breath_high_decrease_scale) {
		this.md_breath_high_decrease_scale = md_breath_high_decrease_scale;
	}

	public void setMd_breath_low_decrease_scale(short md_breath_low_decrease_scale) {
		this.md_breath_low_decrease_scale = md_breath_low_decrease_scale;
	}

	public void setMd_breath_stop_decrease_scale(short md_breath_stop_decrease_scale) {
		this.md_breath_stop_decrease_scale = md_breath_stop_decrease_scale;
	}

	public void setMd_fall_asleep_time_decrease_scale(short md_fall_asleep_time_decrease_scale) {
		this.md_fall_asleep_time_decrease_scale = md_fall_asleep_time_decrease_scale;
	}

	public void setMd_heart_high_decrease_scale(short md_heart_high_decrease_scale) {
		this.md_heart_high_decrease_scale = md_heart_high_decrease_scale;
	}

	public void setMd_heart_low_decrease_scale(short md_heart_low_decrease_scale) {
		this.md_heart_low_decrease_scale = md_heart_low_decrease_scale;
	}

	public void setMd_heart_stop_decrease_scale(short md_heart_stop_decrease_scale) {
		this.md_heart_stop_decrease_scale = md_heart_stop_decrease_scale;
	}

	public void setMd_leave_bed_decrease_scale(short md_leave_bed_decrease_scale) {
		this.md_leave_bed_decrease_scale = md_leave_bed_decrease_scale;
	}

	public void setMd_perc_deep_decrease_scale(short md_perc_deep_decrease_scale) {
		this.md_perc_deep_decrease_scale = md_perc_deep_decrease_scale;
	}

	public void setMd_perc_effective_sleep_decrease_scale(short md_perc_effective_sleep_decrease_scale) {
		this.md_perc_effective_sleep_decrease_scale = md_perc_effective_sleep_decrease_scale;
	}

	public void setMd_sleep_time_decrease_scale(short md_sleep_time_decrease_scale) {
		this.md_sleep_time_decrease_scale = md_sleep_time_decrease_scale;
	}

	public void setMd_sleep_time_increase_scale(short md_sleep_time_increase_scale) {
		this.md_sleep_time_increase_scale = md_sleep_time_increase_scale;
	}

	public void setMd_start_time_decrease_scale(short md_start_time_decrease_scale) {
		this.md_start_time_decrease_scale = md_start_time_decrease_scale;
	}

	public void setMd_wake_cnt_decrease_scale(short md_wake_cnt_decrease_scale) {
		this.md_wake_cnt_decrease_scale = md_wake_cnt_decrease_scale;
	}

	public void setMinBreathRate(int minBreathRate) {
		this.minBreathRate = minBreathRate;
	}

	public void setMinHeartBeatRate(int minHeartBeatRate) {
		this.minHeartBeatRate = minHeartBeatRate;
	}

	/**
	 * Takes a byte, so a caller holding an int month must cast it first, with the wrap-around
	 * noted at the field.
	 */
	public void setMonth(byte month) {
		this.month = month;
	}

	public void setOffset(short offset) {
		this.offset = offset;
	}

	public void setOutOfBedDuration(int outOfBedDuration) {
		this.outOfBedDuration = outOfBedDuration;
	}

	public void setReportFlag(int reportFlag) {
		this.reportFlag = reportFlag;
	}

	public void setScaArray(byte[] scaArray) {
		this.scaArray = scaArray;
	}

	/**
	 * Stores the array reference as given; null is accepted and is returned unchanged by the
	 * getter.
	 */
	public void setScoreDeductionAry(ScoreDeduction[] scoreDeductionAry) {
		this.scoreDeductionAry = scoreDeductionAry;
	}

	public void setSleepCurveArray(float sleepCurveArray[]) {
		this.sleepCurveArray = sleepCurveArray;
	}

	public void setSleepCurveStatusArray(short sleepCurveStatusArray[]) {
		this.sleepCurveStatusArray = sleepCurveStatusArray;
	}

	public void setSleepScore(int sleepScore) {
		this.sleepScore = sleepScore;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTrunOverTimes(int trunOverTimes) {
		this.trunOverTimes = trunOverTimes;
	}

	public void setTurnOverStatusAry(int[] turnOverStatusAry) {
		this.turnOverStatusAry = turnOverStatusAry;
	}

	public void setWake(int wake) {
		this.wake = wake;
	}

	public void setWakeAndLeaveBedBeforeAllTime(int wakeAndLeaveBedBeforeAllTime) {
		this.wakeAndLeaveBedBeforeAllTime = wakeAndLeaveBedBeforeAllTime;
	}

	public void setWakeSleepPerc(int wakeSleepPerc) {
		this.wakeSleepPerc = wakeSleepPerc;
	}

	public void setWakeTimes(int wakeTimes) {
		this.wakeTimes = wakeTimes;
	}

	public void setWakeupTimeStamp(int wakeupTimeStamp) {
		this.wakeupTimeStamp = wakeupTimeStamp;
	}

	public void setYear(short year) {
		this.year = year;
	}

	/**
	 * Builds a single line from every scalar field; arrays and deductions are left out, and String
	 * fields that are null print as null.
	 */
	@Override
	public String toString() {
		// Labels follow the field names except for finalLen, printed as recordeCount, and offset
		// and startTime, printed with colons as offset: and starttime:.
		return "Analysis [algorithmVer=" + algorithmVer + ", reportFlag=" + reportFlag + ", sleepScore=" + sleepScore
				+ ", duration=" + duration + ", recordeCount=" + finalLen+",offset:"+offset+",starttime:"+startTime+ ", avgBreathRate="
				+ avgBreathRate + ", avgHeartRate=" + avgHeartRate + ", maxHeartBeatRate=" + maxHeartBeatRate
				+ ", maxBreathRate=" + maxBreathRate + ", minHeartBeatRate=" + minHeartBeatRate + ", minBreathRate="
				+ minBreathRate + ", fallsleepTimeStamp=" + fallsleepTimeStamp + ", wakeupTimeStamp=" + wakeupTimeStamp
				+ ", fallAlseepAllTime=" + fallAlseepAllTime + ", deepSleepAllTime=" + deepSleepAllTime
				+ ", inSleepAllTime=" + inSleepAllTime + ", lightSleepAllTime=" + lightSleepAllTime + ", wake=" + wake
				+ ", deepSleepPerc=" + deepSleepPerc + ", inSleepPerc=" + inSleepPerc + ", lightSleepPerc="
				+ lightSleepPerc + ", wakeSleepPerc=" + wakeSleepPerc + ", leaveBedTimes=" + leaveBedTimes
				+ ", trunOverTimes=" + trunOverTimes + ", bodyMovementTimes=" + bodyMovementTimes + ", outOfBedDuration="
				+ outOfBedDuration + ", wakeTimes=" + wakeTimes + ", wakeAndLeaveBedBeforeAllTime="
				+ wakeAndLeaveBedBeforeAllTime + ", heartBeatPauseTimes=" + heartBeatPauseTimes + ", breathPauseTimes="
				+ breathPauseTimes + ", breathPauseAllTime=" + breathPauseAllTime + ", heartBeatPauseAllTime="
				+ heartBeatPauseAllTime + ", heartBeatRateFastAllTime=" + heartBeatRateFastAllTime
				+ ", heartBeatRateSlowAllTime=" + heartBeatRateSlowAllTime + ", breathRateFastAllTime="
				+ breathRateFastAllTime + ", breathRateSlowAllTime=" + breathRateSlowAllTime + ", discTime=" + discTime
				+ ", date=" + date + ", year=" + year + ", month=" + month + ", md_body_move_decrease_scale="
				+ md_body_move_decrease_scale + ", md_leave_bed_decrease_scale=" + md_leave_bed_decrease_scale
				+ ", md_wake_cnt_decrease_scale=" + md_wake_cnt_decrease_scale + ", md_start_time_decrease_scale="
				+ md_start_time_decrease_scale + ", md_fall_asleep_time_decrease_scale="
				+ md_fall_asleep_time_decrease_scale + ", md_perc_deep_decrease_scale="
				+ md_perc_deep_decrease_scale + ", md_sleep_time_decrease_scale=" + md_sleep_time_decrease_scale
				+ ", md_sleep_time_increase_scale=" + md_sleep_time_increase_scale + ", md_breath_stop_decrease_scale="
				+ md_breath_stop_decrease_scale + ", md_heart_stop_decrease_scale=" + md_heart_stop_decrease_scale
				+ ", md_heart_low_decrease_scale=" + md_heart_low_decrease_scale + ", md_heart_high_decrease_scale="
				+ md_heart_high_decrease_scale + ", md_breath_low_decrease_scale=" + md_breath_low_decrease_scale
				+ ", md_breath_high_decrease_scale=" + md_breath_high_decrease_scale
				+ ", md_perc_effective_sleep_decrease_scale=" + md_perc_effective_sleep_decrease_scale + "]";
	}

	/**
	 * Plain holder for one entry of scoreDeductionAry; being static, it can be created without an
	 * Analysis instance.
	 */
	public static class ScoreDeduction {
		
		/**
		 * Public and mutable, with no accessors; it stays 0 until assigned, and its codes are not
		 * interpreted here.
		 */
		public int type;
		
		/**
		 * Also public and defaulting to 0; nothing bounds it or ties it to sleepScore.
		 */
		public int value;
		
		/**
		 * Prints both fields in brackets; Analysis.toString does not call it, because it skips the
		 * deduction array.
		 */
		@Override
		public String toString() {
			return "ScoreDeduction [type=" + type + ", value=" + value + "]";
		}
				
	}
	


}
