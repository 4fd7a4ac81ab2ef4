package app.ble.pairing;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.base.store.UserInfoStore;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.VPRandomNum;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.packet.DeviceDataPackage;
import com.calrovia.ble.packet2.DataListener;
import com.calrovia.ble.packet2.PacketAssembler;
import com.calrovia.ble.protocol.flow.WorkStep;
import com.calrovia.ble.protocol.packet.RequestType;

import app.ble.gatt.DeviceGattService;
import app.ble.pedometer.util.ByteUtils;
import app.upgrade.listener.BaseDeviceSession;
import app.upgrade.listener.UpgradeEventListener;
import ble.packet.GattUuids;
import ble.packet.PacketEncoder;

import java.util.Queue;
import java.util.UUID;

/**
 * Pairs an A5 pedometer: indications on, the login answered with the phone's time, then the
 * random number the pedometer shows is confirmed by the user (sendRandomNum) and the pairing
 * itself (setPairingResult). Packets use the A5 framing of PacketAssembler on the A5 service;
 * PedometerPairingHandler takes the pedometer's packets.
 */
@SuppressLint("InlinedApi")
public class PedometerConnection extends BaseDeviceSession {

    DeviceDataPackage lastPacket;
    String commandVersion;
    boolean loginReceived;
    /** Indications are on, so a login may be answered. */
    boolean authRequired;
    String randomNumber;
    boolean randomNumberReceived;
    boolean confirmReceived;
    private boolean pairingAccepted;
    private PacketAssembler packetCodec;
    private final DataListener packetHandler = new PedometerPairingHandler(this);

    private final UpgradeEventListener gattEvents = new UpgradeEventListener() {
        @Override
        public void onResponse(DeviceGattService service) {
            connectState = DeviceConnectState.CONNECTED_SUCCESS;
            if (listener != null) {
                listener.onConnectStateChanged(deviceAddress, DeviceConnectState.CONNECTED_SUCCESS, PedometerConnection.this);
            }
            if (nextStep() == WorkStep.SET_INDICATE_FOR_CHARACTERISTICS) {
                enableNotifications(null, gattService.enableCharacteristics);
            } else {
                disconnect(DisconnectStatus.CANCEL, -1);
            }
        }

        @Override
        public void onCharacteristicStatus(CharacteristicStatus status, boolean success, UUID serviceId, UUID characteristicId) {
            if (CharacteristicStatus.ENABLE_DONE != status) {
                return;
            }
            authRequired = true;
            if (loginReceived && currentStep == WorkStep.SET_INDICATE_FOR_CHARACTERISTICS) {
                currentStep = nextStep();
                sendAuthResponse(currentStep);
            }
        }

        @Override
        public void onDataReceived(UUID serviceId, UUID characteristicsId, byte[] data) {
            packetCodec.parseData(characteristicsId, data, null);
        }

        @Override
        public void onPacketResponse(UUID serviceId, UUID characteristicsId, byte[] data, RequestType type) {
            afterWrite();
        }

        @Override
        public void onConnectStateChanged(String address, DeviceConnectState state) {
            connectState = state;
            if (DeviceConnectState.DISCONNECTED == state || DeviceConnectState.CONNECTED_FAILED == state) {
                disconnect(DisconnectStatus.CANCEL, currentStep == WorkStep.PROCESSING_PAIRED_RESULTS && pairingAccepted ? 0 : -1);
            }
        }
    };

    public PedometerConnection(String macAddress, LsDeviceInfo deviceInfo, Context context) {
        super(macAddress);
        super.initialize(macAddress, deviceInfo, context);
    }

    @Override
    public void connect(String macAddress, Queue flow, OperationState state) {
        if (OperationState.FREE != operationState || !BluetoothAdapter.checkBluetoothAddress(macAddress) || flow == null) {
            record(newLog(macAddress, "failed to send connect device request,status error=" + operationState, LogLevel.Warning_Message, null, false));
            return;
        }
        lastPacket = null;
        commandVersion = null;
        loginReceived = false;
        authRequired = false;
        randomNumber = null;
        randomNumberReceived = false;
        confirmReceived = false;
        pairingAccepted = false;
        packetCodec = new PacketAssembler(macAddress, packetHandler);
        openConnection(macAddress, flow, gattEvents, state);
    }

