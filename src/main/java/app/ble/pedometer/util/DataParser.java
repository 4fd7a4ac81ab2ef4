package app.ble.pedometer.util;

import com.calrovia.ble.bean.BaseDeviceInfo;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerSportsType;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small decoders shared by the pedometer and upgrade workers: packet headers, push payload
 * fields (hex text), battery and progress figures, and firmware file names such as
 * "LS405_B5_V2.3.4.hex" (update model 5, check model "LS405").
 */
public class DataParser {

    private static final Pattern FILE_NAME = Pattern.compile("^([0-9A-Z]+)_[A-Z]?(\\d+)_.*");

    /**
     * A framed packet starts with its frame header: high nibble frame count, low nibble index,
     * then a length that fits the packet.
     */
    public static boolean isPacketHeader(byte[] data) {
        if (data == null || data.length < 2) {
            return false;
        }
        int count = (data[0] >> 4) & 0x0F;
        int index = data[0] & 0x0F;
        return count > 0 && index < count && (data[1] & 0xFF) + 2 <= data.length;
    }

    public static int parseUpdateModel(String fileName) {
        Matcher m = fileName == null ? null : FILE_NAME.matcher(fileName.toUpperCase(Locale.US));
        return m != null && m.matches() ? Integer.parseInt(m.group(2)) : 0;
    }

    public static String parseCheckModel(String fileName) {
        Matcher m = fileName == null ? null : FILE_NAME.matcher(fileName.toUpperCase(Locale.US));
        return m != null && m.matches() ? m.group(1) : null;
    }

    /**
     * Percent of the work done, 0 to 100.
     */
    public static int calcProgress(int total, int done) {
        if (total <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(100, done * 100 / total));
    }

    /**
     * Progress of a frame transfer where frameNumber frames of frameCount are sent.
     */
    public static int calculateProgress(int frameCount, int frameNumber) {
        return calcProgress(frameCount, frameNumber);
    }

    /**
     * Battery voltage in millivolts from a little-endian 16-bit value.
     */
    public static int parseVoltage(byte[] data) {
        if (data == null || data.length < 2) {
            return -1;
        }
        return (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
    }

    /**
     * Battery percent from a voltage: a coin cell (pedometers) runs 2.2-3.0 V, AAA batteries
     * (scales) 4.0-6.0 V; the range is picked from the device type.
     */
    public static int calculateBatteryLevel(LsDeviceInfo device, float voltage) {
        return voltageToPercent(device, voltage);
    }

    public static int voltageToPercent(LsDeviceInfo device, float voltage) {
        float volts = voltage > 100 ? voltage / 1000f : voltage;
        boolean pedometer = device != null && "04".equals(device.deviceType);
        float low = pedometer ? 2.2f : 4.0f;
        float high = pedometer ? 3.0f : 6.0f;
        int percent = Math.round((volts - low) / (high - low) * 100);
        return Math.max(0, Math.min(100, percent));
    }

    /**
     * Command code to profile; EXCEPTION when unknown.
     */
    public static PacketProfile toPacketProfile(int command) {
        PacketProfile profile = PacketProfile.getPacketCmd(command);
        return profile == PacketProfile.UNKNOWN && command != 0 ? PacketProfile.EXCEPTION : profile;
    }

    /**
     * A6 user-info packet: the same layout as the A3 one (see DeviceInfoUtils.parseUserInfo)
     * after its two-byte command; other profiles carry no BaseDeviceInfo.
     */
    public static BaseDeviceInfo parseMeasureData(PacketProfile profile, byte[] data, LsDeviceInfo device) {
        if (data == null || data.length < 3) {
            return null;
        }
        byte[] body = new byte[data.length - 1];
        System.arraycopy(data, 1, body, 0, body.length);
        BaseDeviceInfo info = DeviceInfoUtils.parseUserInfo(body);
        if (device != null) {
            info.macAddress = device.macAddress;
            info.deviceSn = device.deviceSn;
            info.broadcastId = device.getBroadcastId();
            info.setDeviceId(device.deviceId);
        }
        return info;
    }

    /**
     * Config type named in a query answer ("00" clear records, "01" unit ...).
     */
    public static DeviceConfigInfoType parseConfigInfoType(String hex) {
        int index = parseHexByte(hex, 0);
        DeviceConfigInfoType[] types = DeviceConfigInfoType.values();
        return index >= 0 && index < types.length ? types[index] : null;
    }

    /**
     * First byte of a hex payload, 1 meaning on.
     */
    public static boolean parseEnabled(String hex) {
        return parseHexByte(hex, 0) == 1;
    }

    public static MessageType parseMessageType(String hex) {
        return MessageType.getMessageType(parseHexByte(hex, 2));
    }

    public static PedometerSportsType parseSportsMode(String hex) {
        int mode = parseHexByte(hex, 0);
        for (PedometerSportsType type : PedometerSportsType.values()) {
            if (type.getSportMode() == mode) {
                return type;
            }
        }
        return PedometerSportsType.UNKNOWN;
    }

    /**
     * A pedometer's voltage read (0xFCC8): flag (bit 1: the device gives its own battery
     * percent), voltage in millivolts (LE16), battery percent.
     */
    public static com.calrovia.ble.bean.Voltage parseVoltageInfo(byte[] data) {
        if (data == null || data.length < 4) {
            return new com.calrovia.ble.bean.Voltage(-1, -1, -1);
        }
        com.calrovia.ble.bean.Voltage voltage = new com.calrovia.ble.bean.Voltage(data[0] & 0xFF,
                parseVoltage(new byte[]{data[1], data[2]}) / 1000f, data[3] & 0xFF);
        voltage.sourceData = data;
        return voltage;
    }

    /**
     * A sports-mode packet: request type (1 sport started, 2 status), sport mode, status.
     */
    public static com.calrovia.ble.bean.SportsNotify parseSportsNotify(String hex) {
        int requestType = parseHexByte(hex, 0);
        if (requestType < 0) {
            return null;
        }
        com.calrovia.ble.bean.SportsNotify notify = new com.calrovia.ble.bean.SportsNotify();
        notify.requestType = requestType;
        notify.sportsType = parseSportsMode(hex == null || hex.length() < 4 ? null : hex.substring(2));
        notify.sportStatus = Math.max(0, parseHexByte(hex, 4));
        notify.data = ByteUtils.hexStringToBytes(hex);
        return notify;
    }

    private static int parseHexByte(String hex, int charOffset) {
        if (hex == null || hex.length() < charOffset + 2) {
            return -1;
        }
        try {
            return Integer.parseInt(hex.substring(charOffset, charOffset + 2), 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
