/*
 * Turns decoded device payload strings into bean and setting objects. parse builds an instance of
 * the requested class by reflection, asks a fresh LayoutFactory for a named StructureLayout, and
 * hands the raw string, layout and device info to one fill method; parseList does the same for the
 * two record types that yield many objects per message. Each fill method pulls named scalar fields
 * with DataDecoder.decodeValue and repeated rows with DataDecoder.decodeTable, then converts the
 * text with toInt, toLong, toFloat and toBoolean, which map null, empty and "null" text to zero or
 * false. Many fill methods set the layout's row count from a count field first, so that step must
 * stay ahead of decodeTable. parse is synchronized on the class; parseList is not.
 */
package com.calrovia.ble.packet.layout;

import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.DataParser;
import app.ble.pedometer.util.DeviceInfoUtils;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.constant.BloodGlucoseMeasureUnit;
import com.calrovia.ble.bean.constant.FlashInfoType;
import com.calrovia.ble.bean.constant.PedometerSportsType;
import com.calrovia.ble.bean.constant.PedometerTargetState;
import com.calrovia.ble.bean.constant.VibrationMode;
import com.calrovia.ble.bean.constant.WeekDay;
import com.calrovia.ble.bean.FootballData;
import com.calrovia.ble.bean.GamingData;
import com.calrovia.ble.bean.HandlerMessage;
import com.calrovia.ble.bean.PedometerHealthWalkingData;
import com.calrovia.ble.bean.SportsState;
import com.calrovia.ble.bean.PedometerHeartRateData;
import com.calrovia.ble.bean.PingPongData;
import com.calrovia.ble.bean.YogaData;
import com.calrovia.ble.bean.HeartBeat;
import com.calrovia.ble.bean.PedometerHeartRateStatisticsData;
import com.calrovia.ble.bean.RunningState;
import com.calrovia.ble.bean.HeartBeatData;
import com.calrovia.ble.bean.BloodGlucoseData;
import com.calrovia.ble.bean.PedometerInfo;
import com.calrovia.ble.bean.PedometerOxygen;
import com.calrovia.ble.bean.BodyBuildingData;
import com.calrovia.ble.bean.PedometerCalorieData;
import com.calrovia.ble.bean.CyclingData;
import com.calrovia.ble.bean.PedometerRunningStatus;
import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.SportsState2;
import com.calrovia.ble.bean.PedometerSleepData;
import com.calrovia.ble.bean.PedometerSportsCalorieData;
import com.calrovia.ble.bean.PedometerSportsHeartRateData;
import com.calrovia.ble.bean.SwimmingData;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerSportsPace;
import com.calrovia.ble.bean.VolleyballData;
import com.calrovia.ble.bean.PedometerBatching;
import com.calrovia.ble.bean.PedometerStepBatching;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.BadmintonData;
import com.calrovia.ble.bean.BasketballData;
import com.calrovia.ble.config.PedometerAlarmClockSetting;
import com.calrovia.ble.config.AntilostMessage;
import com.calrovia.ble.config.FlashDataMessage;
import com.calrovia.ble.config.HeartRateDetectionSetting;
import com.calrovia.ble.config.PedometerSedentarySetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static routines and no fields, so all working state lives in the layouts and beans
 * passed between the methods.
 */
public class RawDataParser {

