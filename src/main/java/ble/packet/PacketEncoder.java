/*
 * Builds the byte arrays that the app writes to a connected device, and parses the few text and
 * hex values those packets need. Most builders take the lead byte from a PacketProfile command
 * value and append fields cut to their low eight bits. Some builders instead join hex text (a
 * two-byte command, flag pairs, values) and convert the whole string through ByteUtils at the end.
 * handleReceivedCommand goes the other way: it checks an incoming seven-byte command, acts on it
 * through TelephonyUtils, and returns a seven-byte reply. Helpers such as parseHours,
 * parseMinutes, durationMinutes, encodeWeekDays and computeHeartRateZones are shared by several
 * builders. The class keeps no mutable state, so its methods can be called in any order.
 */
package ble.packet;

import android.content.Context;
import android.text.TextUtils;

import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.CharacteristicQueues;
import app.ble.pedometer.util.DeviceInfoUtils;
import app.ble.pedometer.util.TelephonyUtils;

import com.calrovia.ble.bean.AlarmClockInfo;
import com.calrovia.ble.bean.BehaviorRemindInfo;
import com.calrovia.ble.bean.DeviceCountInfo;
import com.calrovia.ble.bean.DeviceFlashInfo;
import com.calrovia.ble.bean.DeviceFunctionSwitchInfo;
import com.calrovia.ble.bean.DeviceMessage;
import com.calrovia.ble.bean.DeviceResponseInfo;
import com.calrovia.ble.bean.FlashSegment;
import com.calrovia.ble.bean.IntPair;
import com.calrovia.ble.bean.ItemList;
import com.calrovia.ble.bean.PedometerAntiLostInfo;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerEncourageInfo;
import com.calrovia.ble.bean.PedometerEventReminder;
import com.calrovia.ble.bean.PedometerHeartRateAlert;
import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.SportsNotify;
import com.calrovia.ble.bean.TimeRange;
import com.calrovia.ble.bean.ValueHolder;
import com.calrovia.ble.bean.WeatherFuture;
import com.calrovia.ble.bean.WeightTarget;
import com.calrovia.ble.bean.WeightTimeInfo;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.AutoRecognitionConfig;
import com.calrovia.ble.bean.constant.BindUserState;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceFunctionType;
import com.calrovia.ble.bean.constant.DeviceLanguage;
import com.calrovia.ble.bean.constant.DeviceRegisterState;
import com.calrovia.ble.bean.constant.DialPeaceStyle;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.HourSystem;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.MessageRemindCmd;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PairedConfirmState;
import com.calrovia.ble.bean.constant.PedometerEncourageType;
import com.calrovia.ble.bean.constant.PedometerPage;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerTargetState;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;
import com.calrovia.ble.bean.constant.PhoneGpsStatus;
import com.calrovia.ble.bean.constant.ReminderType;
import com.calrovia.ble.bean.constant.UnitType;
import com.calrovia.ble.bean.constant.VibrationMode;
import com.calrovia.ble.bean.constant.WeekDay;
import com.calrovia.ble.base.log.BleLogger;
import com.calrovia.ble.config.BasePushMessage;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds only constants and static builders. Every method derives its result from its arguments,
 * PacketProfile values and the ByteUtils, DeviceInfoUtils and CharacteristicQueues helpers.
 */
public final class PacketEncoder {

    /**
     * Public integer codes exposed to callers. CODE_30001 and CODE_30001_ALT hold the same value,
     * so a check against either one matches both.
     */
    public static final int CODE_10001 = 10001;
    public static final int CODE_10002 = 10002;
    public static final int CODE_10003 = 10003;
    public static final int CODE_20001 = 20001;
    public static final int CODE_20002 = 20002;
    public static final int CODE_20003 = 20003;
    public static final int CODE_30001 = 30001;
    public static final int CODE_5555555 = 5555555;

    public static final int CODE_30001_ALT = 30001;

    public static final String DEFAULT_HOUR_TEXT = "08";
    public static final String SUFFIX_CODE_TEXT = "02";

    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;

    /**
     * These constants are used both as lead command bytes (33, 32, 34, 83 and 2 start token, key,
     * header and value packets) and as array lengths or flag bits (BYTE_VALUE_5 sizes the
     * five-byte token packets; 1, 2, 4, 8 and 32 are OR-ed into masks). Changing one changes every
     * packet that uses it.
     */
    public static final byte BYTE_VALUE_1 = (byte) 1;
    public static final byte BYTE_VALUE_2 = (byte) 2;
    public static final byte BYTE_VALUE_3 = (byte) 3;
    public static final byte BYTE_VALUE_4 = (byte) 4;
    public static final byte BYTE_VALUE_5 = (byte) 5;
    public static final byte BYTE_VALUE_6 = (byte) 6;
    public static final byte BYTE_VALUE_7 = (byte) 7;
    public static final byte BYTE_VALUE_8 = (byte) 8;
    public static final byte BYTE_VALUE_9 = (byte) 9;
    public static final byte BYTE_VALUE_32 = (byte) 32;
    public static final byte BYTE_VALUE_33 = (byte) 33;
    public static final byte BYTE_VALUE_34 = (byte) 34;
    public static final byte BYTE_VALUE_64 = (byte) 64;
    public static final byte BYTE_VALUE_65 = (byte) 65;
    public static final byte BYTE_VALUE_66 = (byte) 66;
    public static final byte BYTE_VALUE_67 = (byte) 67;
    public static final byte BYTE_VALUE_68 = (byte) 68;
    public static final byte BYTE_VALUE_80 = (byte) 80;
    public static final byte BYTE_VALUE_81 = (byte) 81;
    public static final byte BYTE_VALUE_82 = (byte) 82;
    public static final byte BYTE_VALUE_83 = (byte) 83;
    public static final byte BYTE_VALUE_0 =  (byte) 0;
    /**
     * Each of these equals the constant without the suffix, so either can be used.
     */
    public static final byte BYTE_VALUE_1_ALT = (byte) 1;
    public static final byte BYTE_VALUE_2_ALT = (byte) 2;
    public static final byte BYTE_VALUE_3_ALT = (byte) 3;

    /**
     * Used as the default heart-rate detection end time. It has no colon, so parseHours and
     * parseMinutes turn it into 0 and 0.
     */
    public static final String EMPTY_TEXT = "";

    /**
     * Chooses a weight-scale builder from the config type and wraps its bytes in a BasePushMessage
     * whose pushType names the command. Returns null when config is null or when no branch
     * matches.
     */
    public static BasePushMessage buildConfigPacket(DeviceConfigInfoType configType, Object config) {
        if (config == null) {
            return null;
        }
        BasePushMessage message = null;
        byte[] pushData = null;
        // Each branch needs both the matching enum constant and a config of the matching class. If
        // the type is paired with an object of another class, no branch matches and the method
        // returns null rather than casting.
        if (DeviceConfigInfoType.A6_WEIGHT_SCALE_USER_INFO == configType
                && config instanceof WeightUserInfo) {
            message = new BasePushMessage();
            message.pushType = PacketProfile.PUSH_USER_INFO_TO_WEIGHT_FOR_A6;
            pushData = buildWeightUserInfoPacket((WeightUserInfo) config);
        } else if (DeviceConfigInfoType.A6_WEIGHT_SCALE_TARGET == configType
                && config instanceof WeightTarget) {
            message = new BasePushMessage();
            message.pushType = PacketProfile.PUSH_TARGET_TO_WEIGHT_FOR_A6;
            pushData = buildWeightTargetPacket((WeightTarget) config);
        } else if (DeviceConfigInfoType.A6_WEIGHT_SCALE_TIME == configType
                && config instanceof WeightTimeInfo) {
            message = new BasePushMessage();
            message.pushType = PacketProfile.PUSH_TIME_TO_WEIGHT_FOR_A6;
            pushData = buildWeightTimePacket((WeightTimeInfo) config);
        } else if (DeviceConfigInfoType.A6_WEIGHT_SCALE_UNIT == configType
                && config instanceof UnitType) {
            message = new BasePushMessage();
            message.pushType = PacketProfile.PUSH_UNIT_TO_WEIGHT_FOR_A6;
            pushData = buildWeightUnitPacket((UnitType) config);
        }
        // pushData is attached only when a branch created the message. This keeps the unmatched
        // case a plain null return.
        if (message != null) {
            message.pushData = pushData;
        }
        return message;
    }

    /**
     * Maps the app's message category to the device reminder command written into call and message
     * reminder packets.
     */
    public static MessageRemindCmd toMessageRemindCmd(MessageType messageType) {
        // A null type gets the same command as ALL. Callers can therefore pass an unresolved type
        // without a null check.
        if (messageType == null) {
            return MessageRemindCmd.DefaultMessage;
        }
        switch (messageType) {
            case ALL:
                return MessageRemindCmd.DefaultMessage;
            case QQ:
                return MessageRemindCmd.QQ;
            case FACEBOOK:
                return MessageRemindCmd.FaceBook;
            case TWITTER:
                return MessageRemindCmd.Twitter;
            case LINE:
                return MessageRemindCmd.Line;
            case WECHAT:
                return MessageRemindCmd.Wechat;
            case SMS:
                return MessageRemindCmd.Sms;
            case GMAIL:
                return MessageRemindCmd.Gmail;
            case KAKAO:
                return MessageRemindCmd.Kakao;
            case WHATSAPP:
                return MessageRemindCmd.WhatsApp;
            case INCOMING_CALL:
                return MessageRemindCmd.IncomingCall;
            case SE_WELLNESS:
                return MessageRemindCmd.SeWellness;
            case INSTAGRAM:
                return MessageRemindCmd.Instagram;
            // Any MessageType not listed above becomes MessageRemindCmd.Unknown.
            default:
                return MessageRemindCmd.Unknown;
        }
    }

    /**
     * Produces five bytes: lead byte 33, then a new random int in big-endian order. A fresh Random
     * is created on each call, so no token is reused from earlier calls.
     */
    public static byte[] buildRandomTokenPacket() {
        byte[] result = new byte[BYTE_VALUE_5];
        Random random = new Random();
        int token = random.nextInt();

        result[0] = BYTE_VALUE_33;
        // Each field is masked, shifted and cast to a byte. The cast keeps only the low eight
        // bits, so sign extension from the arithmetic shift does not matter. For a token of
        // 0x12345678 the packet is 33, 0x12, 0x34, 0x56, 0x78.
        result[1] = (byte) ((token & 0xFF000000) >> 24);
        result[2] = (byte) ((token & 0x00FF0000) >> 16);
        result[3] = (byte) ((token & 0x0000FF00) >> 8);
        result[4] = (byte) ((token & 0x000000FF));
        return result;
    }

    /**
     * Three bytes: 87, the low eight bits of value, and a third byte left at zero. For example,
     * 300 is sent as 44.
     */
    public static byte[] buildValuePacket(int value) {
        byte[] result = new byte[BYTE_VALUE_3];
        result[0] = 87;
        result[1] = (byte) value;
        return result;
    }

    /**
     * Three bytes: the command, then min and max, each reduced to its low eight bits.
     */
    public static byte[] buildHeartRateRangePacket(int min, int max) {
        byte[] result = new byte[3];
        result[0] = (byte) PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE.getCommndValue();
        result[1] = (byte) (0xFF & min);
        result[2] = (byte) (0xFF & max);
        return result;
    }

