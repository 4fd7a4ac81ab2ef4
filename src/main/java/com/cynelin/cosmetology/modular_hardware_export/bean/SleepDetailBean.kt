/*
 * Gson fills each annotated field from whichever of its two names the JSON carries, but writes it
 * back only under the first name, so a serialized bean never carries the report names. Every
 * constructor parameter has a default, so Kotlin gives the class a no-argument constructor; Gson
 * builds the bean through it, and a key missing from the JSON keeps its default, for instance
 * avgHeartRate stays 0. The getters in the body have no backing fields, so neither Gson nor the
 * Parcelable writer stores them; they only read the constructor fields.
 */
package com.cynelin.cosmetology.modular_hardware_export.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * One night's sleep report. The pillow upload fills it under the names the import endpoint takes
 * (avgHeartRate, heartRateValues, starTime, ...); the report endpoints answer some of these under
 * other names (averageHeartBeatRate, heartBeatrateValueArray, startTime, ...). Each such value is
 * one field that reads either name, and the report screens read it through the second name.
 * Times are seconds, durations minutes, the series comma-separated strings.
 */
@Parcelize
data class SleepDetailBean(
    var id: Int = 0,
    var isCollect: Boolean? = null,
    val algorithmVer: String? = null,
    @SerializedName(value = "avgBreathRate", alternate = ["averageBreathRate"])
    val avgBreathRate: Int = 0,
    @SerializedName(value = "avgHeartRate", alternate = ["averageHeartBeatRate"])
    val avgHeartRate: Int = 0,
    val userId: Int = 0,
    val bodyMovementTimes: Int? = null,
    val breathPauseAllTime: Int? = null,
    val breathPauseTimes: Int? = null,
    val breathRateFastAllTime: Int? = null,
    val breathRateSlowAllTime: Int? = null,
    @SerializedName(value = "breathRateStatusAry", alternate = ["breathRateStatusArray"])
    val breathRateStatusAry: String? = null,
    @SerializedName(value = "breathRateValues", alternate = ["breathRateValueArray"])
    val breathRateValues: String? = null,
    val deepSleepAllTime: Int? = null,
    val deepSleepPerc: Int = 0,
    val deviceId: String? = null,
    val duration: Int = 0,
    @SerializedName(value = "fallAsleepAllTime", alternate = ["fallAlseepAllTime"])
    val fallAsleepAllTime: Int = 0,
    @SerializedName(value = "fallAsleepTimeStamp", alternate = ["fallsleepTimeStamp"])
    val fallAsleepTimeStamp: Int = 0,
    val heartBeatPauseAllTime: Int? = null,
    val heartBeatPauseTimes: Int? = null,
    val heartBeatRateFastAllTime: Int? = null,
    val heartBeatRateSlowAllTime: Int? = null,
    @SerializedName(value = "heartRateValues", alternate = ["heartBeatrateValueArray"])
    val heartRateValues: String? = null,
    @SerializedName(value = "heartRateStatusAry", alternate = ["heartRateStatusArray"])
    val heartRateStatusAry: String? = null,
    val inSleepAllTime: Int? = null,
    val inSleepPerc: Int = 0,
    val leftBedDuration: Int? = null,
    @SerializedName(value = "leftBedTimes", alternate = ["leaveBedTimes"])
    val leftBedTimes: Int? = null,
    @SerializedName(value = "leftBedStatusAry", alternate = ["leftBedStatusArray"])
    val leftBedStatusAry: String? = null,
    val lightSleepAllTime: Int? = null,
    val lightSleepPerc: Int = 0,
    val maxBreathRate: Int? = null,
    val maxHeartBeatRate: Int? = null,
    val minBreathRate: Int? = null,
    val minHeartBeatRate: Int? = null,
    val recordCount: Int = 0,
    val reportFlag: Int = 0,
    val scaArray: String? = null,
    @SerializedName(value = "sleepCurveArrStr", alternate = ["sleepCurveArray"])
    val sleepCurveArrStr: String? = null,
    val sleepCurveStatusAry: String? = null,
    val md_perc_effective_sleep_decrease_scale: Int? = null,
    val sleepScore: Int = 0,
    @SerializedName(value = "starTime", alternate = ["startTime"])
    val starTime: Int = 0,
    val stopMode: Int? = null,
    @SerializedName(value = "turnOverStatusStr", alternate = ["turnOverStatusArray"])
    val turnOverStatusStr: String? = null,
    val turnOverTimes: Int? = null,
    val wakeAllTime: Int? = null,
    val wakeAndLeaveBedBeforeAllTime: Int? = null,
    val wakeSleepPerc: Int? = null,
    val wakeTimes: Int? = null,
    val wakeupTimeStamp: Int? = null,
    val detail: String? = null,
    val figureScoreList: List<Int>? = null,
    var scoreDeductionAry: MutableList<ScoreDeductionAry>? = null
) : Parcelable {

    // Report-name view of avgHeartRate: a report answering averageHeartBeatRate 62 stores 62 in
    // avgHeartRate, and this getter returns it; with neither key present both names read 0.
    val averageHeartBeatRate: Int get() = avgHeartRate
    val averageBreathRate: Int get() = avgBreathRate
    // Keeps the report's misspelt name and returns fallAsleepAllTime, so screens written against
    // the report field need no change.
    val fallAlseepAllTime: Int get() = fallAsleepAllTime
    val fallsleepTimeStamp: Int get() = fallAsleepTimeStamp
    // Returns starTime: a report sending startTime 82800 gives 82800 under both names, and an
    // upload built with starTime reads back here the same way.
    val startTime: Int get() = starTime
    // Nullable like leftBedTimes, so it is null when neither leftBedTimes nor leaveBedTimes
    // arrived, while the Int getters above fall back to 0.
    val leaveBedTimes: Int? get() = leftBedTimes
    // This and the array getters below return the comma-separated string exactly as stored, or
    // null when absent; nothing is split or checked here.
    val sleepCurveArray: String? get() = sleepCurveArrStr
    val heartBeatrateValueArray: String? get() = heartRateValues
    val breathRateValueArray: String? get() = breathRateValues
    val leftBedStatusArray: String? get() = leftBedStatusAry
    val heartRateStatusArray: String? get() = heartRateStatusAry
    val breathRateStatusArray: String? get() = breathRateStatusAry
    val turnOverStatusArray: String? get() = turnOverStatusStr
}