    /**
     * Returns 0 for null, empty or "null" text in any case, and also when Integer.parseInt fails,
     * because the exception is caught and only printed. "42" gives 42, while "4a" and "3000000000"
     * (beyond int range) both give 0, so a caller cannot tell a real zero from bad or absent text.
     */
    private static int toInt(String s) {

        int i = 0;
        try {
            if (isNotEmpty(s)) {
                if (s != null) {
                    if (!s.equalsIgnoreCase("null")) {
                        i = Integer.parseInt(s);
                    }
                }
            }
        } catch (Exception e) {
            // Printing the stack trace is the only sign of a bad number; execution continues and
            // the method still returns 0.
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Fills one measurement row into byteData and returns that same instance. A 10-column row has
     * two leading columns that are not read, so reading starts at index 2; any other length starts
     * at 0. Eight columns are read in fixed order from that start, so a row with fewer columns
     * after the start throws ArrayIndexOutOfBoundsException.
     */
    private static PedometerData fillPedometerData(PedometerData byteData, String[] rawData, LsDeviceInfo deviceInfo) {
        byteData.setBroadcastId(deviceInfo.getBroadcastId());
        byteData.setDeviceId(deviceInfo.getDeviceId());
        int position = 0;
        if (rawData.length == 10) {
            // Example: a 10-column row reads total steps from rawData[2] and voltage from
            // rawData[9]; an 8-column row reads them from rawData[0] and rawData[7].
            position = 2;
        }
        byteData.setTotalSteps(toInt(rawData[position++]));
        byteData.setUtcTime(toLong(rawData[position++]));

        byteData.setDistanceM(toFloat(rawData[position++]));
        byteData.setKiloCalories(toFloat(rawData[position++]));

        byteData.setHeartRate(toInt(rawData[position++]));
        byteData.setHeartRateCount(toInt(rawData[position++]));

        // The seventh column is one string holding three comma-separated numbers. position has
        // already been advanced here, so position-1 names the same column in all three lines. For
        // "120,300,2" the cadence is 120, the duration 300 and the count 2. The column needs at
        // least two commas, otherwise substring gets an invalid range and throws.
        byteData.setRunningCadence(toInt(rawData[position++].substring(0, rawData[position-1].indexOf(","))));
        byteData.setRunningDuration(toInt(rawData[position-1].substring(rawData[position-1].indexOf(",")+1, rawData[position-1].lastIndexOf(","))));
        byteData.setRunningCount(toInt(rawData[position-1].substring(rawData[position-1].lastIndexOf(",")+1)));

        // Voltage must be stored before the next line, because the capacity percentage is computed
        // from byteData.getVoltage() by DataParser.voltageToPercent together with the device info.
        byteData.setVoltage(toFloat(rawData[position++]));
        byteData.setCapacityValue(DataParser.voltageToPercent(deviceInfo, byteData.getVoltage()));
        return byteData;
    }


    // vibration mode transformation
    private static VibrationMode toVibrationMode(int value) {

        // Codes outside 0 to 4, including negatives, fall through the switch and keep the
        // continuous default; text that toInt cannot parse becomes 0 and maps to continuous as
        // well.
        VibrationMode vibrationMode = VibrationMode.CONTINUOUS_VIBRATION; // default value
        switch (value) {
            case 0: // continuous vibration
                vibrationMode = VibrationMode.CONTINUOUS_VIBRATION;
                break;
            case 1:
                vibrationMode = VibrationMode.INTERMITTENT_VIBRATION1; // intermittent  mode 1
                break;
            case 2:
                vibrationMode = VibrationMode.INTERMITTENT_VIBRATION2; // intermittent mode 2
                break;
            case 3:
                vibrationMode = VibrationMode.INTERMITTENT_VIBRATION3; // intermittent mode 3
                break;
            case 4:
                vibrationMode = VibrationMode.INTERMITTENT_VIBRATION4; // intermittent mode 4
                break;
        }
        return vibrationMode;
    }

    // create the target object and dispatch the raw data to the matching fill method
    public synchronized static Object parse(Class cls, HandlerMessage message) {

        // The whole call holds the class lock, so concurrent callers run one at a time.
        // message.getObj() must be a String or the cast throws ClassCastException. The device info
        // feeds the broadcast and device ids in the fill methods that read it, such as the sport
        // and record fillers.
        String rawData = (String) message.getObj();  // raw data
        LsDeviceInfo deviceInfo = message.getDeviceInfo(); //device info
        Object obj = null;
        try {
            // Needs an accessible no-argument constructor; when either reflective exception is
            // thrown it is printed, obj stays null and the method returns null just below.
            obj = cls.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // A null result therefore means only that construction failed; a class that was built but
        // matched no branch still comes back non-null.
        if (null == obj) return null;
        // One factory is made per call and each branch requests its own layout by name right
        // before use; the fill methods then change that layout's row count, field type or mode
        // while decoding.
        LayoutFactory factory = new LayoutFactory();
        // Branches compare Class objects with ==, so only these exact classes match. A subclass or
        // any other class skips every branch and is returned as a freshly constructed instance
        // with nothing filled.
        if (cls == PedometerInfo.class) {// device download info
            fillDownloadInfo((PedometerInfo) obj, rawData, factory.create("pedometerDownloadInfo"));
        } else if (cls == PedometerStepBatching.class) { // 20s step
            fillTwentySecondSteps((PedometerStepBatching) obj, rawData, factory.create("20secondSteps"));
        } else if (cls == PedometerHeartRateData.class || cls == PedometerSportsHeartRateData.class) {// hr data
            // PedometerSportsHeartRateData shares this branch and the cast, which succeeds at
            // runtime only if that class extends PedometerHeartRateData. Both use the
            // "notZippingData" layout, which the blood oxygen branch below also uses.
            fillCommandRecord((PedometerHeartRateData) obj, rawData, factory.create("notZippingData"), deviceInfo);
        } else if (cls == PedometerSleepData.class) { // sleep record
            fillUpZippingData((PedometerSleepData) obj, rawData, factory.create("upZippingData"), deviceInfo);
        } else if (cls == PedometerCalorieData.class || cls == PedometerSportsCalorieData.class) { // total calorie
            // The same sharing applies here: a PedometerSportsCalorieData instance is filled
            // through the PedometerCalorieData cast and the "calorieData" layout.
            fillCalorieData((PedometerCalorieData) obj, rawData, factory.create("calorieData"), deviceInfo);
        } else if (cls == PedometerHeartRateStatisticsData.class) { // heart rate statistics data
            fillHeartRateStatistics((PedometerHeartRateStatisticsData) obj, rawData, factory.create("heartRateStatisticsData"), deviceInfo);
        } else if (cls == SwimmingData.class) {// swimming data
            fillSwimmingData((SwimmingData) obj, rawData, factory.create("swimmingData"), deviceInfo);
        } else if (cls == PedometerOxygen.class) { // blood oxygen
            fillNotZippingRecord((PedometerOxygen) obj, rawData, factory.create("notZippingData"), deviceInfo);
        } else if (cls == PedometerRunningStatus.class) { // running status  data
            // The running status layout and filler depend on message.sportType: RUNNABLE_NEW uses
            // the speed layout with scaled values, FITNESS_DANCE and TAI_CHI use the same layout
            // but replace sentinel values with zero, and any other sport type uses the plain
            // running layout with pitch fields.
            if (message.sportType == PedometerSportsType.RUNNABLE_NEW) {
                fillRunningStatusSpeed((PedometerRunningStatus) obj, rawData, factory.create("runningStatusSpeed"), deviceInfo);
            } else if (PedometerSportsType.FITNESS_DANCE == message.sportType || PedometerSportsType.TAI_CHI == message.sportType) {
                fillRunningStatusSpeedChecked((PedometerRunningStatus) obj, rawData, factory.create("runningStatusSpeed"), deviceInfo);
            } else {
                fillRunningStatus((PedometerRunningStatus) obj, rawData, factory.create("runningStatus"), deviceInfo);
            }
        } else if (cls == PedometerHealthWalkingData.class) { // health walking data
            fillHealthWalkingData((PedometerHealthWalkingData) obj, rawData, factory.create("healthWalking"), deviceInfo);
        } else if (cls == CyclingData.class) { // cycling data
            fillCyclingData((CyclingData) obj, rawData, factory.create("CyclingData"), deviceInfo);
        } else if (cls == BodyBuildingData.class) { // aerobics
            fillBodyBuildingData((BodyBuildingData) obj, rawData, factory.create("BodyBuildingData"), deviceInfo);
        } else if (cls == BasketballData.class) { // basketball
            fillBasketballData((BasketballData) obj, rawData, factory.create("BasketballData"), deviceInfo);
        } else if (cls == FootballData.class) { // football
            fillFootballData((FootballData) obj, rawData, factory.create("FootballData"), deviceInfo);
        } else if (cls == BadmintonData.class) { // badminton
            fillBadmintonData((BadmintonData) obj, rawData, factory.create("BadmintonData"), deviceInfo);
        } else if (cls == VolleyballData.class) { // volleyball
            fillVolleyballData((VolleyballData) obj, rawData, factory.create("VolleyballData"), deviceInfo);
        } else if (cls == PingPongData.class) { //pingpong
            fillPingPongData((PingPongData) obj, rawData, factory.create("PingPongData"), deviceInfo);
        } else if (cls == YogaData.class) { // yoga
            fillYogaData((YogaData) obj, rawData, factory.create("YogaData"), deviceInfo);
        }  else if (cls == GamingData.class) { // gaming
            fillGamingData((GamingData) obj, rawData, factory.create("GamingData"), deviceInfo);
        } else if (cls == HeartBeatData.class) { // heart beat record
            fillHeartBeatData((HeartBeatData) obj, rawData, factory.create("heartBeatData"), deviceInfo);
        } else if (cls == PedometerSportsPace.class) { // sport pace
            fillSportPace((PedometerSportsPace) obj, rawData, factory.create("sportPace"), deviceInfo);
        } else if (cls == FlashDataMessage.class) {
            // Flash info, download info and 20-second steps are the only branches that pass no
            // device info, so those results never get a broadcast or device id from this class.
            fillFlashInfo((FlashDataMessage) obj, rawData, factory.create("flash"));
        } else if (cls == PedometerUserInfo.class) {
            fillTargetSetting((PedometerUserInfo) obj, rawData, factory.create("userInfo"), deviceInfo);
        } else if (cls == PedometerAlarmClockSetting.class) {
            fillAlarmSetting((PedometerAlarmClockSetting) obj, rawData, factory.create("alarmSetting"), deviceInfo);
        }  else if (cls == PedometerCallReminderInfo.class) { // call reminder
            fillCallingRemind((PedometerCallReminderInfo) obj, rawData, factory.create("callingRemind"), deviceInfo);
        } else if (cls == HeartRateDetectionSetting.class) { // heart rate detection setting
            fillHrDetectionSetting((HeartRateDetectionSetting) obj, rawData, factory.create("hrDetectionSetting"), deviceInfo);
        } else if (cls == PedometerSedentarySetting.class) { // sedentary setting
            fillSedentarySetting((PedometerSedentarySetting) obj, rawData, factory.create("sedentarySetting"), deviceInfo);
        } else if (cls == AntilostMessage.class) { // antilost setting
            fillAntilostSetting((AntilostMessage) obj, rawData, factory.create("antilostSetting"), deviceInfo);
        }   else if (cls == WeightData_A2.class) { // weight data
            // The weight layout is requested under the name "fatScalData"; the glucose layout
            // below is requested as "wechatGlucoseData".
            fillWeightData((WeightData_A2) obj, rawData, factory.create("fatScalData"), deviceInfo);
        } else if (cls == BloodGlucoseData.class) { // blood glucose data
            fillGlucoseData((BloodGlucoseData) obj, rawData, factory.create("wechatGlucoseData"), deviceInfo);
        }

        // The instance is returned even when its filler found an empty cmd and set nothing, so in
        // that case the caller receives an object with its constructed default values.
        return obj;
    }


    // fill alarm clock data
    private static void fillAlarmSetting(PedometerAlarmClockSetting cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // Reads the global switch, then the alarm count, which becomes the layout's row count
        // before decodeTable so that the table spans that many entries.
        String swit = DataDecoder.decodeValue(rawData, layout, "alarmSwitch");
        cls.setSwitch(toBoolean(swit));
        String numString = DataDecoder.decodeValue(rawData, layout, "alarmNumbers");
        int num = toInt(numString);
        if (num != -1) {
            List<PedometerAlarmClock> dataList = new ArrayList<PedometerAlarmClock>();
            layout.setCount(num);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);
            // When the table comes back null, setList is never called and the setting keeps
            // whatever list it was built with.
            if (groupData != null) {
                int len = groupData.length;
                String deviceId = deviceInfo.getDeviceId();
                // Rows start at index 1, so row 0 of the decoded table never becomes an alarm.
                // Column 0 is not read in any row; columns 1 to 7 hold the switch, the time text,
                // the day mask, the vibration code, the continue flag and two intensities.
                for (int i = 1; i < len; i++) {
                    PedometerAlarmClock dataItem = new PedometerAlarmClock();
                    dataItem.setDeviceId(deviceId);
                    dataItem.setSwitch(toBoolean(groupData[i][1]));
                    dataItem.setTime(groupData[i][2]);
                    int valueDay = toInt(groupData[i][3]);
                    List<WeekDay> days;
                    // The day mask is tested one bit at a time from 0x01 to 0x40, seven bits in
                    // all, and each set bit adds one WeekDay in ascending order. A mask of 0x05
                    // yields MONDAY then WEDNESDAY, and bits from 0x80 upward are ignored. A mask
                    // of 0 stores null rather than an empty list.
                    if (valueDay != 0) {
                        days = new ArrayList<WeekDay>();
                        for (int bit = 0x01; bit <= 0x40; bit <<= 1) {
                            if ((valueDay & bit) != 0) {
                                days.add(toWeekDay(bit));
                            }
                        }
                    } else {
                        days = null;
                    }
                    dataItem.setRepeat(days);
                    // Vibration codes outside 0 to 4 become continuous vibration; the continue
                    // flag and both intensities are stored as plain ints, with 0 for unparsable
                    // text.
                    dataItem.setVibrationMode(toVibrationMode(toInt(groupData[i][4])));
                    dataItem.setIsContinue(toInt(groupData[i][5]));
                    dataItem.setVibrationIntensityA(toInt(groupData[i][6]));
                    dataItem.setVibrationIntensityB(toInt(groupData[i][7]));
                    dataList.add(dataItem);
                }

                cls.setList(dataList);
            }
        }
    }

    private static void fillAntilostSetting(AntilostMessage cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // Only the switch is decoded: toBoolean turns "1" into true and "0", empty or absent text
        // into false.
        String swit = DataDecoder.decodeValue(rawData, layout, "antilostSwitch");
        cls.setSwitch(toBoolean(swit));
    }


    // fill the flash information
    private static void fillFlashInfo(FlashDataMessage cls, String rawData, StructureLayout layout) {
        // Start, end and count are stored as the decoded strings without any conversion, so they
        // keep whatever text format DataDecoder returned.
        String start = DataDecoder.decodeValue(rawData, layout, "startUtc");
        cls.setStartUtc(start);

        String end = DataDecoder.decodeValue(rawData, layout, "endUtc");
        cls.setEndUtc(end);

        String numString = DataDecoder.decodeValue(rawData, layout, "count");
        cls.setCount(numString);

        String typeValue = DataDecoder.decodeValue(rawData, layout, "flashType");
        FlashInfoType type = null;

        // Codes 0, 1 and 2 pick the flash type. Empty or unparsable text becomes 0 through toInt
        // and therefore selects BLUETOOTH_CHIP; only a valid number other than 0, 1 or 2 leaves
        // the type unresolved.
        switch (toInt(typeValue)) {
            case 0: // Bluetooth Soc inside the flash chip
                type = FlashInfoType.BLUETOOTH_CHIP;
                break;
            case 1: // External flash chips
                type = FlashInfoType.EXTERNAL_FALSH_CHIP;
                break;
            case 2: // External mcu inside the flash chip
                type = FlashInfoType.EXTERNAL_MCU_FLASH_CHIP;
                break;
        }
        // An unresolved code leaves the message's flash type as it was instead of writing null
        // over it.
        if (null != type) {
            cls.setFlashInfoType(type);
        }
    }

    // fill heart rate dected settings
    private static void fillHrDetectionSetting(HeartRateDetectionSetting cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // Only the switch is converted; the start and end detection times are stored as the raw
        // decoded strings.
        String swit = DataDecoder.decodeValue(rawData, layout, "detecttingSwitch");
        cls.setEnableSwitch(toBoolean(swit));

        String startTime = DataDecoder.decodeValue(rawData, layout, "startDetection");
        cls.setStartTime(startTime);

        String endTime = DataDecoder.decodeValue(rawData, layout, "endDetection");
        cls.setEndTime(endTime);
    }

    // fill sedentary reminder settings
    private static void fillSedentarySetting(PedometerSedentarySetting cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // Follows the same steps as fillAlarmSetting: the switch, then the count used as the
        // layout's row count before decodeTable.
        String swit = DataDecoder.decodeValue(rawData, layout, "sedentarySwitch");
        cls.setSwitch(toBoolean(swit));

        String numString = DataDecoder.decodeValue(rawData, layout, "sedentaryNumbers");
        int num = toInt(numString);
        if (num != -1) {
            layout.setCount(num);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);
            if (groupData != null) {
                List<PedometerSedentaryInfo> list = new ArrayList<PedometerSedentaryInfo>();
                int len = groupData.length;
                // Row 0 is skipped as in the alarm parser. Each row carries start and end times,
                // so the day mask sits in column 4 and the vibration and duration fields follow in
                // columns 5 to 8; every later row must have all nine columns or indexing throws.
                for (int i = 1; i < len; i++) {
                    PedometerSedentaryInfo dataItem = new PedometerSedentaryInfo();
                    dataItem.setSwitch(toBoolean(groupData[i][1]));
                    dataItem.setStartTime(groupData[i][2]);
                    dataItem.setEndTime(groupData[i][3]);
                    int valueDay = toInt(groupData[i][4]);
                    List<WeekDay> days;
                    // Same bit walk as for alarms: mask 0x41 gives MONDAY and SUNDAY, and mask 0
                    // stores null.
                    if (valueDay != 0) {
                        days = new ArrayList<WeekDay>();
                        for (int bit = 0x01; bit <= 0x40; bit <<= 1) {
                            if ((valueDay & bit) != 0) {
                                days.add(toWeekDay(bit));
                            }
                        }
                    } else {
                        days = null;
                    }
                    dataItem.setRepeat(days);
                    dataItem.setVibrationMode(toVibrationMode(toInt(groupData[i][5])));
                    dataItem.setSedentaryTime(toInt(groupData[i][6]));
                    dataItem.setVibrationIntensityA(toInt(groupData[i][7]));
                    dataItem.setVibrationIntensityB(toInt(groupData[i][8]));
                    list.add(dataItem);
                }

                cls.setList(list);
            }
        }

    }


    private static void fillWeightData(WeightData_A2 cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // The ids are stamped first; weight, both impedances and the user number then go through
        // toFloat or toInt, so absent fields become 0.
        String deviceId = deviceInfo.getDeviceId();
        cls.setDeviceId(deviceId);
        cls.setBroadcastId(deviceInfo.getBroadcastId());
        String value = DataDecoder.decodeValue(rawData, layout, "weight");
        cls.setWeightKg(toFloat(value));
        value = DataDecoder.decodeValue(rawData, layout, "utc");
        // The UTC value is passed to DeviceInfoUtils.formatDate with the pattern "yyyy-MM-dd
        // HH:mm:ss" and only the resulting text is kept; an absent utc is passed as 0.
        long t = toLong(value);
        String d = DeviceInfoUtils.formatDate(t, "yyyy-MM-dd HH:mm:ss");
        cls.setMeasurementDate(d);
        value = DataDecoder.decodeValue(rawData, layout, "5kImpedance");
        cls.setImpedance5kOhm(toFloat(value));
        value = DataDecoder.decodeValue(rawData, layout, "50kImpedance");
        cls.setImpedance50kOhm(toFloat(value));
        value = DataDecoder.decodeValue(rawData, layout, "userId");
        cls.setUserNumber(toInt(value));
        value = DataDecoder.decodeValue(rawData, layout, "measurementStatus");
        // measurementStatus is a comma list read by position: unstable status, body fat algorithm
        // status, a once-or-twice flag where only "1" is true, and the view-or-hide text kept as
        // is. For "0,1,1,0" the flag becomes true. A status with fewer than four parts throws
        // ArrayIndexOutOfBoundsException, and an empty status skips all four setters.
        if (isNotEmpty(value)) {
            String[] arrays = value.split(",");
            cls.setUnstableStatus(toInt(arrays[0]));
            cls.setBodyFatAlgorithmStatus(toInt(arrays[1]));
            cls.setOnceOrTwice(toBoolean(arrays[2]));
            cls.setViewOrHide(arrays[3]);
        }

    }


    // fill sport target  settings  target state target type  target value
    private static void fillTargetSetting(PedometerUserInfo cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // The decoded startUtc and endUtc fields are stored as the minimum and maximum stride
        // values through toFloat.
        String min = DataDecoder.decodeValue(rawData, layout, "startUtc");
        cls.setStridesMin(toFloat(min));
        String max = DataDecoder.decodeValue(rawData, layout, "endUtc");
        cls.setStridesMax(toFloat(max));

        String type = DataDecoder.decodeValue(rawData, layout, "targetState");
        // The target state chooses both the enum and the field type of weekTarget: steps use 2,
        // while the calorie, distance and duration targets keep the default 4.
        int length = 4;
        switch (toInt(type)) {
            case 0x01: // target steps
                cls.setTargetState(PedometerTargetState.STEP);
                length = 2;
                break;
            case 0x02: // target caloires
                cls.setTargetState(PedometerTargetState.CALORIES_KAL);
                break;
            case 0x03: // target distance
                cls.setTargetState(PedometerTargetState.DISTANCE_M);
                break;
            case 0x04: // target effective duration
                cls.setTargetState(PedometerTargetState.EXERCISE_AMOUNT);
                break;
        }

        // setFieldType must run before decodeValue so weekTarget is decoded with the value chosen
        // above. An unknown state leaves the target state unset and still decodes weekTarget with
        // 4.
        layout.setFieldType("weekTarget", length);
        String weekTarget = DataDecoder.decodeValue(rawData, layout, "weekTarget");
        // The same state code decides which setter receives weekTarget: steps are parsed as int,
        // the others as float, so state 0x03 with "5000" sets a distance of 5000.0. An unknown
        // state stores nothing.
        switch (toInt(type)) {
            case 0x01: // target steps
                cls.setTargetStep(toInt(weekTarget));
                break;
            case 0x02: // target caloires
                cls.setCalories(toFloat(weekTarget));
                break;
            case 0x03: //target distance
                cls.setDistance(toFloat(weekTarget));
                break;
            case 0x04: // target effective duration
                cls.setActiveHours(toFloat(weekTarget));
                break;
        }
    }

    // fill football data
    private static void fillFootballData(FootballData cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // The pause count sizes the table before it is decoded: each pause accounts for two
        // timestamp rows, so 3 pauses set a row count of 6 and 0 pauses set 0.
        String countStr = DataDecoder.decodeValue(rawData, layout, "pauseTimes");
        int count = toInt(countStr);
        if (count != -1) {
            layout.setCount(count * 2);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);

            String value = DataDecoder.decodeValue(rawData, layout, "time");
            cls.setTotalTime(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "steps");
            //  Up to the numerical ranges ,you should filter the invalid value of high a byte.
            if ((toInt(value) & 0x00ff0000) != 0x00ff0000) {
                // For "16711690" (0xFF000A) all of bits 16 to 23 are set, the test fails and the
                // step count keeps its previous value; "8500" is stored as 8500. Text beyond int
                // range becomes 0 in toInt and is stored as 0.
                cls.setStepCount(toInt(value));
            }

            value = DataDecoder.decodeValue(rawData, layout, "calories");
            //    Up to the numerical ranges ,you should filter the invalid value of high two byte.
            if ((int) (toLong(value) & ~0xffffL) != 0xffff0000) {
                // Calories are in tenths, so "1234" stores 123.4. The mask clears the low 16 bits
                // of the long and the int cast keeps 32 bits, so text from 4294901760 to
                // 4294967295 matches -65536 and is skipped, while any value below 65536 passes.
                cls.setCalories(toFloat(value) * 0.1f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "maxHR");
            cls.setMaxHR(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "avgHR");
            cls.setAvgHR(toInt(value));

            // Up to the numerical ranges ,you should filter the invalid value of high a byte.
            value = DataDecoder.decodeValue(rawData, layout, "maxSpeed");
            if ((toInt(value) & 0x8000) != 0x8000) {
                // Speed is in hundredths: "350" stores 3.5. Any value with bit 15 set, such as
                // 32768 or 65535, is skipped and leaves the speed untouched.
                cls.setMaxSpeed(toInt(value) * 0.01f);
            }

            // Up to the numerical ranges ,you should filter the invalid value of high a byte.
            value = DataDecoder.decodeValue(rawData, layout, "avgSpeed");
            if ((toInt(value) & 0x8000) != 0x8000) {
                cls.setAvgSpeed(toInt(value) * 0.01f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "distance");
            // Up to the numerical ranges ,you should filter the invalid value of high two byte.
            if ((int) (toLong(value) & ~0xffffL) != 0xffff0000) {
                // Distance is parsed as a long, passes the same top-bits test as calories, and is
                // only then narrowed to int.
                cls.setDistance((int) toLong(value));
            }
            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());
            // Consecutive timestamps become intervals: rows t0, t1, t2 yield t0 to t1 with status
            // 1 and t1 to t2 with status 0, alternating by row index. A table of n rows adds n-1
            // states, and a single row adds none.
            if (groupData != null && groupData.length > 0) {
                int len = groupData.length;
                // Only column 0 of each row is read, as a long timestamp; the first one seeds
                // lastUtc and is never an end time.
                long lastUtc = toLong(groupData[0][0]);
                for (int i = 1; i < len; i++) {
                    long utc = toLong(groupData[i][0]);
                    SportsState2 item = new SportsState2();
                    item.setStartUtc(lastUtc);
                    item.setEndUtc(utc);
                    int statusEnd = i % 2;
                    item.setStatus(statusEnd);

                    cls.addState(item);

                    lastUtc = utc;
                }
            }
        }


    }

    // fill gaming data
    private static void fillGamingData(GamingData cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // Same sequence as fillFootballData: the pause count sizes the table, the summary fields
        // pass the same sentinel tests and scaling, and the timestamps become alternating
        // SportsState2 intervals.
        String countStr = DataDecoder.decodeValue(rawData, layout, "pauseTimes");
        int count = toInt(countStr);
        if (count != -1) {
            layout.setCount(count * 2);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);

            String value = DataDecoder.decodeValue(rawData, layout, "time");
            cls.setTotalTime(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "steps");
            //   Up to the numerical ranges ,you should filter the invalid value of high a byte.
            if ((toInt(value) & 0x00ff0000) != 0x00ff0000) {
                cls.setStepCount(toInt(value));
            }

            value = DataDecoder.decodeValue(rawData, layout, "calories");
            //   Up to the numerical ranges ,you should filter the invalid value of high two byte.
            if ((int) (toLong(value) & ~0xffffL) != 0xffff0000) {
                cls.setCalories(toFloat(value) * 0.1f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "maxHR");
            cls.setMaxHR(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "avgHR");
            cls.setAvgHR(toInt(value));

            // Up to the numerical ranges ,you should filter the invalid value of high a byte.
            value = DataDecoder.decodeValue(rawData, layout, "maxSpeed");
            if ((toInt(value) & 0x8000) != 0x8000) {
                cls.setMaxSpeed(toInt(value) * 0.01f);
            }

            // Up to the numerical ranges ,you should filter the invalid value of high a byte.
            value = DataDecoder.decodeValue(rawData, layout, "avgSpeed");
            if ((toInt(value) & 0x8000) != 0x8000) {
                cls.setAvgSpeed(toInt(value) * 0.01f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "distance");
            // Up to the numerical ranges ,you should filter the invalid value of high two byte.
            if ((int) (toLong(value) & ~0xffffL) != 0xffff0000) {
                cls.setDistance((int) toLong(value));
            }
            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());
            // The empty-table check also guards groupData[0], so a zero pause count adds no states
            // instead of throwing.
            if (groupData != null && groupData.length > 0) {
                int len = groupData.length;
                long lastUtc = toLong(groupData[0][0]);
                for (int i = 1; i < len; i++) {
                    long utc = toLong(groupData[i][0]);
                    SportsState2 item = new SportsState2();
                    item.setStartUtc(lastUtc);
                    item.setEndUtc(utc);
                    int statusEnd = i % 2;
                    item.setStatus(statusEnd);

                    cls.addState(item);

                    lastUtc = utc;
                }
            }
        }


    }

    // fill yoga data
    private static void fillYogaData(YogaData cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // Same sequence as fillFootballData, writing to YogaData: table sized to twice the pause
        // count, filtered and scaled summary fields, then alternating intervals.
        String countStr = DataDecoder.decodeValue(rawData, layout, "pauseTimes");
        int count = toInt(countStr);
        if (count != -1) {
            layout.setCount(count * 2);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);

            String value = DataDecoder.decodeValue(rawData, layout, "time");
            cls.setTotalTime(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "steps");
            //  Up to the numerical ranges ,you should filter the invalid value of high a byte.
            if ((toInt(value) & 0x00ff0000) != 0x00ff0000) {
                cls.setStepCount(toInt(value));
            }

            value = DataDecoder.decodeValue(rawData, layout, "calories");
            //   Up to the numerical ranges ,you should filter the invalid value of high two byte.
            if ((int) (toLong(value) & ~0xffffL) != 0xffff0000) {
                cls.setCalories(toFloat(value) * 0.1f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "maxHR");
            cls.setMaxHR(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "avgHR");
            cls.setAvgHR(toInt(value));

            // Up to the numerical ranges ,you should filter the invalid value of high a byte.
            value = DataDecoder.decodeValue(rawData, layout, "maxSpeed");
            if ((toInt(value) & 0x8000) != 0x8000) {
                cls.setMaxSpeed(toInt(value) * 0.01f);
            }

            // Up to the numerical ranges ,you should filter the invalid value of high a byte.
            value = DataDecoder.decodeValue(rawData, layout, "avgSpeed");
            // Average speed uses the same bit 15 test as maximum speed, so each of the two can be
            // skipped independently.
            if ((toInt(value) & 0x8000) != 0x8000) {
                cls.setAvgSpeed(toInt(value) * 0.01f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "distance");
            // Up to the numerical ranges ,you should filter the invalid value of high two byte.
            if ((int) (toLong(value) & ~0xffffL) != 0xffff0000) {
                cls.setDistance((int) toLong(value));
            }
            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());
            if (groupData != null && groupData.length > 0) {
                int len = groupData.length;
                long lastUtc = toLong(groupData[0][0]);
                for (int i = 1; i < len; i++) {
                    long utc = toLong(groupData[i][0]);
                    SportsState2 item = new SportsState2();
                    item.setStartUtc(lastUtc);
                    item.setEndUtc(utc);
                    int statusEnd = i % 2;
                    item.setStatus(statusEnd);

                    cls.addState(item);

                    lastUtc = utc;
                }
            }
        }


    }

    // fill basketball data
    private static void fillBasketballData(BasketballData cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // Same sequence as fillFootballData for BasketballData; the raw string is also written to
        // standard error before decoding.
        System.err.println("rawData:" + rawData);
        String countStr = DataDecoder.decodeValue(rawData, layout, "pauseTimes");
        int count = toInt(countStr);
        if (count != -1) {
            layout.setCount(count * 2);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);

            String value = DataDecoder.decodeValue(rawData, layout, "time");
            cls.setTotalTime(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "steps");
            //   Up to the numerical ranges ,you should filter the invalid value of high a byte.
            if ((toInt(value) & 0x00ff0000) != 0x00ff0000) {
                cls.setStepCount(toInt(value));
            }

            value = DataDecoder.decodeValue(rawData, layout, "calories");
            //    Up to the numerical ranges ,you should filter the invalid value of high two byte.
            if ((int) (toLong(value) & ~0xffffL) != 0xffff0000) {
                cls.setCalories(toFloat(value) * 0.1f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "maxHR");
            cls.setMaxHR(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "avgHR");
            cls.setAvgHR(toInt(value));

            // Up to the numerical ranges ,you should filter the invalid value of high a byte.
            value = DataDecoder.decodeValue(rawData, layout, "maxSpeed");
            if ((toInt(value) & 0x8000) != 0x8000) {
                cls.setMaxSpeed(toInt(value) * 0.01f);
            }

            // Up to the numerical ranges ,you should filter the invalid value of high a byte.
            value = DataDecoder.decodeValue(rawData, layout, "avgSpeed");
            if ((toInt(value) & 0x8000) != 0x8000) {
                cls.setAvgSpeed(toInt(value) * 0.01f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "distance");
            // Up to the numerical ranges ,you should filter the invalid value of high two byte.
            if ((int) (toLong(value) & ~0xffffL) != 0xffff0000) {
                // The int narrowing happens after the test, so a passing long above int range
                // would wrap when stored.
                cls.setDistance((int) toLong(value));
            }
            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());
            if (groupData != null && groupData.length > 0) {
                int len = groupData.length;
                long lastUtc = toLong(groupData[0][0]);
                for (int i = 1; i < len; i++) {
                    long utc = toLong(groupData[i][0]);
                    SportsState2 item = new SportsState2();
                    item.setStartUtc(lastUtc);
                    item.setEndUtc(utc);
                    int statusEnd = i % 2;
                    item.setStatus(statusEnd);

                    cls.addState(item);

                    lastUtc = utc;
                }
            }
        }


    }

    // fill oxygen data
    private static void fillNotZippingRecord(PedometerOxygen cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // No row count is set here, so the table is decoded with whatever count the layout already
        // holds; each row's column 0 becomes one oxygen value in row order.
        String[][] groupData = DataDecoder.decodeTable(rawData, layout);

        String utc = DataDecoder.decodeValue(rawData, layout, "utc");
        // Start time, sample interval and the remaining record count are stored unconditionally,
        // with 0 for absent text.
        cls.setUtc(toLong(utc));

        String min = DataDecoder.decodeValue(rawData, layout, "deltaUtc");
        cls.setDeltaUtc(toInt(min));

        String remainCount = DataDecoder.decodeValue(rawData, layout, "remainCount");
        cls.setRemainCount(toInt(remainCount));
        cls.setBroadcastId(deviceInfo.getBroadcastId());
        cls.setDeviceId(deviceInfo.getDeviceId());

        if (groupData != null) {
            int len = groupData.length;
            for (int i = 0; i < len; i++) {
                int oxygen = toInt(groupData[i][0]);
                cls.addOxygen(oxygen);
            }
        }
    }

    // fill health walking data
    private static void fillHealthWalkingData(PedometerHealthWalkingData cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // Unlike the sport fillers above, no sentinel masks are applied: every summary value is
        // stored, calories scaled by 0.1 and speeds by 0.01, and the intervals become SportsState
        // rather than SportsState2 items.
        String countStr = DataDecoder.decodeValue(rawData, layout, "pauseTimes");
        int count = toInt(countStr);
        if (count != -1) {
            layout.setCount(count * 2);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);

            // The total time comes from the field named "healthWalkingTime", not "time" as in the
            // other sport fillers.
            String value = DataDecoder.decodeValue(rawData, layout, "healthWalkingTime");
            cls.setTotalTime(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "steps");
            cls.setStepCount(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "calories");
            float k = toFloat(value) * 0.1f;
            cls.setCalories(k);

            value = DataDecoder.decodeValue(rawData, layout, "maxHR");
            cls.setMaxHR(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "avgHR");
            cls.setAvgHR(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "maxSpeed");
            cls.setMaxSpeed(toInt(value) * 0.01f);

            value = DataDecoder.decodeValue(rawData, layout, "avgSpeed");
            cls.setAvgSpeed(toInt(value) * 0.01f);

            value = DataDecoder.decodeValue(rawData, layout, "distance");
            cls.setDistance(toInt(value));
            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());
            if (groupData != null && groupData.length > 0) {
                int len = groupData.length;
                long lastUtc = toLong(groupData[0][0]);
                for (int i = 1; i < len; i++) {
                    long utc = toLong(groupData[i][0]);
                    // Alternation is the same as elsewhere: odd row indexes close a status-1
                    // interval and even ones a status-0 interval.
                    SportsState item = new SportsState();
                    item.setStartUtc(lastUtc);
                    item.setEndUtc(utc);
                    int statusEnd = i % 2;
                    item.setStatus(statusEnd);

                    cls.addState(item);

                    lastUtc = utc;
                }
            }
        }
    }

    // fill badminton data
    private static void fillBadmintonData(BadmintonData cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // Same sequence as fillFootballData, writing to BadmintonData with the same tests, scaling
        // and alternating SportsState2 intervals.
        String countStr = DataDecoder.decodeValue(rawData, layout, "pauseTimes");
        int count = toInt(countStr);
        if (count != -1) {
            layout.setCount(count * 2);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);

            String value = DataDecoder.decodeValue(rawData, layout, "time");
            cls.setTotalTime(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "steps");
            //  Up to the numerical ranges ,you should filter the invalid value of high a byte.
            if ((toInt(value) & 0x00ff0000) != 0x00ff0000) {
                cls.setStepCount(toInt(value));
            }

            value = DataDecoder.decodeValue(rawData, layout, "calories");
            //    Up to the numerical ranges ,you should filter the invalid value of high two byte.
            if ((int) (toLong(value) & ~0xffffL) != 0xffff0000) {
                cls.setCalories(toFloat(value) * 0.1f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "maxHR");
            cls.setMaxHR(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "avgHR");
            cls.setAvgHR(toInt(value));

            // Up to the numerical ranges ,you should filter the invalid value of high a byte.
            value = DataDecoder.decodeValue(rawData, layout, "maxSpeed");
            if ((toInt(value) & 0x8000) != 0x8000) {
                cls.setMaxSpeed(toInt(value) * 0.01f);
            }

            // Up to the numerical ranges ,you should filter the invalid value of high a byte.
            value = DataDecoder.decodeValue(rawData, layout, "avgSpeed");
            if ((toInt(value) & 0x8000) != 0x8000) {
                cls.setAvgSpeed(toInt(value) * 0.01f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "distance");
            // Up to the numerical ranges ,you should filter the invalid value of high two byte.
            if ((int) (toLong(value) & ~0xffffL) != 0xffff0000) {
                cls.setDistance((int) toLong(value));
            }
            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());
            if (groupData != null && groupData.length > 0) {
                int len = groupData.length;
                long lastUtc = toLong(groupData[0][0]);
                for (int i = 1; i < len; i++) {
                    long utc = toLong(groupData[i][0]);
                    SportsState2 item = new SportsState2();
                    item.setStartUtc(lastUtc);
                    item.setEndUtc(utc);
                    int statusEnd = i % 2;
                    item.setStatus(statusEnd);

                    cls.addState(item);

                    lastUtc = utc;
                }
            }
        }


    }

    // fill volleyball data
    private static void fillVolleyballData(VolleyballData cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // Same sequence as fillFootballData, writing to VolleyballData with the same tests,
        // scaling and alternating SportsState2 intervals.
        String countStr = DataDecoder.decodeValue(rawData, layout, "pauseTimes");
        int count = toInt(countStr);
        if (count != -1) {
            layout.setCount(count * 2);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);

            String value = DataDecoder.decodeValue(rawData, layout, "time");
            cls.setTotalTime(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "steps");
            //  Up to the numerical ranges ,you should filter the invalid value of high a byte.
            if ((toInt(value) & 0x00ff0000) != 0x00ff0000) {
                cls.setStepCount(toInt(value));
            }

            value = DataDecoder.decodeValue(rawData, layout, "calories");
            //   Up to the numerical ranges ,you should filter the invalid value of high two byte.
            if ((int) (toLong(value) & ~0xffffL) != 0xffff0000) {
                cls.setCalories(toFloat(value) * 0.1f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "maxHR");
            cls.setMaxHR(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "avgHR");
            cls.setAvgHR(toInt(value));

            // Up to the numerical ranges ,you should filter the invalid value of high a byte.
            value = DataDecoder.decodeValue(rawData, layout, "maxSpeed");
            if ((toInt(value) & 0x8000) != 0x8000) {
                cls.setMaxSpeed(toInt(value) * 0.01f);
            }

            // Up to the numerical ranges ,you should filter the invalid value of high a byte.
            value = DataDecoder.decodeValue(rawData, layout, "avgSpeed");
            if ((toInt(value) & 0x8000) != 0x8000) {
                cls.setAvgSpeed(toInt(value) * 0.01f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "distance");
            // Up to the numerical ranges ,you should filter the invalid value of high two byte.
            if ((int) (toLong(value) & ~0xffffL) != 0xffff0000) {
                cls.setDistance((int) toLong(value));
            }
            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());
            if (groupData != null && groupData.length > 0) {
                int len = groupData.length;
                long lastUtc = toLong(groupData[0][0]);
                for (int i = 1; i < len; i++) {
                    long utc = toLong(groupData[i][0]);
                    SportsState2 item = new SportsState2();
                    item.setStartUtc(lastUtc);
                    item.setEndUtc(utc);
                    int statusEnd = i % 2;
                    item.setStatus(statusEnd);

                    cls.addState(item);

                    lastUtc = utc;
                }
            }
        }


    }

    // fill pingpong data
    private static void fillPingPongData(PingPongData cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // Same sequence as fillFootballData, writing to PingPongData with the same tests, scaling
        // and alternating SportsState2 intervals.
        String countStr = DataDecoder.decodeValue(rawData, layout, "pauseTimes");
        int count = toInt(countStr);
        if (count != -1) {
            layout.setCount(count * 2);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);

            String value = DataDecoder.decodeValue(rawData, layout, "time");
            cls.setTotalTime(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "steps");
            //   Up to the numerical ranges ,you should filter the invalid value of high a byte.
            if ((toInt(value) & 0x00ff0000) != 0x00ff0000) {
                cls.setStepCount(toInt(value));
            }

            value = DataDecoder.decodeValue(rawData, layout, "calories");
            //   Up to the numerical ranges ,you should filter the invalid value of high two byte.
            if ((int) (toLong(value) & ~0xffffL) != 0xffff0000) {
                cls.setCalories(toFloat(value) * 0.1f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "maxHR");
            cls.setMaxHR(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "avgHR");
            cls.setAvgHR(toInt(value));

            // Up to the numerical ranges ,you should filter the invalid value of high a byte.
            value = DataDecoder.decodeValue(rawData, layout, "maxSpeed");
            if ((toInt(value) & 0x8000) != 0x8000) {
                cls.setMaxSpeed(toInt(value) * 0.01f);
            }

            // Up to the numerical ranges ,you should filter the invalid value of high a byte.
            value = DataDecoder.decodeValue(rawData, layout, "avgSpeed");
            if ((toInt(value) & 0x8000) != 0x8000) {
                cls.setAvgSpeed(toInt(value) * 0.01f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "distance");
            // Up to the numerical ranges ,you should filter the invalid value of high two byte.
            if ((int) (toLong(value) & ~0xffffL) != 0xffff0000) {
                cls.setDistance((int) toLong(value));
            }
            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());
            if (groupData != null && groupData.length > 0) {
                int len = groupData.length;
                long lastUtc = toLong(groupData[0][0]);
                for (int i = 1; i < len; i++) {
                    long utc = toLong(groupData[i][0]);
                    SportsState2 item = new SportsState2();
                    item.setStartUtc(lastUtc);
                    item.setEndUtc(utc);
                    int statusEnd = i % 2;
                    item.setStatus(statusEnd);

                    cls.addState(item);

                    lastUtc = utc;
                }
            }
        }


    }

    // fill running status data
    private static void fillRunningStatus(PedometerRunningStatus cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // Plain running variant for sport types other than RUNNABLE_NEW, FITNESS_DANCE and
        // TAI_CHI: calories are stored without the 0.1 factor used by the other fillers, maxPitch
        // and avgPitch are read, and there is no speed or distance.
        String countStr = DataDecoder.decodeValue(rawData, layout, "pauseTimes");
        int count = toInt(countStr);
        if (count != -1) {
            layout.setCount(count * 2);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);

            String value = DataDecoder.decodeValue(rawData, layout, "runningTime");
            cls.setTotalTime(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "steps");
            cls.setStepCount(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "calories");
            cls.setCalories(toFloat(value));

            value = DataDecoder.decodeValue(rawData, layout, "maxHR");
            cls.setMaxHR(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "avgHR");
            cls.setAvgHR(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "maxPitch");
            cls.setMaxPitch(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "avgPitch");
            cls.setAvgPitch(toInt(value));
            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());
            if (groupData != null && groupData.length > 0) {
                int len = groupData.length;
                long lastUtc = toLong(groupData[0][0]);
                for (int i = 1; i < len; i++) {
                    long utc = toLong(groupData[i][0]);
                    // Intervals go into RunningState items with the same alternating status as the
                    // other sport fillers.
                    RunningState item = new RunningState();
                    item.setStartUtc(lastUtc);
                    item.setEndUtc(utc);
                    int statusEnd = i % 2;
                    item.setStatus(statusEnd);

                    cls.addState(item);

                    lastUtc = utc;
                }
            }
        }
    }


    /**
     * Used for RUNNABLE_NEW: table and interval handling match fillRunningStatus, but calories are
     * tenths, speeds hundredths and a distance is added, all stored without sentinel tests.
     */
    private static void fillRunningStatusSpeed(PedometerRunningStatus cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        String countStr = DataDecoder.decodeValue(rawData, layout, "pauseTimes");
        int count = toInt(countStr);
        if (count != -1) {
            layout.setCount(count * 2);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);

            String value = DataDecoder.decodeValue(rawData, layout, "runningTime");
            cls.setTotalTime(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "steps");
            cls.setStepCount(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "calories");
            cls.setCalories(toFloat(value) * 0.1f);

            value = DataDecoder.decodeValue(rawData, layout, "maxHR");
            cls.setMaxHR(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "avgHR");
            cls.setAvgHR(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "maxSpeed");
            cls.setMaxSpeed(toInt(value) * 0.01f);

            value = DataDecoder.decodeValue(rawData, layout, "avgSpeed");
            cls.setAvgSpeed(toInt(value) * 0.01f);

            value = DataDecoder.decodeValue(rawData, layout, "distance");
            cls.setDistance(toInt(value));
            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());
            if (groupData != null && groupData.length > 0) {
                int len = groupData.length;
                long lastUtc = toLong(groupData[0][0]);
                for (int i = 1; i < len; i++) {
                    long utc = toLong(groupData[i][0]);
                    RunningState item = new RunningState();
                    item.setStartUtc(lastUtc);
                    item.setEndUtc(utc);
                    int statusEnd = i % 2;
                    item.setStatus(statusEnd);

                    cls.addState(item);

                    lastUtc = utc;
                }
            }
        }
    }

    /**
     * Used for FITNESS_DANCE and TAI_CHI. Where the other fillers skip a flagged value, this one
     * writes an explicit 0, so a sentinel never leaves an earlier value in place.
     */
    private static void fillRunningStatusSpeedChecked(PedometerRunningStatus cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        String countStr = DataDecoder.decodeValue(rawData, layout, "pauseTimes");
        int count = toInt(countStr);
        if (count != -1) {
            layout.setCount(count * 2);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);

            String value = DataDecoder.decodeValue(rawData, layout, "runningTime");
            cls.setTotalTime(toInt(value));


            value = DataDecoder.decodeValue(rawData, layout, "steps");
            // Steps of 16711680 (0xFF0000) or more store 0, and 16711679 or less are kept as read.
            if (toInt(value) >= 0x00ff0000) {
                cls.setStepCount(0);
            } else {
                cls.setStepCount(toInt(value));
            }
            value = DataDecoder.decodeValue(rawData, layout, "calories");
            cls.setCalories(toFloat(value) * 0.1f);

            value = DataDecoder.decodeValue(rawData, layout, "maxHR");
            cls.setMaxHR(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "avgHR");
            cls.setAvgHR(toInt(value));


            value = DataDecoder.decodeValue(rawData, layout, "maxSpeed");

            // Only exactly 65535 counts as absent speed here, unlike the bit 15 test elsewhere;
            // 32768 would be stored as 327.68.
            if (toInt(value) == 0xFFFF) {
                cls.setMaxSpeed(0);
            } else {
                cls.setMaxSpeed(toInt(value) * 0.01f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "avgSpeed");
            if (toInt(value) == 0xFFFF) {
                cls.setAvgSpeed(0);
            } else {
                cls.setAvgSpeed(toInt(value) * 0.01f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "distance");

            // The int mask matches when toInt returns -65536 through -1, which then store 0; other
            // values, including 0 from unparsable or oversized text, are stored as read.
            if ((toInt(value) & 0xffff0000) == 0xffff0000) {
                cls.setDistance(0);
            } else {
                cls.setDistance(toInt(value));
            }

            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());
            if (groupData != null && groupData.length > 0) {
                int len = groupData.length;
                long lastUtc = toLong(groupData[0][0]);
                for (int i = 1; i < len; i++) {
                    long utc = toLong(groupData[i][0]);
                    RunningState item = new RunningState();
                    item.setStartUtc(lastUtc);
                    item.setEndUtc(utc);
                    int statusEnd = i % 2;
                    item.setStatus(statusEnd);

                    cls.addState(item);

                    lastUtc = utc;
                }
            }
        }
    }

    // fill cycling data
    private static void fillCyclingData(CyclingData cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // Cycling has no step field; the remaining summary values are stored without sentinel
        // tests, with 0.1 and 0.01 scaling, and the intervals become SportsState2 items.
        String countStr = DataDecoder.decodeValue(rawData, layout, "pauseTimes");
        int count = toInt(countStr);
        if (count != -1) {
            layout.setCount(count * 2);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);

            String value = DataDecoder.decodeValue(rawData, layout, "time");
            cls.setTotalTime(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "calories");
            cls.setCalories(toFloat(value) * 0.1f);

            value = DataDecoder.decodeValue(rawData, layout, "maxHR");
            cls.setMaxHR(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "avgHR");
            cls.setAvgHR(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "maxSpeed");
            cls.setMaxSpeed(toInt(value) * 0.01f);

            value = DataDecoder.decodeValue(rawData, layout, "avgSpeed");
            cls.setAvgSpeed(toInt(value) * 0.01f);

            value = DataDecoder.decodeValue(rawData, layout, "distance");
            cls.setDistance(toInt(value));
            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());
            if (groupData != null && groupData.length > 0) {
                int len = groupData.length;
                long lastUtc = toLong(groupData[0][0]);
                for (int i = 1; i < len; i++) {
                    long utc = toLong(groupData[i][0]);
                    SportsState2 item = new SportsState2();
                    item.setStartUtc(lastUtc);
                    item.setEndUtc(utc);
                    int statusEnd = i % 2;
                    item.setStatus(statusEnd);

                    cls.addState(item);

                    lastUtc = utc;
                }
            }
        }
    }

    // fill total kilo calorie data
    private static void fillCalorieData(PedometerCalorieData cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // cmd

        String cmd = DataDecoder.decodeValue(rawData, layout, "cmd");
        // Nothing is filled unless cmd is present; otherwise the object keeps its constructed
        // defaults.
        if (isNotEmpty(cmd)) {
            new LayoutFactory();
            // currentUploadingCount serves both as the layout's row count before decodeTable and
            // as the value given to setCount, so the two always agree.
            int count = toInt(DataDecoder.decodeValue(rawData, layout, "currentUploadingCount"));
            layout.setCount(count);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);

            String utc = DataDecoder.decodeValue(rawData, layout, "utc");
            cls.setUtc(toLong(utc));

            String min = DataDecoder.decodeValue(rawData, layout, "deltaUtc");
            cls.setDeltaUtc(toInt(min));

            String remainCount = DataDecoder.decodeValue(rawData, layout, "remainCount");
            cls.setRemainCount(toInt(remainCount));
            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());
            cls.setCount(count);
            if (groupData != null) {
                int len = groupData.length;
                for (int i = 0; i < len; i++) {
                    // Each row is an integer in tenths parsed with toInt, so "253" adds 25.3 and
                    // unparsable text adds 0.0.
                    float calories = toInt(groupData[i][0]) * 0.1f;
                    cls.addCalorie(calories);
                }
            }
        }
    }


    private static void fillSportPace(PedometerSportsPace cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // Header handling matches fillCalorieData, but deltaUtc goes into setMin and each row is
        // added as an unscaled integer pace.
        String cmd = DataDecoder.decodeValue(rawData, layout, "cmd");
        if (isNotEmpty(cmd)) {
            new LayoutFactory();
            int count = toInt(DataDecoder.decodeValue(rawData, layout, "currentUploadingCount"));
            layout.setCount(count);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);

            String timeUtc = DataDecoder.decodeValue(rawData, layout, "utc");
            cls.setUtc(toLong(timeUtc));

            String min = DataDecoder.decodeValue(rawData, layout, "deltaUtc");
            cls.setMin(toInt(min));

            String remainCount = DataDecoder.decodeValue(rawData, layout, "remainCount");
            cls.setRemainCount(toInt(remainCount));
            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());
            cls.setCount(count);
            if (groupData != null) {
                int len = groupData.length;
                for (int i = 0; i < len; i++) {
                    int pace = toInt(groupData[i][0]);
                    cls.addPace(pace);
                }
            }
        }
    }


    // fill sleep  record
    private static void fillUpZippingData(PedometerSleepData cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // cmd
        String cmd = DataDecoder.decodeValue(rawData, layout, "cmd");
        // The layout passed in is replaced by one chosen from cmd. "83" or "CE", matched after
        // upper-casing and only as the whole string, select the pedometerSleepData layout; any
        // other cmd gets a new upZippingData layout with mode -10 and also reads deltaUtc.
        if (isNotEmpty(cmd)) {
            LayoutFactory f = new LayoutFactory();
            if (cmd.toUpperCase(Locale.getDefault()).matches("(83)|(CE)")) {
                layout = f.create("pedometerSleepData");
            } else {
                layout = f.create("upZippingData");
                layout.mode = -10;
                String delta = DataDecoder.decodeValue(rawData, layout, "deltaUtc");
                cls.setDeltaUtc(toInt(delta));
            }
            // The row count is read with whichever layout was chosen, so this must come after the
            // replacement above.
            int count = toInt(DataDecoder.decodeValue(rawData, layout, "currentUploadingCount"));
            layout.setCount(count);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);

            String value = DataDecoder.decodeValue(rawData, layout, "utc");
            cls.setUtc(toLong(value));

            String min = DataDecoder.decodeValue(rawData, layout, "remainCount");
            cls.setRemainCount(toInt(min));
            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());

            if (groupData != null) {
                int len = groupData.length;
                // Each row's column 0 is added as one int sleep value, in row order.
                for (int i = 0; i < len; i++) {
                    int pace = toInt(groupData[i][0]);
                    cls.addSleep(pace);
                }
            }
        }
    }

    // fill heartBeatData
    private static void fillHeartBeatData(HeartBeatData cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // cmd
        DataDecoder.decodeValue(rawData, layout, "cmd");

        // Unlike the other record fillers, this one does not require a non-empty cmd: the cmd
        // value is decoded and discarded, and every setter runs even on empty data, storing 0
        // where text is absent.
        cls.setBroadcastId(deviceInfo.getBroadcastId());
        cls.setDeviceId(deviceInfo.getDeviceId());

        // type
        String type = DataDecoder.decodeValue(rawData, layout, "flag");

        cls.setType(toInt(type));

        // utc
        String utc = DataDecoder.decodeValue(rawData, layout, "utc");

        cls.setUtc(toLong(utc));


        // remainCount
        String remainCount = DataDecoder.decodeValue(rawData, layout, "remainCount");

        cls.setRemainCount(toInt(remainCount));

        // set group data length
        String count = DataDecoder.decodeValue(rawData, layout, "currentUploadingCount");
        // The upload count is stored on the object and set as the layout's row count, which must
        // happen before the decodeTable call below.
        int currentUploadingCount = toInt(count);
        cls.setCurrentUploadingCount(currentUploadingCount);

        layout.setCount(currentUploadingCount);
        // set group data

        String[][] groupData = DataDecoder.decodeTable(rawData, layout);

        if (groupData != null) {
            int len = groupData.length;
            for (int i = 0; i < len; i++) {
                // Each row pairs a heart rate in column 0 with an arrhythmia value in column 1
                // into one HeartBeat.
                int heartRate = toInt(groupData[i][0]);
                int arrhythmiaValue = toInt(groupData[i][1]);
                HeartBeat result = new HeartBeat(heartRate, arrhythmiaValue);
                cls.addBeat(result);
            }
        }
    }

    // fill 20-second step data; each row is "steps,repeatFlag" with an optional repeat count
    private static void fillTwentySecondSteps(PedometerStepBatching cls, String rawData, StructureLayout layout) {
        // The table is decoded with the layout's own row count; the interval stored on the batch
        // is always 20.
        String[][] groupData = DataDecoder.decodeTable(rawData, layout);
        cls.setTimeInterval(20);

        String utc = DataDecoder.decodeValue(rawData, layout, "utc");
        cls.setUtc(toLong(utc));

        String voltage = DataDecoder.decodeValue(rawData, layout, "batteryVoltage");
        cls.setBatteryVoltage(toFloat(voltage));

        String remainCount = DataDecoder.decodeValue(rawData, layout, "remainCount");
        cls.setRemainCount(toInt(remainCount));

        if (groupData != null) {
            int len = groupData.length;
            for (int i = 0; i < len; i++) {
                String item = groupData[i][0];
                // Column 0 must contain a comma: the text before it is the step count and the text
                // after it the repeat flag. Without a comma the flag is read from the whole text
                // and the step substring throws.
                int separator = groupData[i][0].indexOf(",");
                int repeat = 1;
                int repeatFlag = toInt(item.substring(separator + 1));
                int steps = toInt(groupData[i][0].substring(0, groupData[i][0].indexOf(",")));
                // Flag 1 means column 1 holds a repeat count: "12,1" with column 1 "3" adds 12
                // three times, "8,0" adds 8 once, and a repeat count of 0 or unparsable text adds
                // nothing.
                if (repeatFlag == 1) {
                    repeat = toInt(groupData[i][1]);
                }
                for (int j = 0; j < repeat; j++) {
                    cls.addStep(steps);
                }
            }
        }
    }

    private static WeekDay toWeekDay(int value) {
        // Expects a single bit from 0x01 (MONDAY) to 0x40 (SUNDAY); anything else, including
        // combined masks, returns null. The alarm and sedentary loops pass only single set bits,
        // so they never add null.
        WeekDay weekDay = null;
        switch (value) {
            case 0x01:
                weekDay = WeekDay.MONDAY;
                break;
            case 0x02:
                weekDay = WeekDay.TUESDAY;
                break;
            case 0x04:
                weekDay = WeekDay.WEDNESDAY;
                break;
            case 0x08:
                weekDay = WeekDay.THURSDAY;
                break;
            case 0x10:
                weekDay = WeekDay.FRIDAY;
                break;
            case 0x20:
                weekDay = WeekDay.SATURDAY;
                break;
            case 0x40:
                weekDay = WeekDay.SUNDAY;
                break;
        }
        return weekDay;
    }

    private static boolean isNotEmpty(String str) {

        // Whitespace counts as content here: " " is not empty and goes on to the parse calls.
        return str != null && str.length() > 0;
    }


    // fill heart rate data
    private static void fillCommandRecord(PedometerHeartRateData cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // cmd
        String cmd = DataDecoder.decodeValue(rawData, layout, "cmd");
        if (isNotEmpty(cmd)) {

            // Only cmd "73", in any case, marks the data as type 1; every other non-empty cmd
            // gives type 0.
            int heartRateType = ("73".equalsIgnoreCase(cmd)) ? 1 : 0;

            // set group data
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);

            cls.setHeartRateType(heartRateType);
            // utc
            String utc = DataDecoder.decodeValue(rawData, layout, "utc");


            cls.setUtc(toLong(utc));

            // min or deltaUtc
            String min = DataDecoder.decodeValue(rawData, layout, "deltaUtc");
            cls.setDeltaUtc(toInt(min));

            // remainCount

            String remainCount = DataDecoder.decodeValue(rawData, layout, "remainCount");
            cls.setRemainCount(toInt(remainCount));
            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());
            // The table was decoded with the layout's existing row count; each row's column 0
            // becomes one heart rate, in order.
            if (groupData != null) {
                int len = groupData.length;
                for (int i = 0; i < len; i++) {
                    int heartRate = toInt(groupData[i][0]);
                    cls.addHeartRate(heartRate);
                }
            }
        }
    }


    // fill heart rate statistics data
    private static void fillHeartRateStatistics(PedometerHeartRateStatisticsData cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // cmd
        String cmd = DataDecoder.decodeValue(rawData, layout, "cmd");
        // Nothing is filled unless cmd is present; only utc and the three range fields are stored,
        // plus the ids.
        if (isNotEmpty(cmd)) {
            new LayoutFactory();

            DataDecoder.decodeTable(rawData, layout);

            // utc
            String utc = DataDecoder.decodeValue(rawData, layout, "utc");


            cls.setUtc(toLong(utc));

            String rangeFirst = DataDecoder.decodeValue(rawData, layout, "heartRateRange1");
            // Each range is stored as twice the decoded integer: "45" becomes 90, and absent text
            // stays 0.
            cls.setHeartRateRangeFirst(toInt(rangeFirst) * 2);

            String min = DataDecoder.decodeValue(rawData, layout, "heartRateRange2");

            cls.setHeartRateRangeSecond(toInt(min) * 2);

            String remainCount = DataDecoder.decodeValue(rawData, layout, "heartRateRange3");

            cls.setHeartRateRangeThird(toInt(remainCount) * 2);
            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());
        }
    }

    // fill pedometer device info
    private static void fillDownloadInfo(PedometerInfo downloadInfo, String rawData, StructureLayout layout) {
        // cmd
        String cmd = DataDecoder.decodeValue(rawData, layout, "cmd");
        // Mac, model and version strings are stored as decoded. cmd then decides the heart rate
        // and time zone path: "80", "C7", "CC" and "98", upper-cased and matched as the whole
        // string, form the special group.
        if (isNotEmpty(cmd)) {
            boolean isSpecialDevice = cmd.toUpperCase(Locale.getDefault()).matches("(80)|(C7)|(CC)|(98)");
            String mac = DataDecoder.decodeValue(rawData, layout, "mac");
            downloadInfo.setMac(mac);

            String model = DataDecoder.decodeValue(rawData, layout, "model");
            downloadInfo.setModel(model);

            String softwareVersion = DataDecoder.decodeValue(rawData, layout, "softwareVersion");
            downloadInfo.setSoftwareVersion(softwareVersion);

            String hardwareVersion = DataDecoder.decodeValue(rawData, layout, "hardwareVersion");
            downloadInfo.setHardwareVersion(hardwareVersion);

            // timeZone
            String value = DataDecoder.decodeValue(rawData, layout, "currentTimeZone");
            String timeZone;
            if (!isSpecialDevice) {

                String enableValue = DataDecoder.decodeValue(rawData, layout, "heartRateCheckingFlag");

                int enable = toInt(enableValue);
                // Flag 2 reads an interval straight from the raw hex text, characters 44 to 51
                // passed to ByteUtils.hexToBytes and bytesToInt, bypassing the layout; rawData
                // shorter than 52 characters throws. Any other flag value is taken as the
                // detection switch and followed by start and end times.
                if (enable == 2) { // fill disable heart rate interval value
                    int heartInterval = ByteUtils.bytesToInt(ByteUtils.hexToBytes(rawData.substring(44, 52)));
                    downloadInfo.setDisableHeartRateInterval(heartInterval);
                } else {
                    downloadInfo.setEnableDetectionHeartRate(toBoolean(enableValue));
                    String start = DataDecoder.decodeValue(rawData, layout, "startTimeOfCheckingHeartRate");
                    downloadInfo.setDisableDetectionStartTime(start);

                    String end = DataDecoder.decodeValue(rawData, layout, "endTimeOfCheckingHeartRate");
                    downloadInfo.setDisableDetectionEndTime(end);
                }

                // Devices outside the special group pass the decoded time zone text to
                // DeviceInfoUtils.formatTimeZone unchanged.
                timeZone = DeviceInfoUtils.formatTimeZone(value);
            } else {
                // Special devices with no time zone value return here, after mac, model and
                // versions were stored but before the heart rate flag and time zone are set.
                if (value == null) {
                    return;
                }
                downloadInfo.setEnableDetectionHeartRate(false);
                // The value is read as hex, multiplied by 4 and added to 0x30, then turned back
                // into lowercase hex text: "2" gives 0x38 and is passed on as "38". Text that is
                // not hex throws NumberFormatException.
                value = Integer.toHexString(0x30 + 4 * Integer.parseInt(value, 16));
                timeZone = DeviceInfoUtils.formatTimeZone(value);
            }
            downloadInfo.setTimeZone(timeZone);
        }
    }

    // fill glucose data
    private static void fillGlucoseData(BloodGlucoseData cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        cls.setDeviceId(deviceInfo.getDeviceId());
        cls.setBroadcastId(deviceInfo.getBroadcastId());
        // flag, bit 2 holds the unit
        String flag = DataDecoder.decodeValue(rawData, layout, "flag");
        // Bit 2 of the flag chooses the unit: flag 4 gives (4 >> 2) & 1 = 1 and MOL_PER_L, while
        // flag 3 gives 0 and keeps KG_PER_L.
        int flagValue = toInt(flag);
        System.err.println("flag:" + flagValue);
        int unitByte = (flagValue >> 2) & 0x01;
        BloodGlucoseMeasureUnit unit = BloodGlucoseMeasureUnit.KG_PER_L;
        System.err.println("unitByte:" + unitByte);
        if (unitByte == 1) unit = BloodGlucoseMeasureUnit.MOL_PER_L;

        //utc
        String utc = DataDecoder.decodeValue(rawData, layout, "utc");
        // The time is parsed with toInt, so text beyond int range reaches setUtc as 0.
        int utcValue = toInt(utc);

        String glucose = DataDecoder.decodeValue(rawData, layout, "glucoseConcentration");

        // toFloat catches nothing, so non-numeric concentration text throws NumberFormatException
        // out to the caller of parse.
        float glucoseValue = toFloat(glucose);

        cls.setUtc(utcValue);
        cls.setUnit(unit);
        cls.setGlucoseConcentration(glucoseValue);


    }


    // fill body building data
    private static void fillBodyBuildingData(BodyBuildingData cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // Same sequence as fillFootballData for BodyBuildingData; the raw string is also written
        // to standard error after the pause count is decoded.
        String countStr = DataDecoder.decodeValue(rawData, layout, "pauseTimes");
        System.err.println("rawData:" + rawData);
        int count = toInt(countStr);

        if (count != -1) {
            layout.setCount(count * 2);
            String[][] groupData = DataDecoder.decodeTable(rawData, layout);

            String value = DataDecoder.decodeValue(rawData, layout, "time");
            cls.setTotalTime(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "steps");
            //  Up to the numerical ranges ,you should filter the invalid value of high a byte.
            if ((toInt(value) & 0x00ff0000) != 0x00ff0000) {
                cls.setStepCount(toInt(value));
            }

            value = DataDecoder.decodeValue(rawData, layout, "calories");
            //    Up to the numerical ranges ,you should filter the invalid value of high two byte.
            if ((int) (toLong(value) & ~0xffffL) != 0xffff0000) {
                cls.setCalories(toFloat(value) * 0.1f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "maxHR");
            cls.setMaxHR(toInt(value));

            value = DataDecoder.decodeValue(rawData, layout, "avgHR");
            cls.setAvgHR(toInt(value));

            // Up to the numerical ranges ,you should filter the invalid value of high a byte.
            value = DataDecoder.decodeValue(rawData, layout, "maxSpeed");
            if ((toInt(value) & 0x8000) != 0x8000) {
                cls.setMaxSpeed(toInt(value) * 0.01f);
            }

            // Up to the numerical ranges ,you should filter the invalid value of high a byte.
            value = DataDecoder.decodeValue(rawData, layout, "avgSpeed");
            if ((toInt(value) & 0x8000) != 0x8000) {
                cls.setAvgSpeed(toInt(value) * 0.01f);
            }

            value = DataDecoder.decodeValue(rawData, layout, "distance");
            // Up to the numerical ranges ,you should filter the invalid value of high two byte.
            if ((int) (toLong(value) & ~0xffffL) != 0xffff0000) {
                cls.setDistance((int) toLong(value));
            }
            cls.setBroadcastId(deviceInfo.getBroadcastId());
            cls.setDeviceId(deviceInfo.getDeviceId());
            if (groupData != null && groupData.length > 0) {
                int len = groupData.length;
                long lastUtc = toLong(groupData[0][0]);
                for (int i = 1; i < len; i++) {
                    long utc = toLong(groupData[i][0]);
                    SportsState2 item = new SportsState2();
                    item.setStartUtc(lastUtc);
                    item.setEndUtc(utc);
                    int statusEnd = i % 2;
                    item.setStatus(statusEnd);

                    cls.addState(item);

                    lastUtc = utc;
                }
            }
        }


    }



    // fill swimming data
    private static void fillSwimmingData(SwimmingData cls, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {

        // Only summary fields are read, with no table: start, end and total time and the lap count
        // through toInt, and calories as tenths, so "87" becomes 8.7.
        String start = DataDecoder.decodeValue(rawData, layout, "startUtc");
        cls.setStartUtc(toInt(start));

        String end = DataDecoder.decodeValue(rawData, layout, "endUtc");
        cls.setEndUtc(toInt(end));

        String totalTime = DataDecoder.decodeValue(rawData, layout, "totalTime");
        cls.setTotalTime(toInt(totalTime));

        String laps = DataDecoder.decodeValue(rawData, layout, "laps");
        cls.setLaps(toInt(laps));

        String calories = DataDecoder.decodeValue(rawData, layout, "totalCalories");
        cls.setCalorie(toInt(calories) * 0.1f);
        cls.setBroadcastId(deviceInfo.getBroadcastId());
        cls.setDeviceId(deviceInfo.getDeviceId());


    }

    /**
     * Maps null, empty and "null" in any case to 0. Unlike toInt it catches nothing, so "abc"
     * throws NumberFormatException up through parse or parseList, neither of which catches it;
     * Float.parseFloat also accepts forms such as "1e3".
     */
    private static float toFloat(String s) {
        float f = 0;
        if (isNotEmpty(s)) {
            if (s != null) {
                if (!s.equalsIgnoreCase("null")) {
                    f = Float.parseFloat(s);
                }
            }
        }
        return f;
    }

    /**
     * True only when the text parses to exactly 1: "0", "2", empty and "null" give false, and
     * non-integer text such as "true" throws NumberFormatException.
     */
    private static boolean toBoolean(String s) {
        boolean f = false;
        if (isNotEmpty(s)) {
            if (s != null) {
                if (!s.equalsIgnoreCase("null")) {
                    f = Integer.parseInt(s) == 1;
                }
            }
        }
        return f;
    }

    /**
     * Same rules as toFloat with Long.parseLong: absent text gives 0 and malformed text throws.
     * Values up to 9223372036854775807 parse, so the masks in the sport fillers can see bits above
     * 31.
     */
    private static long toLong(String s) {
        long f = 0;
        if (isNotEmpty(s)) {
            if (s != null) {
                if (!s.equalsIgnoreCase("null")) {
                    f = Long.parseLong(s);
                }
            }
        }
        return f;
    }

    // fill call reminder info
    private static void fillCallingRemind(PedometerCallReminderInfo callReminderInfo, String rawData, StructureLayout layout, LsDeviceInfo deviceInfo) {
        // cmd is set to 1 whatever the data holds; the remaining fields are decoded by name, with
        // remindType passed through toVibrationMode so that unknown codes become continuous
        // vibration.
        callReminderInfo.setCmd(1);
        String value = DataDecoder.decodeValue(rawData, layout, "remindSwitch");
        callReminderInfo.setEnable(toBoolean(value));

        value = DataDecoder.decodeValue(rawData, layout, "remindDelay");
        callReminderInfo.setDelay(toInt(value));


        value = DataDecoder.decodeValue(rawData, layout, "remindType");
        VibrationMode vibrationMode = toVibrationMode(toInt(value));
        callReminderInfo.setVibrationMode(vibrationMode);

        value = DataDecoder.decodeValue(rawData, layout, "remindTime");
        callReminderInfo.setTime(toInt(value));

        value = DataDecoder.decodeValue(rawData, layout, "remindStrengthA");
        callReminderInfo.setPatternA(toInt(value));

        value = DataDecoder.decodeValue(rawData, layout, "remindStrengthB");
        callReminderInfo.setPatternB(toInt(value));
    }

    public static List parseList(Class targetCls, HandlerMessage message) {
        // Builds many records from one message, only for PedometerBatching and PedometerData; any
        // other class gets an empty list. Only the two reflective exceptions are caught, so
        // conversion or substring errors propagate, and a reflective failure partway through
        // returns the items built so far.
        LsDeviceInfo deviceInfo = message.getDeviceInfo();
        String rawData = (String) message.getObj();
        List list = new ArrayList();
        LayoutFactory factory = new LayoutFactory();
        try {
            if (targetCls == PedometerBatching.class) {
                StructureLayout layout = factory.create("pedometerMeasurementPerTime");
                // For batching, the table is decoded before cmd is checked; items are built only
                // when the table is non-null and cmd is non-empty.
                String[][] groupData = DataDecoder.decodeTable(rawData, layout);
                String cmd = DataDecoder.decodeValue(rawData, layout, "cmd");
                // cmd "57", in any case, marks every item from this message as type 1; any other
                // cmd gives 0.
                int typeFlag = ("57".equalsIgnoreCase(cmd)) ? 1 : 0;
                if (groupData != null && isNotEmpty(cmd)) {
                    int len = groupData.length;
                    for (int i = 0; i < len; i++) {
                        Object obj = targetCls.newInstance();
                        PedometerBatching item = (PedometerBatching) obj;
                        item.setType(typeFlag);
                        // Columns are fixed: number, utc, kilocalories, distance, steps, heart
                        // rate, the comma triple and voltage. Kilocalories come before distance
                        // here, the reverse of the order fillPedometerData reads.
                        item.setNo(toInt(groupData[i][0]));
                        item.setUtc(toLong(groupData[i][1]));
                        item.setKiloCalories(toFloat(groupData[i][2]));
                        item.setDistanceM(toFloat(groupData[i][3]));
                        item.setSteps(toInt(groupData[i][4]));
                        item.setHeartRate(toInt(groupData[i][5]));

                        // Column 6 is split as in fillPedometerData: "90,45,1" gives cadence 90,
                        // duration 45 and count 1, and the column needs at least two commas.
                        item.setRunningCadence(toInt(groupData[i][6].substring(0, groupData[i][6].indexOf(","))));
                        item.setRunningDuration(toInt(groupData[i][6].substring(groupData[i][6].indexOf(",") + 1, groupData[i][6].lastIndexOf(","))));
                        item.setRunningCount(toInt(groupData[i][6].substring(groupData[i][6].lastIndexOf(",") + 1)));

                        item.setVoltage(toFloat(groupData[i][7]));

                        list.add(obj);
                    }
                }
            } else if (targetCls == PedometerData.class) {
                StructureLayout layout = factory.create("pedometerMeasurementPerTime");
                String cmd = DataDecoder.decodeValue(rawData, layout, "cmd");
                if (isNotEmpty(cmd)) {
                    String[][] groupData;
                    // cmd "8B" or "C9" switches to the pedometerMeasurementDetail layout for the
                    // rows; otherwise the per-time layout that was used to read cmd also decodes
                    // them.
                    if (cmd.toUpperCase(Locale.getDefault()).matches("(8B)|(C9)")) {
                        layout = factory.create("pedometerMeasurementDetail");
                        groupData = DataDecoder.decodeTable(rawData, layout);
                    } else {
                        groupData = DataDecoder.decodeTable(rawData, layout);
                    }
                    if (groupData != null) {
                        int len = groupData.length;
                        for (int i = 0; i < len; i++) {
                            Object obj = targetCls.newInstance();
                            PedometerData item = (PedometerData) obj;
                            // Each row is filled by fillPedometerData, which picks its starting
                            // column from the row length and takes the ids and battery percentage
                            // from deviceInfo.
                            fillPedometerData(item, groupData[i], deviceInfo);
                            list.add(obj);
                        }
                    }
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return list;
    }


}
