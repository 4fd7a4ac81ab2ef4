package app.ble.pairing;

import app.ble.gatt.DeviceGattService;
import app.upgrade.listener.UpgradeEventListener;
import ble.packet.GattUuids;

import com.calrovia.ble.bean.DeviceFeature;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.protocol.flow.WorkStep;
import com.calrovia.ble.protocol.packet.RequestType;

import java.util.UUID;

/**
 * GATT events of a WeightScalePairing. The feature characteristic (0xA641) tells what the scale
 * supports: bit 0 binding, bit 1 unbinding; frames notified by the scale go to its packet
 * assembler.
 */
class UpgradeCallback extends UpgradeEventListener {
    static final UUID FEATURE_CHARACTERISTIC = UUID.fromString("0000a641-0000-1000-8000-00805f9b34fb");
    final WeightScalePairing pairing;

    UpgradeCallback(WeightScalePairing pairing) {
        this.pairing = pairing;
    }

    @Override
    public void onResponse(DeviceGattService gattService) {
        if (!gattService.gattServices.contains(GattUuids.SERVICE_UUID)) {
            pairing.abortWithStatus(DisconnectStatus.CANCEL, PairStatus.FAIL);
            return;
        }
        pairing.notifyConnectState(DeviceConnectState.CONNECTED_SUCCESS);
        pairing.executeStep(pairing.nextStep());
    }

    @Override
    public void onCharacteristicStatus(CharacteristicStatus status, boolean success, UUID serviceId, UUID characteristicId) {
        if (CharacteristicStatus.READ_DONE == status || CharacteristicStatus.ENABLE_DONE == status) {
            if (pairing.currentStep == WorkStep.READ_FEATURE_INFO && pairing.featureInfo == null) {
                pairing.featureInfo = new DeviceFeature();
            }
            pairing.executeStep(pairing.nextStep());
        }
    }

    @Override
    public void onDataReceived(UUID serviceId, UUID characteristicId, byte[] data) {
        if (FEATURE_CHARACTERISTIC.equals(characteristicId)) {
            DeviceFeature feature = new DeviceFeature();
            int bits = data == null || data.length == 0 ? 0 : data[0] & 0xFF;
            feature.bind = (bits & 0x01) != 0;
            feature.unbind = (bits & 0x02) != 0;
            pairing.featureInfo = feature;
        } else if (pairing.packetBuilder != null && data != null) {
            pairing.packetBuilder.receivePacket(characteristicId, data);
        }
    }

    @Override
    public void onPacketResponse(UUID serviceId, UUID characteristicId, byte[] data, RequestType type) {
        if (GattUuids.DATA_UUID.equals(characteristicId)) {
            pairing.writeCompleted = true;
        }
    }

    @Override
    public void onConnectStateChanged(String address, DeviceConnectState state) {
        pairing.notifyConnectState(state);
        if (state == DeviceConnectState.DISCONNECTED || state == DeviceConnectState.CONNECTED_FAILED) {
            if (pairing.currentStep == WorkStep.WRITE_DISCONNECT || pairing.currentStep == WorkStep.FREE) {
                return;
            }
            pairing.retryReconnect();
        }
    }
}
