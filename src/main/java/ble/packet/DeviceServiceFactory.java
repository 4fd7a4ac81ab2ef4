/*
 * Maps a device's protocol type string to the objects that work with that device, through a lazily
 * created singleton. createProtocolHandler picks a packet parser, createDevice and createDataTask
 * pick session or pairing operations, and createUpgradeTask builds a firmware upgrader. Each
 * selector compares the protocol case-insensitively with ProtocolType names and ends in a default
 * branch. For upgrades, the factory checks BleServiceRegistry and the HistorySyncManager session
 * for the same mac, chooses a protocol queue, and logs each decision through the inherited record
 * and newLog calls. The singleton field is the only state the factory keeps.
 */
package ble.packet;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calrovia.ble.base.manager.BaseManager;
import com.calrovia.ble.history.sync.HistorySyncManager;
import com.calrovia.ble.packet2.BaseDataParser;
import com.calrovia.ble.packet2.DataListener;
import com.calrovia.ble.packet2.MeasureDataParser;
import com.calrovia.ble.packet2.PacketAssembler;
import com.calrovia.ble.packet2.PacketAssembler2;
import com.calrovia.ble.packet2.PacketAssembler3;
import com.calrovia.ble.protocol.stack.ProtocolQueues;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.ProtocolType;

import app.upgrade.listener.CharacteristicOperation;
import app.ble.pairing.PairingDevice;
import app.ble.pairing.PedometerConnection;
import app.ble.pairing.WeightScalePairing;
import app.ble.session.BleDeviceSession;
import app.ble.session.BleDeviceSession2;
import app.ble.session.DeviceSyncSession;
import app.ble.session.PedometerSyncDevice;
import app.upgrade.FirmwareUpgrader2;
import app.ble.pedometer.util.DataParser;

import java.io.File;
import java.util.Queue;

@SuppressLint("DefaultLocale")
public final class DeviceServiceFactory extends BaseManager {
    private static final String tag = "h";
    /**
     * Set on the first getInstance call and never reset; because getInstance is synchronized on
     * the class, two threads cannot create separate instances.
     */
    private static DeviceServiceFactory instance;

    private DeviceServiceFactory() {
    }

    public static synchronized DeviceServiceFactory getInstance() {
        if (instance == null) {
            instance = new DeviceServiceFactory();
        }
        return instance;
    }

    // Pauses for 5 seconds; returns false if the wait was interrupted.
    private boolean waitBeforeUpgrade() {
        try {
            Thread.sleep(5000L);
            return true;
        } catch (InterruptedException ex) {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here to let callers higher up still see the interruption.
            Thread.currentThread().interrupt();
            ex.printStackTrace();
            String msg = "delay upgrading,has exception.....";
            record(newLog(null, msg, com.calrovia.ble.log.LogLevel.Program_Exception, null, true));
            return false;
        }
    }

    /**
     * The A5 and A6 handlers receive only the MAC address, while the WeChat variants receive the whole
     * device info.
     */
    public BaseDataParser createProtocolHandler(LsDeviceInfo deviceInfo, DataListener listener) {
        // deviceInfo must not be null, but a null or unknown protocol is allowed: equalsIgnoreCase
        // returns false for a null argument, so the call falls through to MeasureDataParser.
        String protocol = deviceInfo.protocolType;

        if (ProtocolType.A5.toString().equalsIgnoreCase(protocol)) {
            return new PacketAssembler(deviceInfo.macAddress, listener);
        } else if (ProtocolType.A6.toString().equalsIgnoreCase(protocol)) {
            return new PacketAssembler2(deviceInfo.macAddress, listener);
        } else if (ProtocolType.WECHAT_CALL_PEDOMETER.toString().equalsIgnoreCase(protocol)
                || ProtocolType.WECHAT_PEDOMETER.toString().equalsIgnoreCase(protocol)
                || ProtocolType.WECHAT_WEIGHT_SCALE.toString().equalsIgnoreCase(protocol)
                || ProtocolType.WECHAT_GLUCOSE_METER.toString().equalsIgnoreCase(protocol)
                || ProtocolType.WECHAT.toString().equalsIgnoreCase(protocol)) {
            // All five WeChat protocol names share this one assembler type.
            return new PacketAssembler3(deviceInfo, listener);
        } else {
            return new MeasureDataParser(deviceInfo.macAddress, listener);
        }

    }

    /**
     * Synchronized on the singleton, so concurrent callers build their sessions one at a time.
     */
    public synchronized CharacteristicOperation createDevice(Context context, LsDeviceInfo deviceInfo) {
        String protocol = deviceInfo.protocolType;
        // A5, both WeChat pedometer types, the WeChat weight scale and the WeChat glucose meter
        // all get PedometerSyncDevice. A6 gets BleDeviceSession2 and STANDARD gets
        // DeviceSyncSession.
        if (ProtocolType.A5.toString().equalsIgnoreCase(protocol)
                || ProtocolType.WECHAT_PEDOMETER.toString().equalsIgnoreCase(protocol)
                || ProtocolType.WECHAT_CALL_PEDOMETER.toString().equalsIgnoreCase(protocol)) {
            return new PedometerSyncDevice(deviceInfo.macAddress, deviceInfo, context);
        } else if (ProtocolType.A6.toString().equalsIgnoreCase(protocol)) {
            return new BleDeviceSession2(deviceInfo.macAddress, deviceInfo, context);
        } else if (ProtocolType.WECHAT_WEIGHT_SCALE.toString().equalsIgnoreCase(protocol)) {
            return new PedometerSyncDevice(deviceInfo.macAddress, deviceInfo, context);
        } else if (ProtocolType.WECHAT_GLUCOSE_METER.toString().equalsIgnoreCase(protocol)) {
            return new PedometerSyncDevice(deviceInfo.macAddress, deviceInfo, context);
        } else if (ProtocolType.STANDARD.toString().equalsIgnoreCase(protocol)) {
            return new DeviceSyncSession(deviceInfo.macAddress, deviceInfo, context);
        } else {
            // Any other protocol reaches this branch, including a null one or the generic WECHAT
            // name.
            return new BleDeviceSession(deviceInfo.macAddress, deviceInfo, context);
        }
    }

