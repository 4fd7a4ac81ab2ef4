/*
 * Holds the settings the app gives for each device in four thread-safe maps, one per kind: weight
 * user, pedometer user, vibration voice and alarm clock. Every map is keyed by the device's MAC
 * upper-cased, so any casing of an address reaches the same entry. Each setter stores its value,
 * or removes the entry when given null, and clear drops all four kinds for one address. The
 * pedometer-user and alarm-clock getters take the device itself and look it up by its macAddress.
 */
package com.calrovia.ble.base.store;

import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.VibrationVoice;
import com.calrovia.ble.bean.WeightUserInfo;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user settings the app gave for each device (by MAC address), written to the device while
 * pairing or syncing.
 */
public final class UserInfoStore {
    /**
     * Created once when the class loads; getInstance hands every caller this same object, so all
     * callers share one set of maps.
     */
    private static final UserInfoStore instance = new UserInfoStore();
    /**
     * ConcurrentHashMap rejects null keys and null values, which is why key never returns null and
     * the setters remove rather than put null.
     */
    private final Map<String, WeightUserInfo> weightUsers = new ConcurrentHashMap<>();
    private final Map<String, PedometerUserInfo> pedometerUsers = new ConcurrentHashMap<>();
    private final Map<String, VibrationVoice> vibrationVoices = new ConcurrentHashMap<>();
    private final Map<String, PedometerAlarmClock> alarmClocks = new ConcurrentHashMap<>();

    public static UserInfoStore getInstance() {
        return instance;
    }

    private static String key(String mac) {
        // Locale.US keeps the upper-casing the same on every phone locale, so "aa:bb:cc:dd:ee:ff"
        // and "AA:BB:CC:DD:EE:FF" share one key. A null MAC falls back to one fixed key, so all
        // null-MAC calls share one entry.
        return mac == null ? "" : mac.toUpperCase(Locale.US);
    }

    public void setWeightUserInfo(String mac, WeightUserInfo info) {
        // Passing null clears this device's weight user instead of storing null.
        if (info == null) {
            weightUsers.remove(key(mac));
        } else {
            weightUsers.put(key(mac), info);
        }
    }

    public WeightUserInfo getWeightUserInfo(String mac) {
        return weightUsers.get(key(mac));
    }

    public void setPedometerUserInfo(String mac, PedometerUserInfo info) {
        if (info == null) {
            pedometerUsers.remove(key(mac));
        } else {
            pedometerUsers.put(key(mac), info);
        }
    }

    /**
     * The pedometer user of the device; the state tells whether it is being paired or synced.
     */
    public PedometerUserInfo getPedometerUserInfo(LsDeviceInfo device, OperationState state) {
        // A null device gives null without any lookup.
        return device == null ? null : pedometerUsers.get(key(device.macAddress));
    }

    public void setVibrationVoice(String mac, VibrationVoice voice) {
        if (voice == null) {
            vibrationVoices.remove(key(mac));
        } else {
            vibrationVoices.put(key(mac), voice);
        }
    }

    public VibrationVoice getVibrationVoice(String mac) {
        return vibrationVoices.get(key(mac));
    }

    public void setAlarmClock(String mac, PedometerAlarmClock clock) {
        if (clock == null) {
            alarmClocks.remove(key(mac));
        } else {
            alarmClocks.put(key(mac), clock);
        }
    }

    public PedometerAlarmClock getAlarmClock(LsDeviceInfo device, OperationState state) {
        return device == null ? null : alarmClocks.get(key(device.macAddress));
    }

    /**
     * Each remove is harmless when the entry is missing, so clearing an address that was never set
     * does nothing.
     */
    public void clear(String mac) {
        weightUsers.remove(key(mac));
        pedometerUsers.remove(key(mac));
        vibrationVoices.remove(key(mac));
        alarmClocks.remove(key(mac));
    }

    /**
     * A device took the user settings of this type; they stay stored for the next sync.
     */
    public void updateUserInfo(com.calrovia.ble.bean.constant.ProductUserInfoType type) {
        // Only logs the type at level 3; the stored entries stay as they are.
        com.calrovia.ble.base.log.BleLogger.log(this, "user info written to device >> " + type, 3);
    }
}
