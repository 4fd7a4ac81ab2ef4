package app.ble.pairing;

import app.ble.gatt.DeviceGattService;
import app.ble.pedometer.util.ByteUtils;
import app.upgrade.listener.UpgradeEventListener;
import ble.packet.BleServiceRegistry;

import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.protocol.flow.WorkStep;
import com.calrovia.ble.protocol.packet.RequestType;

import java.util.UUID;

/**
 * GATT events of a PairingDevice. Packets from the device start with their kind: 0xA0 password,
 * 0xA1 random number, 0xA2 one entry of the user list.
 */
class PairingCallback extends UpgradeEventListener {
    final PairingDevice device;

    PairingCallback(PairingDevice device) {
        this.device = device;
    }

    @Override
    public void onResponse(DeviceGattService gattService) {
        device.serviceUuid = (UUID) gattService.gattServices.get(0);
        device.protocolType = BleServiceRegistry.getInstance().getProtocolType(gattService.gattServices);
        if (device.protocolType == null) {
            device.record(device.newLog(device.deviceAddress, "failed to get device protocol " + gattService.gattServices,
                    LogLevel.Warning_Message, null, true));
            device.disconnectWithStatus(DisconnectStatus.CANCEL);
            return;
        }
        device.notifyConnectState(DeviceConnectState.CONNECTED_SUCCESS);
        device.executeStep(device.nextStep());
    }

    @Override
    public void onCharacteristicStatus(CharacteristicStatus status, boolean success, UUID serviceId, UUID characteristicId) {
        if (CharacteristicStatus.ENABLE_DONE == status) {
            device.notifyPending = true;
            device.handleCharacteristicStatus(status);
        } else if (CharacteristicStatus.READ_DONE == status) {
            device.executeStep(device.nextStep());
        }
    }

    @Override
    public void onDataReceived(UUID serviceId, UUID characteristicsId, byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        device.record(device.newLog(device.deviceAddress, "receive " + ByteUtils.toHexString(data), LogLevel.Receive_Data, null, false));
        switch (data[0] & 0xFF) {
            case 0xA0:
                device.savePassword(data);
                break;
            case 0xA1:
                device.saveRandomNumber(data);
                break;
            case 0xA2:
                device.handleUserListData(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPacketResponse(UUID serviceId, UUID characteristicsId, byte[] data, RequestType type) {
        device.advanceAfterWrite();
    }

    @Override
    public void onConnectStateChanged(String address, DeviceConnectState state) {
        if (state != DeviceConnectState.DISCONNECTED && state != DeviceConnectState.CONNECTED_FAILED) {
            device.notifyConnectState(state);
            return;
        }
        // the device closes the link itself once the pairing (or the setting) is written
        if (device.currentStep == WorkStep.PROCESSING_PAIRED_RESULTS || device.currentStep == WorkStep.WAITING_FOR_DISCONNECT) {
            device.executeStep(device.currentStep);
            device.notifyConnectState(state);
            return;
        }
        if (device.operationState == OperationState.PAIRING) {
            device.reconnect();
        } else {
            device.notifyConnectState(state);
        }
    }
}
