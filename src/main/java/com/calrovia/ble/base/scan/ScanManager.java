package com.calrovia.ble.base.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.BroadcastType;
import com.calrovia.ble.bean.constant.DeviceType;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.scan.ScanKeys;

import app.ble.core.bluetooth.BluetoothController;
import app.ble.pedometer.util.ByteUtils;
import ble.packet.BleServiceRegistry;
import ble.packet.BloodPressureUuids;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * LE scan for the devices of this SDK. A device is taken from its advertisement:
 * <ul>
 * <li>the local name (the device's broadcast name, e.g. "LS212-B");</li>
 * <li>the 16-bit service UUIDs, which give the protocol (0x7802 A3, 0xA602 A6, 0x0A00 A5,
 * 0xFEE7 WeChat, 0x1810 blood pressure);</li>
 * <li>the manufacturer data (AD type 0xFF): company id (LE16), device type code (one byte, 0x02 =
 * "02" fat scale, see DeviceType), flags (bit 0 pairing mode, bit 1 the device is bound to a
 * user), then the broadcast id (4 bytes, written as 8 hex digits).</li>
 * </ul>
 * A device in pairing mode counts as a PAIR broadcast, any other as NORMAL.
 */
@SuppressLint("MissingPermission")
public final class ScanManager extends ScanKeys {

    private static ScanManager instance;

    private final Set<String> reported = ConcurrentHashMap.newKeySet();
    private List<DeviceType> deviceTypes;
    private BroadcastType broadcastType;
    private LsDeviceListener scanListener;
    private BluetoothLeScanner scanner;
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handleResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                handleResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            record(newLog(null, "scan failed, error=" + errorCode, LogLevel.Warning_Message, null, true));
            scanning = false;
        }
    };

    private ScanManager() {
    }

    public static synchronized ScanManager getInstance() {
        if (instance == null) {
            instance = new ScanManager();
        }
        return instance;
    }

    /**
     * Starts scanning; each new device of the given types and broadcast type goes to
     * listener.onDeviceFound once (until resetDevice or the next start). False when Bluetooth is
     * off.
     */
    public synchronized boolean startScan(List<DeviceType> types, BroadcastType type, LsDeviceListener listener) {
        BluetoothAdapter adapter = BluetoothController.getInstance().getAdapter();
        if (adapter == null || !adapter.isEnabled() || listener == null) {
            record(newLog(null, "failed to start scan, bluetooth unavailable", LogLevel.Warning_Message, null, true));
            return false;
        }
        stopScan();
        deviceTypes = types;
        broadcastType = type == null ? BroadcastType.ALL : type;
        scanListener = listener;
        reported.clear();
        scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return false;
        }
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner.startScan(null, settings, scanCallback);
        scanning = true;
        record(newLog(null, "start scan, types=" + types + ", broadcast=" + broadcastType, LogLevel.Operating_Msg, null, true));
        return true;
    }

    public synchronized void stopScan() {
        if (scanning && scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (RuntimeException e) {
                record(newLog(null, "stop scan: " + e, LogLevel.Program_Exception, null, false));
            }
        }
        scanning = false;
        scanListener = null;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Lets the device be reported again by the running scan.
     */
    public void resetDevice(String macAddress) {
        if (macAddress != null) {
            reported.remove(macAddress.toUpperCase(Locale.US));
        }
    }

    private void handleResult(ScanResult result) {
        LsDeviceListener listener = scanListener;
        if (result == null || listener == null) {
            return;
        }
        LsDeviceInfo device = parse(result.getDevice(), result.getScanRecord(), result.getRssi());
        if (device == null || !accepts(device)) {
            return;
        }
        if (reported.add(device.macAddress)) {
            listener.onDeviceFound(device);
        }
    }

    private boolean accepts(LsDeviceInfo device) {
        if (deviceTypes != null && !deviceTypes.isEmpty()) {
            boolean typeMatches = false;
            for (DeviceType type : deviceTypes) {
                if (type != null && type.getValue().equals(device.deviceType)) {
                    typeMatches = true;
                }
            }
            if (!typeMatches) {
                return false;
            }
        }
        if (broadcastType == BroadcastType.PAIR) {
            return device.pairFlags == 1;
        }
        if (broadcastType == BroadcastType.NORMAL) {
            return device.pairFlags != 1;
        }
        return true;
    }

    /**
     * The device an advertisement describes, or null when it is not one of this SDK's devices (no
     * known service or no manufacturer data).
     */
    public static LsDeviceInfo parse(BluetoothDevice bluetoothDevice, ScanRecord record, int rssi) {
        if (bluetoothDevice == null || record == null) {
            return null;
        }
        List<UUID> services = new ArrayList<UUID>();
        if (record.getServiceUuids() != null) {
            for (ParcelUuid uuid : record.getServiceUuids()) {
                services.add(uuid.getUuid());
            }
        }
        ProtocolType protocol = BleServiceRegistry.getInstance().getProtocolType(services);
        if (protocol == null && services.contains(BloodPressureUuids.bloodPressureService)) {
            protocol = ProtocolType.STANDARD;
        }
        SparseArray<byte[]> manufacturer = record.getManufacturerSpecificData();
        if (protocol == null || manufacturer == null || manufacturer.size() == 0) {
            return null;
        }
        byte[] data = manufacturer.valueAt(0);
        if (data == null || data.length < 6) {
            return null;
        }
        LsDeviceInfo device = new LsDeviceInfo();
        device.macAddress = bluetoothDevice.getAddress().toUpperCase(Locale.US);
        device.deviceName = record.getDeviceName() != null ? record.getDeviceName() : bluetoothDevice.getName();
        device.protocolType = protocol.toString();
        device.companyID = String.format(Locale.US, "%04X", manufacturer.keyAt(0));
        device.deviceType = String.format(Locale.US, "%02X", data[0] & 0xFF);
        device.pairFlags = data[1] & 0x01;
        device.bindState = (data[1] >> 1) & 0x01;
        device.setBroadcastId(ByteUtils.toHexString(new byte[]{data[2], data[3], data[4], data[5]}).toUpperCase(Locale.US));
        device.rssi = rssi;
        return device;
    }
}
