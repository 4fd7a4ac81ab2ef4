package com.cynelin.cosmetology.modular_hardware.util

/**
 * Sleep problem kinds; type is the question-type code the server's descriptions and
 * recommendations are keyed by.
 */
enum class ProblemType(val type: Int) {
    Invalid(0),
    DifficultToSleep(1),
    SleepTooShort(2),
    SleepTooLong(3),
    SleepToolate(4),
    AwakeTooFrequent(5),
    BodyMoveToomuch(6),
    LeftBedToomany(7),
    LeftBedToomany2(8),
    BreathPause(9),
    HeartbeatPause(10),
    HeartbeatLow(11),
    HeartbeatHigh(12),
    BreathLow(13),
    BreathHight(14),
    DeepSleepNotEnough(15),
    DeepSleepNotEnough2(16),
    InDeepHigh(17),
    QuickEyeMoveNotEnough(18),
    QuickEyeMoveHigh(19),
    SleepTimeNormal(20),
    SleepTimeHigh(21),
    AvgHeartLow(22),
    AvgHeartHigh(23),
    AvgHeartNormal(24),
    AvgBreathLow(25),
    AvgBreathHigh(26),
    AvgBreathNormal(27)
}
