package app.ble.pedometer.util;

import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.HeightData;
import com.calrovia.ble.bean.KitchenScaleData;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.WeightUserInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers and the decoders of device measurement packets. All multi-byte values are
 * little-endian; FLOAT and SFLOAT are the IEEE 11073 types (see ByteUtils).
 * <p>
 * Weight measurement (A2 0x8A21, A3 0x8A24):
 * <pre>
 * flags  b0 unit lb, b1 time, b2 user, b3 impedance, b4 append record follows,
 *        b5-b6 weight status, b7 battery
 * weight FLOAT (kg)
 * [time  u32 UTC seconds] [user u8] [impedance FLOAT (ohm)] [battery u8 %]
 * </pre>
 * Append / fat record (A3 0x8A22, A2 0x8A23): flags u8, then FLOAT body fat %, water %,
 * muscle %, bone (kg), basal metabolism (kcal).
 * Blood pressure: the Bluetooth SIG Blood Pressure Measurement (0x2A35).
 */
public class DeviceInfoUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static ByteBuffer le(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static float readFloat(ByteBuffer in) {
        byte[] four = new byte[4];
        in.get(four);
        return ByteUtils.parseMeasurement(four);
    }

    private static float readSfloat(ByteBuffer in) {
        byte[] two = new byte[2];
        in.get(two);
        return ByteUtils.parseSfloat(two);
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /**
     * Decodes the common weight record; null when the packet is too short.
     */
    private static WeightData_A3 readWeight(byte[] data) {
        if (data == null || data.length < 5) {
            return null;
        }
        try {
            ByteBuffer in = le(data);
            int flags = in.get() & 0xFF;
            WeightData_A3 w = new WeightData_A3();
            double weight = readFloat(in);
            if ((flags & 0x01) != 0) {
                weight = weight * 0.45359237;
            }
            w.weight = round2(weight);
            if ((flags & 0x02) != 0) {
                w.utc = in.getInt() & 0xFFFFFFFFL;
            } else {
                w.utc = System.currentTimeMillis() / 1000;
            }
            w.date = formatDate(w.utc * 1000, DATE_PATTERN);
            if ((flags & 0x04) != 0) {
                w.userNo = in.get() & 0xFF;
            }
            int impedanceStatus = 1;
            if ((flags & 0x08) != 0) {
                w.impedance = round2(readFloat(in));
                impedanceStatus = w.impedance > 0 ? 0 : 2;
            }
            if ((flags & 0x80) != 0) {
                w.battery = in.get() & 0xFF;
            }
            w.hasAppendMeasurement = (flags & 0x10) != 0;
            w.weightStatus = w.parseWeightStatus((flags >> 5) & 0x03);
            w.impedanceStatus = w.parseImpedanceStatus(impedanceStatus);
            return w;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static WeightData_A3 parseWeightDataA3(byte[] data) {
        return readWeight(data);
    }

    public static WeightData_A2 parseWeightDataA2(byte[] data) {
        WeightData_A3 w = readWeight(data);
        if (w == null) {
            return null;
        }
        WeightData_A2 a2 = new WeightData_A2();
        a2.weight = w.weight;
        a2.date = w.date;
        a2.utcBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) w.utc).array();
        a2.userNo = w.userNo;
        a2.resistance2 = w.impedance;
        a2.battery = (byte) w.battery;
        a2.hasAppendMeasurement = w.hasAppendMeasurement;
        a2.weightStatus = (data[0] >> 5) & 0x03;
        a2.impedanceStatus = w.impedance > 0 ? 0 : (data[0] & 0x08) != 0 ? 2 : 1;
        return a2;
    }

    /**
     * Fat scales speaking the generic protocol send the weight record on the A2 characteristic.
     */
    public static WeightData_A2 parseGenericFatData(byte[] data) {
        return parseWeightDataA2(data);
    }

    /**
     * Adds the appended composition to a copy of the weight record (an empty one when none came).
     */
    public static WeightData_A3 parseA3FatData(WeightData_A3 weight, byte[] data) {
        WeightData_A3 out = new WeightData_A3();
        if (weight != null) {
            out.weight = weight.weight;
            out.impedance = weight.impedance;
            out.utc = weight.utc;
            out.date = weight.date;
            out.userNo = weight.userNo;
            out.battery = weight.battery;
            out.weightStatus = weight.weightStatus;
            out.impedanceStatus = weight.impedanceStatus;
            out.hasAppendMeasurement = weight.hasAppendMeasurement;
        }
        if (data != null && data.length >= 21) {
            ByteBuffer in = le(data);
            in.get();
            out.bodyFatRatio = round2(readFloat(in));
            out.bodyWaterRatio = round2(readFloat(in));
            out.muscleMassRatio = round2(readFloat(in));
            out.boneDensity = round2(readFloat(in));
            out.basalMetabolism = round2(readFloat(in));
            if (weight != null) {
                weight.bodyFatRatio = out.bodyFatRatio;
            }
        }
        return out;
    }

    public static WeightData_A2 parseA2FatData(WeightData_A2 weight, byte[] data) {
        WeightData_A2 out = weight == null ? new WeightData_A2() : weight;
        if (data != null && data.length >= 21) {
            ByteBuffer in = le(data);
            in.get();
            out.bodyFatRatio = readFloat(in);
            out.bodyWaterRatio = readFloat(in);
            out.muscleMassRatio = readFloat(in);
            out.boneDensity = readFloat(in);
            out.basalMetabolism = readFloat(in);
            out.pbf = out.bodyFatRatio;
        }
        return out;
    }

    /**
     * Kitchen scale: flags (b0 unit g/lb), weight FLOAT, battery u8.
     */
    public static KitchenScaleData parseKitchenScaleData(byte[] data) {
        KitchenScaleData k = new KitchenScaleData();
        if (data != null && data.length >= 5) {
            ByteBuffer in = le(data);
            int flags = in.get() & 0xFF;
            k.weight = round2(readFloat(in));
            k.unit = (flags & 0x01) != 0 ? "lb" : "g";
            if (in.hasRemaining()) {
                k.battery = in.get() & 0xFF;
            }
        }
        return k;
    }

    /**
     * Height ruler: flags (b1 time, b2 user), height FLOAT (m), [time u32], [user u8], battery.
     */
    public static HeightData parseHeightData(byte[] data) {
        HeightData h = new HeightData();
        if (data != null && data.length >= 5) {
            ByteBuffer in = le(data);
            int flags = in.get() & 0xFF;
            h.data = round2(readFloat(in));
            long utc = System.currentTimeMillis() / 1000;
            if ((flags & 0x02) != 0 && in.remaining() >= 4) {
                utc = in.getInt() & 0xFFFFFFFFL;
            }
            h.date = formatDate(utc * 1000, DATE_PATTERN);
            if ((flags & 0x04) != 0 && in.hasRemaining()) {
                h.userNo = in.get() & 0xFF;
            }
            h.unit = "m";
            if (in.hasRemaining()) {
                h.battery = in.get() & 0xFF;
            }
        }
        return h;
    }

    /**
     * Bluetooth SIG Blood Pressure Measurement: flags (b0 kPa, b1 time stamp, b2 pulse, b3 user
     * id), systolic, diastolic and mean arterial pressure as SFLOAT, [year u16, month, day, hour,
     * minute, second], [pulse SFLOAT], [user u8].
     */
    public static BloodPressureData parseBloodPressureData(byte[] data) {
        BloodPressureData bp = new BloodPressureData();
        if (data == null || data.length < 7) {
            return bp;
        }
        ByteBuffer in = le(data);
        int flags = in.get() & 0xFF;
        bp.unit = (flags & 0x01) != 0 ? "kPa" : "mmHg";
        bp.systolic = readSfloat(in);
        bp.diastolic = readSfloat(in);
        bp.meanArterialPressure = readSfloat(in);
        Calendar time = Calendar.getInstance();
        if ((flags & 0x02) != 0 && in.remaining() >= 7) {
            int year = in.getShort() & 0xFFFF;
            time.set(year, (in.get() & 0xFF) - 1, in.get() & 0xFF, in.get() & 0xFF, in.get() & 0xFF, in.get() & 0xFF);
        }
        bp.utc = time.getTimeInMillis() / 1000;
        bp.date = formatDate(time.getTimeInMillis(), DATE_PATTERN);
        if ((flags & 0x04) != 0 && in.remaining() >= 2) {
            bp.pulseRate = readSfloat(in);
        }
        if ((flags & 0x08) != 0 && in.hasRemaining()) {
            bp.userId = in.get() & 0xFF;
        }
        return bp;
    }

    /**
     * Pedometer day record: flags (b1 time), walk steps u32, run steps u32, calories FLOAT,
     * exercise amount FLOAT, distance u32 (m), exercise minutes u16, sleep state u8, intensity
     * u8, [time u32], battery u8.
     */
    public static PedometerData parsePedometerData(byte[] data) {
        PedometerData p = new PedometerData();
        if (data == null || data.length < 25) {
            return p;
        }
        ByteBuffer in = le(data);
        int flags = in.get() & 0xFF;
        p.walkSteps = in.getInt();
        p.runSteps = in.getInt();
        p.calories = round2(readFloat(in));
        p.examount = round2(readFloat(in));
        p.distance = in.getInt();
        p.exerciseTime = in.getShort() & 0xFFFF;
        p.sleepStatus = in.get() & 0xFF;
        p.intensityLevel = in.get() & 0xFF;
        p.utc = System.currentTimeMillis() / 1000;
        if ((flags & 0x02) != 0 && in.remaining() >= 4) {
            p.utc = in.getInt() & 0xFFFFFFFFL;
        }
        p.measureTime = new Date(p.utc * 1000);
        p.date = formatDate(p.utc * 1000, DATE_PATTERN);
        if (in.hasRemaining()) {
            p.battery = in.get() & 0xFF;
            p.batteryPercent = p.battery;
        }
        return p;
    }

    /**
     * The user settings a scale reports (0xC0): the layout of WeightUserInfo.toBytes.
     */
    public static WeightUserInfo parseUserInfo(byte[] data) {
        WeightUserInfo user = new WeightUserInfo();
        if (data == null || data.length < 13) {
            return user;
        }
        user.setProductUserNumber(data[2] & 0xFF);
        int sex = data[3] & 0xFF;
        user.sex = sex == 2 || sex == 4 ? com.calrovia.ble.bean.constant.SexType.FEMALE : com.calrovia.ble.bean.constant.SexType.MALE;
        user.isAthlete = sex == 3 || sex == 4;
        user.setAge(data[4] & 0xFF);
        user.height = ByteUtils.parseSfloat(new byte[]{data[5], data[6]});
        user.athleteActivityLevel = data[7] & 0xFF;
        user.unit = WeightUserInfo.decodeUnit(data[8] & 0xFF);
        user.goalWeight = ByteUtils.parseMeasurement(new byte[]{data[9], data[10], data[11], data[12]});
        return user;
    }

    /**
     * User-list entry of a scale: [0xA2, user number, name (16 bytes, space padded)].
     */
    public static int parseUserNumber(byte[] data) {
        return data == null || data.length < 2 ? 0 : data[1] & 0xFF;
    }

    public static String parseUserName(byte[] data) {
        if (data == null || data.length <= 2) {
            return "";
        }
        return new String(data, 2, data.length - 2, java.nio.charset.Charset.forName("UTF-8")).trim();
    }

    /**
     * The phone's time as UTC seconds, four bytes little-endian.
     */
    public static byte[] getCurrentTimeBytes() {
        return le(new byte[4]).putInt((int) (System.currentTimeMillis() / 1000)).array();
    }

    public static byte[] getHeaderBytes() {
        return getCurrentTimeBytes();
    }

    public static byte[] intToBytes(int value) {
        return le(new byte[4]).putInt(value).array();
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * A time zone given in quarter hours as one hex byte (two's complement), e.g. 32 gives "20".
     */
    public static String formatTimeZone(int quarterHours) {
        return ByteUtils.padHex(Integer.toHexString(quarterHours & 0xFF), 2);
    }

    public static String toHex(int value) {
        return formatTimeZone(value);
    }

    private static int field(int field) {
        return Calendar.getInstance().get(field);
    }

    public static int getYear() {
        return field(Calendar.YEAR);
    }

    public static int getMonth() {
        return field(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return field(Calendar.DAY_OF_MONTH);
    }

    public static int getHour() {
        return field(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return field(Calendar.MINUTE);
    }

    public static int getSecond() {
        return field(Calendar.SECOND);
    }
}