    /**
     * Lays out one reminder: index, optional type, content length, content, enable flag, hour,
     * minute, weekday mask, vibration mode, capped duration and the two intensities. Returns 10
     * bytes plus the content length, or 11 plus the content length for the PUSH_REMINDER command.
     */
    private static byte[] buildReminderBody(int commandValue, PedometerEventReminder info) {
        int contentLimit = 24;
        // The content is first cut by ByteUtils.truncate with a limit of 24. It is then encoded
        // with the platform default charset. The length byte therefore counts encoded bytes, which
        // can be more than the character count.
        String contentText = ByteUtils.truncate(info.reminderContent, contentLimit);
        byte[] contentBytes = contentText.getBytes();
        int contentLen = contentBytes.length;
        byte[] result = new byte[10 + contentBytes.length];
        int index = 0;
        // Only the PUSH_REMINDER layout carries the reminder type after the index. The array is
        // reallocated one byte larger so the later fields keep their positions. With 5 content
        // bytes the body is 16 bytes instead of 15.
        if (commandValue == PacketProfile.PUSH_REMINDER.getCommndValue()) {
            result = new byte[11 + contentBytes.length];
            result[index++] = (byte) info.index;
            result[index++] = (byte) info.reminderType.getValue();
        } else {
            result[index++] = (byte) info.index;
        }
        result[index++] = (byte) contentLen;
        System.arraycopy(contentBytes, 0, result, index, contentBytes.length);
        index += contentBytes.length;
        result[index++] = (byte) (info.enable ? BYTE_VALUE_1 : BYTE_VALUE_0);
        result[index++] = (byte) info.hour;
        result[index++] = (byte) info.min;
        result[index++] = encodeWeekDays(info.repeatDay);
        result[index++] = (byte) info.vibrationMode.getValue();
        // The duration is capped at 60 before the cast. Smaller values, including negative ones,
        // pass through unchanged.
        int vibrationDuration = info.vibrationDuration;
        if (vibrationDuration > 60) {
            vibrationDuration = 60;
        }
        result[index++] = (byte) vibrationDuration;
        result[index++] = (byte) info.vibrationIntensity1;
        result[index++] = (byte) info.vibrationIntensity2;
        return result;
    }

