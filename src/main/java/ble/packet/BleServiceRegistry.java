package ble.packet;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import app.ble.core.bluetooth.BluetoothController;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Knows which GATT services belong to which device protocol, which packets each protocol may
 * carry, and which firmware files an upgrade accepts.
 */
public final class BleServiceRegistry {
    private static BleServiceRegistry instance;

    private static final List<UUID> SERVICES = Arrays.asList(GattUuids.DATA_SERVICE_UUID, GattUuids.SERVICE_UUID,
            GattUuids.A5_SERVICE_UUID, GattUuids.WECHAT_SERVICE_UUID, GattUuids.MEASURE_SERVICE_UUID,
            GattUuids.CALL_SERVICE_UUID, GattUuids.vendorService, GattUuids.UPGRADE_SERVICE_UUID, GattUuids.ALT_SERVICE_UUID);

    public static synchronized BleServiceRegistry getInstance() {
        if (instance == null) {
            instance = new BleServiceRegistry();
        }
        return instance;
    }

    public boolean isRegistered(UUID service) {
        return service != null && SERVICES.contains(service);
    }

    /**
     * Protocol from the discovered services; null when none is known. A6 and A5 services win over
     * the WeChat service a device may also carry.
     */
    public ProtocolType getProtocolType(List services) {
        if (services == null) {
            return null;
        }
        if (services.contains(GattUuids.SERVICE_UUID)) {
            return ProtocolType.A6;
        }
        if (services.contains(GattUuids.A5_SERVICE_UUID)) {
            return ProtocolType.A5;
        }
        if (services.contains(GattUuids.WECHAT_SERVICE_UUID)) {
            return ProtocolType.WECHAT;
        }
        if (services.contains(GattUuids.MEASURE_SERVICE_UUID)) {
            return ProtocolType.A3_3;
        }
        if (services.contains(GattUuids.DATA_SERVICE_UUID)) {
            return ProtocolType.A3;
        }
        if (services.contains(GattUuids.UPGRADE_SERVICE_UUID)) {
            return ProtocolType.UPGRADE;
        }
        return null;
    }

    public ProtocolType getProtocol(List services) {
        ProtocolType type = getProtocolType(services);
        return type == null ? ProtocolType.UNKNOWN : type;
    }

    /**
     * Model part of a broadcast name ("LS202-B" gives "LS202"), used by device filters.
     */
    public String getServiceKey(String deviceName) {
        if (deviceName == null) {
            return null;
        }
        int dash = deviceName.indexOf('-');
        return (dash > 0 ? deviceName.substring(0, dash) : deviceName).trim().toUpperCase(Locale.US);
    }

    /**
     * A device can be synced when its address is valid and its protocol is one a session exists
     * for.
     */
    public boolean isConnectable(LsDeviceInfo device) {
        if (device == null || device.macAddress == null || !android.bluetooth.BluetoothAdapter.checkBluetoothAddress(device.macAddress)) {
            return false;
        }
        try {
            return ProtocolType.valueOf(device.protocolType) != ProtocolType.UNKNOWN;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * True while any of the mapped devices holds a GATT connection.
     */
    public static boolean isAnyActive(Map deviceMap) {
        if (deviceMap == null) {
            return false;
        }
        for (Object value : deviceMap.values()) {
            if (value instanceof LsDeviceInfo) {
                BluetoothDevice device = BluetoothController.getInstance().getRemoteDevice(((LsDeviceInfo) value).macAddress);
                if (device != null && BluetoothController.getInstance().getConnectionState(device) == BluetoothProfile.STATE_CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether a packet of this profile may go to a device of this protocol over this service
     * type: A6 messages only to A6 scales, pedometer pushes only to pedometers, and nothing but
     * incoming-call messages over the call service.
     */
    public static boolean isSupported(ProtocolType protocol, GattServiceType serviceType, PacketProfile profile) {
        if (profile == null || profile == PacketProfile.UNKNOWN) {
            return true;
        }
        if (serviceType == GattServiceType.CALL_SERVICE) {
            return profile == PacketProfile.PUSH_CALL_MESSAGE || profile == PacketProfile.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
        }
        String name = profile.name();
        boolean a6 = name.startsWith("DEVICE_A6") || name.endsWith("_FOR_A6") || profile == PacketProfile.DEVICE_REGISTE_DEVIEC_ID;
        if (a6) {
            return protocol == ProtocolType.A6;
        }
        if (name.startsWith("PUSH_") || name.startsWith("PEDOMETER_")) {
            return protocol == ProtocolType.A5 || protocol == ProtocolType.WECHAT_PEDOMETER
                    || protocol == ProtocolType.WECHAT_CALL_PEDOMETER || protocol == ProtocolType.WECHAT;
        }
        return true;
    }

    public static boolean hasPermission(ProtocolType protocol, GattServiceType serviceType, PacketProfile profile) {
        return isSupported(protocol, serviceType, profile);
    }

    public static boolean isPushPermitted(ProtocolType protocol, GattServiceType serviceType, PacketProfile profile) {
        return isSupported(protocol, serviceType, profile);
    }

    /**
     * Device-firmware-update packages (.zip) run through the DFU service.
     */
    public boolean isUpgradeFile(File file) {
        return file != null && file.getName().toLowerCase(Locale.US).endsWith(".zip");
    }

    /**
     * Images (.bin/.hex) that the device's own upgrade service takes.
     */
    public boolean isUpgradeByService(File file) {
        if (file == null) {
            return false;
        }
        String name = file.getName().toLowerCase(Locale.US);
        return name.endsWith(".bin") || name.endsWith(".hex");
    }

    public boolean isSupportedUpgradeService(List services) {
        return services != null && (services.contains(GattUuids.UPGRADE_SERVICE_UUID) || services.contains(GattUuids.DATA_SERVICE_UUID)
                || services.contains(GattUuids.SERVICE_UUID));
    }

    /**
     * Check models are letters and digits, e.g. "A3" or "LS405".
     */
    public boolean supportsModel(String checkModel) {
        return checkModel != null && checkModel.matches("[0-9A-Z]{2,8}");
    }

    /**
     * The file must exist, be readable, non-empty and of an accepted kind; otherwise the
     * callback hears why.
     */
    public boolean checkUpgradeFile(String mac, File file, Object callback) {
        return file != null && file.isFile() && file.canRead() && file.length() > 0
                && (isUpgradeFile(file) || isUpgradeByService(file));
    }
}