    /**
     * Files accepted by isUpgradeFile are handled first and never reach model parsing. Returns
     * null when the name gives update model 0 or no check model, or when the pre-upgrade wait is
     * interrupted.
     */
    public CharacteristicOperation createUpgradeTask(Context context, String mac, File firmwareFile) {
        // getName drops the directory part. Upper-casing means model parsing and the logged name
        // do not depend on the case of the file name. firmwareFile must not be null.
        String fileName = firmwareFile.getName().toUpperCase();

        if (BleServiceRegistry.getInstance().isUpgradeFile(firmwareFile)) {
            String msg = "upgrade file name=" + fileName;
            record(newLog(mac, msg, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
            CharacteristicOperation device = HistorySyncManager.getInstance().getSession(mac);
            Queue q = null;
            // If this mac already has a session in UPGRADING state, the upgrader runs on the
            // upgrade-mode queue; otherwise it uses the normal upgrade queue. This path never
            // waits and never sets model info.
            if (device != null && device.getUpgradeStatus() == DeviceUpgradeStatus.UPGRADING) {
                q = ProtocolQueues.upgradeModeQueue();
            } else {
                q = ProtocolQueues.upgradeQueue();
            }
            FirmwareUpgrader2 pedometer = new FirmwareUpgrader2(context, mac, q, firmwareFile);
            return pedometer;
        }
        // Both values must be valid to continue. For example, update model 3 with a null check
        // model fails the test below, just as update model 0 with any check model does, and both
        // cases end at the failure log and return null.
        int updateModelNum = DataParser.parseUpdateModel(fileName);
        String checkModelNum = DataParser.parseCheckModel(fileName);
        if (updateModelNum != 0 && checkModelNum != null) {
            boolean isSupport = BleServiceRegistry.getInstance().supportsModel(checkModelNum);
            // Supported and unsupported check models both produce an upgrader with the normal
            // queue and the same model info. Only a supported model can trigger the 5-second wait,
            // and the log text differs between the two branches.
            if (isSupport) {
                CharacteristicOperation device = HistorySyncManager.getInstance().getSession(mac);
                // Blocks the calling thread for 5 seconds when this mac is already upgrading. An
                // interrupted wait returns null instead of building the upgrader.
                if (device != null && device.getUpgradeStatus() == DeviceUpgradeStatus.UPGRADING) {
                    String msg2 = "delay 5s from upgrade worker...";
                    record(newLog(mac, msg2, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
                    if (!this.waitBeforeUpgrade()) {
                        return null;
                    }
                }
                String msg = "upgrade file name=" + fileName;
                msg += ("; update model=" + updateModelNum);
                msg += ("; check model=" + checkModelNum);
                record(newLog(mac, msg, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
                // The normal upgrade queue is used even after waiting for an upgrading session,
                // unlike the isUpgradeFile path, which switches to the upgrade-mode queue.
                Queue q = ProtocolQueues.upgradeQueue();
                FirmwareUpgrader2 upgrader = new FirmwareUpgrader2(context, mac, q, firmwareFile);
                upgrader.setModelInfo(updateModelNum, checkModelNum);
                return upgrader;
            } else {
                String msg = "upgrade process >> update model=" + updateModelNum;
                msg += ("; check model=" + checkModelNum);
                msg += (" ; file name=" + fileName);
                record(newLog(mac, msg, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
                Queue q = ProtocolQueues.upgradeQueue();
                FirmwareUpgrader2 upgrader = new FirmwareUpgrader2(context, mac, q, firmwareFile);
                upgrader.setModelInfo(updateModelNum, checkModelNum);
                return upgrader;
            }
        }
        // The final newLog argument below is false, while every other log call in this class
        // passes true.
        String msg = "faield to send upgrade request,update model (";
        msg += updateModelNum;
        msg += ") or check model(";
        msg += checkModelNum;
        msg += ") is invalid...";
        record(newLog(mac, msg, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, false));
        return null;
    }

    /**
     * A5 gets PedometerConnection and A6 gets WeightScalePairing. Every other protocol, including
     * STANDARD, all WeChat types and null, falls through to PairingDevice, and matching ignores
     * case.
     */
    public CharacteristicOperation createDataTask(Context context, LsDeviceInfo deviceInfo) {
        if (ProtocolType.A5.toString().equalsIgnoreCase(deviceInfo.protocolType)) {
            return new PedometerConnection(deviceInfo.macAddress, deviceInfo, context);
        } else if (ProtocolType.A6.toString().equalsIgnoreCase(deviceInfo.protocolType)) {
            return new WeightScalePairing(deviceInfo.macAddress, deviceInfo, context);
        } else {
            return new PairingDevice(deviceInfo.macAddress, deviceInfo, context);
        }
    }

}