    /**
     * Builds a fixed 19-byte frame: lead byte 3, the index byte, then up to 16 UTF-8 text bytes.
     * The padding loop runs to the end of the array, so every unused byte, including the last one,
     * holds 32. Returns null for null content.
     */
    public static byte[] buildTextFrame(int index, String content) {
        if (content == null) {
            return null;
        }
        int headerSize = 2;
        int checksumSize = 1;
        byte[] result = new byte[16 + headerSize + checksumSize];
        try {
            byte[] contentBytes = content.getBytes("UTF-8");
            // the frame holds 16 text bytes: longer text is cut after its last whole character that fits
            int contentLength = Math.min(contentBytes.length, 16);
            // For example, six three-byte characters give 18 bytes. contentLength starts at 16.
            // Byte 16 is a continuation byte, so the count drops to 15, where the sixth character
            // begins. The frame then holds five whole characters.
            while (contentLength < contentBytes.length && (contentBytes[contentLength] & 0xC0) == 0x80) {
                contentLength--;
            }
            result[0] = 3;
            result[1] = (byte) index;
            for (int i = 0; i < contentLength; i++) {
                result[i + headerSize] = contentBytes[i];
            }
            // pad the rest of the frame with spaces
            for (int i = headerSize + contentLength; i < result.length; i++) {
                result[i] = 32;
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this null return is reached
            // only if getBytes still throws.
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Packet layout is command, age, then six zone bounds as single bytes, for 8 bytes in all. The
     * bounds come from computeHeartRateZones unless the caller supplies at least three pairs.
     */
    public static byte[] buildHeartRateZonesPacket(int age, List<IntPair> ranges) {
        int[] heartRateRange = null;
        // An age outside 1..70 is replaced by 40 before it is used. The replacement affects both
        // the age byte and the zone formula.
        if (age < 1 || age > 70) {
            age = 40;
        }
        int commandCode = PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE_FOR_AGE.getCommndValue();
        int ageLimit = age & 0xFF;
        heartRateRange = computeHeartRateZones(age);
        // Caller pairs replace the computed bounds only when there are at least three. With fewer
        // pairs, all three zones stay computed, and pairs beyond the third are ignored. Pair i
        // fills slots 2i and 2i+1.
        if (ranges != null && ranges.size() >= 3) {
            for (int i = 0; i < 3; i++) {
                heartRateRange[i * 2] = ranges.get(i).first;
                heartRateRange[i * 2 + 1] = ranges.get(i).second;
            }
        }
        // Each bound keeps only its low eight bits, so values above 255 wrap.
        byte[] rangeBytes = new byte[heartRateRange.length];
        for (int i = 0; i < heartRateRange.length; i++) {
            rangeBytes[i] = (byte) (heartRateRange[i] & 0xFF);
        }
        byte[] result = new byte[2 + rangeBytes.length];
        result[0] = (byte) commandCode;
        result[1] = (byte) ageLimit;
        System.arraycopy(rangeBytes, 0, result, 2, rangeBytes.length);
        return result;
    }

    /**
     * Joins hex text: the two-byte command, then config and the 0/1 flag, each passed through
     * padLeft with width 2. config is written as decimal digits into the hex string. A config of
     * 12 therefore contributes the characters 12, not the hex value of twelve.
     */
    public static byte[] buildMeasureSettingPacket(int config, boolean enabled) {
        String commandCode = ByteUtils.toHexString(ByteUtils.shortToBytes((short) PacketProfile.DEVICE_A6_MEASURE_SETTING.getCommndValue()));
        String configValue = ByteUtils.padLeft(config + "", 2);
        String enabledValue = ByteUtils.padLeft((enabled ? 1 : 0) + "", 2);
        String codeString = new StringBuffer().append(commandCode).append(configValue).append(enabledValue).toString();
        return ByteUtils.hexCharsToBytes(codeString.toCharArray());
    }

    /**
     * Six bytes: the command first and the state value last. Bytes 1 to 4 stay zero.
     */
    public static byte[] buildControlStatusPacket(ValueHolder state) {
        int commandCode = PacketProfile.PUSH_CONTROL_STATUS.getCommndValue();
        byte[] result = new byte[6];
        result[0] = (byte) commandCode;
        result[5] = (byte) state.value;
        return result;
    }

    /**
     * Builds a 15-byte user profile: command, clear-data flag, weight (4 bytes), height (4 bytes),
     * target state, and weekly target (4 bytes). Returns null for null input.
     */
    public static byte[] buildPedometerUserInfoPacket(PedometerUserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        int commandValue = PacketProfile.PUSH_USER_INFO_TO_PEDOMETER.getCommndValue();
        byte[] result = new byte[15];
        int index = 0;
        result[index++] = (byte) commandValue;
        // The clear-data byte defaults to 0 and becomes 1 only when isClearData is set.
        result[index] = 0;
        if (userInfo.isClearData) {
            result[index] = 1;
        }
        index++;
        float weightValue = userInfo.weight;
        // A positive weight is clamped to 5..300 before floatToHex, so 350 is sent as 300 and 3.2
        // as 5. Only the first four decoded bytes are written.
        if (weightValue > 0) {
            if (weightValue > 300) {
                weightValue = 300;
            }
            if (weightValue < 5) {
                weightValue = 5;
            }
            byte[] weightBytes = ByteUtils.hexToBytes(ByteUtils.floatToHex(weightValue));
            result[index] = weightBytes[0];
            index++;
            result[index] = weightBytes[1];
            index++;
            result[index] = weightBytes[2];
            index++;
            result[index] = weightBytes[3];
            index++;
        } else {
            result[index] = (byte) 0xFF;
            index++;
            result[index] = 0;
            index++;
            result[index] = (byte) 2;
            index++;
            result[index] = (byte) 0x58;
            index++;
        }
        float heightValue = userInfo.height;
        // A positive height is clamped to 0.5..3 in the same way as weight; for example, 4.0 is
        // sent as 3.
        if (heightValue > 0) {
            if (heightValue > 3) {
                heightValue = 3;
            }
            if (heightValue < 0.5) {
                heightValue = (float) 0.5;
            }
            byte[] heightBytes = ByteUtils.hexToBytes(ByteUtils.floatToHex(heightValue));
            result[index] = heightBytes[0];
            index++;
            result[index] = heightBytes[1];
            index++;
            result[index] = heightBytes[2];
            index++;
            result[index] = heightBytes[3];
            index++;
        } else {
            result[index] = (byte) 0xFE;
            index++;
            result[index] = 0;
            index++;
            result[index] = 0;
            index++;
            result[index] = (byte) 0xAF;
            index++;
        }
        // A null target state is sent as 0.
        PedometerTargetState state = userInfo.targetState;
        result[index++] = (byte) (state == null ? 0 : state.getValue());
        String hexValue = "";
        // A STEP target is sent as an integer in hex, other targets as floats. For 100000 steps,
        // Long.toHexString gives 186a0, which padHex widens to eight digits, so four bytes result.
        if (userInfo.targetState == PedometerTargetState.STEP) {
            hexValue = Long.toHexString(userInfo.weekTargetSteps);
            hexValue = ByteUtils.padHex(hexValue, 8);
        } else if (userInfo.targetState == PedometerTargetState.CALORIES_KAL) {
            hexValue = ByteUtils.floatToHex(userInfo.weekTargetCalories);
        } else if (userInfo.targetState == PedometerTargetState.DISTANCE_M) {
            hexValue = ByteUtils.floatToHex(userInfo.weekTargetDistance);
        } else if (userInfo.targetState == PedometerTargetState.EXERCISE_AMOUNT) {
            hexValue = ByteUtils.floatToHex(userInfo.weekTargetExerciseAmount);
        }
        byte[] targetBytes = new byte[4];
        // A null or unlisted target state leaves hexValue empty. The four target bytes then stay
        // zero.
        if (hexValue != null && hexValue.length() > 1) {
            targetBytes = ByteUtils.hexToBytes(hexValue);
        }
        result[index++] = targetBytes[0];
        result[index++] = targetBytes[1];
        result[index++] = targetBytes[2];
        result[index++] = targetBytes[3];
        return result;
    }

    /**
     * Packet layout is command, a four-byte total, the item count, and five bytes per forecast:
     * state, two temperatures, and a two-byte AQI. Returns null when the ItemList is empty or its
     * items are null.
     */
    public static byte[] buildWeatherPacket(ItemList weatherInfo) {
        if (CharacteristicQueues.isEmpty(weatherInfo) || weatherInfo.items == null) {
            return null;
        }
        int commandValue = PacketProfile.PUSH_WEATHER.getCommndValue();
        List<WeatherFuture> futures = weatherInfo.items;
        byte[] result = null;
        // An empty items list yields a one-byte packet that holds only the command.
        if (futures.size() > 0) {
            // The size is 1 command byte, 4 total bytes and 1 count byte, plus 5 per item. Three
            // forecasts give 6 + 15 = 21 bytes.
            result = new byte[BYTE_VALUE_6 + (futures.size()) * BYTE_VALUE_5];
            int index = 0;
            result[index++] = (byte) commandValue;
            byte[] headerBytes = ByteUtils.intToBytes(weatherInfo.total);
            System.arraycopy(headerBytes, 0, result, index, headerBytes.length);
            index += headerBytes.length;
            // The count byte holds the list size cut to eight bits.
            result[index++] = (byte) futures.size();
            for (int i = 0; i < futures.size(); i++) {
                WeatherFuture future = futures.get(i);
                result[index++] = (byte) future.weatherState.getCommand();
                result[index++] = (byte) future.temperature1;
                result[index++] = (byte) future.temperature2;
                byte[] aqiBytes = ByteUtils.shortToBytes((short) future.aqi);
                System.arraycopy(aqiBytes, 0, result, index, aqiBytes.length);
                index += aqiBytes.length;
            }
        } else {
            result = new byte[BYTE_VALUE_1];
            result[0] = (byte) commandValue;
        }
        return result;
    }

    /**
     * Builds hex text: the two-byte command, then a flag byte, then only the values whose flags
     * are set, in fixed order. The flags are first 1, second 2, third 4, fourth 8, fifth 16 and
     * sixth 32. With hasFirst and hasFourth set, the flag byte is 09, followed by one byte and
     * then four bytes.
     */
    public static byte[] buildDeviceResponsePacket(DeviceResponseInfo responseInfo) {
        String command = ByteUtils.toHexString(ByteUtils.shortToBytes((short) PacketProfile.DEVICE_A6_RESPONSE_INIT.getCommndValue()));
        StringBuffer packetCode = new StringBuffer();
        packetCode.append(command);
        int bit = 0;
        if (responseInfo.hasFirst) {
            bit = bit | BYTE_VALUE_1;
        }
        if (responseInfo.hasSecond) {
            bit = bit | BYTE_VALUE_2;
        }
        if (responseInfo.hasThird) {
            bit = bit | BYTE_VALUE_4;
        }
        if (responseInfo.hasFourth) {
            bit = bit | BYTE_VALUE_8;
        }
        if (responseInfo.hasFifth) {
            bit = bit | 16;
        }
        if (responseInfo.hasSixth) {
            bit = bit | BYTE_VALUE_32;
        }
        // The mask is written as two hex characters before any value. The receiver can read the
        // mask to know which fields follow.
        String codeValue = Integer.toHexString(0xFF & bit);
        codeValue = ByteUtils.padLeft(codeValue, 2);
        packetCode.append(codeValue);
        if (responseInfo.hasFirst) {
            // The first, second, third and fifth values are written through Integer.toHexString
            // and padLeft. Each fills one byte's pair of characters when the value is between 0
            // and 255.
            codeValue = Integer.toHexString(responseInfo.firstValue);
            codeValue = ByteUtils.padLeft(codeValue, 2);
            packetCode.append(codeValue);
        }
        if (responseInfo.hasSecond) {
            codeValue = Integer.toHexString(responseInfo.secondValue);
            codeValue = ByteUtils.padLeft(codeValue, 2);
            packetCode.append(codeValue);
        }
        if (responseInfo.hasThird) {
            codeValue = Integer.toHexString(responseInfo.thirdValue);
            codeValue = ByteUtils.padLeft(codeValue, 2);
            packetCode.append(codeValue);
        }
        if (responseInfo.hasFourth) {
            // The fourth value is the only one sent as a full four-byte int.
            byte[] fourthBytes = ByteUtils.intToBytes(responseInfo.fourthValue);
            codeValue = ByteUtils.toHexString(fourthBytes);
            packetCode.append(codeValue);
        }
        if (responseInfo.hasFifth) {
            codeValue = Integer.toHexString(responseInfo.fifthValue);
            codeValue = ByteUtils.padLeft(codeValue, 2);
            packetCode.append(codeValue);
        }
        // The sixth section is always 7 bytes: sixthValue as two bytes, then extraA through
        // extraE, each cut to eight bits.
        if (responseInfo.hasSixth) {
            int index = 0;
            int bodyLength = 7;
            byte[] body = new byte[bodyLength];
            byte[] bytes = ByteUtils.shortToBytes((short) responseInfo.sixthValue);
            System.arraycopy(bytes, 0, body, index, bytes.length);
            index += bytes.length;
            body[index] = (byte) (0xFF & responseInfo.extraA);
            index++;
            body[index] = (byte) (0xFF & responseInfo.extraB);
            index++;
            body[index] = (byte) (0xFF & responseInfo.extraC);
            index++;
            body[index] = (byte) (0xFF & responseInfo.extraD);
            index++;
            body[index] = (byte) (0xFF & responseInfo.extraE);
            codeValue = ByteUtils.toHexString(body);
            packetCode.append(codeValue);
        }
        String codeString = packetCode.toString();
        return ByteUtils.hexCharsToBytes(codeString.toCharArray());
    }

    /**
     * Two-byte command followed by the state's command number written as text through padLeft with
     * width 2. The joined hex text is then converted to bytes.
     */
    public static byte[] buildUnbindNoticePacket(BindUserState state) {
        String command = ByteUtils.toHexString(ByteUtils.shortToBytes((short) PacketProfile.DEVICE_A6_UNBIND_NOTICE.getCommndValue()));
        String stateString = ByteUtils.padLeft(state.getCommand() + "", 2);
        String codeString = new StringBuffer().append(command).append(stateString).toString();
        return ByteUtils.hexCharsToBytes(codeString.toCharArray());
    }

    /**
     * Two bytes: the query command and a config selector from 1 to 6. A null or unlisted type
     * sends 0.
     */
    public static byte[] buildQueryConfigPacket(DeviceConfigInfoType queryType) {
        int commandCode = PacketProfile.QUERY_DEVICE_CONFIG_INFO.getCommndValue();
        byte[] result = new byte[2];
        result[0] = (byte) commandCode;

        int configCode = 0;
        if (DeviceConfigInfoType.A5_PEDOMETER_USER_INFO == queryType) {
            configCode = 1;
        } else if (DeviceConfigInfoType.A5_PEDOMETER_ALARM_CLOCK == queryType) {
            configCode = 2;
        } else if (DeviceConfigInfoType.PEDOMETER_INCOMING_CALL_MESSAGE == queryType) {
            configCode = 3;
        } else if (DeviceConfigInfoType.A5_HEART_RATE_DETECTION == queryType) {
            configCode = 4;
        } else if (DeviceConfigInfoType.A5_PEDOMETER_SEDENTARY == queryType) {
            configCode = 5;
        } else if (DeviceConfigInfoType.A5_PEDOMETER_ANTI_LOST == queryType) {
            configCode = 6;
        }
        result[1] = (byte) configCode;
        return result;
    }

    /**
     * Sends the language code as decimal text, not as a binary number, followed by four zero
     * bytes. A code of 12 becomes the two character bytes 1 and 2, making a 7-byte packet. Returns
     * null for null input.
     */
    public static byte[] buildLanguagePacket(DeviceLanguage language) {
        if (language == null) {
            return null;
        }
        int commandValue = PacketProfile.PUSH_LANGUAGE.getCommndValue();
        int languageCode = language.getLanguageCode();
        String langCode = languageCode + "";
        byte[] langBytes = langCode.getBytes();
        byte[] rs = new byte[BYTE_VALUE_5 + langBytes.length];
        int index = 0;
        rs[index++] = (byte) commandValue;
        System.arraycopy(langBytes, 0, rs, index, langBytes.length);
        index += langBytes.length;
        byte[] otherBytes = new byte[4];
        // The new array is already zero-filled, so this copy only restates that the last four
        // bytes are zero.
        System.arraycopy(otherBytes, 0, rs, index, otherBytes.length);
        return rs;
    }

    /**
     * Two bytes: the dial style command and the style's command value. Returns null for null
     * input.
     */
    public static byte[] buildDialStylePacket(DialPeaceStyle dialType) {
        if (dialType == null) {
            return null;
        }
        byte[] result = new byte[2];
        byte commandCode = (byte) PacketProfile.PUSH_CLOCK_DIA_STYLE.getCommndValue();
        byte style = (byte) dialType.getCommand();
        result[0] = commandCode;
        result[1] = style;
        return result;
    }

    /**
     * Two bytes: the heart detection command and the mode's command value. Returns null for null
     * input.
     */
    public static byte[] buildHeartDetectionPacket(HeartRateDetectionMode mode) {
        if (mode == null) {
            return null;
        }
        byte[] result = new byte[2];
        byte commandCode = (byte) PacketProfile.PUSH_HEART_DETECTION.getCommndValue();
        byte detectionValue = (byte) mode.getCommand();
        result[0] = commandCode;
        result[1] = detectionValue;
        return result;
    }

    /**
     * Two bytes: the time format command and the hour system's command value. Returns null for
     * null input.
     */
    public static byte[] buildTimeFormatPacket(HourSystem hourSystem) {
        if (hourSystem == null) {
            return null;
        }
        byte[] result = new byte[2];
        byte commandCode = (byte) PacketProfile.PUSH_TIME_FORMAT.getCommndValue();
        byte unit = (byte) hourSystem.getCommand();
        result[0] = commandCode;
        result[1] = unit;
        return result;
    }

    /**
     * Two bytes: the unit command and the length unit's command value. Returns null for null
     * input.
     */
    public static byte[] buildLengthUnitPacket(LengthUnit lengthUnit) {
        if (lengthUnit == null) {
            return null;
        }
        byte[] result = new byte[2];
        byte commandCode = (byte) PacketProfile.PUSH_UNIT.getCommndValue();
        byte unit = (byte) lengthUnit.getCommand();
        result[0] = commandCode;
        result[1] = unit;
        return result;
    }

    /**
     * Joins hex text: the two-byte command, the user number and the confirm state, each passed
     * through padLeft with width 2. The decimal digits of each number go into the hex string as
     * they are.
     */
    public static byte[] buildBindNoticePacket(PairedConfirmState confirmState, int userNumber) {
        String command = ByteUtils.toHexString(ByteUtils.shortToBytes((short) PacketProfile.DEVICE_A6_BIND_NOTICE.getCommndValue()));
        String numStr = ByteUtils.padLeft(userNumber + "", 2);
        String stateStr = ByteUtils.padLeft(confirmState.getCommand() + "", 2);
        String codeString = new StringBuffer().append(command).append(numStr).append(stateStr).toString();
        return ByteUtils.hexCharsToBytes(codeString.toCharArray());
    }

    /**
     * Two bytes: the screen mode command and the mode value. Returns null for null input.
     */
    public static byte[] buildScreenModePacket(PedometerScreenMode mode) {
        if (mode == null) {
            return null;
        }
        byte[] result = new byte[2];
        byte commandCode = (byte) PacketProfile.PUSH_SCREEN_MODE.getCommndValue();
        byte modeValue = (byte) mode.getCommand();
        result[0] = commandCode;
        result[1] = modeValue;
        return result;
    }

    /**
     * Two bytes: the wearing command and the style value. Returns null for null input.
     */
    public static byte[] buildWearingStylePacket(PedometerWearingStyles styles) {
        if (styles == null) {
            return null;
        }
        byte[] result = new byte[2];
        byte commandCode = (byte) PacketProfile.PUSH_WEARING_WAY.getCommndValue();
        byte styleValue = (byte) styles.getCommand();
        result[0] = commandCode;
        result[1] = styleValue;
        return result;
    }

    /**
     * Three bytes: the two-byte command and the unit value. unit must not be null;
     * buildConfigPacket guarantees this through its instanceof check.
     */
    public static byte[] buildWeightUnitPacket(UnitType unit) {
        byte[] result = new byte[3];
        byte[] commandBytes = ByteUtils.shortToBytes((short) PacketProfile.PUSH_UNIT_TO_WEIGHT_FOR_A6.getCommndValue());
        byte unitValue = (byte) unit.getCommand();
        int index = 0;
        System.arraycopy(commandBytes, 0, result, index, commandBytes.length);
        index += commandBytes.length;
        result[index] = unitValue;
        return result;
    }

    /**
     * Seven bytes: command, enabled flag, encourage type, and a four-byte target. Returns null
     * when CharacteristicQueues.isEmpty reports the info as empty.
     */
    public static byte[] buildEncouragePacket(PedometerEncourageInfo encourageInfo) {
        if (CharacteristicQueues.isEmpty(encourageInfo)) {
            return null;
        }
        int commandValue = PacketProfile.PUSH_ENCOURAGE_MULTI.getCommndValue();
        byte[] result = new byte[BYTE_VALUE_7];
        int index = 0;
        result[index++] = (byte) commandValue;
        result[index++] = (byte) (encourageInfo.enabled ? 1 : 0);
        result[index++] = (byte) encourageInfo.type.getCommand();
        float target = encourageInfo.value;
        // Calorie targets are multiplied by 10 before truncation to int, which keeps one decimal
        // place. 12.34 is sent as 123. Other types are only truncated, so 5000.9 steps becomes
        // 5000.
        if (encourageInfo.type == PedometerEncourageType.CALORIE) {
            target = target * 10;
        }
        byte[] targetBytes = ByteUtils.intToBytes((int) target);
        System.arraycopy(targetBytes, 0, result, index, targetBytes.length);
        return result;
    }

    /**
     * Six bytes: the two-byte command, the user number, a fixed 1, and the target times 100 as a
     * 16-bit value.
     */
    public static byte[] buildWeightTargetPacket(WeightTarget weightTarget) {
        byte[] rs = new byte[BYTE_VALUE_6];
        byte[] commandBytes = ByteUtils.shortToBytes((short) PacketProfile.PUSH_TARGET_TO_WEIGHT_FOR_A6.getCommndValue());
        byte userNumber = (byte) (weightTarget.userNumber & 0xFF);
        // A target of 65.5 becomes 6550. Only targets up to 327.67 fit in the signed 16-bit field.
        byte[] targetDataBytes = ByteUtils.shortToBytes((short) (weightTarget.target * 100));
        int index = 0;
        System.arraycopy(commandBytes, 0, rs, index, commandBytes.length);
        index += commandBytes.length;
        rs[index++] = userNumber;
        rs[index++] = BYTE_VALUE_1;
        System.arraycopy(targetDataBytes, 0, rs, index, targetDataBytes.length);
        index += targetDataBytes.length;
        return rs;
    }

    /**
     * Wraps one reminder body as command, body count and body. The count is 1 here because only
     * one body is added.
     */
    public static byte[] buildEventReminderPacket(PedometerEventReminder reminderArray) {
        if (CharacteristicQueues.isEmpty(reminderArray)) {
            return null;
        }
        int commandValue = PacketProfile.PUSH_EVENT_REMINDER.getCommndValue();
        // Drink water, meal and sleep reminders use the PUSH_REMINDER command. buildReminderBody
        // then adds the type byte.
        if (reminderArray.reminderType == ReminderType.DrinkWater
                || reminderArray.reminderType == ReminderType.AddMeal
                || reminderArray.reminderType == ReminderType.Sleep) {
            commandValue = PacketProfile.PUSH_REMINDER.getCommndValue();
        }
        byte[] rs = null;
        List<byte[]> allBody = new ArrayList<byte[]>();
        byte[] body = buildReminderBody(commandValue, reminderArray);
        allBody.add(body);
        int length = 1;
        int bodyLen = allBody.size();
        int allBodyLen = 0;
        for (byte[] itemData : allBody) {
            allBodyLen += itemData.length;
        }
        // Each header field is one byte. A sleep reminder with 5 content bytes gives 2 + 16 = 18
        // bytes.
        rs = new byte[length + length + allBodyLen];
        int index = 0;
        rs[index++] = (byte) commandValue;
        rs[index++] = (byte) bodyLen;
        for (byte[] itemData : allBody) {
            System.arraycopy(itemData, 0, rs, index, itemData.length);
            index += itemData.length;
        }
        return rs;
    }

    /**
     * Builds a variable-length packet: the two-byte command, a flag byte, then the optional date,
     * alarm and plan sections in that order. A null argument is replaced by a default
     * WeightTimeInfo.
     */
    public static byte[] buildWeightTimePacket(WeightTimeInfo timeInfo) {
        if (timeInfo == null) {
            timeInfo = new WeightTimeInfo();
        }
        // The base length of 3 covers the two command bytes and the flag byte.
        int byteLength = BYTE_VALUE_3;
        byte[] result = null;
        byte[] commandBytes = ByteUtils.shortToBytes((short) PacketProfile.PUSH_TIME_TO_WEIGHT_FOR_A6.getCommndValue());
        byte productValue = 0;
        byte[] dateArray = null;
        Byte date = null;
        byte[] planArray = null;
        // The flags are date 1 (4 bytes), alarm 2 (1 byte) and plan 4 (7 bytes). The receiver
        // learns from the flag byte which sections follow.
        if (timeInfo.hasDate) {
            productValue |= 1;
            dateArray = ByteUtils.intToBytes(timeInfo.date);
            byteLength += dateArray.length;
        }
        if (timeInfo.hasAlarm) {
            productValue |= BYTE_VALUE_2;
            byteLength++;
            // The alarm is kept in a boxed Byte so that null can mean absent. An alarm value of
            // zero is still written.
            date = (byte) (0xFF & timeInfo.alarm);
        }
        if (timeInfo.hasPlan) {
            productValue |= BYTE_VALUE_4;
            // The plan section is planStart as two bytes followed by planA through planE as single
            // bytes.
            int planLength = 7;
            planArray = new byte[planLength];
            int index = 0;
            byte[] startBytes = ByteUtils.shortToBytes((short) timeInfo.planStart);
            System.arraycopy(startBytes, 0, planArray, index, startBytes.length);
            index += startBytes.length;
            planArray[index] = (byte) (0xFF & timeInfo.planA);
            index++;
            planArray[index] = (byte) (0xFF & timeInfo.planB);
            index++;
            planArray[index] = (byte) (0xFF & timeInfo.planC);
            index++;
            planArray[index] = (byte) (0xFF & timeInfo.planD);
            index++;
            planArray[index] = (byte) (0xFF & timeInfo.planE);
            byteLength += planArray.length;
        }
        // With all three sections present, the packet is 3 + 4 + 1 + 7 = 15 bytes; with none, it
        // is 3 bytes.
        result = new byte[byteLength];
        int index = 0;
        System.arraycopy(commandBytes, 0, result, index, commandBytes.length);
        index += commandBytes.length;
        result[index++] = productValue;
        if (dateArray != null) {
            System.arraycopy(dateArray, 0, result, index, dateArray.length);
            index += dateArray.length;
        }
        if (date != null) {
            result[index++] = date;
        }
        if (planArray != null) {
            System.arraycopy(planArray, 0, result, index, planArray.length);
            index += planArray.length;
        }
        return result;
    }

    /**
     * Eight bytes: command, four zero bytes, the higher rate, the lower rate and the enable flag.
     * Returns null for null input.
     */
    public static byte[] buildHeartRateAlertPacket(PedometerHeartRateAlert alertInfo) {
        if (alertInfo == null) {
            return null;
        }
        byte[] result = null;
        int commandValue = PacketProfile.PUSH_HEART_RATE_ALERT.getCommndValue();
        int min = alertInfo.minHeartRate;
        int max = alertInfo.maxHeartRate;
        result = new byte[8];
        result[0] = (byte) commandValue;
        // The two comparisons always put the larger value at byte 5 and the smaller at byte 6.
        // Swapped input such as min 150 and max 60 is sent as 150 then 60.
        result[5] = (byte) (min > max ? min : max);
        result[6] = (byte) (min >= max ? max : min);
        result[7] = (byte) (alertInfo.enable ? 1 : 0);
        return result;
    }

    /**
     * Eleven bytes: two-byte command, user number, sex, age, height times 100 (2 bytes), athlete
     * flag, activity level, and weight times 100 (2 bytes). A null argument is replaced by a
     * default WeightUserInfo.
     */
    public static byte[] buildWeightUserInfoPacket(WeightUserInfo userInfo) {
        if (userInfo == null) {
            userInfo = new WeightUserInfo();
        }
        int commandValue = PacketProfile.PUSH_USER_INFO_TO_WEIGHT_FOR_A6.getCommndValue();
        byte[] result = new byte[11];
        byte[] commandBytes = ByteUtils.shortToBytes((short) commandValue);
        int index = 0;
        System.arraycopy(commandBytes, 0, result, index, commandBytes.length);
        index += commandBytes.length;
        byte userIndex = (byte) (0xFF & userInfo.productUserNumber);
        result[index++] = userIndex;
        byte sex = (byte) userInfo.sex.getCommand();
        result[index++] = sex;
        byte age = (byte) userInfo.age;
        result[index++] = age;
        // A height of 1.75 becomes 175 in the 16-bit field.
        byte[] heightArray = ByteUtils.shortToBytes((short) (userInfo.height * 100));
        System.arraycopy(heightArray, 0, result, index, heightArray.length);
        index += heightArray.length;
        byte athlete = (byte) (userInfo.isAthlete ? 1 : 0);
        result[index++] = athlete;
        byte activeLevel = (byte) userInfo.athleteActivityLevel;
        result[index++] = activeLevel;
        byte[] weightArray = ByteUtils.shortToBytes((short) (userInfo.weight * 100));
        // A weight of zero or below is sent as 0xFFFF instead of a scaled value.
        if (userInfo.weight <= 0) {
            weightArray = new byte[2];
            weightArray[0] = (byte) 0xFF;
            weightArray[1] = (byte) 0xFF;
        }
        System.arraycopy(weightArray, 0, result, index, weightArray.length);
        index += weightArray.length;
        return result;
    }

    /**
     * Nine bytes: command, type, enable flag, start hour and minute, end hour and minute, and a
     * two-byte interval. Returns null for null input.
     */
    public static byte[] buildBehaviorReminderPacket(BehaviorRemindInfo remindInfo) {
        if (remindInfo == null) {
            return null;
        }
        int commandValue = PacketProfile.PUSH_BEHAVIOR_REMINDER.getCommndValue();
        byte[] result = new byte[9];
        result[0] = (byte) commandValue;
        result[1] = (byte) remindInfo.type;
        result[2] = remindInfo.enable ? (byte) 1 : (byte) 0;
        // Times are parsed as hours and minutes around the last colon. A null time or one without
        // a colon gives 0, while non-numeric parts throw NumberFormatException.
        result[3] = (byte) parseHours(remindInfo.startTime);
        result[4] = (byte) parseMinutes(remindInfo.startTime);
        result[5] = (byte) parseHours(remindInfo.endTime);
        result[6] = (byte) parseMinutes(remindInfo.endTime);
        byte[] intervalBytes = ByteUtils.shortToBytes((short) remindInfo.intervalTime);
        System.arraycopy(intervalBytes, 0, result, 7, 2);
        return result;
    }

    /**
     * Ten bytes: command, request type, a status byte, and seven zero bytes. Returns null for null
     * notify info.
     */
    public static byte[] buildSportsModeNotifyPacket(SportsNotify notifyInfo, PhoneGpsStatus gpsStatus) {
        if (notifyInfo == null) {
            return null;
        }
        byte[] result = new byte[10];
        result[0] = (byte) PacketProfile.SPORTS_MODE_NOTIFY.getCommndValue();
        result[1] = (byte) notifyInfo.requestType;
        // Only request type 1 reports the phone GPS status, and a null status is sent as
        // Unavailable. Every other request type sends 1 in the status byte.
        if (notifyInfo.requestType == 1) {
            if (gpsStatus == null) {
                result[2] = (byte) PhoneGpsStatus.Unavailable.getGpsStatus();
            } else {
                result[2] = (byte) gpsStatus.getGpsStatus();
            }
            // The array starts zero-filled, so these loops leave bytes 3 to 9 as they were.
            for (int i = 0; i < 7; i++) {
                result[3 + i] = 0;
            }
        } else {
            result[2] = 1;
            for (int i = 0; i < 7; i++) {
                result[3 + i] = 0;
            }
        }
        return result;
    }

    /**
     * Nine bytes: command, two zero bytes, the segment count as two bytes, and the offset as four
     * bytes. Returns null for null input.
     */
    public static byte[] buildSportsInfoPacket(FlashSegment flashInfo) {
        if (flashInfo == null) {
            return null;
        }
        byte[] result = null;
        int commandValue = PacketProfile.PUSH_SPORTS_INFO.getCommndValue();
        int infoLength = 9;
        result = new byte[infoLength];
        int index = 0;
        result[index++] = (byte) commandValue;
        byte[] dataTypeArray = new byte[2];
        System.arraycopy(dataTypeArray, 0, result, index, dataTypeArray.length);
        index += dataTypeArray.length;
        byte[] countArray = ByteUtils.shortToBytes(flashInfo.count);
        System.arraycopy(countArray, 0, result, index, countArray.length);
        index += countArray.length;
        byte[] offsetArray = ByteUtils.intToBytes(flashInfo.offset);
        System.arraycopy(offsetArray, 0, result, index, offsetArray.length);
        return result;
    }

    /**
     * Eleven bytes: the config query command (the same one used by buildQueryConfigPacket), 0, the
     * flash info type, and the start and end addresses as four bytes each.
     */
    public static byte[] buildSettingPacket(DeviceFlashInfo info) {
        if (info == null) {
            return null;
        }
        // Any failure, such as a null or non-hex address, leaves this single zero byte as the
        // result instead of null.
        byte[] rs = new byte[]{0};
        try {
            int commandCode = PacketProfile.QUERY_DEVICE_CONFIG_INFO.getCommndValue();
            int type = info.getFlashInfoType().getValue();
            String rawStartAddress = info.getStartAddress();
            // Addresses are hex text, so 1A0 becomes 416. Integer.parseInt with radix 16 rejects
            // eight-digit values above 7FFFFFFF, which then fall back to the single zero byte.
            int startAddress = Integer.parseInt(rawStartAddress, 16);
            String rawEndAddress = info.getEndAddress();
            int endAddress = Integer.parseInt(rawEndAddress, 16);
            ByteArrayOutputStream byteArr = new ByteArrayOutputStream();
            // ByteArrayOutputStream.write(int) keeps only the low eight bits of the command and
            // type.
            byteArr.write(commandCode);
            byteArr.write(0);
            byteArr.write(type);
            byte[] startAddressArr = ByteUtils.intToBytes(startAddress);
            byteArr.write(startAddressArr);
            byte[] endAddressArr = ByteUtils.intToBytes(endAddress);
            byteArr.write(endAddressArr);
            rs = byteArr.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rs;
    }

    /**
     * Three bytes: command, anti-lost flag, and disconnect time.
     */
    public static byte[] buildAntiLostPacket(PedometerAntiLostInfo antiLostInfo) {
        if (antiLostInfo == null) {
            return null;
        }
        // A disconnect time of zero or below yields null, even when anti-lost is being enabled.
        if (antiLostInfo.enableDisconnectTime <= 0) {
            return null;
        }
        byte[] result = null;
        int commandValue = PacketProfile.PUSH_ANTI_LOST.getCommndValue();
        result = new byte[3];
        result[0] = (byte) commandValue;
        result[1] = 0;
        if (antiLostInfo.enableAntiLost) {
            result[1] = 1;
        }
        result[2] = (byte) antiLostInfo.enableDisconnectTime;
        return result;
    }

    /**
     * Ten bytes: command, the function type as two bytes, and a seven-byte block whose last byte
     * carries one bit per function. Returns null when the info or its type is null.
     */
    public static byte[] buildFunctionSwitchPacket(DeviceFunctionSwitchInfo switchInfo) {
        if (switchInfo == null) {
            return null;
        }
        byte[] result = null;
        if (switchInfo.type == null) {
            return null;
        }
        int commandValue = PacketProfile.PUSH_FUNCTION_SWITCH.getCommndValue();
        int infoLength = 10;
        result = new byte[infoLength];
        int index = 0;
        result[index++] = (byte) commandValue;
        byte[] contentBytes = ByteUtils.shortToBytes((short) switchInfo.type.command);
        System.arraycopy(contentBytes, 0, result, index, contentBytes.length);
        index += contentBytes.length;
        byte[] contentArray = new byte[7];
        // The bits are heartbeat 1, lift-wrist 2, manual exercise 4, low-battery vibration 8 and
        // scroll display 16. At most one bit is set, because each call covers one type. A disabled
        // or unlisted type leaves the block all zero.
        if (switchInfo.type == DeviceFunctionType.LIFT_WRIST_POWER_SWITCH) {
            contentArray[6] = (byte) (contentArray[6] | (switchInfo.enable ? BYTE_VALUE_2 : BYTE_VALUE_0));
        }
        if (switchInfo.type == DeviceFunctionType.MANUAL_EXERCISE_MODE) {
            contentArray[6] = (byte) (contentArray[6] | (switchInfo.enable ? BYTE_VALUE_4 : BYTE_VALUE_0));
        }
        if (switchInfo.type == DeviceFunctionType.LOW_BATTERY_VIBRATION_REMINDER) {
            contentArray[6] = (byte) (contentArray[6] | (switchInfo.enable ? BYTE_VALUE_8 : BYTE_VALUE_0));
        }
        if (switchInfo.type == DeviceFunctionType.HEARTBEAT) {
            contentArray[6] = (byte) (contentArray[6] | (switchInfo.enable ? BYTE_VALUE_1 : BYTE_VALUE_0));
        }
        if (switchInfo.type == DeviceFunctionType.SCROLL_DISPLAY) {
            contentArray[6] = (byte) (contentArray[6] | (switchInfo.enable ? 16 : BYTE_VALUE_0));
        }
        System.arraycopy(contentArray, 0, result, index, contentArray.length);
        return result;
    }

    /**
     * Six bytes: command, the constant 1 as a four-byte int, and the low eight bits of count.
     * Returns null for null input.
     */
    public static byte[] buildSwimmingInfoPacket(DeviceCountInfo countInfo) {
        if (countInfo == null) {
            return null;
        }
        byte[] result = null;
        int commandValue = PacketProfile.PUSH_SWIMMING_INFO.getCommndValue();
        int infoLength = 6;
        result = new byte[infoLength];
        int index = 0;
        result[index++] = (byte) commandValue;
        byte[] countArray = ByteUtils.intToBytes(1);
        System.arraycopy(countArray, 0, result, index, countArray.length);
        index += countArray.length;
        result[index++] = (byte) (0xFF & countInfo.count);
        return result;
    }

    /**
     * Passes the message's own bytes through unchanged. Returns null for a null message.
     */
    public static byte[] buildRawPacket(DeviceMessage message) {
        if (message == null) {
            return null;
        }
        return message.getData();
    }

    /**
     * Five bytes: lead byte 33, as in buildRandomTokenPacket, then the first four bytes decoded
     * from the hex token. Returns null for a null or empty token.
     */
    public static byte[] buildTokenPacket(String deviceToken) {
        if (deviceToken == null || deviceToken.length() <= 0) {
            return null;
        }
        byte[] rs = new byte[BYTE_VALUE_5];
        rs[0] = 33;
        // The token must decode to at least four bytes, or the array reads below throw an
        // ArrayIndexOutOfBoundsException.
        byte[] tokenArray = ByteUtils.hexToBytes(deviceToken);
        int index = 1;
        rs[index++] = tokenArray[0];
        rs[index++] = tokenArray[1];
        rs[index++] = tokenArray[2];
        rs[index++] = tokenArray[3];
        return rs;
    }

    /**
     * Packet layout is the two-byte register command, the bytes decoded from the hex device id,
     * and one state byte. The packet length follows the decoded id length.
     */
    public static byte[] buildRegisterPacket(String deviceId, DeviceRegisterState registState) {
        int index = 0;
        byte[] commandContent = ByteUtils.shortToBytes((short) PacketProfile.DEVICE_REGISTE_DEVIEC_ID.getCommndValue());
        byte[] deviceIdArray = ByteUtils.hexToBytes(deviceId);
        int resultLength = commandContent.length + deviceIdArray.length + 1;
        byte[] result = new byte[resultLength];
        System.arraycopy(commandContent, 0, result, index, commandContent.length);
        index += commandContent.length;
        System.arraycopy(deviceIdArray, 0, result, index, deviceIdArray.length);
        index += deviceIdArray.length;
        result[index] = (byte) registState.getCommand();
        return result;
    }

    /**
     * The phone's local time in the Current Time characteristic format (0x2A2B): year (LE16),
     * month, day, hours, minutes, seconds, day of week (1 = Monday), fractions256, adjust reason.
     */
    public static byte[] buildCurrentTimePacket() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        int year = now.get(java.util.Calendar.YEAR);
        // Calendar counts Sunday as 1 and Saturday as 7. (d + 5) % 7 + 1 maps Sunday 1 to 7 and
        // Monday 2 to 1.
        int dayOfWeek = (now.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // The year is split low byte first. The month gets 1 added because Calendar months start
        // at 0. The last two bytes stay zero.
        return new byte[]{(byte) year, (byte) (year >> 8), (byte) (now.get(java.util.Calendar.MONTH) + 1),
                (byte) now.get(java.util.Calendar.DAY_OF_MONTH), (byte) now.get(java.util.Calendar.HOUR_OF_DAY),
                (byte) now.get(java.util.Calendar.MINUTE), (byte) now.get(java.util.Calendar.SECOND), (byte) dayOfWeek, 0, 0};
    }

    /**
     * Joins labDate, the current time bytes as hex, a time zone pair and the suffix 02 into hex
     * text, then converts it to bytes. labDate must already be hex text.
     */
    public static byte[] buildTimeSyncPacket(String labDate, String timeZone) {
        String labTime = "";
        int multiple = 1000 * 3600;
        // The timeZone argument only chooses the branch, by its length. Neither branch reads its
        // content.
        if (timeZone == null || timeZone.length() <= 2) {
            // The offset from CharacteristicQueues is divided by 3,600,000 with integer division,
            // so it gives whole hours. An offset of 19,800,000 ms becomes 5.
            long timeValue = CharacteristicQueues.getTimeZoneOffset() / multiple;
            long timeZoneValue = Long.parseLong(Integer.toHexString((int) timeValue), 16);
            labTime = String.format("", new Object[]{Long.valueOf(timeZoneValue)});
            if (labTime != null && labTime.length() > 2) {
                labTime = labTime.substring(labTime.length() - 2, labTime.length());
            }
        } else {
            // This branch formats CharacteristicQueues.getTimeZone(), not the argument. It falls
            // back to the fixed text 50 when formatting gives nothing.
            labTime = DeviceInfoUtils.formatTimeZone(CharacteristicQueues.getTimeZone());
            if (labTime == null || labTime.length() == 0) {
                labTime = "50";
            }
        }
        String label = ByteUtils.toHexString(DeviceInfoUtils.getCurrentTimeBytes());
        String codeString = new StringBuffer().append(labDate)
                .append(label).append(labTime).append(SUFFIX_CODE_TEXT).toString();
        return ByteUtils.hexCharsToBytes(codeString.toCharArray());
    }

    /**
     * Packet layout is command, a flag byte, and the characters of hexVeriryCode as the platform
     * charset encodes them. The text is not decoded from hex. The code must not be null.
     */
    public static byte[] buildPairingRandomPacket(String hexVeriryCode, boolean enable) {
        int index = 0;
        int commandValue = PacketProfile.PEDOMETER_PAIRING_RANDOM.getCommndValue();
        byte[] contentArray = hexVeriryCode.getBytes();
        byte[] result = new byte[contentArray.length + 2];
        result[index] = (byte) commandValue;
        index++;
        // The flag is inverted: enable sends 0 and disable sends 1.
        result[index] = (byte) ((enable ? 0 : 1));
        index++;
        System.arraycopy(contentArray, 0, result, index, contentArray.length);
        return result;
    }

    /**
     * Five bytes: lead byte 32, then the first four bytes from ByteUtils.computeKeyBytes. Returns
     * null when that helper gives null.
     */
    public static byte[] buildKeyPacket(String key0, byte[] key) {
        byte[] rs = null;
        byte[] keyArray = ByteUtils.computeKeyBytes(key0, key);
        if (keyArray == null) {
            return rs;
        }
        byte commandCode = BYTE_VALUE_32;
        rs = new byte[BYTE_VALUE_5];
        int index = 0;
        rs[index++] = commandCode;
        rs[index++] = keyArray[0];
        rs[index++] = keyArray[1];
        rs[index++] = keyArray[2];
        rs[index++] = keyArray[3];
        return rs;
    }

    /**
     * Packet layout is command, page count, and one command byte per page. An empty list gives two
     * bytes; a null list gives null.
     */
    public static byte[] buildPagesPacket(List<PedometerPage> pageList) {
        byte[] result = null;
        if (pageList == null) {
            return result;
        }
        int index = 0;
        int pageCount = pageList.size();
        result = new byte[2 + pageCount];
        byte commandCode = (byte) PacketProfile.PUSH_PAGE_CUSTOM.getCommndValue();
        byte length = (byte) pageCount;
        byte[] pageListArray = new byte[pageCount];
        for (int i = 0; i < pageListArray.length; i++) {
            pageListArray[i] = (byte) pageList.get(i).getCommand();
        }
        result[index++] = commandCode;
        result[index++] = length;
        System.arraycopy(pageListArray, 0, result, index, pageCount);
        return result;
    }

    /**
     * Ten bytes: command, a fixed 1, the GPS flag, and seven zero bytes.
     */
    public static byte[] buildGpsStatePacket(boolean showGps) {
        int commandValue = PacketProfile.PUSH_GPS_STATE.getCommndValue();
        byte allLength = 10;
        byte[] result = new byte[allLength];
        int index = 0;
        result[index++] = (byte) commandValue;
        result[index++] = 1;
        result[index++] = (byte) ((showGps ? 1 : 0));
        return result;
    }

    /**
     * Joins hex text: command, 00 for cancel or 01 for confirm, current time bytes, a time zone
     * pair (fallback 50), the suffix 02, then weight and height as float hex.
     */
    public static byte[] buildPairingConfirmPacket(boolean cancel, float weight, float height) {
        int cmdCode = PacketProfile.PEDOMETER_PAIRING_CONFIRM.getCommndValue();
        String cmdContent = Integer.toHexString(cmdCode);
        String codeString = null;
        if (cancel) {
            codeString = "00";
        } else {
            codeString = "01";
        }
        String labDate = ByteUtils.toHexString(DeviceInfoUtils.getCurrentTimeBytes());
        String labTime = DeviceInfoUtils.formatTimeZone(CharacteristicQueues.getTimeZone());
        if (labTime == null || labTime.length() == 0) {
            labTime = "50";
        }
        // Unlike the user info packets, zero or negative values here are clamped too. A weight of
        // 0 is sent as 5, and a height of 0 as 0.5.
        if (weight > 300) {
            weight = 300;
        }
        if (weight < 5) {
            weight = 5;
        }
        String cmdWeight = ByteUtils.floatToHex(weight);
        if (height > 3) {
            height = 3;
        }
        if (height < 0.5) {
            height = (float) 0.5;
        }
        String cmdHeight = ByteUtils.floatToHex(height);
        codeString = new StringBuffer().append(cmdContent)
                .append(codeString).append(labDate).append(labTime).append(SUFFIX_CODE_TEXT)
                .append(cmdWeight).append(cmdHeight).toString();
        return ByteUtils.hexCharsToBytes(codeString.toCharArray());
    }

    /**
     * When disabled, the packet is two bytes, command and 0. When enabled, it is six bytes:
     * command, 1, and target as a big-endian int.
     */
    public static byte[] buildEncourageInfoPacket(boolean enable, int target) {
        int commandValue = PacketProfile.PUSH_MOMBO_PLUS_ENCOURAGE_INFO.getCommndValue();
        byte[] result = null;
        int index = 0;
        if (!enable) {
            result = new byte[BYTE_VALUE_2];
            result[index++] = (byte) commandValue;
            result[index++] = 0;
            return result;
        } else {
            result = new byte[BYTE_VALUE_6];
            result[index++] = (byte) commandValue;
            result[index++] = BYTE_VALUE_1;
            // ByteBuffer writes the int most significant byte first, so 10000 becomes 00 00 27 10.
            ByteBuffer bb = ByteBuffer.allocate(4);
            bb.order(ByteOrder.BIG_ENDIAN);
            java.nio.IntBuffer ib = bb.asIntBuffer();
            ib.put(target);
            byte[] valueArray = bb.array();
            result[index++] = valueArray[0];
            result[index++] = valueArray[1];
            result[index++] = valueArray[2];
            result[index++] = valueArray[3];
        }
        return result;
    }

    /**
     * When enabled, eight bytes with fixed vibration settings: interval 3, intermittent mode, 8
     * times, intensity 6, and 9. When disabled, three bytes: command, reminder command and 0.
     * messageRemindCmd must not be null.
     */
    public static byte[] buildCallRemindPacket(boolean enabled, MessageRemindCmd messageRemindCmd) {
        int vibrationInterval = 3;
        int vibrationTimes = 8;
        int vibrationIntensity = 6;
        int lightSpaceTime = 9;
        VibrationMode vibrationMode = VibrationMode.INTERMITTENT_VIBRATION2;
        byte[] rs = null;
        if (enabled) {
            rs = new byte[]{(byte) PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER.getCommndValue(),
                    (byte) messageRemindCmd.getValue(),
                    (byte) 1,
                    (byte) vibrationInterval,
                    (byte) vibrationMode.getValue(),
                    (byte) vibrationTimes,
                    (byte) vibrationIntensity,
                    (byte) lightSpaceTime};
        } else {
            rs = new byte[]{(byte) PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER.getCommndValue(),
                    (byte) messageRemindCmd.getValue(),
                    (byte) 0};
        }
        return rs;
    }

    public static byte[] buildNightModePacket(boolean enabled, TimeRange range) {
        if (range == null) {
            return null;
        }
        int commandCode = PacketProfile.PUSH_ATNIGHT.getCommndValue();
        byte[] result = new byte[6];
        byte[] startTime = new byte[]{(byte) range.startHour, (byte) range.startMinute};
        byte[] endTime = new byte[]{(byte) range.endHour, (byte) range.endMinute};
        int index = 0;
        result[index++] = (byte) commandCode;
        result[index++] = (byte) (enabled ? 1 : 0);

        System.arraycopy(startTime, 0, result, index, startTime.length);
        index += startTime.length;

        System.arraycopy(endTime, 0, result, index, endTime.length);

        return result;
    }

    /**
     * Builds the same eight-byte layout as buildCallRemindPacket, but takes the vibration settings
     * from callInfo. The disabled form is three bytes: command, 1 and 0. Returns null for null
     * info.
     */
    public static byte[] buildCallRemindConfigPacket(boolean enable, PedometerCallReminderInfo callInfo) {
        if (callInfo == null) {
            return null;
        }
        byte[] rs = null;
        if (enable) {
            int contentLength = 8;
            rs = new byte[contentLength];
            int level = 0;
            int commandValue = PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER.getCommndValue();
            rs[level++] = (byte) commandValue;

            int reminderType = callInfo.remindType;
            rs[level++] = (byte) reminderType;
            // Type 1 is sent as it is. Any other type is mapped through MessageType and
            // toMessageRemindCmd, and the result overwrites the byte just written. An unlisted
            // type therefore becomes the Unknown command value.
            if (reminderType != 1) {
                MessageRemindCmd messageRemindCmd = toMessageRemindCmd(MessageType.getMessageType(reminderType));
                rs[level - 1] = (byte) messageRemindCmd.getValue();
            }

            rs[level++] = (byte) 1;
            int vibrationInterval = callInfo.vibrationDelay;
            rs[level++] = (byte) vibrationInterval;

            VibrationMode vibrationMode = callInfo.vibrationMode;
            // A null vibration mode is sent as continuous vibration.
            if (vibrationMode == null) {
                vibrationMode = VibrationMode.CONTINUOUS_VIBRATION;
            }
            rs[level++] = (byte) vibrationMode.getValue();

            int vibrationTimes = callInfo.vibrationTime;
            // Vibration times above 60 are sent as 60.
            if (vibrationTimes > 60) {
                vibrationTimes = 60;
            }
            rs[level++] = (byte) vibrationTimes;

            int vibrationIntensity = callInfo.vibrationIntensity1;
            rs[level++] = (byte) vibrationIntensity;

            int lightSpaceTime = callInfo.vibrationIntensity2;
            rs[level++] = (byte) lightSpaceTime;
        } else {
            rs = new byte[]{(byte) PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER.getCommndValue(),
                    (byte) 1,
                    (byte) 0};
        }
        return rs;
    }

    /**
     * Joins hex text: two-byte command, 01 on success or 02 otherwise, randomKey as given, rssi
     * through padLeft with width 2, and 02. Unlike most builders here, the text is converted with
     * hexToBytes, and randomKey must already be hex text.
     */
    public static byte[] buildAuthPacket(boolean authSuccessed, String randomKey, int rssi) {
        String command = ByteUtils.toHexString(ByteUtils.shortToBytes((short) PacketProfile.DEVICE_A6_AUTH.getCommndValue()));
        String authString = authSuccessed ? "01" : "02";
        String rssiString = ByteUtils.padLeft(rssi + "", 2);
        String codeString = new StringBuffer().append(command).append(authString).append(randomKey).append(rssiString).append("02").toString();
        return ByteUtils.hexToBytes(codeString);
    }

    /**
     * Six bytes. When enabled, the command is followed by 1 and four zeros. When disabled, it is
     * followed by 0 and the start and end hours and minutes. The times are sent only in the
     * disabled form.
     */
    public static byte[] buildPedometerHeartDetectionPacket(boolean enable, String startTime, String endTime) {
        int timeLength = 5;
        int index = 0;
        int commandValue = PacketProfile.PUSH_HEART_RATE_DETECTION_PEDOMETER.getCommndValue();
        byte[] result = new byte[timeLength + 1];
        result[index++] = (byte) commandValue;
        if (enable) {
            result[index++] = BYTE_VALUE_1;
            result[index++] = 0;
            result[index++] = 0;
            result[index++] = 0;
            result[index++] = 0;
        } else {
            result[index++] = 0;
            result[index++] = (byte) parseHours(startTime);
            result[index++] = (byte) parseMinutes(startTime);
            result[index++] = (byte) parseHours(endTime);
            result[index++] = (byte) parseMinutes(endTime);
        }
        return result;
    }

    /**
     * When enabled, the packet is command, 1, 1, the alarm count, then nine bytes per alarm: slot,
     * enable, hour, minute, weekday mask, vibration mode, capped duration and two intensities.
     */
    public static byte[] buildAlarmClockPacket(boolean enable, List<AlarmClockInfo> list) {
        // The disabled form is always three bytes, whatever the list holds. An enabled call with a
        // null or empty list returns null.
        if (!enable) {
            byte[] def = {(byte) PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER.getCommndValue(), 0x1, 0x0};
            return def;
        }
        if (list == null || list.size() <= 0) {
            return null;
        }
        int index = 0;
        int alarmClockCommndValue = PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER.getCommndValue();
        // Two alarms give 4 + 18 = 22 bytes. The array is sized from the full list length.
        byte[] result = new byte[BYTE_VALUE_4 + (list.size()) * 9];
        result[index++] = (byte) alarmClockCommndValue;
        result[index++] = BYTE_VALUE_1;
        result[index++] = BYTE_VALUE_1;
        result[index++] = (byte) list.size();
        // At most six alarms are written. The count byte still holds the full list size, and any
        // space past the sixth entry stays zero.
        int size = list.size() < 6 ? list.size() : 6;
        // each alarm takes nine bytes; the loop counter adds the last step of every entry
        for (int i = 0; i < size; i++) {
            // For two alarms, entry 0 fills bytes 4 to 12, leaving index at 12. Entry 1 then
            // starts at index + 1 = 13 and ends at 21.
            result[index + i] = (byte) i;
            index += 1;
            AlarmClockInfo info = list.get(i);
            // A null alarm writes only its slot number.
            if (info != null) {
                result[index + i] = (byte) ((info.enabled ? 1 : 0));
                index += 1;
                result[index + i] = (byte) parseHours(info.time);
                index += 1;
                result[index + i] = (byte) parseMinutes(info.time);
                index += 1;
                result[index + i] = encodeWeekDays(info.repeatDays);
                index += 1;
                VibrationMode vibrationMode = info.vibrationMode;
                if (vibrationMode == null) {
                    vibrationMode = VibrationMode.CONTINUOUS_VIBRATION;
                }
                result[index + i] = (byte) vibrationMode.getValue();
                index += 1;
                int vibrationTimers = info.vibrationDuration;
                if (vibrationTimers > 60) {
                    vibrationTimers = 60;
                }
                result[index + i] = (byte) vibrationTimers;
                index += 1;
                result[index + i] = (byte) info.vibrationIntensity1;
                index += 1;
                result[index + i] = (byte) info.vibrationIntensity2;
            }
        }
        return result;
    }

    /**
     * Reads a command of at least seven bytes and checks that bytes 5 and 6 match the sum of bytes
     * 2 to 4. It acts on byte 3 and byte 4, then returns a seven-byte reply. Input shorter than
     * seven bytes returns null.
     */
    public static byte[] handleReceivedCommand(byte[] receivePhoneCommand, Context context) {
        if (receivePhoneCommand == null || receivePhoneCommand.length < BYTE_VALUE_7) {
            return null;
        }
        BleLogger.log(null, "receivePhoneCommand-command:" + ByteUtils.formatBytes(receivePhoneCommand), 1);
        byte[] respon = new byte[BYTE_VALUE_7];
        byte command = receivePhoneCommand[1];
        int commandSum;
        int sum;

        // The expected sum is bytes 5 and 6 read as a big-endian 16-bit value.
        commandSum = receivePhoneCommand[6] & 0xFF;
        commandSum += (receivePhoneCommand[5] & 0xFF) << 8;

        sum = 0;
        // With bytes 2 to 4 of C0, 01, 01, the sum is 194. Bytes 5 and 6 must then be 00 C2.
        sum += receivePhoneCommand[2] & 0xFF;
        sum += receivePhoneCommand[3] & 0xFF;
        sum += receivePhoneCommand[4] & 0xFF;
        BleLogger.log(null, "receivePhoneCommand-commandSum:" + commandSum + "-sum:" + sum, 1);

        // The reply starts 01 05 C0 and echoes byte 3. Byte 4 carries the result, and byte 6 a
        // one-byte checksum.
        respon[0] = BYTE_VALUE_1;
        respon[1] = BYTE_VALUE_5;
        respon[2] = (byte) 0xC0;
        respon[3] = receivePhoneCommand[3];

        // Only a matching checksum with byte 3 equal to 1 calls into TelephonyUtils. When byte 4
        // is also 1, the reply reports endCallSilently's boolean result. Otherwise endCall is
        // called and the reply reports 1. Every other case reports 0.
        if (commandSum == sum) {
            if (receivePhoneCommand[3] == 1) {
                if (receivePhoneCommand[4] == 1) {
                    if (TelephonyUtils.endCallSilently(context)) {
                        respon[4] = 1;
                    } else {
                        respon[4] = 0;
                    }
                } else {
                    TelephonyUtils.endCall(context);
                    respon[4] = 1;
                }
            } else {
                respon[4] = 0;
            }
        } else {
            respon[4] = 0;
        }
        respon[5] = 0;
        // The reply checksum is the sum of its bytes 2 to 4, cut to one byte. C0 + 01 + 01 gives
        // C2.
        commandSum = 0;
        commandSum += respon[2] & 0xFF;
        commandSum += respon[3] & 0xFF;
        commandSum += respon[4] & 0xFF;
        respon[6] = (byte) commandSum;
        BleLogger.log(null, "receivePhoneCommand-respon:" + ByteUtils.formatBytes(respon), BYTE_VALUE_1);
        return respon;
    }

    /**
     * Two bytes: 86 and 0.
     */
    public static byte[] buildCmd86Packet() {
        byte[] result = new byte[BYTE_VALUE_2];
        result[0] = 86;
        return result;
    }

    /**
     * Two bytes: 83 and the low eight bits of the argument.
     */
    public static byte[] buildByteValuePacket(int variableTheOnlyRoom) {
        byte[] result = new byte[BYTE_VALUE_2];
        result[0] = BYTE_VALUE_83;
        result[1] = (byte) variableTheOnlyRoom;
        return result;
    }

    /**
     * Seven bytes: the two-byte command, the index byte, and value as four bytes.
     */
    public static byte[] buildClearDataPacket(int index, int value) {
        byte[] rs = new byte[7];
        byte[] commandBytes = ByteUtils.shortToBytes((short) PacketProfile.PUSH_CLEAR_DATA_TO_WEIGHT_FOR_A6.getCommndValue());
        byte[] valueBytes = ByteUtils.intToBytes(value);
        int arrayIndex = 0;
        System.arraycopy(commandBytes, 0, rs, arrayIndex, commandBytes.length);
        arrayIndex += commandBytes.length;
        rs[arrayIndex++] = (byte) index;
        System.arraycopy(valueBytes, 0, rs, arrayIndex, valueBytes.length);
        arrayIndex += valueBytes.length;
        return rs;
    }

    /**
     * Builds a 28-byte profile: command, four time bytes, weight, height, target state, weekly
     * target, four flag bytes, a zero byte, a heart-rate flag, and the start and end times of the
     * disabled detection window. Returns null for null input.
     */
    public static byte[] buildDeviceInfoPacket(PedometerUserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        byte[] result = null;
        int commandValue = PacketProfile.PEDOMETER_DEVIE_INFO.getCommndValue();
        result = new byte[28];
        int index = 0;
        result[index++] = (byte) commandValue;

        // Only the first four bytes of DeviceInfoUtils.getCurrentTimeBytes are sent.
        byte[] deviceIdArray = DeviceInfoUtils.getCurrentTimeBytes();
        result[index++] = deviceIdArray[0];
        result[index++] = deviceIdArray[1];
        result[index++] = deviceIdArray[2];
        result[index++] = deviceIdArray[3];

        // Weight, height and target use the same clamping, fixed patterns and hex encoding as
        // buildPedometerUserInfoPacket.
        float weightValue = userInfo.weight;
        if (weightValue > 0) {
            if (weightValue > 300) {
                weightValue = 300;
            }
            if (weightValue < 5) {
                weightValue = 5;
            }
            byte[] weightBytes = ByteUtils.hexToBytes(ByteUtils.floatToHex(weightValue));
            result[index++] = weightBytes[0];
            result[index++] = weightBytes[1];
            result[index++] = weightBytes[2];
            result[index++] = weightBytes[3];
        } else {
            result[index++] = (byte) 0xFF;
            result[index++] = 0;
            result[index++] = (byte) 2;
            result[index++] = (byte) 0x58;
        }
        float heightValue = userInfo.height;
        if (heightValue > 0) {
            if (heightValue > 3) {
                heightValue = 3;
            }
            if (heightValue < 0.5) {
                heightValue = (float) 0.5;
            }
            byte[] heightBytes = ByteUtils.hexToBytes(ByteUtils.floatToHex(heightValue));
            result[index++] = heightBytes[0];
            result[index++] = heightBytes[1];
            result[index++] = heightBytes[2];
            result[index++] = heightBytes[3];
        } else {
            result[index++] = (byte) 0xFE;
            result[index++] = 0;
            result[index++] = 0;
            result[index++] = (byte) 0xAF;
        }
        PedometerTargetState stateValue = userInfo.targetState;
        result[index++] = (byte) (stateValue == null ? 0 : stateValue.getValue());

        String hexValue = "";
        if (userInfo.targetState == PedometerTargetState.STEP) {
            hexValue = Long.toHexString(userInfo.weekTargetSteps);
            hexValue = ByteUtils.padHex(hexValue, 8);
        } else if (userInfo.targetState == PedometerTargetState.CALORIES_KAL) {
            hexValue = ByteUtils.floatToHex(userInfo.weekTargetCalories);
        } else if (userInfo.targetState == PedometerTargetState.DISTANCE_M) {
            hexValue = ByteUtils.floatToHex(userInfo.weekTargetDistance);
        } else if (userInfo.targetState == PedometerTargetState.EXERCISE_AMOUNT) {
            hexValue = ByteUtils.floatToHex(userInfo.weekTargetExerciseAmount);
        }
        byte[] targetBytes = new byte[4];
        if (hexValue != null && hexValue.length() > 1) {
            targetBytes = ByteUtils.hexToBytes(hexValue);
        }
        result[index++] = targetBytes[0];
        result[index++] = targetBytes[1];
        result[index++] = targetBytes[2];
        result[index++] = targetBytes[3];

        // Four bytes follow, of which only the last carries the clear-data flag.
        result[index++] = 0;
        result[index++] = 0;
        result[index++] = 0;
        result[index++] = 0;
        if (userInfo.isClearData) {
            result[index - 1] = 1;
        }

        // A zero byte comes next. After it, the heart-rate byte defaults to 1 and is set to 0 when
        // detection is off.
        result[index++] = 0;
        result[index++] = 1;
        if (!userInfo.enableHeartRateDetect) {
            result[index - 1] = 0;
        }

        int hour;
        // With createDefaultPedometerInfo, the start time 08:00 gives 8 and 0. The empty end time
        // gives 0 and 0.
        hour = parseHours(userInfo.getDisableDetectStartTime());
        result[index++] = (byte) hour;

        hour = parseMinutes(userInfo.getDisableDetectStartTime());
        result[index++] = (byte) hour;

        hour = parseHours(userInfo.getDisableDetectEndTime());
        result[index++] = (byte) hour;

        hour = parseMinutes(userInfo.getDisableDetectEndTime());
        result[index++] = (byte) hour;
        return result;
    }

    /**
     * deviceSn is not read. The result comes only from the fixed hex text 03.
     */
    public static byte[] buildHandshakePacket(String deviceSn) {
        String handShakeCode = new StringBuffer().append("03").toString();
        return ByteUtils.hexCharsToBytes(handShakeCode.toCharArray());
    }

    /**
     * Puts commandCode before content and converts the joined text as hex. Both must be hex text.
     */
    public static byte[] buildStringPacket(String content, String commandCode) {
        String codeString = new StringBuffer().append(commandCode).append(content).toString();
        return ByteUtils.hexCharsToBytes(codeString.toCharArray());
    }

    /**
     * Packet layout is command, item count, one type/enabled pair per config, and a trailing zero
     * byte. Returns null when CharacteristicQueues.isEmpty reports the list as empty.
     */
    public static byte[] buildAutoRecognitionPacket(List<AutoRecognitionConfig> config) {
        if (CharacteristicQueues.isEmpty((Object) config)) {
            return null;
        }
        int commandValue = PacketProfile.PUSH_AUTO_RECOGNITION.getCommndValue();
        byte[] result = null;

        // Three configs give 2 + 6 + 1 = 9 bytes.
        int allLength = 2;
        allLength += config.size() * 2;
        allLength += 1;
        result = new byte[allLength];
        int index = 0;
        result[index++] = (byte) commandValue;
        result[index++] = (byte) (config.size());
        byte[] recognitionArray = new byte[(config.size()) * 2];
        for (int i = 0; i < config.size(); i++) {
            AutoRecognitionConfig item = config.get(i);
            int startItemIndex = i * 2;
            recognitionArray[startItemIndex] = (byte) item.recognitionType.getCommand();
            recognitionArray[startItemIndex + 1] = (byte) (item.enabled ? 1 : 0);
        }
        System.arraycopy(recognitionArray, 0, result, index, recognitionArray.length);
        index += recognitionArray.length;
        result[index++] = 0;
        return result;
    }

    /**
     * Returns the number before the last colon, so 08:30 gives 8. A null value or text without a
     * colon gives 0. Text such as 1:2:3 or :30 throws NumberFormatException, because the part
     * before the last colon is not a plain number.
     */
    public static int parseHours(String time) {
        if (time == null || time.lastIndexOf(":") == -1) {
            return 0;
        }
        int separatorIndex0 = time.lastIndexOf(":");
        String hourString = time.substring(0, separatorIndex0);
        int hour = Integer.parseInt(hourString);
        return hour;
    }

    /**
     * Returns the number after the last colon, so 08:30 gives 30. A null value or text without a
     * colon gives 0. Text ending in a colon throws NumberFormatException.
     */
    public static int parseMinutes(String time) {
        if (time == null || time.lastIndexOf(":") == -1) {
            return 0;
        }
        int separatorIndex0 = time.lastIndexOf(":");
        String minuteString = time.substring(separatorIndex0 + 1, time.length());
        int minuteInt = Integer.parseInt(minuteString);
        return minuteInt;
    }

    /**
     * Returns end minus start in minutes, with no wrap past midnight. 09:00 to 17:30 gives 510,
     * while 22:00 to 06:00 gives 360 - 1320 = -960. Either time missing or colonless gives 0.
     */
    public static int durationMinutes(String startTime, String endTime) {
        if (startTime == null || startTime.lastIndexOf(":") == -1) {
            return 0;
        }
        if (endTime == null || endTime.lastIndexOf(":") == -1) {
            return 0;
        }
        int startMinutes = parseHours(startTime) * 60;
        startMinutes += parseMinutes(startTime);

        int endMinutes = parseHours(endTime) * 60;
        endMinutes += parseMinutes(endTime);
        return endMinutes - startMinutes;
    }

    /**
     * Five bytes: lead byte 2 and the first four bytes of DeviceInfoUtils.getHeaderBytes.
     */
    public static byte[] buildHeaderPacket() {
        int resultLength = BYTE_VALUE_5;
        byte[] commandBytes = DeviceInfoUtils.getHeaderBytes();
        byte[] result = new byte[resultLength];
        result[0] = BYTE_VALUE_2;
        result[1] = commandBytes[0];
        result[2] = commandBytes[1];
        result[3] = commandBytes[2];
        result[4] = commandBytes[3];
        return result;
    }

    /**
     * Packet layout is command, 1, enable flag, entry count, then twelve bytes per entry. Returns
     * null for a null or empty list.
     */
    public static byte[] buildSedentaryPacket(boolean enable, List<PedometerSedentaryInfo> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        int index = 0;
        int sedentaryCommndValue = PacketProfile.PUSH_SEDENTARY_TO_PEDOMETER.getCommndValue();
        // The array is sized for every list entry, but at most three entries are written. The rest
        // of the array stays zero.
        byte[] result = new byte[BYTE_VALUE_4 + (list.size()) * 12];
        result[index++] = (byte) sedentaryCommndValue;
        result[index++] = BYTE_VALUE_1;
        result[index++] = (byte) (enable ? 1 : 0);
        result[index++] = (byte) list.size();
        int size = list.size() < 3 ? list.size() : 3;
        // each entry takes twelve bytes; the loop counter adds the last step of every entry
        for (int i = 0; i < size; i++) {
            // As in the alarm packet, the index advances eleven times per entry and the loop
            // counter supplies the twelfth step. Entry 0 fills bytes 4 to 15 and entry 1 starts at
            // 16.
            result[index + i] = (byte) i;
            index += 1;
            PedometerSedentaryInfo info = list.get(i);
            if (info != null) {
                result[index + i] = (byte) ((info.enableSedentaryReminder ? 1 : 0));
                index += 1;
                String startTime = info.reminderStartTime;
                String endTime = info.reminderEndTime;
                result[index + i] = (byte) parseHours(startTime);
                index += 1;
                result[index + i] = (byte) parseMinutes(startTime);
                index += 1;
                result[index + i] = (byte) parseHours(endTime);
                index += 1;
                result[index + i] = (byte) parseMinutes(endTime);
                index += 1;
                // A negative window is sent as 0. Otherwise the window is capped by
                // enableSedentaryTime. 09:00 to 17:30 with a limit of 60 sends 60, and the value
                // is then cut to one byte.
                int sedentaryMinutes = durationMinutes(startTime, endTime);
                if (sedentaryMinutes < 0) {
                    sedentaryMinutes = 0;
                } else if (info.enableSedentaryTime < sedentaryMinutes) {
                    sedentaryMinutes = info.enableSedentaryTime;
                }
                result[index + i] = (byte) sedentaryMinutes;
                index += 1;
                result[index + i] = encodeWeekDays(info.repeatDay);
                index += 1;
                result[index + i] = (byte) info.vibrationMode.getValue();
                index += 1;
                int vibrationTime = info.vibrationDuration;
                if (vibrationTime > 60) {
                    vibrationTime = 60;
                }
                result[index + i] = (byte) vibrationTime;
                index += 1;
                result[index + i] = (byte) info.vibrationIntensity1;
                index += 1;
                result[index + i] = (byte) info.vibrationIntensity2;
            }
        }
        return result;
    }

    /**
     * Returns six bounds for three adjacent zones, based on 220 minus age: 60–70%, 70–85% and
     * 85–100%. Each zone's upper bound repeats as the next zone's lower bound.
     */
    public static int[] computeHeartRateZones(int age) {
        int range[] = new int[6];

        int divide = 100;
        int[] value1 = new int[]{60, 70, 85};
        int offset = 220 - age;
        // Integer division rounds down. Age 30 gives 190, so the bounds are 114, 133, 133, 161,
        // 161, 190 (85% of 190 is 161.5).
        range[0] = offset * value1[0] / divide;
        range[1] = offset * value1[1] / divide;
        range[2] = range[1];
        range[3] = offset * value1[2] / divide;
        range[4] = range[3];
        range[5] = offset;
        return range;
    }

    /**
     * Sets bit 0 for Monday through bit 6 for Sunday. Monday, Wednesday and Sunday give 1 + 4 + 64
     * = 69. A null or empty list gives 0, and duplicate days set their bit only once.
     */
    public static byte encodeWeekDays(List<WeekDay> weekDays) {
        byte result = 0;

        if (weekDays != null && weekDays.size() > 0) {
            for (WeekDay day : weekDays) {
                switch (day) {
                    case MONDAY:
                        result |= 1;
                        break;
                    case TUESDAY:
                        result |= 2;
                        break;
                    case WEDNESDAY:
                        result |= 4;
                        break;
                    case THURSDAY:
                        result |= 8;
                        break;
                    case FRIDAY:
                        result |= 16;
                        break;
                    case SATURDAY:
                        result |= 32;
                        break;
                    case SUNDAY:
                        result |= 64;
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Returns null when either argument is empty or when both name the same address. Otherwise it
     * returns address in upper case.
     */
    public static String normalizeAddress(String address, String receiveAddress) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        if (TextUtils.isEmpty(receiveAddress)) {
            return null;
        }
        try {
            // Colons are removed from receiveAddress and the texts are compared ignoring case. So
            // ab12 and AB:12 match, and the method returns null.
            String temp = receiveAddress.replace(":", "");
            boolean isBindDevie = address.equalsIgnoreCase(temp);
            if (isBindDevie)
                return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        String productId = address.toUpperCase();

        return productId;
    }

    public static byte[] buildHeaderOnlyPacket() {
        byte[] result = new byte[BYTE_VALUE_1];
        result[0] = BYTE_VALUE_34;
        return result;
    }

    /**
     * Builds the profile used when none is given. The weight is 60, the height 1.7, and the weekly
     * step target 100000. Heart-rate detection is on, with a disabled window from 08:00 to an
     * empty end time, which parses as 0:00.
     */
    public static PedometerUserInfo createDefaultPedometerInfo() {
        PedometerUserInfo userInfo = new PedometerUserInfo();
        userInfo.weight = 60;
        float value1 = (float) 1.7;
        userInfo.height = value1;
        userInfo.targetState = PedometerTargetState.STEP;
        userInfo.weekTargetSteps = 100000;
        int value2 = 0;
        userInfo.previousDeviceSteps = value2;
        userInfo.isClearData = false;
        userInfo.enableHeartRateDetect = true;
        String defaultHeartRateStartTime = "08:00";
        userInfo.setDisableDetectStartTime(defaultHeartRateStartTime);
        userInfo.setDisableDetectEndTime(EMPTY_TEXT);
        return userInfo;
    }

    /**
     * Needs at least twelve characters. Text that is shorter, or not valid hex, gives null.
     */
    public static String decodeTimePair(String timeInfo) {
        if (timeInfo == null || timeInfo.length() < 12) {
            return null;
        }
        String dayDate = null;
        String timeDate = null;
        try {
            // The first six characters are parsed as one hex number and the rest as another. A
            // twelve-character input is split into two halves of six.
            dayDate = timeInfo.substring(0, 6);
            timeDate = timeInfo.substring(6, timeInfo.length());
            long day = Long.parseLong(dayDate, 16);
            long time = Long.parseLong(timeDate, 16);
            String info = "";
            info = String.format("", new Object[]{Long.valueOf(day)});
            info += String.format("", new Object[]{Long.valueOf(time)});
            return info;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

}
