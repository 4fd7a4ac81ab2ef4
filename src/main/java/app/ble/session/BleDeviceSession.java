/*
 * Runs one device's sync over GATT as a chain of WorkSteps. connect resets the per-connection
 * state and opens the link with connectCallback. Each finished write lands in handleWriteDone,
 * which picks the next step and passes it to handleCommand. handleCommand either writes a packet
 * to the write characteristic and waits for that write to finish, or moves straight on to the
 * following step. Pairing needs both enabled notifications and the four-byte random number;
 * whichever arrives second moves the flow on. Measurement packets go to the parser through
 * handleMessage, and reconnects stop after three attempts.
 */
package app.ble.session;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import ble.packet.GattUuids;
import device.settings.MeasureCallback;
import ble.packet.PacketEncoder;
import app.upgrade.listener.BaseDeviceSession;
import app.upgrade.listener.UpgradeEventListener;
import app.ble.core.bluetooth.BluetoothController;
import app.ble.gatt.GattMessage;
import app.util.UuidUtils;
import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.base.log.BleLogger;
import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.base.store.UserInfoStore;
import com.calrovia.ble.config.BasePushMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.ReceivedPacket;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.protocol.stack.ProtocolQueues;
import com.calrovia.ble.protocol.flow.WorkStep;
import com.calrovia.ble.protocol.packet.RequestType;
import com.calrovia.ble.packet2.DataListener;
import com.calrovia.ble.packet2.MeasureDataParser;

import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Device session that drives the command sequence of a sync over the device's data service,
 * including the random-number pairing handshake and up to three reconnect attempts.
 */
@SuppressLint({"DefaultLocale", "InlinedApi"})
public class BleDeviceSession extends BaseDeviceSession {

    // Passed to openConnection in connect; GATT events for this session come back through it.
    private UpgradeEventListener connectCallback = new GattCallbackHandler(this);
    // Read by handleCharacteristicStatus and the start-measure step to choose protocol-specific
    // behaviour.
    ProtocolType protocolType;
    // Target service for every write made through sendPacket; characters 4 to 8 of its string form
    // appear in pairing log lines.
    UUID serviceUuid;
    // When non-zero during pairing, it is written into byte 2 of the user-info packet;
    // resetConnectionState sets it back to 0.
    private int bindUserNumber;
    // Set by storeRandomNumber; together with characteristicEnabled it gates moving past the
    // notification step.
    private boolean randomNumberReceived;
    // onReconnect increments it and handleDisconnect resets it to 0; once it reaches 3,
    // onReconnect gives up.
    private int reconnectCount;
    // The four bytes sent by the device, combined with the password into the key packet at
    // WRITE_XOR_RESULTS; each connect allocates a fresh zeroed buffer for storeRandomNumber to
    // fill.
    private byte[] randomNumber;
    // Handed to each new MeasureDataParser so parsed results come back through this session.
    private final DataListener dataCallback = new ResultForwarder(this);
    // Posted 3000 ms ahead after the UTC-time write and after each data packet when the measure
    // service is in use; removing it before each post keeps only the latest copy pending.
    Runnable measureTimeoutTask;
    // Rebuilt on every connect; handleMessage feeds received data packets to it.
    private MeasureDataParser packetParser;
    // Set by requestMeasure and cleared when the result is reported; with protocol A3_3 it decides
    // whether the start-measure step sends a packet.
    private boolean measureRequested;
    // Holds one pending callback, called once and then cleared.
    private MeasureCallback measureCallback;
    /**
     * Set when the notifications are enabled; the flow moves on once the random number came too.
     */
    boolean characteristicEnabled;

    /**
     * Creates a device session.
     *
     * @param macAddress BLE MAC address
     * @param ls         device info
     * @param context    application context for system service access
     */
    public BleDeviceSession(String macAddress, LsDeviceInfo ls, Context context) {
        super(macAddress);
        // The timeout task is created before initialize so it exists as soon as the session does.
        measureTimeoutTask = new DisconnectTask(this);
        super.initialize(macAddress, ls, context);
        reconnectCount = 0;
        currentRequest = null;
        measureRequested = false;
    }

    private void resetConnectionState() {
        // Called before each connection is opened, so flags, random-number buffer, bind number and
        // parser from an earlier link cannot carry over.
        characteristicEnabled = false;
        characteristicEnabled = false;
        randomNumber = new byte[4];
        bindUserNumber = 0;
        randomNumberReceived = false;
        // The parser is built from the current deviceInfo, so changes to device info take effect
        // from the next connect.
        packetParser = new MeasureDataParser(deviceInfo, dataCallback);
    }

