/*
 * Receives Bluetooth GATT callbacks for one GattSession and turns each into log messages and
 * updates to that session's state. Connection changes record the gatt and branch to
 * handleConnected or handleDisconnected. Service discovery builds a DeviceGattService and reports
 * it through onServicesReady. Characteristic notify, read and write results are logged, then
 * passed to finishNotify, finishRead or finishWrite from a finally block, so the session hears of
 * each callback even when reading it throws. The read, write, descriptor and RSSI callbacks remove
 * the session's current message from its queues, and each of these callback methods is
 * synchronized on this handler, so they run one at a time.
 */
package ble.gatt.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import app.ble.gatt.DeviceGattService;
import app.ble.gatt.GattEventCallback;
import app.ble.gatt.GattMessage;
import ble.gatt.manager.DeviceConnectionManager;
import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.CharacteristicQueues;

import com.calrovia.ble.bean.constant.CharacteristicStatus;

import java.util.UUID;

/**
 * GATT 连接回调实现，把事件交给外层统一处理
 */
class GattCallbackHandler extends GattEventCallback {
    /**
     * The shared session whose fields (createdGatt, currentGatt, queues, macAddress, gattService)
     * these callbacks read and overwrite.
     */
    final GattSession owner;

    GattCallbackHandler(GattSession session) {
        this.owner = session;
    }

    @Override
    public void onGattEvent(BluetoothGatt gatt, String msg) {
        // Recorded so that onConnectionStateChange can compare each later gatt against it and log
        // a Program_Exception when they differ.
        this.owner.createdGatt = gatt;
        this.owner.attachGatt(gatt);
    }

    @Override
    public void onDeviceEvent(String msg) {
        this.owner.logDevice(msg);
    }

    @Override
    public void onLogEvent(String msg) {
        this.owner.logLog(msg);
    }

