/*
 * Pushes settings from the phone to connected BLE devices, one setting per method. Most setters
 * follow the same path: PacketEncoder turns the arguments into bytes, and checkBeforeSend
 * validates the callback, the initialized flag, the address and the payload, reporting any failure
 * through the callback. Only after that is a packet holding the address, the bytes and a
 * PacketProfile handed to com.calrovia.ble.a.j.d.a().a together with the caller's callback.
 * setDeviceConfig, setRealTimeMeasure and setGpsStatus take their own routes. setDeviceData can
 * split one message into several packets, held in pendingPackets, while the caller's callback
 * waits in pendingCallback. The initialized flag gates every send path, so it must be true before
 * any setter can reach a device.
 */
package device.settings;

import android.text.TextUtils;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.a2;
import com.calrovia.ble.bean.c1;
import com.calrovia.ble.bean.c2;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceLanguage;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.HourSystem;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;
import com.calrovia.ble.bean.constant.PhoneGpsStatus;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.d1;
import com.calrovia.ble.bean.e1;
import com.calrovia.ble.bean.g1;
import com.calrovia.ble.bean.m1;
import com.calrovia.ble.bean.v1;
import com.calrovia.ble.bean.w;
import com.calrovia.ble.bean.w0;
import com.calrovia.ble.bean.z;
import com.calrovia.ble.bean.z0;
import com.calrovia.ble.bean.z1;

import app.ble.core.bluetooth.BluetoothController;
import ble.packet.PacketEncoder;
import app.upgrade.listener.CharacteristicOperation;
import app.ble.session.PedometerSyncDevice;
import app.ble.pedometer.util.CharacteristicQueues;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * pendingPackets and pendingCallback hold only one split send per instance, so a second split
 * setDeviceData call replaces both before the first has finished.
 */
public abstract class AbstractDeviceSettings extends com.calrovia.ble.a.g.a implements SettingsApi {

    /**
     * Send gate read by checkBeforeSend, setDeviceConfig and setGpsStatus; it is never assigned in
     * this class. While it is false, setters that have a callback get onFailure(-2), and
     * setGpsStatus only writes a log entry.
     */
    protected boolean initialized = false;

    /**
     * Cached result of isGpsEnabled. isLocationReady re-queries only while this is false, so once
     * it turns true it stays true for the life of the instance.
     */
    protected boolean locationReady = false;

    /**
     * Passed in place of the caller's callback when sendPacketList sends the first chunk of a
     * split message. It is built with a reference to this instance.
     */
    public HeartRateSyncCallback defaultCallback = new ResponseCallback(this);

    /**
     * Filled by sendPacketList. The validated first element is removed and sent at once; the
     * remaining elements stay here in their original order.
     */
    public List pendingPackets; // 发送推送的packet列表

    /**
     * Set by setDeviceData just before a split send, because that first packet carries
     * defaultCallback rather than the caller's callback.
     */
    public HeartRateSyncCallback pendingCallback; // 等待处理的request callback ;