    /**
     * Reports the written user info to the listener, depending on the device type:
     * pedometer user info for pedometers, weight user info and vibration/voice settings for scales.
     */
    private void sendUserInfo() {
        if (this.listener == null) {
            return;
        }
        // Type "04" reports pedometer info. Types "01" and "02" report weight info, and also
        // vibration/voice when both it and weight info are stored. Any other type reports nothing.
        final String deviceType = this.deviceInfo.deviceType;
        if (deviceType.equals("04")) {
            final PedometerUserInfo pedometer = UserInfoStore.getInstance().getPedometerUserInfo(this.deviceInfo, OperationState.SYNCING);
            if (pedometer == null) {
                return;
            }
            this.listener.onUserInfoResult(this.deviceInfo, pedometer.deviceId, ProductUserInfoType.PEDOMETER_USER_INFO);
        }
        else {
            if (!deviceType.equals("02") && !deviceType.equals("01")) {
                return;
            }
            final WeightUserInfo bodyfat = UserInfoStore.getInstance().getWeightUserInfo(this.deviceInfo.macAddress);
            if (bodyfat != null) {
                this.listener.onUserInfoResult(this.deviceInfo, bodyfat.getDeviceId(), ProductUserInfoType.WEIGHT_USER_INFO);
            }
            // The vibration/voice report reuses the weight info's device id, so it is skipped when
            // no weight info is stored.
            if (bodyfat == null || UserInfoStore.getInstance().getVibrationVoice(this.deviceInfo.macAddress) == null) {
                return;
            }
            this.listener.onUserInfoResult(this.deviceInfo, bodyfat.getDeviceId(), ProductUserInfoType.VIBRATION_VOICE);
        }
    }

    /**
     * Called when a characteristic write completes. Determines the next command in the
     * operation flow based on the current command.
     */
    final void handleWriteDone() {
        // WRITE_BIND_USER_NUMBER after the key write is only stored as currentStep and not run, so
        // the flow waits for a later event. Any other next step falls through and runs at the end
        // of the method.
        final WorkStep currentCommand = this.currentStep;
        WorkStep nextCommand;
        if (currentCommand == WorkStep.WRITE_XOR_RESULTS) {
            nextCommand = this.nextStep();
            if (nextCommand == WorkStep.WRITE_BIND_USER_NUMBER) {
                final StringBuilder sb = new StringBuilder();
                sb.append("Pro(A3)-Pair");
                sb.append(",service uuid-");
                // For a UUID string such as "0000abcd-0000-1000-8000-00805f9b34fb", substring(4,
                // 8) gives "abcd".
                sb.append(this.serviceUuid.toString().substring(4, 8));
                BleLogger.log(this, sb.toString(), 3);
                this.currentStep = nextCommand;
                return;
            }
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("Pro(A2)-Pair");
            sb2.append(",service uuid-");
            sb2.append(this.serviceUuid.toString().substring(4, 8));
            BleLogger.log(this, sb2.toString(), 3);
        }
        else {
            // The result is reported to the listener, then the flow continues with the next step
            // below.
            if (currentCommand == WorkStep.WRITE_USER_INFO || currentCommand == WorkStep.WRITE_VIBRATION_VOICE) {
                this.sendUserInfo();
            }
            else if (currentCommand == WorkStep.WRITE_ALARM_CLOCK) {
                final PedometerAlarmClock alarmClock = UserInfoStore.getInstance().getAlarmClock(this.deviceInfo, OperationState.SYNCING);
                if (this.listener != null && alarmClock != null) {
                    this.listener.onUserInfoResult(this.deviceInfo, alarmClock.deviceId, ProductUserInfoType.PEDOMETER_ALARM_CLOCK);
                }
            }
            else if (currentCommand == WorkStep.WRITE_UTC_TIME) {
                // For the blood-pressure start protocol, the step after the UTC write is stored
                // but not run here.
                if (this.deviceInfo.protocolType.equals(ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL.toString())) {
                    this.currentStep = this.nextStep();
                    return;
                }
                // With the measure service in use, the chain stops here and the timeout task is
                // armed for 3 s; each incoming data packet re-arms it in handleMessage.
                if (this.hasMeasureService()) {
                    this.handler.removeCallbacks(this.measureTimeoutTask);
                    this.handler.postDelayed(this.measureTimeoutTask, 3000L);
                    return;
                }
            }
            else if (currentCommand == WorkStep.WRITE_START_MEASURE_COMMAND_TO_DEVICE) {
                // arg1 1 with obj true reaches handleMessage, which reports the start-measure
                // result to measureCallback.
                final Message obtainMessage = this.handler.obtainMessage();
                obtainMessage.arg1 = 1;
                obtainMessage.obj = true;
                this.handler.sendMessage(obtainMessage);
            }
            else if (currentCommand == WorkStep.WRITE_DISCONNECT) {
                // After the disconnect write, the next step is stored without being run.
                this.currentStep = this.nextStep();
                return;
            }
            // Every other case, including a UTC write without the measure service, runs the next
            // step at once.
            nextCommand = this.nextStep();
        }
        this.handleCommand(nextCommand);
    }