    /**
     * Answers the login with the phone's time, on the login packet's serial number.
     */
    void sendAuthResponse(WorkStep step) {
        if (step != WorkStep.WRITE_AUTH_RESPONSE || lastPacket == null) {
            disconnect(DisconnectStatus.CANCEL, 3);
            return;
        }
        byte[] time = PacketEncoder.buildTimeSyncPacket("01", commandVersion);
        send(packetCodec.transform(lastPacket.packetSerialNumber, time, commandVersion), RequestType.RESPONSE_A5_AUTH);
    }

    /**
     * The random number the user read from the pedometer (or a cancel). 0 when sent, 3 without a
     * link, 4 when the pedometer asked for none.
     */
    public int sendRandomNum(VPRandomNum randomNum) {
        if (gatt == null || randomNum == null) {
            return 3;
        }
        if (currentStep != WorkStep.WAITING_TO_RECEIVE_DATA) {
            return 4;
        }
        byte[] packet = PacketEncoder.buildPairingRandomPacket(randomNum.randomNum == null ? "" : randomNum.randomNum, !randomNum.isCancel);
        send(packetCodec.transform(serial(), packet, commandVersion), RequestType.RESPONSE_A5_DATA_CONFIRM);
        return 0;
    }

    /**
     * Any other pairing data (hex) for the pedometer. 0 when sent, 3 without a link.
     */
    public int sendPairingData(String data) {
        if (gatt == null || data == null) {
            return 3;
        }
        send(packetCodec.transform(serial(), ByteUtils.hexStringToBytes(data), commandVersion), RequestType.RESPONSE_A5_DATA_CONFIRM);
        return 0;
    }

    /**
     * The user's answer to the pairing confirmation; the pedometer gets it with the user's
     * weight and height, then the link ends with the pairing result.
     */
    public void setPairingResult(boolean accepted) {
        if (gatt == null || currentStep != WorkStep.PROCESSING_PAIRED_RESULTS) {
            record(newLog(deviceAddress, "no pairing confirmation asked, step=" + currentStep, LogLevel.Warning_Message, null, true));
            return;
        }
        pairingAccepted = accepted;
        PedometerUserInfo user = UserInfoStore.getInstance().getPedometerUserInfo(deviceInfo, OperationState.PAIRING);
        float weight = user == null ? 60 : user.weight;
        float height = user == null ? 1.7f : user.height;
        byte[] packet = PacketEncoder.buildPairingConfirmPacket(!accepted, weight, height);
        send(packetCodec.transform(serial(), packet, commandVersion), RequestType.RESPONSE_A5_DATA_CONFIRM);
    }

    private String serial() {
        return lastPacket == null || lastPacket.packetSerialNumber == null ? "8000" : lastPacket.packetSerialNumber;
    }

    private void send(byte[] packet, RequestType type) {
        writePacket(packet, GattUuids.A5_SERVICE_UUID, GattUuids.A5_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PacketProfile.PACKET_RESPONSE_COMMAND, type);
    }

    // A written answer moves the pairing on: after the login answer the random number is awaited,
    // after the random number the confirmation, after the confirmation the link ends.
    private void afterWrite() {
        if (currentStep == WorkStep.WRITE_AUTH_RESPONSE) {
            currentStep = nextStep();
            if (randomNumberReceived) {
                currentStep = nextStep();
                listener.onCommand(deviceAddress, OperationCommand.CMD_RANDOM_NUMBER);
            }
        } else if (currentStep == WorkStep.WAITING_TO_RECEIVE_DATA) {
            currentStep = nextStep();
            if (confirmReceived) {
                currentStep = nextStep();
                listener.onCommand(deviceAddress, OperationCommand.CMD_PAIRED_CONFIRM);
            }
        } else if (currentStep == WorkStep.PROCESSING_PAIRED_RESULTS) {
            disconnect(DisconnectStatus.REQUEST, pairingAccepted ? 0 : -1);
        }
    }

    /**
     * Ends the link and reports the pairing result (0 success) unless already reported.
     */
    void disconnect(DisconnectStatus status, int result) {
        boolean pairing = OperationState.PAIRING == operationState;
        if (pairing) {
            record(newLog(deviceAddress, "pairing result=" + result, LogLevel.Pair_Results, null, result == 0));
            if (result == 0) {
                deviceInfo.macAddress = deviceAddress;
            }
        }
        closeGatt();
        resetOperation();
        if (pairing && listener != null) {
            listener.onDeviceRssi(deviceInfo, result);
        }
        if (DisconnectStatus.REQUEST != status) {
            notifyDisconnect(status);
        }
    }

    @Override
    public void disconnect() {
        disconnect(DisconnectStatus.REQUEST, -1);
    }
}
