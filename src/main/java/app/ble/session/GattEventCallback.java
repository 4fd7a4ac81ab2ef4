/*
 * Relays GATT-layer events from the upgrade listener into the owning PedometerSyncDevice, which
 * holds the session state that every handler here reads and changes: protocol type, work step,
 * packet builder and flags. onResponse runs after service discovery. It resolves the protocol,
 * creates the packet builder and flow queue, and then starts either the protocol steps or
 * notification enabling. It has to run before any data callback, because those callbacks parse
 * through the builder it creates. Data, write and read callbacks dispatch on the UUID passed as
 * serviceUuid and mostly advance the outgoing packet queue. While the device is UPGRADING, those
 * three callbacks only log the event.
 */
package app.ble.session;

import android.os.Message;

import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.constant.RealtimeHeartRateDataSyncState;
import com.calrovia.ble.bean.constant.TimePeriod;
import ble.packet.DeviceServiceFactory;
import ble.packet.GattUuids;
import ble.packet.PacketEncoder;
import ble.packet.BleServiceRegistry;
import com.calrovia.ble.history.sync.HistorySyncManager;
import com.calrovia.ble.protocol.stack.ProtocolQueues;
import app.upgrade.listener.UpgradeEventListener;
import app.ble.gatt.DeviceGattService;
import app.ble.gatt.GattMessage;
import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.CharacteristicQueues;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Keeps no state of its own besides the owner reference, so every effect lands on the owning
 * device.
 */
class GattEventCallback extends UpgradeEventListener {

    final PedometerSyncDevice owner;

    GattEventCallback(PedometerSyncDevice device) {
        owner = device;
    }

    @Override
    public void onCharacteristicStatus(CharacteristicStatus status, boolean enable, UUID serviceUuid, UUID characteristicUuid) {

        // A finished disable goes to the owner's write handler, a finished enable goes to its
        // notify handler, and a finished read sends the next queued packet.
        if (CharacteristicStatus.DISABLE_DONE == status) {
            owner.onCharacteristicWrite(status, serviceUuid, characteristicUuid);
        } else if (CharacteristicStatus.ENABLE_DONE == status) {
            owner.onCharacteristicNotify(status, serviceUuid, characteristicUuid);
        } else if (CharacteristicStatus.READ_DONE == status) {
            owner.sendNextPacket();
        } else if (CharacteristicStatus.ENABLE_CHARACTERISTIC == status) {
            // Only an enable event for the call characteristic is acted on. If no auth packet has
            // arrived and the service type is CALL_SERVICE, the connection is reported successful
            // and the step moves to waiting for data; otherwise a non-null listener is told the
            // caller service is available.
            if (serviceUuid != null && serviceUuid.equals(GattUuids.CALL_CHARACTERISTIC)) {
                owner.characteristicsEnabled = true;
                if (!owner.authReceived && owner.serviceType == GattServiceType.CALL_SERVICE) {
                    owner.onConnectStateChanged(DeviceConnectState.CONNECTED_SUCCESS);
                    owner.currentStep = com.calrovia.ble.protocol.flow.WorkStep.WAITING_TO_RECEIVE_DATA;
                } else if (owner.listener != null) {
                    owner.listener.onServiceStateChanged(owner.deviceAddress, CallerServiceState.AVAILABLE);
                }
            }
        }
    }

