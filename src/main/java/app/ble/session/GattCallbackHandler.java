/*
 * Turns GATT events for one BleDeviceSession into state changes, listener callbacks and step
 * advances. Service discovery picks the protocol and starts the step sequence, and each finished
 * characteristic read advances it again through handleCommand(nextStep()). Notifications are split
 * on their first byte, and measurement data is queued to the session handler. Disconnects are
 * resolved by upgrade state and the current work step, and write acknowledgements drive the packet
 * queue.
 */
package app.ble.session;

import android.os.Message;

import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.ReceivedPacket;
import com.calrovia.ble.bean.WeightUserInfo;

import app.ble.gatt.DeviceGattService;
import ble.packet.BleServiceRegistry;
import app.upgrade.listener.UpgradeEventListener;
import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.DeviceInfoUtils;

import java.util.UUID;

class GattCallbackHandler extends UpgradeEventListener {

    final BleDeviceSession connection;

    GattCallbackHandler(BleDeviceSession connection) {
        this.connection = connection;
    }


    @Override
    public void onCharacteristicStatus(CharacteristicStatus status, boolean result, UUID serviceUUID, UUID characteristicUUID) {
        // A finished read reports the refreshed device info only while syncing and with a listener
        // set, but advances the step sequence either way.
        if (CharacteristicStatus.READ_DONE == status) {
            if (OperationState.SYNCING == connection.operationState && connection.listener != null) {
                connection.listener.onDeviceInfoChanged(connection.deviceAddress, connection.deviceInfo);
            }
            connection.handleCommand(connection.nextStep());
        } else if (CharacteristicStatus.ENABLE_DONE == status) {
            connection.characteristicEnabled = true;
            connection.handleCharacteristicStatus(status);
        }
    }

    @Override
    public void onResponse(DeviceGattService gattService) {
        // The first discovered service is kept as the session's service, while the protocol is
        // looked up from the whole list.
        connection.serviceUuid = (UUID) gattService.gattServices.get(0);
        connection.protocolType = BleServiceRegistry.getInstance().getProtocolType(gattService.gattServices);
        // Without a known protocol the session cannot go on, so it is cancelled and no
        // connected-success state is reported.
        if (connection.protocolType != null) {
            connection.deviceInfo.protocolType = connection.protocolType.toString();
            connection.notifyConnectState(DeviceConnectState.CONNECTED_SUCCESS);
            com.calrovia.ble.base.log.BleLogger.log(this, "current discovered service-" + connection.serviceUuid + " ;protocol type-" + connection.protocolType, 3);
            connection.handleCommand(connection.nextStep());
        } else {
            com.calrovia.ble.base.log.BleLogger.log(this, "Error,failed to get device protocol..." + gattService.gattServices.toString(), 1);
            connection.handleDisconnect(DisconnectStatus.CANCEL);
        }
    }

    @Override
    public void onMessage(String message) {
        connection.notifyConnectState(DeviceConnectState.CONNECTED_GATT);
    }

    @Override
    public void onConnectStateChanged(String result, DeviceConnectState status) {
        connection.notifyConnectState(status);

        if (DeviceConnectState.DISCONNECTED == status) {
            // During an upgrade a drop is closed as a requested disconnect; otherwise cleanup only
            // happens when a listener is set.
            if (connection.isUpgrading()) {
                connection.handleDisconnect(DisconnectStatus.REQUEST);
                connection.disconnect();
            } else if (connection.listener != null) {
                com.calrovia.ble.base.log.LogFileUtil.getInstance().saveLog(connection.deviceAddress, com.calrovia.ble.log.LogLevel.Abnormal_Disconnect, true, connection.describeStatus(), null);
                connection.clearPendingTasks();
                // For A3_3 devices lost while writing the start-measure command, a handler message
                // with arg1 1 and obj true is posted, and the checks below still run.
                if (ProtocolType.A3_3 == connection.protocolType && connection.currentStep == com.calrovia.ble.protocol.flow.WorkStep.WRITE_START_MEASURE_COMMAND_TO_DEVICE) {
                    Message msg = connection.handler.obtainMessage();
                    msg.arg1 = 1;
                    msg.obj = true;
                    connection.handler.sendMessage(msg);

                }
                // A drop while processing uploaded results closes the session and still delivers
                // the measurement, skipping the timeout.
                if (com.calrovia.ble.protocol.flow.WorkStep.PROCESSING_UPLOADED_RESULTS == connection.currentStep) {
                    connection.handleDisconnect(DisconnectStatus.REQUEST);
                    connection.disconnect();
                    connection.listener.onMeasurement(connection.deviceInfo, connection);
                    return;
                }
                // Otherwise the session is marked free and measureTimeoutTask is scheduled 5000 ms
                // later on the session handler.
                connection.operationState = OperationState.FREE;
                connection.handler.postDelayed(connection.measureTimeoutTask, 5000);
            }
        }
    }

    @Override
    public void onDataReceived(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        // The first byte selects the packet kind, so value needs at least one byte; 0xA1 holds a
        // random number kept on the session.
        if (value[0] == (byte) 0xA1) {
            com.calrovia.ble.base.log.BleLogger.log(this, "receive push data(0xa1) random—" + ByteUtils.toHexString(value), 3);
            connection.storeRandomNumber(value);
        } else if (value[0] == (byte) 0xC0) {
            com.calrovia.ble.base.log.BleLogger.log(this, "receive push data(0xc0) user info—" + ByteUtils.toHexString(value), 3);
            // 0xC0 is parsed into user info, which only reaches the listener when one is set.
            WeightUserInfo userInfo = DeviceInfoUtils.parseUserInfo(value);

            if (connection.listener != null) {
                connection.listener.onDataReceived(connection.deviceInfo, userInfo, PacketProfile.A3_PRODUCT_USER_INFO);
            }
        } else {
            com.calrovia.ble.base.log.BleLogger.log(this, "measurement data is being uploaded.", 3);
            // Other packets are wrapped with their characteristic UUID and posted with arg1 2, so
            // parsing happens on the session handler.
            ReceivedPacket msgObject = new ReceivedPacket(characteristicUuid, value);
            Message msg = connection.handler.obtainMessage();
            msg.arg1 = 2;
            msg.obj = msgObject;
            connection.handler.sendMessage(msg);
        }
    }

    @Override
    public void onPacketResponse(UUID characteristicUuid, UUID serviceUuid, byte[] value, com.calrovia.ble.protocol.packet.RequestType response) {
        // Any packet response, whatever its request type, counts as a finished write for the
        // session.
        connection.handleWriteDone();
    }

    @Override
    public void onDataSent(UUID characteristicUuid, UUID serviceUuid, byte[] value) {
        // A written chunk frees the link for the next queued operation.
        connection.sendNextPacket();
    }
}
