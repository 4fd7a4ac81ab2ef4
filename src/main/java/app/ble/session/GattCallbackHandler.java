package app.ble.session;

import android.os.Message;

import com.calrovia.ble.base.a_2;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.f0;
import com.calrovia.ble.bean.g3;

import app.ble.gatt.DeviceGattService;
import ble.packet.BleServiceRegistry;
import app.upgrade.listener.UpgradeEventListener;
import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.DeviceInfoUtils;

import java.util.UUID;

/**
 * Routes GATT and upgrade events into the owning session; every callback only updates or delegates
 * to that session.
 */
class GattCallbackHandler extends UpgradeEventListener {

    final BleDeviceSession connection;

    GattCallbackHandler(BleDeviceSession connection) {
        this.connection = connection;
    }


    @Override
    public void onCharacteristicStatus(CharacteristicStatus status, boolean result, UUID serviceUUID, UUID characteristicUUID) {
        // Any completed read sends the next built packet; the listener hears of it only while
        // syncing.
        if (CharacteristicStatus.READ_DONE == status) {
            if (a_2.SYNCING == connection.syncState && connection.listener != null) {
                connection.listener.onReadDone(connection.deviceInfo);
            }
            connection.sendPacket(connection.buildPacket());
        } else if (CharacteristicStatus.ENABLE_DONE == status) {
            // The flag is already true when handleCharacteristicStatus runs.
            connection.enableDone = true;
            connection.handleCharacteristicStatus(status);
        }
    }

    @Override
    public void onResponse(DeviceGattService gattService) {
        // The first discovered service becomes the session's service, while the protocol type is
        // resolved from the whole list.
        connection.serviceUuid = gattService.gattServices.get(0);
        connection.protocolType = BleServiceRegistry.getInstance().getProtocolType(gattService.gattServices);
        // Without a protocol type the session is cancelled, so CONNECTED_SUCCESS is only reported
        // once one is known.
        if (connection.protocolType != null) {
            connection.deviceInfo.protocolName = connection.protocolType.toString();
            connection.notifyConnectState(DeviceConnectState.CONNECTED_SUCCESS);
            com.calrovia.ble.a.g.c.a(this, "current discovered service-" + connection.serviceUuid + " ;protocol type-" + connection.protocolType, 3);
            connection.sendPacket(connection.buildPacket());
        } else {
            com.calrovia.ble.a.g.c.a(this, "Error,failed to get device protocol..." + gattService.gattServices.toString(), 1);
            connection.handleDisconnect(DisconnectStatus.CANCEL);
        }
    }

    @Override
    public void onMessage(String message) {
        connection.handleConnected();
    }

    @Override
    public void onConnectStateChanged(String result, DeviceConnectState status) {
        // Every state change reaches the session's notifier before any disconnect handling.
        connection.notifyConnectState(status);

        if (DeviceConnectState.DISCONNECTED == status) {
            // A drop during an upgrade ends the session at once.
            if (connection.isUpgrading()) {
                connection.handleDisconnect(DisconnectStatus.REQUEST);
                connection.disconnect();
            } else if (connection.upgradeCallback != null) {
                com.calrovia.ble.a.g.d.d().a(connection.macAddress, com.calrovia.ble.a.c.a.a.Abnormal_Disconnect, true, connection.getLogTag(), null);
                connection.clearState();
                // Only A3_3 at the start-measure step posts arg1 = 1 with obj true.
                if (ProtocolType.A3_3 == connection.protocolType && connection.step == com.calrovia.ble.b.d.c.WRITE_START_MEASURE_COMMAND_TO_DEVICE) {
                    Message msg = connection.handler.obtainMessage();
                    msg.arg1 = 1;
                    msg.obj = true;
                    connection.handler.sendMessage(msg);

                }
                // The upload-results step finishes here and skips the delayed disconnect task.
                if (com.calrovia.ble.b.d.c.PROCESSING_UPLOADED_RESULTS == connection.step) {
                    connection.handleDisconnect(DisconnectStatus.REQUEST);
                    connection.disconnect();
                    connection.listener.onUploadComplete(connection.deviceInfo, connection);
                    return;
                }
                connection.syncState = a_2.FREE;
                // Sync returns to FREE, and disconnectTask runs 5000 ms later.
                connection.handler.postDelayed(connection.disconnectTask, 5000);
            }
        }
    }

    @Override
    public void onDataReceived(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        // The first byte picks the path: 0xA1 random number, 0xC0 user info, anything else
        // measurement data posted with arg1 = 2.
        if (value[0] == (byte) 0xA1) {
            com.calrovia.ble.a.g.c.a(this, "receive push data(0xa1) random—" + ByteUtils.toHexString(value), 3);
            connection.storeRandomNumber(value);
        } else if (value[0] == (byte) 0xC0) {
            com.calrovia.ble.a.g.c.a(this, "receive push data(0xc0) user info—" + ByteUtils.toHexString(value), 3);
            g3 userInfo = DeviceInfoUtils.parseUserInfo(value);

            if (connection.listener != null) {
                connection.listener.onUserInfo(connection.deviceInfo, userInfo, PacketProfile.A3_PRODUCT_USER_INFO);
            }
        } else {
            com.calrovia.ble.a.g.c.a(this, "measurement data is being uploaded.", 3);
            f0 msgObject = new f0();
            msgObject.h = characteristicUuid;
            msgObject.a(value);
            Message msg = connection.handler.obtainMessage();
            msg.arg1 = 2;
            msg.obj = msgObject;
            connection.handler.sendMessage(msg);
        }
    }

    @Override
    public void onPacketResponse(UUID characteristicUuid, UUID serviceUuid, byte[] value, com.calrovia.ble.b.a.c response) {
        // Every packet response completes the pending write; its contents are not read here.
        connection.handleWriteDone();
    }

    @Override
    public void onDataSent(UUID characteristicUuid, UUID serviceUuid, byte[] value) {
        connection.handleDataSent(characteristicUuid, serviceUuid, value);
        // Sent-data handling runs before onSendFinished.
        connection.onSendFinished();
    }
}