    @Override
    public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic chara) {
        // Declared outside the try so the finally block can pass on whatever was obtained, which
        // may still be null if getValue or getService threw.
        byte[] data = null;
        UUID charUuid = null;
        UUID serviceUuid = null;
        try {
            data = chara.getValue();
            charUuid = chara.getUuid();
            serviceUuid = chara.getService().getUuid();
            // A null or empty payload is logged as a failure and returns early, but the finally
            // block still calls finishNotify with that data.
            if (data == null || data.length == 0) {
                this.owner.postMessage(this.owner.buildMessage(this.owner.macAddress, "failed to get characteristic data....", com.calrovia.ble.log.LogLevel.Gatt_Message, null, true));
                return;
            }
            // Reached only for non-empty payloads; the empty case has already returned.
            this.owner.receivingData = false;
            String payload = ByteUtils.toHex(data);
            com.calrovia.ble.base.log.BleLogger.log(this, "onChanged=" + payload + "; length=" + data.length + "; from=" + CharacteristicQueues.uuidLabel(charUuid), 3);
            // When the notification comes from a gatt other than the session's current one, the
            // hex text is wrapped with that gatt's label, for example label{0A0B}, so the saved
            // log shows its source.
            if (this.owner.currentGatt != null && gatt != null && !this.owner.currentGatt.equals(gatt)) {
                payload = CharacteristicQueues.gattLabel(gatt) + "{" + payload + "}";
            }
            // The received data is written to the log file only when handleNotification returns
            // true; the offset passed is always 0.
            if (this.owner.handleNotification(charUuid, 0, data)) {
                com.calrovia.ble.base.log.LogFileUtil.getInstance().saveLog(this.owner.macAddress, com.calrovia.ble.log.LogLevel.Receive_Data, true, payload, CharacteristicQueues.uuidLabel(charUuid));
            }
        } catch (Exception e) {
            e.printStackTrace();
            String desc = "failed to get characteristic data,has exception >> " + e.toString();
            this.owner.postMessage(this.owner.buildMessage(this.owner.macAddress, desc, com.calrovia.ble.log.LogLevel.Gatt_Message, null, true));
        } finally {
            // Runs on every path, including the early return for empty data and any exception.
            this.owner.finishNotify(serviceUuid, charUuid, data);
        }
    }

    @Override
    public synchronized void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic chara, int status) {
        byte[] data = null;
        UUID charUuid = null;
        UUID serviceUuid = null;
        try {
            // The current message is removed before anything is read from the characteristic, so
            // it is dropped even if the following lines throw.
            this.owner.queues.remove(GattSession.getCurrentMessage(this.owner));
            data = chara.getValue();
            charUuid = chara.getUuid();
            serviceUuid = chara.getService().getUuid();
            // A null value ends in the catch branch at data.length at the latest, and that branch
            // also logs the data.
            String info = "onRead=" + ByteUtils.toHex(data) + "; length=" + data.length + "; from=" + CharacteristicQueues.uuidLabel(serviceUuid) + "[" + CharacteristicQueues.uuidLabel(charUuid) + "]; status=" + status;
            this.owner.postMessage(this.owner.buildMessageFor(this.owner.macAddress, info, com.calrovia.ble.log.LogLevel.Read_Character, null, true));
        } catch (Exception e) {
            e.printStackTrace();
            String desc = "failed to read characteristic,excepetion >> " + e.toString() + " ; data=" + ByteUtils.toHex(data);
            this.owner.postMessage(this.owner.buildMessageFor(this.owner.macAddress, desc, com.calrovia.ble.log.LogLevel.Read_Character, null, true));
        } finally {
            this.owner.finishRead(serviceUuid, charUuid, data);
        }
    }

    @Override
    public synchronized void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic chara, int status) {
        byte[] data = null;
        UUID charUuid = null;
        UUID serviceUuid = null;
        // Defaults to UNKNOWN and is replaced only when the current message carries a data packet;
        // it is captured before the queue removal below.
        com.calrovia.ble.protocol.packet.RequestType packetType = com.calrovia.ble.protocol.packet.RequestType.UNKNOWN;
        try {
            if (GattSession.getCurrentMessage(this.owner) != null && GattSession.getCurrentMessage(this.owner).dataPacket != null) {
                packetType = GattSession.getCurrentMessage(this.owner).dataPacket.f;
            }
            this.owner.queues.remove(GattSession.getCurrentMessage(this.owner));
            data = chara.getValue();
            charUuid = chara.getUuid();
            serviceUuid = chara.getService().getUuid();
            // Status 0 is BluetoothGatt.GATT_SUCCESS; any other value is logged as a failed write.
            String info = (status == 0 ? "write success" : "write failed") + " with status >> " + this.owner.describeStatus() + "; status=" + status + "; data=" + ByteUtils.toHexText(data);
            this.owner.postMessage(this.owner.createLogMessage(info, 3));
        } catch (Exception e) {
            e.printStackTrace();
            String desc = "faield to parse write characteristic callback,has exception >> " + e.toString();
            this.owner.postMessage(this.owner.buildMessage(this.owner.macAddress, desc, com.calrovia.ble.log.LogLevel.Write_Response, null, true));
        } finally {
            // Called on every path, with the packet type still UNKNOWN if there was no current
            // packet or the lookup threw.
            this.owner.finishWrite(serviceUuid, charUuid, data, packetType);
        }
    }

    @Override
    public synchronized void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Callbacks without a device address are ignored entirely, so currentGatt keeps its
        // previous value.
        if (gatt == null || gatt.getDevice() == null || gatt.getDevice().getAddress() == null) {
            return;
        }
        this.owner.currentGatt = gatt;
        String addr = gatt.getDevice().getAddress();
        String info = CharacteristicQueues.connectionLabel(gatt, status, newState, addr);
        this.owner.postMessage(this.owner.buildMessageFor(this.owner.macAddress, info, com.calrovia.ble.log.LogLevel.Connect_State_Change, null, true));
        // A mismatch is logged only when a created gatt was recorded and differs from this one; a
        // null createdGatt counts as no mismatch.
        if (!(this.owner.createdGatt == null || this.owner.createdGatt.equals(gatt))) {
            String ex = "gatt exception,createObj=" + CharacteristicQueues.gattLabel(this.owner.createdGatt) + "; thisObj=" + CharacteristicQueues.gattLabel(gatt);
            this.owner.postMessage(this.owner.buildMessage(this.owner.macAddress, ex, com.calrovia.ble.log.LogLevel.Program_Exception, null, true));
        }
        // Status 0 with newState 2 means GATT_SUCCESS and BluetoothProfile.STATE_CONNECTED; every
        // other pair, such as a clean disconnect (0, 0) or a failed connect (133, 0), goes to
        // handleDisconnected.
        if (status == 0 && newState == 2) {
            this.owner.lastConnectTime = System.currentTimeMillis();
            GattSession.handleConnected(this.owner, gatt, status, newState);
        } else {
            GattSession.handleDisconnected(this.owner, gatt, status, newState);
        }
    }

    @Override
    public synchronized void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor desc, int status) {
        // The action is taken before the current message is removed and stays UNKNOWN when there
        // is no current message.
        CharacteristicStatus action = CharacteristicStatus.UNKNOWN;
        if (GattSession.getCurrentMessage(this.owner) != null) {
            action = GattSession.getCurrentMessage(this.owner).action;
        }
        this.owner.queues.remove(GattSession.getCurrentMessage(this.owner));
        try {
            UUID svcId = desc.getCharacteristic().getService().getUuid();
            UUID charId = desc.getCharacteristic().getUuid();
            String info = "characteristic=" + CharacteristicQueues.uuidLabel(svcId) + "[" + CharacteristicQueues.uuidLabel(charId) + "]; action=" + CharacteristicQueues.statusLabel(action) + "; status=" + status;
            this.owner.postMessage(this.owner.buildMessageFor(this.owner.macAddress, info, com.calrovia.ble.log.LogLevel.Gatt_Message, null, true));
            // Reached only if the service and characteristic UUIDs could be read from the
            // descriptor.
            GattSession.finishOperation(this.owner, action, svcId, charId);
        } catch (Exception e) {
            String err = "on descriptor write has exception >>" + e.toString();
            this.owner.postMessage(this.owner.buildMessageFor(this.owner.macAddress, err, com.calrovia.ble.log.LogLevel.Program_Exception, null, true));
        } finally {
            // processNext runs only when takeCurrent returns a message whose action is neither a
            // characteristic read nor a write; a null result or a read or write message does not
            // advance the queue here.
            GattMessage msg = this.owner.takeCurrent(false);
            if (msg != null && (CharacteristicStatus.READ_CHARACTERISTIC != msg.action && CharacteristicStatus.WRITE_CHARACTERISTIC != msg.action)) {
                this.owner.processNext();
            }
        }
    }

    @Override
    public synchronized void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // Besides the current message, every pending operation is dropped from the queues.
        this.owner.queues.remove(GattSession.getCurrentMessage(this.owner));
        this.owner.queues.clear();
        // Falls back to the session's address when the gatt or its device is null.
        String addr = this.owner.macAddress;
        if (gatt != null && gatt.getDevice() != null) {
            addr = gatt.getDevice().getAddress();
        }
        String info = "rssi=" + rssi + "; obj=" + CharacteristicQueues.gattLabel(gatt) + "; from[" + addr + "]";
        this.owner.postMessage(this.owner.buildMessage(addr, info, com.calrovia.ble.log.LogLevel.Operating_Msg, null, true));
    }

    @Override
    public synchronized void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // A null gatt or a non-zero status is reported at once with a null service, leaving
        // currentGatt and gattService unchanged.
        if (gatt == null || status != 0) {
            this.owner.onServicesReady(gatt, status, null);
            return;
        }
        this.owner.currentGatt = gatt;
        // Replaces any earlier service wrapper, and prepareServices runs on it before its success
        // flag is checked.
        this.owner.gattService = new DeviceGattService(gatt.getServices());
        GattSession.prepareServices(this.owner);
        // On a failed wrapper, onServicesReady still receives it, but the discovery log entry and
        // markServicesDiscovered are skipped.
        if (!this.owner.gattService.isDiscoveredSucceed) {
            this.owner.onServicesReady(gatt, status, this.owner.gattService);
            return;
        }
        String info = "service{" + CharacteristicQueues.servicesLabel(this.owner.gattService.gattServices) + "}; status=" + status;
        com.calrovia.ble.base.log.LogFileUtil.getInstance().saveLog(this.owner.macAddress, com.calrovia.ble.log.LogLevel.Discover_Service, true, info, null);
        DeviceConnectionManager.getInstance().markServicesDiscovered(this.owner.deviceInfo);
        this.owner.onServicesReady(gatt, status, this.owner.gattService);
    }
}