    /*
     * 检查是否可以发送指令（在发送指令前，必须被调用）   
     *
     * @param mac
     * @param data
     * @param callback
     * @param assertPack 
     *
     * @return
     */
    private boolean checkBeforeSend(String mac, byte[] data, HeartRateSyncCallback callback, PacketProfile assertPack) {
        // Checks run in a fixed order, and the first one that fails decides the outcome. A null
        // callback returns false with no notification, since there is nowhere to report. An
        // uninitialized instance reports -2. An empty address or a null payload reports 1.
        // Example: initialized is false and mac is empty, so the callback gets -2, never 1.
        try {
            // The profile's command value, or the text "null", is appended to the log messages so
            // a refused send can be traced to its setting.
            StringBuilder log = new StringBuilder();
            if (assertPack == null) {
                log.append("null");
            } else {
                log.append(assertPack.getCommndValue());
            }
            if (callback == null) {
                String msg = a("failed to update devcie's setting,no callback...", 1);
                a(msg);
                return false;
            }
            if (!initialized) {
                String msg = a("failed to update devcie's setting,uninitialized...", 1);
                a(msg);
                callback.onFailure(-2);
                return false;
            }
            // TextUtils.isEmpty treats both null and "" as no device, and both report failure code
            // 1.
            if (TextUtils.isEmpty(mac)) {
                String msg = b(null, "failed to update devcie's setting,no device..." + log, com.calrovia.ble.log.LogLevel.Warning_Message, null, true);
                a(msg);
                callback.onFailure(1);
                return false;
            }
            if (data == null) {
                String msg = b(null, "failed to update device's setting,no data..." + log, com.calrovia.ble.log.LogLevel.Warning_Message, null, true);
                a(msg);
                callback.onFailure(1);
                return false;
            }
            // Reaching this point means every check passed; the caller still has to build and send
            // the packet itself.
            String msg = b(mac, "update setting info=" + log + "; device[" + mac + "]", com.calrovia.ble.log.LogLevel.Operating_Msg, null, true);
            a(msg);
            return true;
        } catch (Exception e) {
            String msg = b(null, "failed to update device's setting,has exception:" + assertPack, com.calrovia.ble.log.LogLevel.Program_Exception, null, true);
            a(msg);
            e.printStackTrace();
        }
        return false;
    }