    @Override
    public void onResponse(DeviceGattService gattResponse) {
        // UNKNOWN means the registry matched none of the discovered services. A warning is logged
        // and the device is disconnected with CANCEL before any builder or queue exists.
        owner.protocolType = BleServiceRegistry.getInstance().getProtocol(gattResponse.gattServices);

        if (owner.protocolType == ProtocolType.UNKNOWN) {
            String errorMsg = "failed to parse device protocol,service=" + (gattResponse.gattServices == null ? "null" : gattResponse.gattServices.toString());
            owner.record(owner.newLog(owner.deviceAddress, errorMsg, com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
            owner.disconnectDevice(DisconnectStatus.CANCEL);
            return;
        }
        owner.deviceInfo.protocolType = owner.protocolType.toString();
        // The builder created here is what onDataReceived and PedometerProtocolHandler later call
        // parseData and transform on.
        owner.packetBuilder = DeviceServiceFactory.getInstance().createProtocolHandler(owner.deviceInfo, owner.characteristicCallback);

        // For an A5 device whose configured protocol is either WeChat pedometer variant,
        // serviceType is widened to ALL before the A5 queue is chosen. Every other protocol gets
        // the WeChat pedometer queue.
        if (ProtocolType.A5 == owner.protocolType) {
            if (ProtocolType.WECHAT_CALL_PEDOMETER == owner.deviceProtocol || ProtocolType.WECHAT_PEDOMETER == owner.deviceProtocol) {
                owner.serviceType = GattServiceType.ALL;
                com.calrovia.ble.base.log.BleLogger.log(this, "Warning,reset enable gatt service type  >>>>" + owner.serviceType, 3);
            }
            owner.flowQueue = ProtocolQueues.pedometerQueue(ProtocolType.A5);
        } else {
            owner.flowQueue = ProtocolQueues.pedometerQueue(ProtocolType.WECHAT_PEDOMETER);
        }
        com.calrovia.ble.base.log.BleLogger.log(this, "Warning,reset the protocol process queue  >>>>", 3);

        // Characteristics to enable are ordered for the resolved protocol and stored on the
        // owner's gatt service. The same queue is logged together with the protocol and service
        // type.
        Queue characteristicQueue =
                CharacteristicQueues.buildQueue(gattResponse.enableCharacteristics, owner.protocolType);
        owner.gattService.enableCharacteristics = characteristicQueue;

        String queueSummary = "protocol=" + owner.protocolType + "; characteristics{" +
                CharacteristicQueues.describe(characteristicQueue) + "}; type=" + owner.serviceType;
        owner.record(owner.newLog(owner.deviceAddress, queueSummary, com.calrovia.ble.log.LogLevel.Data_Parse, null, true));

        // With the call service enabled for this address, the flow starts from the next work step.
        // Otherwise notifications are enabled in the fixed order A501 then FEC8 over the queue
        // built above.
        if (HistorySyncManager.getInstance().isCallServiceEnabled(owner.deviceAddress)) {
            com.calrovia.ble.protocol.flow.WorkStep nextState = owner.nextStep();
            owner.handleProtocolStep(nextState);

        } else {
            List<String> commandOrder = new ArrayList<>();
            commandOrder.add("A501");
            commandOrder.add("FEC8");
            owner.enableNotifications(commandOrder, characteristicQueue);
        }
    }

    @Override
    public void onMessage(String payload) {
        // The payload is ignored; receiving any message is only used to report the GATT-level
        // connection.
        owner.onConnectStateChanged(DeviceConnectState.CONNECTED_GATT);
    }

    @Override
    public void onConnectStateChanged(String device, DeviceConnectState connectStatus) {
        owner.onConnectStateChanged(connectStatus);
        // On disconnect, a reconnect count of 5 or more is reset to start over before
        // reconnectWorker is called. A count of 4, for example, is left as it is.
        if (DeviceConnectState.DISCONNECTED == connectStatus) {
            if (owner.getReconnectCount() >= 5) {
                owner.resetReconnectCount();
            }
            owner.reconnectWorker();
        }
    }

    @Override
    public void onDataReceived(UUID serviceUuid, UUID characteristicUuid, byte[] payload) {
        // While upgrading, characteristic changes are logged and dropped, so no parsing or replies
        // interfere with the upgrade.
        if (DeviceUpgradeStatus.UPGRADING == owner.upgradeStatus) {
            String errorMsg = "undefine characteristic change event,status error >> " + owner.upgradeStatus;
            owner.record(owner.newLog(owner.deviceAddress, errorMsg, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
            return;
        }

        // The write channel parses with the tag AA01 and the WeChat channel with a null tag; both
        // rely on the builder set in onResponse.
        if (serviceUuid.equals(GattUuids.WRITE_CHARACTERISTIC)) {
            owner.packetBuilder.parseData(characteristicUuid, payload, "AA01");

        } else if (serviceUuid.equals(GattUuids.REALTIME_HEART_RATE_CHARACTERISTIC)) {

            // Heart-rate data reaches the listener only while realtime sync is START. The payload
            // is decoded to a number and passed on as a string.
            if (RealtimeHeartRateDataSyncState.START != owner.heartRateSyncState) {
                owner.record(owner.newLog(owner.deviceAddress, "failed to callback realtime heart rate data...", com.calrovia.ble.log.LogLevel.Program_Exception, null, true));
                return;
            }
            owner.listener.onCharacteristicChanged(owner.deviceInfo, String.valueOf(ByteUtils.parseHeartRate(payload)), serviceUuid, characteristicUuid);

        } else if (serviceUuid.equals(GattUuids.WECHAT_CHARACTERISTIC)) {
            owner.packetBuilder.parseData(characteristicUuid, payload, null);

        } else if (serviceUuid.equals(GattUuids.CALL_CHARACTERISTIC)) {
            // byte 2 holds the call-service command code
            if ((payload[2] & 0xFF) == 0xA0) {
                // For code 0xA0, a warning is logged and the encoded reply is sent as a
                // call-message response.
                owner.record(owner.newLog(owner.deviceAddress, "request hang up now....", com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
                byte[] response = PacketEncoder.handleReceivedCommand(payload, owner.context);
                owner.sendPacket(response, true, PacketProfile.PACKET_RESPONSE_COMMAND, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_CALL_MESSAGE);

            } else if ((payload[2] & 0xFF) == 0x04) {
                // Code 0x04 is handed to the listener raw with the label ancs request; no reply is
                // sent from here.
                owner.listener.onRawData(owner.deviceAddress, payload, serviceUuid, characteristicUuid, "ancs request");

            } else if ((payload[2] & 0xFF) == 0xA1) {
                // Code 0xA1 is answered like 0xA0 but without the log; its single reply is wrapped
                // in an array and sent in a loop. Any other code gets no action.
                byte[][] data = {PacketEncoder.handleReceivedCommand(payload, owner.context)};
                for (int i = 0; i < data.length; i++) {
                    owner.sendPacket(data[i], true, PacketProfile.PACKET_RESPONSE_COMMAND, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_CALL_MESSAGE);
                }
            }
        }
    }

    @Override
    public void onPacketResponse(UUID serviceUuid, UUID characteristicUuid, byte[] payload, com.calrovia.ble.protocol.packet.RequestType command) {
        // Push-command writes reach the listener before the upgrade check, so they are forwarded
        // even while upgrading.
        if (com.calrovia.ble.protocol.packet.RequestType.RESPONSE_PUSH_COMMAND == command) {
            String selectedMac = owner.deviceAddress;
            owner.listener.onRawData(selectedMac, payload, serviceUuid, characteristicUuid, owner.protocolVersion);
        }
        if (DeviceUpgradeStatus.UPGRADING == owner.upgradeStatus) {
            String errorMsg = "undefine characteristic write event,status error >> " + owner.upgradeStatus;
            owner.record(owner.newLog(owner.deviceAddress, errorMsg, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
            return;
        }
        if (serviceUuid.equals(GattUuids.WRITE_CHARACTERISTIC)) {
            // On the write channel, any completed write outside WRITE_AUTH_RESPONSE just sends the
            // next packet. Finishing the auth-response write reports success and runs the next
            // step.
            if (owner.currentStep != com.calrovia.ble.protocol.flow.WorkStep.WRITE_AUTH_RESPONSE) {
                owner.sendNextPacket();
                return;
            }
            owner.onConnectStateChanged(DeviceConnectState.CONNECTED_SUCCESS);
            com.calrovia.ble.protocol.flow.WorkStep nextState = owner.nextStep();
            owner.handleProtocolStep(nextState);

        } else if (serviceUuid.equals(GattUuids.WECHAT_CHARACTERISTIC)) {
            // On the WeChat channel, writes outside the WeChat auth-response step just send the
            // next packet.
            if (owner.currentStep != com.calrovia.ble.protocol.flow.WorkStep.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
                owner.sendNextPacket();
                return;
            }
            // If the written packet is the WeChat auth response, its write only finishes the
            // step.
            if (com.calrovia.ble.protocol.packet.RequestType.RESPONSE_WECHAT_AUTH == command) {
                owner.sendNextPacket();
                return;
            }
            // Any other write in that step advances the stored step. The init response is sent
            // only if the device is authorized and the new step is WRITE_INIT_RESPONSE_FOR_WECHAT;
            // otherwise the flow waits at the new step.
            owner.currentStep = owner.nextStep();

            if (owner.authorized && owner.currentStep == com.calrovia.ble.protocol.flow.WorkStep.WRITE_INIT_RESPONSE_FOR_WECHAT) {
                owner.handleProtocolStep(owner.currentStep);
            }

        } else if (serviceUuid.equals(GattUuids.CALL_CHARACTERISTIC)) {
            // Writes on the call channel always advance the packet queue.
            owner.sendNextPacket();
        }
    }


    @Override
    public void onDataReadComplete(UUID serviceUuid, UUID characteristicUuid, byte[] payload) {
        if (DeviceUpgradeStatus.UPGRADING == owner.upgradeStatus) {
            String errorMsg = "undefine characteristic read event,status error >> " + owner.upgradeStatus;
            owner.record(owner.newLog(owner.deviceAddress, errorMsg, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
            return;
        }
        // Call-channel reads are posted to the owner's handler with arg1 = 3 and the raw bytes.
        // After that, every read outside an upgrade sends the next packet.
        if (GattUuids.CALL_CHARACTERISTIC.equals(serviceUuid)) {
            Message msg = owner.handler.obtainMessage();
            msg.arg1 = 3;
            msg.obj = payload;
            owner.handler.sendMessage(msg);
        }
        owner.sendNextPacket();
    }
}
