/*
 * Passes GATT callbacks into the BleDeviceSession2 work flow. Service discovery picks the protocol
 * type and starts the flow. Each finished read or notification enable then advances it by one
 * step. Incoming data goes three ways: the feature byte is parsed into the session, voltage bytes
 * are posted to the session's handler, and any other characteristic's frames go to the packet
 * codec. Connection state changes are recorded on the session, and a disconnect or a failed
 * connect also runs its abnormal-disconnect handling.
 */
package app.ble.session;

import android.os.Message;

import app.ble.gatt.DeviceGattService;
import app.upgrade.listener.UpgradeEventListener;
import ble.packet.BleServiceRegistry;

import com.calrovia.ble.bean.DeviceFeature;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;

import java.util.UUID;

/**
 * GATT events of a BleDeviceSession2 (A6 scale): features (0xA641) and voltage (0xA640) are
 * read, everything else the scale notifies is a frame for its packet assembler.
 */
class ConnectEventHandler extends UpgradeEventListener {
    /**
     * Characteristic whose first byte is a bitmask of device features, decoded in onDataReceived.
     */
    static final UUID FEATURE = UUID.fromString("0000a641-0000-1000-8000-00805f9b34fb");
    /**
     * Characteristic whose raw bytes are handed to the session's handler thread rather than
     * decoded here.
     */
    static final UUID VOLTAGE = UUID.fromString("0000a640-0000-1000-8000-00805f9b34fb");
    final BleDeviceSession2 session;

    ConnectEventHandler(BleDeviceSession2 session) {
        this.session = session;
    }

    @Override
    public void onResponse(DeviceGattService gattService) {
        // The protocol is chosen from the discovered services. Null means none is supported, so
        // the session is cancelled before any connected state or service availability is reported.
        session.protocolType = BleServiceRegistry.getInstance().getProtocolType(gattService.gattServices);
        if (session.protocolType == null) {
            session.handleDisconnect(DisconnectStatus.CANCEL);
            return;
        }
        session.onConnectStateChanged(DeviceConnectState.CONNECTED_SUCCESS);
        if (session.listener != null) {
            session.listener.onServiceStateChanged(session.deviceAddress, CallerServiceState.AVAILABLE);
        }
        // nextStep() advances the session's step, and handleWorkingFlow runs it; this is where the
        // flow starts after a connect.
        session.handleWorkingFlow(session.nextStep());
    }

    @Override
    public void onCharacteristicStatus(CharacteristicStatus status, boolean success, UUID serviceId, UUID characteristicId) {
        // Only READ_DONE and ENABLE_DONE move the flow on; any other status leaves the current
        // step waiting.
        if (CharacteristicStatus.READ_DONE == status || CharacteristicStatus.ENABLE_DONE == status) {
            session.handleWorkingFlow(session.nextStep());
        }
    }

    @Override
    public void onDataReceived(UUID serviceId, UUID characteristicId, byte[] data) {
        if (FEATURE.equals(characteristicId)) {
            DeviceFeature feature = new DeviceFeature();
            // Null or empty data gives 0, so all four features are false. For example, a first
            // byte of 0x0B sets bind, unbind and impedance and leaves utc false.
            int bits = data == null || data.length == 0 ? 0 : data[0] & 0xFF;
            feature.bind = (bits & 0x01) != 0;
            feature.unbind = (bits & 0x02) != 0;
            feature.utc = (bits & 0x04) != 0;
            feature.impedance = (bits & 0x08) != 0;
            session.featureInfo = feature;
        } else if (VOLTAGE.equals(characteristicId)) {
            // arg1 3 is the tag the session's handler receives along with the raw voltage bytes.
            Message msg = session.handler.obtainMessage();
            msg.arg1 = 3;
            msg.obj = data;
            session.handler.sendMessage(msg);
        } else if (session.packetCodec != null && data != null) {
            session.packetCodec.receivePacket(characteristicId, data);
        }
    }

    @Override
    public void onConnectStateChanged(String address, DeviceConnectState state) {
        // The new state is recorded first; only then does cleanup run for DISCONNECTED or
        // CONNECTED_FAILED.
        session.onConnectStateChanged(state);
        if (state == DeviceConnectState.DISCONNECTED || state == DeviceConnectState.CONNECTED_FAILED) {
            session.handleAbnormalDisconnect();
        }
    }
}