    /*
     * 设置心率范围
     *
     * @param maxOfHeartRate
     * 
     * @param minOfHearRate
     */
    @Override
    public void setHeartRateRange(String mac, int maxOfHeartRate, int minOfHearRate, HeartRateSyncCallback callback) {
        // The payload is encoded before validation because checkBeforeSend treats a null encoder
        // result as missing data and reports failure code 1.
        PacketProfile assertPack = PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE;
        byte[] pushContent = PacketEncoder.buildHeartRateRangePacket(maxOfHeartRate, minOfHearRate);
        if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
            return;
        }
        // Same packet shape in nearly every setter: b carries the encoded bytes, a the target
        // address and c the profile. c matches the profile used for logging in checkBeforeSend.
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE;
        // The result of the send is reported to the caller's callback from here on; this method
        // returns without waiting.
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 按年龄段设置心率范围
     *
     * @param age
     * 
     * @param items
     */
    @Override
    public void setHeartRateRangeForAge(String mac, int age, List items, HeartRateSyncCallback callback) {
        PacketProfile assertPack = PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE_FOR_AGE;
        // Age and zone items are encoded together into one payload, so a null result for either
        // case fails the whole request with code 1.
        byte[] pushContent = PacketEncoder.buildHeartRateZonesPacket(age, items);
        if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_MOMBO_PLUS_HEART_RATE_RANGE_FOR_AGE;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 设置用户信息
     * 
     * @param mac
     * 
     * @param userInfo
     */
    @Override
    public void setUserInfo(String mac, a2 userInfo, HeartRateSyncCallback callback) {
        byte[] pushContent;
        PacketProfile assertPack;
        // A userInfo whose B field equals "M5", ignoring case, is encoded by userInfo.b() and sent
        // under PUSH_M5_USER_INFO.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.B) && "M5".equalsIgnoreCase(userInfo.B)) {
            assertPack = PacketProfile.PUSH_M5_USER_INFO;
            pushContent = userInfo.b();
            if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
                return;
            }
            com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
            packet.b = pushContent;
            packet.a = mac;
            packet.c = PacketProfile.PUSH_M5_USER_INFO;
            com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
        } else {
            // Everything else, including a null userInfo, goes to the generic pedometer encoder.
            // Its output alone decides whether the null-data check passes.
            assertPack = PacketProfile.PUSH_USER_INFO_TO_PEDOMETER;
            pushContent = PacketEncoder.buildPedometerUserInfoPacket(userInfo);
            if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
                return;
            }
            com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
            packet.b = pushContent;
            packet.a = mac;
            packet.c = PacketProfile.PUSH_USER_INFO_TO_PEDOMETER;
            com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
        }
    }

    /*
     * 设置表盘信息
     * 
     * @param mac
     * 
     * @param dialInfo
     */
    @Override
    public void setClockDial(String mac, c1 dialInfo, HeartRateSyncCallback callback) {
        PacketProfile assertPack = PacketProfile.PUSH_CLOCK_DIA_STYLE;
        // dialInfo.a is read before any check, so dialInfo must be non-null. A null dialInfo
        // throws here before the callback or the initialized flag is consulted.
        byte[] pushContent = PacketEncoder.buildDialStylePacket(dialInfo.a);
        if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_CLOCK_DIA_STYLE;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 设置天气信息
     * 
     * @param items 天气推送信息
     */
    @Override
    public void setWeather(String mac, c2 items, HeartRateSyncCallback callback) {
        PacketProfile assertPack = PacketProfile.PUSH_WEATHER;
        // The whole weather object is encoded into one payload. There is no splitting here, unlike
        // the kchiing.c path in setDeviceData.
        byte[] pushContent = PacketEncoder.buildWeatherPacket(items);
        if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_WEATHER;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 设置设备信息
     * 
     * @param mac
     * 
     * @param key 设备配置参数的key,参照DeviceConfigInfoType
     * 
     * @param value 设备配置参数的value 
     * 
     */
    @Override
    public void setDeviceConfig(String mac, DeviceConfigInfoType key, Object value,
            HeartRateSyncCallback callback) {
        // Repeats only the callback and initialized checks of checkBeforeSend, without its
        // logging. A null callback returns silently.
        if (callback == null) {
            return;
        }
        if (!initialized) {
            callback.onFailure(-2);
            return;
        }
        // Requires CharacteristicQueues to return a non-null entry for this address; here the
        // value is only null-checked, never used otherwise.
        String characteristicUuid = CharacteristicQueues.getQueue(mac);
        // The encoder returns a whole packet object rather than bytes, so only the address is
        // filled in below. The key and value decide the rest of the packet.
        com.calrovia.ble.a.j.a.c pushMessage = PacketEncoder.buildConfigPacket(key, value);
        // A missing queue entry and a null packet report the same code 1, so the callback cannot
        // tell the two apart.
        if (characteristicUuid == null || pushMessage == null) {
            callback.onFailure(1);
            return;
        }
        pushMessage.a = mac;
        com.calrovia.ble.a.j.d.a().a(mac, pushMessage, callback);
    }

    /*
     * 设置手机系统语言
     * 
     * @param mac
     * 
     * @param type
     */
    @Override
    public void setLanguage(String mac, DeviceLanguage type, HeartRateSyncCallback callback) {
        PacketProfile assertPack = PacketProfile.PUSH_LANGUAGE;
        // The language enum is encoded directly, and a null result from the encoder is reported as
        // failure code 1.
        byte[] pushContent = PacketEncoder.buildLanguagePacket(type);
        if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_LANGUAGE;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 设置心率监测模式
     * 
     * @param type
     */
    @Override
    public void setHeartRateDetection(String mac, HeartRateDetectionMode type, HeartRateSyncCallback callback) {
        PacketProfile assertPack = PacketProfile.PUSH_HEART_DETECTION;
        // Only the detection mode enum goes into the payload. Pedometer-style detection with time
        // windows goes through setHeartRateDetectionPedometer instead.
        byte[] pushContent = PacketEncoder.buildHeartDetectionPacket(type);
        if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_HEART_DETECTION;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 设置时间格式
     * 
     * @param type
     */
    @Override
    public void setTimeFormat(String mac, HourSystem type, HeartRateSyncCallback callback) {
        PacketProfile assertPack = PacketProfile.PUSH_TIME_FORMAT;
        // The hour system enum becomes the payload under PUSH_TIME_FORMAT.
        byte[] pushContent = PacketEncoder.buildTimeFormatPacket(type);
        if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_TIME_FORMAT;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 设置长度单位
     * 
     * @param type
     */
    @Override
    public void setLengthUnit(String mac, LengthUnit type, HeartRateSyncCallback callback) {
        PacketProfile assertPack = PacketProfile.PUSH_UNIT;
        // The length unit is sent under the PUSH_UNIT profile.
        byte[] pushContent = PacketEncoder.buildLengthUnitPacket(type);
        if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_UNIT;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 设置屏幕模式
     * 
     * @param type
     */
    @Override
    public void setScreenMode(String mac, PedometerScreenMode type, HeartRateSyncCallback callback) {
        PacketProfile assertPack = PacketProfile.PUSH_SCREEN_MODE;
        // The screen mode enum is sent under the PUSH_SCREEN_MODE profile.
        byte[] pushContent = PacketEncoder.buildScreenModePacket(type);
        if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_SCREEN_MODE;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 设置佩戴方式
     * 
     * @param type
     */
    @Override
    public void setWearingStyle(String mac, PedometerWearingStyles type, HeartRateSyncCallback callback) {
        PacketProfile assertPack = PacketProfile.PUSH_WEARING_WAY;
        // The wearing style enum is encoded on its own; this setting takes no address-specific
        // data apart from mac.
        byte[] pushContent = PacketEncoder.buildWearingStylePacket(type);
        if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_WEARING_WAY;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 设置鼓励
     * 
     * @param info
     */
    @Override
    public void setEncourageMulti(String mac, d1 info, HeartRateSyncCallback callback) {
        PacketProfile assertPack = PacketProfile.PUSH_ENCOURAGE_MULTI;
        // The encouragement info is encoded as one payload under PUSH_ENCOURAGE_MULTI.
        // setMomboEncourage sends a simpler on/off-plus-interval form under its own profile.
        byte[] pushContent = PacketEncoder.buildEncouragePacket(info);
        if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_ENCOURAGE_MULTI;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 设置事件提醒
     * 
     * @param reminder
     */
    @Override
    public void setDeviceProfile(String mac, e1 reminder, HeartRateSyncCallback callback) {
        // The payload is encoded before the profile is chosen, so the encoder also receives a null
        // reminder.
        byte[] pushContent = PacketEncoder.buildEventReminderPacket(reminder);
        PacketProfile packetTye;
        // The profile comes from reminder.a(), so this one method serves whichever reminder kind
        // the object reports. A null reminder is logged and sent as UNKNOWN.
        if (reminder != null) {
            packetTye = reminder.a();
        } else {
            packetTye = PacketProfile.UNKNOWN;
        }
        if (!checkBeforeSend(mac, pushContent, callback, packetTye)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = packetTye;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 设置心率预警
     * 
     * @param alert
     */
    @Override
    public void setHeartRateAlert(String mac, g1 alert, HeartRateSyncCallback callback) {
        PacketProfile assertPack = PacketProfile.PUSH_HEART_RATE_ALERT;
        // The alert object is encoded whole under the PUSH_HEART_RATE_ALERT profile.
        byte[] pushContent = PacketEncoder.buildHeartRateAlertPacket(alert);
        if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_HEART_RATE_ALERT;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 设置不规律行为提醒
     * 
     * @param reminder
     */
    @Override
    public void setBehaviorReminder(String mac, com.calrovia.ble.bean.j_2 reminder, HeartRateSyncCallback callback) {
        // The payload is built before the profile is fixed, which has no effect on the outcome;
        // the order of checks stays the same as in the other setters.
        byte[] pushContent = PacketEncoder.buildBehaviorReminderPacket(reminder);
        PacketProfile packetTye = PacketProfile.PUSH_BEHAVIOR_REMINDER;
        if (!checkBeforeSend(mac, pushContent, callback, packetTye)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = packetTye;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 设置运动信息
     * 
     * @param segment
     */
    @Override
    public void setSportsInfo(String mac, v1 segment, HeartRateSyncCallback callback) {
        PacketProfile assertPack = PacketProfile.PUSH_SPORTS_INFO;
        // The sports segment is encoded into one payload under PUSH_SPORTS_INFO.
        byte[] pushContent = PacketEncoder.buildSportsInfoPacket(segment);
        if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_SPORTS_INFO;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 设置防丢
     * 
     * @param antiLost
     */
    @Override
    public void setAntiLost(String mac, w0 antiLost, HeartRateSyncCallback callback) {
        PacketProfile assertPack = PacketProfile.PUSH_ANTI_LOST;
        // The anti-lost settings travel as one payload under PUSH_ANTI_LOST.
        byte[] pushContent = PacketEncoder.buildAntiLostPacket(antiLost);
        if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_ANTI_LOST;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 设置功能开关
     * 
     * @param switchInfo
     */
    @Override
    public void setFunctionSwitch(String mac, w switchInfo, HeartRateSyncCallback callback) {
        byte[] pushContent = PacketEncoder.buildFunctionSwitchPacket(switchInfo);
        PacketProfile assertPack = PacketProfile.PUSH_FUNCTION_SWITCH;
        if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        // Reuses assertPack for c, so the logged profile and the sent profile cannot drift apart.
        packet.c = assertPack;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 发送游泳数据
     * 
     * @param swimmingInfo
     */
    @Override
    public void setSwimmingInfo(String mac, z1 swimmingInfo, HeartRateSyncCallback callback) {
        PacketProfile packType = PacketProfile.PUSH_SWIMMING_INFO;
        // The swimming info is encoded before validation, like every other setter routed through
        // checkBeforeSend.
        byte[] pushContent = PacketEncoder.buildSwimmingInfoPacket(swimmingInfo);
        if (!checkBeforeSend(mac, pushContent, callback, packType)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_SWIMMING_INFO;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /**
     *  发送数据到设备
     * 
     * @param mac   设备mac地址  
     * @param assertMessage 发送的数据
     * @param callback 发送结果回调
     */
    @Override
    public void setDeviceData(String mac, z assertMessage,
            HeartRateSyncCallback callback) {
        // Only messages of type com.calrovia.ble.bean.kchiing.c take the split path. null and
        // every other type are encoded into a single payload.
        if (assertMessage == null || !(assertMessage instanceof com.calrovia.ble.bean.kchiing.c)) {
            byte[] pushContent = PacketEncoder.buildRawPacket(assertMessage);
            // The profile stays UNKNOWN for a null message because a() cannot be called on it;
            // otherwise it is looked up from the message's command value.
            PacketProfile packType = PacketProfile.UNKNOWN;
            if (assertMessage != null) {
                packType = PacketProfile.getPacketCmd(assertMessage.a());
            }
            if (!checkBeforeSend(mac, pushContent, callback, packType)) {
                return;
            }
            com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
            packet.b = pushContent;
            packet.a = mac;
            packet.c = packType;
            com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
        } else {
            // The caller's callback is stored before splitting, because sendPacketList sends the
            // first chunk with defaultCallback and not with this callback.
            this.pendingCallback = callback;
            com.calrovia.ble.bean.kchiing.c remind = (com.calrovia.ble.bean.kchiing.c) assertMessage;
            sendPacketList(mac, remind, callback);
        }
    }

    /**
     * 设置自定义页面
     * 
     * @param mac
     * @param pages 页面配置信息   
     * @param callback
     */
    @Override
    public void setPageList(String mac, List pages, HeartRateSyncCallback callback) {
        PacketProfile assertPack = PacketProfile.PUSH_PAGE_CUSTOM;
        // The page list is encoded as one payload under PUSH_PAGE_CUSTOM; a null encoder result
        // fails with code 1.
        byte[] pushContent = PacketEncoder.buildPagesPacket(pages);
        if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_PAGE_CUSTOM;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /**
     * 设置鼓励语
     * 
     * @param mac
     * @param isShowEncourage 是否启用鼓励语
     * @param encourageInterval 鼓励语间隔时间   
     * @param callback
     */
    @Override
    public void setMomboEncourage(String mac, boolean isShowEncourage, int encourageInterval, HeartRateSyncCallback callback) {
        byte[] content;
        PacketProfile assertPack = PacketProfile.PUSH_MOMBO_PLUS_ENCOURAGE_INFO;
        // buildSwitchPacket is shared with setMessageRemind. Here its second argument is the
        // interval, whereas setMessageRemind passes a command derived from the message type.
        content = PacketEncoder.buildSwitchPacket(isShowEncourage, encourageInterval);
        if (!checkBeforeSend(mac, content, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = content;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_MOMBO_PLUS_ENCOURAGE_INFO;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /**
     * 启用设备的消息提醒
     * 
     * @param mac
     * @param flag 是否启用
     * @param type 提醒消息的类型   
     * @param callback
     */
    @Override
    public void setMessageRemind(String mac, boolean flag, MessageType type, HeartRateSyncCallback callback) {
        PacketProfile assertPack = PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
        // The message type is first mapped to a command by toMessageRemindCmd and then combined
        // with the on/off flag.
        byte[] content = PacketEncoder.buildSwitchPacket(flag, PacketEncoder.toMessageRemindCmd(type));
        if (!checkBeforeSend(mac, content, callback, assertPack)) {
            return;
        }
        String logText;
        // The Message_Remind log entry is written only after the checks pass, so a refused request
        // leaves no entry of that kind.
        if (flag) {
            logText = "enable message remind,type=" + type;
        } else {
            logText = "disable message remind,type=" + type;
        }
        com.calrovia.ble.base.log.LogFileUtil.getInstance().saveLog(mac, com.calrovia.ble.log.LogLevel.Message_Remind, true, logText, null);
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = content;
        packet.a = mac;
        // Sent under the same profile as setCallRemind, so the two are distinguished only by their
        // payloads.
        packet.c = PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /**
     * 同步夜间模式配置信息到设备
     * @param mac 设备mac地址
     * @param flag 是否启用该功能
     * @param value  夜间模式配置信息
     * @param callback 发送结果回调
     */
    @Override
    public void setNightMode(String mac, boolean flag, m1 value, HeartRateSyncCallback callback) {
        byte[] pushContent = PacketEncoder.buildNightModePacket(flag, value);
        // The profile is passed inline to both the check and the packet; both must stay
        // PUSH_ATNIGHT.
        if (!checkBeforeSend(mac, pushContent, callback, PacketProfile.PUSH_ATNIGHT)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_ATNIGHT;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /**
     * 同步来电提醒配置信息到设备
     * @param mac    设备mac地址
     * @param flag   是否启用该功能
     * @param value  来电提醒配置信息
     * @param callback 发送结果回调
     */
    @Override
    public void setCallRemind(String mac, boolean flag, z0 value, HeartRateSyncCallback callback) {
        byte[] content;
        PacketProfile assertPack = PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
        // The flag and the call-remind config are encoded together; a disabled flag is still sent
        // as a packet.
        content = PacketEncoder.buildCallRemindConfigPacket(flag, value);
        if (!checkBeforeSend(mac, content, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = content;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 设置实时测量数据
     * 
     * @param mac  设备macAddress
     * 
     * @param enable  是否启用
     */
    @Override
    public void setRealTimeMeasure(String mac, boolean enable, HeartRateSyncCallback callback) {
        PacketProfile assertType = PacketProfile.REAL_TIME_MEASURE_DATA;
        // An empty but non-null array lets the null-data check pass, so only callback,
        // initialization and address are validated. The request then goes to
        // com.calrovia.ble.a.l.a.a().b with the enable flag instead of the packet sender.
        byte[] pushContent = new byte[0];
        if (!checkBeforeSend(mac, pushContent, callback, assertType)) {
            return;
        }
        com.calrovia.ble.a.l.a.a().b(mac, enable, callback);
    }

    /**
     * 设置计步设备心率范围检测配置
     * 
     * @param mac  设备mac地址
     * @param flag  是否启用功能
     * @param startTime 启用开始时间
     * @param endTime  启用结束时间
     * @param callback    发送结果回调  
     */
    @Override
    public void setHeartRateDetectionPedometer(String mac, boolean flag, String startTime, String endTime, HeartRateSyncCallback callback) {
        PacketProfile assertPack = PacketProfile.PUSH_HEART_RATE_DETECTION_PEDOMETER;
        // Start and end times reach the encoder as given. A null result from it fails with code 1
        // before anything is sent.
        byte[] content = PacketEncoder.buildPedometerHeartDetectionPacket(flag, startTime, endTime);
        if (!checkBeforeSend(mac, content, callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = content;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_HEART_RATE_DETECTION_PEDOMETER;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /**
     * 久坐提醒配置
     * 
     * @param mac  设备mac地址
     * @param flag  是否启用功能
     * @param segments  配置时间段信息
     * @param callback   发送结果回调  
     */
    @Override
    public void setSedentaryRemind(String mac, boolean flag, List segments, HeartRateSyncCallback callback) {
        PacketProfile assertType = PacketProfile.PUSH_SEDENTARY_TO_PEDOMETER;
        // The flag and the time segments go into one payload, so disabling still sends the segment
        // list through the encoder.
        byte[] pushContent = PacketEncoder.buildSedentaryPacket(flag, segments);
        if (!checkBeforeSend(mac, pushContent, callback, assertType)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_SEDENTARY_TO_PEDOMETER;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /**
     * Takes no mac or callback: it broadcasts to every eligible connected device, and its failures
     * are only written to the log.
     */
    @Override
    public void setGpsStatus(boolean isOpen) {
        if (!initialized) {
            String msg = a("failed to update gps status,uninitialized..", 1);
            a(msg);
            return;
        }
        // isOpen false maps to Unavailable and true to PositioningFailure. That status is passed
        // to com.calrovia.ble.a.j.d.a().a before any device lookup, so it is recorded even when no
        // device is connected.
        PhoneGpsStatus phoneStatus = PhoneGpsStatus.Unavailable;
        if (isOpen) {
            phoneStatus = PhoneGpsStatus.PositioningFailure;
        }
        com.calrovia.ble.a.j.d.a().a(phoneStatus);
        // A null or empty device map, or an empty value collection, ends the call after the status
        // update without sending anything.
        Map deviceMap = com.calrovia.ble.a.l.a.a().c();
        if (deviceMap == null || deviceMap.size() == 0) {
            return;
        }
        Collection deviceCollect = deviceMap.values();
        if (deviceCollect == null || deviceCollect.size() == 0) {
            return;
        }
        // The payload is built once and shared by every packet sent in the loop below.
        byte[] data = PacketEncoder.buildGpsStatePacket(isOpen);
        Iterator deviceIterator = deviceCollect.iterator();
        LsDeviceInfo deviceInfo;
        while (deviceIterator.hasNext()) {
            deviceInfo = (LsDeviceInfo) deviceIterator.next();
            // only A5 protocol devices of category "04" receive the gps state
            if (deviceInfo == null || !"04".equalsIgnoreCase(deviceInfo.a)) {
                continue;
            }
            // The protocol field p must equal "A5", ignoring case; devices on any other protocol
            // are skipped silently.
            if (!ProtocolType.A5.toString().equalsIgnoreCase(deviceInfo.p)) {
                continue;
            }
            // The characteristic operation is looked up by the device address in q, and only a
            // PedometerSyncDevice qualifies.
            CharacteristicOperation operation = com.calrovia.ble.a.l.a.a().i(deviceInfo.q);
            if (operation == null || !(operation instanceof PedometerSyncDevice)) {
                continue;
            }
            CharacteristicStatus status = operation.getStatus();
            // Only a device whose operation has reached ENABLE_DONE, DISABLE_DONE or READ_DONE is
            // sent the state. Any other status is logged and skipped, and the loop moves on.
            if (CharacteristicStatus.ENABLE_DONE != status && CharacteristicStatus.DISABLE_DONE != status && CharacteristicStatus.READ_DONE != status) {
                String msg = "failed to send gps status to device,status=" + status;
                msg = b(deviceInfo.q, msg, com.calrovia.ble.log.LogLevel.Warning_Message, null, true);
                a(msg);
                continue;
            }
            com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
            packet.b = data;
            packet.a = deviceInfo.q;
            packet.c = PacketProfile.PUSH_GPS_STATE;
            // Each device gets its own new GpsStatusCallback, since there is no caller callback to
            // report to.
            com.calrovia.ble.a.j.d.a().a(deviceInfo.q, packet, new GpsStatusCallback(this));
        }
    }

    /*
     * 设置自动识别运动配置
     * 
     * @param mac  设备macAddress
     * 
     * @param autoRecognition 配置信息
     * 
     * @param callback 配置结果回调
     */
    @Override
    public void setAutoRecognition(String mac, List autoRecognition, HeartRateSyncCallback callback) {
        PacketProfile assertType = PacketProfile.PUSH_AUTO_RECOGNITION;
        // The list of auto-recognition entries is encoded into one payload under
        // PUSH_AUTO_RECOGNITION.
        byte[] pushContent = PacketEncoder.buildAutoRecognitionPacket(autoRecognition);
        if (!checkBeforeSend(mac, pushContent, callback, assertType)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.c = PacketProfile.PUSH_AUTO_RECOGNITION;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /*
     * 发送闹钟信息
     * 
     * @param mac
     * 
     * @param isEnable
     * 
     * @param alarmClocks
     */
    @Override
    public void setAlarmClocks(String mac, boolean isEnable, List alarmClocks, HeartRateSyncCallback callback) {
        PacketProfile assertPack = PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER;
        byte[] pushContent = PacketEncoder.buildAlarmClockPacket(isEnable, alarmClocks);
        if (!checkBeforeSend(mac, pushContent, callback, assertPack)) {
            return;
        }
        // This runs only after validation succeeds. Its result is attached as the packet's d field
        // alongside the encoded bytes, built from the same arguments.
        List clocks = com.calrovia.ble.b.c.j_2.a(isEnable, alarmClocks);
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        packet.b = pushContent;
        packet.a = mac;
        packet.d = clocks;
        packet.c = PacketProfile.PUSH_ALARM_CLOCK_TO_PEDOMETER;
        com.calrovia.ble.a.j.d.a().a(mac, packet, callback);
    }

    /**
     * Splits the message with com.calrovia.ble.bean.kchiing.i_2.a into pendingPackets and
     * validates using the first chunk. It then sends only that first chunk, with defaultCallback;
     * the rest stay in pendingPackets.
     */
    private void sendPacketList(String mac, com.calrovia.ble.bean.kchiing.c assertMessage, HeartRateSyncCallback callback) {
        this.pendingPackets = com.calrovia.ble.bean.kchiing.i_2.a(assertMessage);
        PacketProfile assertPack = PacketProfile.getPacketCmd(assertMessage.a());
        // A null split result goes through checkBeforeSend with null data only to report failure.
        // The callback gets -2 or 1, depending on which check trips first, and nothing is sent.
        if (this.pendingPackets == null) {
            checkBeforeSend(mac, null, callback, assertPack);
            return;
        }
        // A non-null list must hold at least one element, because get(0) on an empty list throws
        // IndexOutOfBoundsException, and nothing here catches it.
        if (!checkBeforeSend(mac, (byte[]) this.pendingPackets.get(0), callback, assertPack)) {
            return;
        }
        com.calrovia.ble.a.j.a.c packet = new com.calrovia.ble.a.j.a.c();
        // remove(0) takes the same element that was just validated and shortens the list to the
        // chunks still to be sent.
        packet.b = (byte[]) this.pendingPackets.remove(0);
        packet.a = mac;
        packet.c = assertPack;
        com.calrovia.ble.a.j.d.a().a(mac, packet, this.defaultCallback);
    }

    /**
     * isGpsEnabled is queried only until it first returns true, while isLocationAvailable is
     * checked on every call. Example: GPS on at the first call sets locationReady to true; if GPS
     * is switched off later, locationReady stays true and only isLocationAvailable decides the
     * result.
     */
    protected boolean isLocationReady() {
        if (!locationReady) {
            locationReady = BluetoothController.getInstance().isGpsEnabled();
        }
        return (locationReady) && (BluetoothController.getInstance().isLocationAvailable());
    }
}