    // True only when the discovered services include the measure service UUID and deviceInfo
    // enables it. A missing gattService or service list gives false.
    private boolean hasMeasureService() {
        if (this.gattService != null) {
            List<UUID> gattServices = this.gattService.gattServices;
            if (gattServices != null) {
                for (final UUID uuid : gattServices) {
                    if (uuid != null && uuid.equals(GattUuids.MEASURE_SERVICE_UUID)) {
                        return this.deviceInfo.measureServiceEnabled;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Executes the given command. Commands that need no write advance to the next one via
     * {@link #nextStep()}; unknown commands cancel the session.
     *
     * @param cmd the command to execute
     */
    void handleCommand(final WorkStep cmd) {
        // Stays null unless the broadcast id is non-empty.
        byte[] data2 = null;
        switch (cmd) {
            // The key packet is built from the password and the stored random number. Completion
            // of this write comes back to handleWriteDone. When either value is null, control
            // falls into default.
            case WRITE_XOR_RESULTS: {
                final String password = this.deviceInfo.password;
                if (password != null) {
                    final byte[] randomNumber = this.randomNumber;
                    if (randomNumber != null) {
                        this.sendPacket(PacketEncoder.buildKeyPacket(password, randomNumber));
                        return;
                    }
                }
            }
            // without password or random number the session is cancelled
            default: {
                this.handleDisconnect(DisconnectStatus.CANCEL);
                return;
            }
            case READ_DEVICE_INFO:
                // The device-info characteristic is read only when needsDeviceInfo says so.
                // Otherwise break reaches the recursive call below and the next step runs
                // immediately.
                if (this.needsDeviceInfo()) {
                    super.readCharacteristic(GattUuids.DEVICE_INFO_UUID);
                    return;
                }
                break;
            // Nothing to write for this step, so the chain moves straight on.
            case RECEIVE_RANDOM_NUMBER:
                break;
            // Returns without advancing, so the chain idles here until another event calls in.
            case WAITING_TO_RECEIVE_DATA: {
                final StringBuilder sb = new StringBuilder();
                sb.append("waiting to receive the measure data ...");
                BleLogger.log(this, sb.toString(), 2);
                return;
            }
            case WRITE_PEDOMETER_USER_INFO_DONE:
                // Reports the stored user info, then continues with the next step.
                this.sendUserInfo();
                break;
            case WRITE_UTC_TIME:
                // The UTC-time and disconnect payloads come prebuilt in currentRequest.
                this.sendPacket(this.currentRequest.data);
                return;
            case WRITE_DISCONNECT:
                this.sendPacket(this.currentRequest.data);
                return;
            case SET_NOTIFY_FOR_CHARACTERISTICS:
            case OPERATING_SET_NOTIFY_FOR_KITCHEN_SCALE: {
                // Cleared before enabling so the flag only reflects this round; the enable-done
                // event sets it again.
                this.characteristicEnabled = false;
                super.enableNotifications(null, this.gattService.enableCharacteristics);
                return;
            }
            case WRITE_USER_INFO: {
                final byte[] data = this.currentRequest.data;
                // For example, while pairing with bindUserNumber 3, byte 2 of a 10-byte packet
                // becomes 3 before sending. Packets of 3 bytes or fewer, or a bind number of 0,
                // are sent as they are. The array from currentRequest is changed in place.
                if (OperationState.PAIRING == this.operationState && data != null && data.length > 3 && this.bindUserNumber != 0) {
                    data[2] = (byte) this.bindUserNumber;
                }
                this.sendPacket(data);
                return;
            }
            case WRITE_START_MEASURE_COMMAND_TO_DEVICE: {
                // Only A3_3 with a pending measure request sends the single-byte command.
                // Otherwise break runs the next step without writing.
                if (ProtocolType.A3_3 == this.protocolType && this.measureRequested) {
                    this.sendPacket(new byte[] { 88 });
                    return;
                }
                break;
            }
            case WRITE_USER_MESSAGE_TO_PEDOMETER:
            case WRITE_CURRENT_STATE_TO_PEDOMETER:
            case WRITE_TARGET_STATE_TO_PEDOMETER:
            case WRITE_UNIT_CONVERSION_TO_PEDOMETER:
            case WRITE_ALARM_CLOCK: {
                this.sendPacket(this.currentRequest.data);
                return;
            }
            case WRITE_VIBRATION_VOICE:
            case WRITE_CURRENT_STATE_FOR_PEDOMETER_A2: {
                this.sendPacket(this.currentRequest.data);
                return;
            }
            case WRITE_BROADCAST_ID_ON_SYNC: {
                String bssid = deviceInfo.getBroadcastId();
                if (bssid != null && bssid.length() > 0) {
                    // The token packet is built from the broadcast id when one is set.
                    data2 = PacketEncoder.buildTokenPacket(deviceInfo.getBroadcastId());
                }
                this.sendPacket(data2);
                return;
            }
            case PROCESSING_UPLOADED_RESULTS: {
                final StringBuilder sb = new StringBuilder();
                sb.append("Done,data upload finish...");
                BleLogger.log(this, sb.toString(), 1);
                // End of the flow: step and operation state both go back to FREE, which connect
                // requires before it accepts a new request.
                this.currentStep = WorkStep.FREE;
                this.operationState = OperationState.FREE;
                return;
            }
        }
        // Each step that writes nothing recurses here, so a run of such steps nests calls until
        // one writes, waits or ends the flow.
        this.handleCommand(this.nextStep());
    }

    /**
     * Handles characteristic notification enable/disable completion, advancing
     * the state machine when GATT is ready for commands.
     *
     * @param status the characteristic notification status
     */
    void handleCharacteristicStatus(final CharacteristicStatus status) {
        final ProtocolType protocolType = this.protocolType;
        // This branch takes one command from the queue and either runs it or stores it.
        if (protocolType == ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL) {
            // For this protocol a step is always taken. The start-measure step is parked to wait.
            // Any other step runs only when syncing with both random number and notifications
            // ready, and is parked otherwise.
            final WorkStep nextCommand = this.nextStep();
            if (nextCommand == WorkStep.WRITE_START_MEASURE_COMMAND_TO_DEVICE) {
                final StringBuilder sb = new StringBuilder();
                sb.append("waiting for start to measuring");
                sb.append(",service uuid-");
                sb.append(UuidUtils.shortName(this.serviceUuid));
                BleLogger.log(this, sb.toString(), 3);
                this.currentStep = nextCommand;
                return;
            }
            if (this.operationState == OperationState.SYNCING && this.randomNumberReceived && this.characteristicEnabled) {
                // Cleared before running so the same enable event cannot advance the chain twice.
                this.characteristicEnabled = false;
                this.handleCommand(nextCommand);
            }
            else {
                this.currentStep = nextCommand;
            }
            return;
        }
        if (protocolType != ProtocolType.KITCHEN_PROTOCOL && protocolType != ProtocolType.GENERIC_FAT) {
            // No step is taken when the random number is still missing; storeRandomNumber advances
            // the chain once it arrives.
            if (this.operationState == OperationState.SYNCING && this.randomNumberReceived && this.characteristicEnabled) {
                this.characteristicEnabled = false;
                this.handleCommand(this.nextStep());
            }
            return;
        }
        // Kitchen and generic-fat protocols only store the next step without running it.
        this.currentStep = this.nextStep();
    }

    /**
     * Notifies the upper-layer listener of connection state changes. Filters out
     * disconnect events during active SYNCING while notifications are being set or the device connects.
     *
     * @param newState the new connection state
     */
    void notifyConnectState(final DeviceConnectState newState) {
        // Stored before the filter, so getConnectState reports the state even when the listener is
        // not told.
        connectState = newState;
        if ((DeviceConnectState.CONNECTED_FAILED == newState || DeviceConnectState.DISCONNECTED == newState) && OperationState.SYNCING == this.operationState && (this.currentStep == WorkStep.SET_NOTIFY_FOR_CHARACTERISTICS || this.currentStep == WorkStep.CONNECT_DEVICE)) {
            return;
        }
        // Only success, disconnected and failed states are forwarded; others are just stored.
        if ((DeviceConnectState.CONNECTED_SUCCESS == newState || DeviceConnectState.DISCONNECTED == newState || DeviceConnectState.CONNECTED_FAILED == newState) && this.listener != null) {
            String resolvedMac = resolveAddress();
            // A non-empty broadcast id is reported in place of the resolved address.
            if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getBroadcastId())) {
                resolvedMac = deviceInfo.getBroadcastId();
            }
            this.listener.onConnectStateChanged(resolvedMac, newState, this);
        }
    }

    /**
     * Extracts and stores the random number from the auth response packet (bytes 1-4).
     * If BLE is in SYNCING state with the characteristic enabled, immediately advances
     * to the next command.
     *
     * @param deviceCode the raw auth response packet
     */
    void storeRandomNumber(final byte[] deviceCode) {
        // The packet needs at least 5 bytes. For example, {x, a, b, c, d} stores {a, b, c, d} and
        // drops byte 0.
        this.randomNumber[0] = deviceCode[1];
        this.randomNumber[1] = deviceCode[2];
        this.randomNumber[2] = deviceCode[3];
        this.randomNumber[3] = deviceCode[4];
        this.randomNumberReceived = true;
        // Advances only at the notification step with notifications already enabled. Otherwise
        // handleCharacteristicStatus advances once enabling completes.
        if (OperationState.SYNCING == this.operationState && this.currentStep == WorkStep.SET_NOTIFY_FOR_CHARACTERISTICS && this.randomNumberReceived && this.characteristicEnabled) {
            this.handleCommand(this.nextStep());
        }
    }

    /**
     * Queues and initiates a packet write to the write characteristic.
     *
     * @param p the packet payload to send (may be {@code null})
     */
    @SuppressLint("InlinedApi")
    private synchronized void sendPacket(final byte[] p) {
        // Queues the payload for the write characteristic of serviceUuid as a write with response,
        // then starts sending. The synchronized method keeps one caller's queue and send together.
        this.writePacket(p, this.serviceUuid, GattUuids.WRITE_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, PacketProfile.UNKNOWN, RequestType.UNKNOWN);
        this.sendNextPacket();
    }

    @SuppressLint("NewApi")
    void handleDisconnect(final DisconnectStatus status) {
        // Closes the link and resets the reconnect counter; REQUEST is not passed to
        // notifyDisconnect, other statuses are.
        super.closeGatt();
        reconnectCount = 0;
        if (DisconnectStatus.REQUEST != status) {
            notifyDisconnect(status);
        }
    }

    @Override
    protected void onConnectTimeout() {
        // With Bluetooth off, the timeout is only logged.
        if (!BluetoothController.getInstance().isBluetoothEnabled()) {
            record(newLog(deviceAddress, "unhandle connection request,bluetooth status error..", LogLevel.Reconnect_Message,
                    null, false));
            return;
        }
        // A timeout on a link that already connected is ignored.
        if (DeviceConnectState.CONNECTED_SUCCESS == connectState) {
            String s = "no permission to cancel device connection,state=" + connectState;
            record(newLog(deviceAddress, s, LogLevel.Warning_Message, null, true));
            return;
        }
        // Otherwise the link is dropped and the state set to FREE, so connect accepts the
        // retryTask posted 5 s later.
        stopTimer();
        disconnectGatt();
        operationState = OperationState.FREE;
        handler.postDelayed(retryTask, 5000L);
    }

    @Override
    public String getAddress() {
        return deviceAddress;
    }

    @Override
    public void onDeviceFound(BluetoothDevice device, Queue queue, boolean autoConnect, OperationState state) {}

    /** arg1 == 1: result of the start-measure command; arg1 == 2: a received data packet. */
    @Override
    protected void handleMessage(Message message) {
        if (message != null) {
            Object obj = message.obj;
            if (obj != null) {
                int arg1 = message.arg1;
                if (1 == arg1) {
                    // Message with arg1 1 carries a Boolean. The result goes out once and the
                    // callback is cleared, so later messages of this kind are ignored.
                    boolean started = (Boolean) obj;
                    MeasureCallback callback = measureCallback;
                    if (callback != null) {
                        measureRequested = false;
                        callback.onStartMeasureResult(deviceAddress, started);
                        measureCallback = null;
                    }
                } else if (2 == arg1) {
                    // Re-arming on each packet means the timeout task runs 3 s after the last
                    // packet, not the first.
                    if (hasMeasureService()) {
                        handler.removeCallbacks(measureTimeoutTask);
                        handler.postDelayed(measureTimeoutTask, 3000L);
                    }
                    // The object must be a ReceivedPacket whose data is a byte array.
                    ReceivedPacket packet = (ReceivedPacket) message.obj;
                    byte[] bytes = (byte[]) packet.getData();
                    UUID uuid = packet.uuid;
                    packetParser.parseMeasurement(bytes, uuid);
                }
            }
        }
    }

    @Override
    public void setListener(LsDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public void pushMessage(BasePushMessage message) {}

    public void requestMeasure(MeasureCallback callback) {
        // Replaces any earlier callback. The request takes effect when the flow reaches the
        // start-measure step under A3_3.
        measureCallback = null;
        measureRequested = true;
        measureCallback = callback;
    }

    @Override
    public void connect(String address, Queue queue, OperationState state) {
        // Requests made while an operation is running are logged and dropped.
        if (OperationState.FREE != operationState) {
            String s1 = "failed to send connect device request,status error=" + operationState;
            record(newLog(deviceInfo.macAddress, s1, LogLevel.Warning_Message, null, false));
            return;
        }
        // The address must be a valid Bluetooth address and the queue non-null. State is reset
        // before openConnection so every flag starts fresh.
        if (BluetoothAdapter.checkBluetoothAddress(address) && queue != null) {
            resetConnectionState();
            BluetoothDevice device = BluetoothController.getInstance().getRemoteDevice(address);
            if (device != null) {
                LsDeviceInfo info = deviceInfo;
                // The device is prepared only when deviceInfo asks for it.
                if (info != null && info.prepareBeforeConnect) {
                    BluetoothController.getInstance().prepareDevice(device);
                }
            }
            super.openConnection(address, queue, connectCallback, state);
            return;
        }
        String s1 = "failed to send connect device request with address=" + address;
        record(newLog(deviceInfo.macAddress, s1, LogLevel.Warning_Message, null, false));
    }

    @Override
    public DeviceConnectState getConnectState() {
        return connectState;
    }

    @Override
    protected void onReadTimeout(GattMessage message) {}

    @Override
    protected void onWriteTimeout(GattMessage message) {}

    @Override
    public int getReconnectCount() {
        return reconnectCount;
    }

    @Override
    protected void onNotifyTimeout(GattMessage message) {}

    @Override
    public DeviceUpgradeStatus getUpgradeStatus() {
        return null;
    }

    @Override
    public void disconnect() {
        // REQUEST status at the end keeps this user-initiated close from being reported through
        // notifyDisconnect.
        super.closeGatt();
        resetOperation();
        super.releaseResources();
        handleDisconnect(DisconnectStatus.REQUEST);
    }

    @Override
    protected void onReconnect() {
        if (!BluetoothController.getInstance().isBluetoothEnabled()) {
            record(newLog(deviceAddress, "failed to reconnect device,bluetooth status error..", LogLevel.Reconnect_Message,
                    null, false));
            return;
        }
        // Counts run 1, 2, 3 on successive calls; the fourth call sees 3, ends the session and
        // hands the device back through onMeasurement.
        if (reconnectCount >= 3) {
            String s = "no permission to reconnect=" + deviceAddress + "; count=" + reconnectCount;
            record(newLog(deviceAddress, s, LogLevel.Reconnect_Message, null, true));
            handleDisconnect(DisconnectStatus.REQUEST);
            resetOperation();
            listener.onMeasurement(deviceInfo, this);
            return;
        }
        // The session is cleared and set to FREE so connect passes its guard, then a new sync
        // queue is built for the retry.
        clearSession();
        operationState = OperationState.FREE;
        reconnectCount++;
        String s = "reconnect device with count=" + reconnectCount;
        record(newLog(deviceAddress, s, LogLevel.Reconnect_Message, null, true));
        Queue queue = ProtocolQueues.syncQueue(deviceInfo);
        connect(deviceAddress, queue, OperationState.SYNCING);
    }
}
