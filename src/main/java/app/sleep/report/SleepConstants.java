/*
 * Holds the int, byte, short and float constants for sleep-state codes, sampling, score, rate and
 * count limits, record lengths and report flags. In the shown code, the report builder in this
 * package reads MIN_REPORT_LENGTH to choose its report flag.
 */
package app.sleep.report;

/**
 * Shared constants for sleep reports.
 */
public class SleepConstants {

    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_LEFT_BED = 1;
    public static final int STATE_REM_SLEEP = 2;
    public static final int STATE_DEEP_SLEEP = 3;

    /**
     * The byte-typed fields must stay within -128..127, and every value given here does.
     */
    public static final byte SAMPLE_INTERVAL_SECONDS = 6;
    public static final byte MINUTES_PER_HOUR_LIMIT = 60;

    public static final byte MAX_SLEEP_SCORE = 26;
    public static final byte MIN_SLEEP_SCORE = 16;
    public static final byte MAX_BREATH_RATE = 12;
    public static final byte MIN_HEART_RATE = 10;
    public static final float MAX_SIGNAL_VALUE = 32700.0f;
    public static final byte FULL_PERCENT_SCALE = 100;
    public static final byte MAX_PERCENT_SCALE = 100;
    public static final byte MIN_PERCENT_SCALE = 50;

    public static final byte MIN_WAKE_COUNT = 20;
    public static final byte MIN_TURN_OVER_COUNT = 20;
    public static final byte MAX_TURN_OVER_COUNT = 30;
    public static final byte MIN_BODY_MOVE_COUNT = 2;
    public static final byte MIN_LEAVE_BED_COUNT = 2;

    public static final int MAX_RECORD_LENGTH = 960;
    /**
     * buildAnalysis sets report flag 1 when the trimmed sample count is at least this value and
     * flag 2 otherwise. For example, 180 samples give 1 and 179 give 2.
     */
    public static final int MIN_REPORT_LENGTH = 180;

    /**
     * These match the literal flags 1 and 2 that buildAnalysis sets, though it writes the literals
     * rather than reading these fields.
     */
    public static final short REPORT_FLAG_FULL = 1;
    public static final short REPORT_FLAG_PARTIAL = 2;

    public static final short MAX_MOVEMENT_LEVEL = 6;
    public static final short MAX_SCORE_DEDUCTION_STEP = 16;

    public static final short MAX_BREATH_STATUS_CODE = 8;
    public static final short MAX_HEART_STATUS_CODE = 4;

    public static final short BYTE_MASK_MAX = 255;

    /**
     * STATE_LIGHT_SLEEP shares the value 2 with STATE_REM_SLEEP, and STATE_AWAKE shares 1 with
     * STATE_LEFT_BED, so a check by value cannot tell either pair apart.
     */
    public static final int STATE_LIGHT_SLEEP = 2;
    public static final int STATE_AWAKE = 1;

}
