/*
 * Runs one Bluetooth LE pairing or configuration session for a single device as a chain of
 * WorkStep values. connect() resets the per-session state, may remove an old bond, and opens the
 * connection with bleCallback and a protocol queue. The package-level methods savePassword,
 * saveRandomNumber, handleCharacteristicStatus, advanceAfterWrite and handleUserListData move the
 * chain on as events arrive. executeStep performs one step: it reads, enables notifications,
 * writes a packet through sendData, or passes straight to the following step. The notify… methods
 * report outcomes to the listener and set operationState back to FREE, which connect() requires
 * before it will start again.
 */
package app.ble.pairing;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import app.ble.core.bluetooth.BluetoothController;
import app.ble.gatt.GattMessage;
import ble.packet.GattUuids;
import ble.packet.PacketEncoder;
import app.upgrade.listener.BaseDeviceSession;
import app.upgrade.listener.UpgradeEventListener;
import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.CharacteristicQueues;
import app.ble.pedometer.util.DeviceInfoUtils;
import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.base.log.BleLogger;
import com.calrovia.ble.base.store.UserInfoStore;
import com.calrovia.ble.config.BasePushMessage;
import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.DeviceUserInfo;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUnit;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.protocol.packet.RequestType;
import com.calrovia.ble.protocol.flow.WorkStep;
import com.calrovia.ble.protocol.stack.ProtocolQueues;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

@SuppressLint({"DefaultLocale", "InlinedApi"})
public class PairingDevice extends BaseDeviceSession {

    // serviceUuid is the service every sendData write targets and appears in the pairing logs;
    // protocolType selects the branches in handleCharacteristicStatus.
    ProtocolType protocolType;
    UUID serviceUuid;
    // Compared with 5 in reconnect(), raised by onReconnect() and set to 0 by
    // disconnectWithStatus().
    int reconnectCount;
    // Holds DeviceUserInfo entries from handleUserListData until they are handed to the listener.
    // resetState() replaces it with a fresh empty list.
    List userList;
    // resetState() sets this to -1, and WRITE_UNBIND_USER_NUMBER encodes it as a byte value
    // packet.
    private int unbindUserNumber;
    // A value of 0 means bindUser has not chosen a number, so WRITE_USER_INFO leaves byte 2 of the
    // request data unchanged.
    private int userNumber;
    private String userName;
    private boolean passwordReceived;
    // A 4-byte buffer that resetState() allocates; savePassword copies into it only when it is
    // non-null.
    private byte[] password;
    private boolean passwordPending;
    // A 4-byte buffer filled by saveRandomNumber with no null check, so resetState() must run
    // first, as connect() does.
    private byte[] randomNumber;
    private boolean randomNumberReceived;
    // Together with randomNumberReceived, this gates the step after WRITE_BROADCAST_ID. Whichever
    // of the write completing or the random number arriving comes second continues the chain.
    private boolean broadcastIdWritten;
    /**
     * Set once the notifications are enabled; the chain moves on when the password has come too.
     */
    boolean notifyPending;

    // Passed to openConnection on every connect(), so each attempt reports through the same
    // callback instance.
    private UpgradeEventListener bleCallback = new PairingCallback(this);
    Runnable reconnectTask = new ReconnectTask(this);
    // Posted by handleUserListData when deviceInfo.maxUserQuantity is 0; each new entry cancels
    // and reposts it.
    private Runnable userListTimeoutTask = new UserListTimeoutTask(this);

    @Override
    public String getAddress() {
        return this.deviceAddress;
    }

    public PairingDevice(String mac, LsDeviceInfo deviceInfo, Context context) {
        super(mac);
        // Both the super constructor and initialize receive the MAC, so the base session is set up
        // before any local state is set.
        super.initialize(mac, deviceInfo, context);
        reconnectCount = 0;
        this.currentRequest = null;
    }

    @Override
    public void onDeviceFound(BluetoothDevice device, Queue queue, boolean autoConnectDevice, OperationState state) {

    }

    @Override
    public void setListener(LsDeviceListener listener) {
        this.listener = listener;

    }

    @Override
    protected void onReadTimeout(GattMessage packet) {

    }

    @Override
    protected void onDisconnectCleanup() {

    }

    @Override
    protected void onWriteTimeout(GattMessage packet) {

    }

    @Override
    protected void onNotifyTimeout(GattMessage packet) {

    }

    // Called by connect() on each valid attempt, including those from onReconnect. This way a
    // retry never reuses a password, random number, user list or gate flag from an earlier
    // attempt.
    private void resetState() {
        notifyPending = false;
        notifyPending = false;
        this.passwordReceived = false;
        password = new byte[4];
        randomNumber = new byte[4];
        this.userList = new ArrayList();
        this.userNumber = 0;
        this.unbindUserNumber = -1;
        this.randomNumberReceived = false;
        this.broadcastIdWritten = false;
    }

    @Override
    public void connect(String address, Queue queue, OperationState pairing) {
        // Only a FREE session may start; in any other state the request is logged and dropped.
        // onReconnect sets FREE beforehand for that reason.
        if (OperationState.FREE != this.operationState) {
            record(
                    newLog(deviceInfo.macAddress, ("failed to send connect device request,status error=" + this.operationState), LogLevel.Warning_Message,
                            null, false));
        } else {
            // checkBluetoothAddress accepts only the colon-separated form with upper-case hex
            // digits, so a lower-case address is rejected and only logged.
            if (BluetoothAdapter.checkBluetoothAddress(address) && queue != null) {
                resetState();
                BluetoothDevice originDevice = BluetoothController.getInstance().findDevice(address);
                // A stale bond is removed only when the device is already known to the controller
                // and deviceInfo asks for it.
                if (null != originDevice && null != this.deviceInfo && this.deviceInfo.removeBondBeforePairing) {
                    BluetoothController.getInstance().removeBond(originDevice);
                }
                super.openConnection(address, queue, bleCallback, pairing);

            } else {
                record(
                        newLog(deviceInfo.macAddress, ("failed to send connect device request with address=" + address),
                                LogLevel.Warning_Message, null, false));
            }

        }

    }

    @Override
    public void pushMessage(BasePushMessage event) {

    }

    @Override
    public DeviceConnectState getConnectState() {
        return this.connectState;
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    // Tells the listener which stored user info the device has accepted. Type "04" uses pedometer
    // info; "01" and "02" use weight info. Without a listener or stored info, nothing is reported.
    private void sendUserInfo() {
        if (listener == null) {
            return;
        }
        if (deviceInfo.deviceType.equals("04")) {
            PedometerUserInfo userInfo = UserInfoStore.getInstance().getPedometerUserInfo(deviceInfo, OperationState.PAIRING);
            if (userInfo == null) {
                return;
            }
            listener.onUserInfoResult(deviceInfo, userInfo.deviceId, ProductUserInfoType.PEDOMETER_USER_INFO);
        } else if (deviceInfo.deviceType.equals("02") || deviceInfo.deviceType.equals("01")) {
            WeightUserInfo userInfo = UserInfoStore.getInstance().getWeightUserInfo(deviceInfo.macAddress);
            if (userInfo != null) {
                listener.onUserInfoResult(deviceInfo, userInfo.getDeviceId(), ProductUserInfoType.WEIGHT_USER_INFO);
            }
            // The vibration-voice result is reported only when both the weight info and a
            // vibration-voice setting are stored, and it reuses the weight info's device id.
            if (userInfo == null || UserInfoStore.getInstance().getVibrationVoice(deviceInfo.macAddress) == null) {
                return;
            }
            listener.onUserInfoResult(deviceInfo, userInfo.getDeviceId(), ProductUserInfoType.VIBRATION_VOICE);
        }
    }

    // Called after a write for currentStep completes. Most branches run the following step at
    // once. Branches that only assign currentStep and return leave the chain waiting for an
    // outside event, such as bindUser or handleCharacteristicStatus, to continue from that step.
    final void advanceAfterWrite() {
        WorkStep nextStep = null;
        if (this.currentStep == WorkStep.WRITE_BROADCAST_ID) {
            // The flag is set before it is tested, so this branch continues only if
            // saveRandomNumber has already stored the random number. Otherwise saveRandomNumber
            // continues the chain when the number arrives.
            this.broadcastIdWritten = true;
            if (!this.randomNumberReceived || !this.broadcastIdWritten) {
                return;
            }
            nextStep = nextStep();

        } else if (this.currentStep == WorkStep.WRITE_XOR_RESULTS) {
            // When binding follows the key write, the step is only recorded, so bindUser can
            // supply the user number and name before the write.
            nextStep = nextStep();
            if (nextStep == WorkStep.WRITE_BIND_USER_NUMBER) {
                // bind user after XOR
                BleLogger.log(this, "Pro(A3)-Pair,service uuid-" + this.serviceUuid.toString().substring(4, 8), 3);
                this.currentStep = nextStep;
                return;
            } else {
                BleLogger.log(this, "Pro(A2)-Pair,service uuid-" + this.serviceUuid.toString().substring(4, 8), 3);
            }
        } else if (this.currentStep == WorkStep.WRITE_USER_INFO || this.currentStep == WorkStep.WRITE_VIBRATION_VOICE) {
            // The user-info results reach the listener before the chain moves on.
            sendUserInfo();
            nextStep = nextStep();
        } else if (this.currentStep == WorkStep.WRITE_ALARM_CLOCK) {
            PedometerAlarmClock alarmClockInfo = UserInfoStore.getInstance().getAlarmClock(
                    deviceInfo, OperationState.PAIRING);
            if (listener != null && alarmClockInfo != null) {
                listener.onUserInfoResult(deviceInfo, alarmClockInfo.deviceId,
                        ProductUserInfoType.PEDOMETER_ALARM_CLOCK);
            }
            nextStep = nextStep();
        } else if (this.currentStep == WorkStep.WRITE_UTC_TIME) {

            // deviceInfo.protocolType is a string compared with the enum's toString(). For that
            // protocol, the step after the time write is recorded but not run.
            if (deviceInfo.protocolType.equals(ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL.toString())) {
                nextStep = nextStep();
                this.currentStep = nextStep;
                return;
            } else {
                nextStep = nextStep();
            }
        } else if (this.currentStep == WorkStep.WRITE_DISCONNECT) {
            // The pending reconnect and retry tasks are removed so neither runs after this write;
            // the next step is recorded but not executed.
            cancelHandlerTasks();
            nextStep = nextStep();
            this.currentStep = nextStep;
            return;
        } else if (this.currentStep == WorkStep.WRITE_DELETE_USER_RECORD || this.currentStep == WorkStep.WRITE_DEVICE_UNIT) {
            nextStep = nextStep();
            this.currentStep = nextStep;
            return;
        } else {
            nextStep = nextStep();
        }
        executeStep(nextStep);
    }

    // Removes any pending reconnectTask and retryTask; does nothing when no handler exists.
    final void cancelHandlerTasks() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.reconnectTask);
            this.handler.removeCallbacks(this.retryTask);
        }

    }

    // Does not change reconnectCount itself. With counts 0 to 4, retryTask is posted after 1000
    // ms. At 5 the session is cancelled, which also sets the count back to 0, and the listener
    // receives DISCONNECTED.
    final void reconnect() {
        if (reconnectCount < 5) {
            record(newLog(("reconnect device with count=" + reconnectCount), 1));
            handler.postDelayed(retryTask, 1000);
        } else {
            record(newLog(("failed to reconnect device with count=" + reconnectCount), 1));
            disconnectWithStatus(DisconnectStatus.CANCEL);
            this.operationState = OperationState.FREE;
            if (listener != null) {
                listener.onConnectStateChanged(this.getDeviceId(), DeviceConnectState.DISCONNECTED,
                        this);
            }
        }

    }

    @Override
    protected void onReconnect() {
        // With Bluetooth off, a failure status of -1 is reported, which frees the session, and no
        // new attempt is made.
        if (!BluetoothController.getInstance().isEnabled()) {
            record(newLog(
                    this.deviceAddress,
                    "failed to reconnect device,bluetooth status error..",
                    LogLevel.Reconnect_Message, null, false));
            this.notifyPairResult(deviceInfo, -1);
            return;
        }
        // FREE is forced so the state check in connect() passes. A fresh pairing queue is built so
        // the chain starts from its first step.
        this.operationState = OperationState.FREE;
        reconnectCount++;
        String msg = ("reconnect device with count=" + this.reconnectCount);
        this.record(newLog(this.deviceAddress, msg, LogLevel.Reconnect_Message, null, true));
        Queue queue = ProtocolQueues.blePairingQueue(deviceInfo);
        connect(this.deviceAddress, queue, OperationState.PAIRING);

    }

    // A status of 0 is logged as success and any other value as failure. The status is passed to
    // listener.onDeviceRssi, and the session is then freed.
    private void notifyPairResult(LsDeviceInfo deviceInfo, int status) {
        String msg = "call back paired results >> success";
        boolean success = true;
        if (status != 0) {
            msg = "call back paired results >> failure";
            success = false;
        }
        this.record(newLog(this.deviceAddress, msg, LogLevel.Pair_Results, null, success));
        if (listener != null) {
            listener.onDeviceRssi(deviceInfo, status);
        }
        this.operationState = OperationState.FREE;
    }

    // As in notifyPairResult, status 0 means success and any other value failure.
    private void notifyDeviceUnitResult(int status) {
        String msg = "call back device unit update results  >> success";
        boolean success = true;
        if (status != 0) {
            msg = "call back device unit update results >> failure";
            success = false;
        }
        this.record(newLog(this.deviceAddress, msg, LogLevel.Pair_Results, null, success));
        if (listener != null) {
            listener.onConfigInfo(deviceAddress, DeviceConfigInfoType.UPDATE_DEVICE_UNIT, status);
        }
        this.operationState = OperationState.FREE;
    }

    // Same pattern as notifyDeviceUnitResult, reported as DeviceConfigInfoType.CLEAR_USER_RECORDS.
    private void notifyClearUserRecordsResult(int status) {
        String msg = "call back clear user records results  >> success";
        boolean success = true;
        if (status != 0) {
            msg = "call back clear user records results >> failure";
            success = false;
        }
        this.record(newLog(this.deviceAddress, msg, LogLevel.Pair_Results, null, success));
        if (listener != null) {
            listener.onConfigInfo(deviceAddress, DeviceConfigInfoType.CLEAR_USER_RECORDS, status);
        }
        this.operationState = OperationState.FREE;
    }

    // Steps that need no I/O take nextStep() and call executeStep again, so several of them run
    // within one call. Steps that write end in sendData, and the chain continues later from
    // advanceAfterWrite or from a received value.
    void executeStep(WorkStep step) {
        byte[] writeData = null;
        switch (step) {
            case READ_DEVICE_INFO:
                // When the device info is not needed, the read is skipped and the chain goes
                // straight on.
                if (this.needsDeviceInfo()) {
                    super.readCharacteristics(GattUuids.DEVICE_INFO_LIST);
                    break;
                }
                step = nextStep();

                executeStep(step);
                break;
            case RECEIVE_PASSWORD:
                // The 4 bytes are kept as a string on deviceInfo.password, where WRITE_XOR_RESULTS
                // reads them.
                passwordPending = false;
                // The received password is stored on deviceInfo.password, which WRITE_XOR_RESULTS
                // combines with randomNumber.
                deviceInfo.password = ByteUtils.bytesToString(this.password);
                step = nextStep();
                executeStep(step);
                break;
            case RECEIVE_RANDOM_NUMBER:
                step = nextStep();

                executeStep(step);
                break;
            case SET_NOTIFY_FOR_CHARACTERISTICS:
            case OPERATING_SET_NOTIFY_FOR_KITCHEN_SCALE:
                // notifyPending is cleared before notifications are enabled.
                // handleCharacteristicStatus and savePassword each go on only once it is true
                // again and passwordReceived is also true.
                notifyPending = false;
                super.enableNotifications(null, gattService.enableCharacteristics);
                break;
            case WRITE_START_MEASURE_COMMAND_TO_DEVICE:
                step = nextStep();

                executeStep(step);
                break;
            case WRITE_BIND_USER_NUMBER:
                // Encodes the number and name that bindUser checked and stored.
                writeData = PacketEncoder.buildTextFrame(userNumber, userName);
                this.sendData(writeData);
                break;
            case WRITE_UNBIND_USER_NUMBER:

                writeData = PacketEncoder.buildByteValuePacket(this.unbindUserNumber);
                this.sendData(writeData);
                break;
            case WRITE_BROADCAST_ID:
                // A non-empty deviceInfo.c is written as a token packet. Otherwise a random token
                // packet is written, and its bytes become deviceInfo.c.
                if (null != this.deviceInfo.c && this.deviceInfo.c.length() > 0) {
                    writeData = PacketEncoder.buildTokenPacket(deviceInfo.c);
                } else {
                    // random generated broadcastID [1-4] byte.
                    writeData = PacketEncoder.buildRandomTokenPacket();
                    // Byte 0 of the packet is skipped. For example, packet {h, a, b, c, d} stores
                    // {a, b, c, d} as a string in deviceInfo.c.
                    byte[] result = new byte[4];
                    result[0] = writeData[1];
                    result[1] = writeData[2];
                    result[2] = writeData[3];
                    result[3] = writeData[4];
                    this.deviceInfo.c = ByteUtils.bytesToString(result);
                }
                this.sendData(writeData);
                break;
            case WRITE_XOR_RESULTS:
                // Both the stored password string and the random number are needed for the key
                // packet; if either is null, the session is cancelled instead.
                if (null != deviceInfo.password && null != randomNumber) {
                    writeData = PacketEncoder.buildKeyPacket(deviceInfo.password, randomNumber);
                    this.sendData(writeData);
                    break;
                }
                this.disconnectWithStatus(DisconnectStatus.CANCEL);
                break;
            case WRITE_USER_INFO:
                // This changes the request's own array in place. For example, with userNumber 3
                // and 6 data bytes during pairing, data[2] becomes 0x03. The byte cast keeps only
                // the low 8 bits of the number.
                byte[] data = this.currentRequest.data;
                //如果为配对操作，则采用设置的User Number用户编号
                if (OperationState.PAIRING == this.operationState
                        && null != data && data.length > 3) {
                    if (this.userNumber != 0) {
                        data[2] = (byte) this.userNumber;
                    }
                }

                this.sendData(data);
                break;
            case WRITE_ALARM_CLOCK:
                this.sendData(this.currentRequest.data);
                break;
            case WRITE_VIBRATION_VOICE:
                this.sendData(this.currentRequest.data);
                break;
            case WRITE_USER_MESSAGE_TO_PEDOMETER:
                byte[] datas = this.currentRequest.data;
                this.sendData(datas);
                break;
            case WRITE_PEDOMETER_USER_INFO_DONE:
                // Nothing is written here; the stored user info is reported and the next step runs
                // at once.
                sendUserInfo();
                step = nextStep();
                this.executeStep(step);
                break;
            case WRITE_CURRENT_STATE_TO_PEDOMETER:
                this.sendData(this.currentRequest.data);
                break;
            case WRITE_CURRENT_STATE_FOR_PEDOMETER_A2:
                this.sendData(this.currentRequest.data);
                break;
            case WRITE_TARGET_STATE_TO_PEDOMETER:
                this.sendData(this.currentRequest.data);
                break;
            case WRITE_UNIT_CONVERSION_TO_PEDOMETER:
                this.sendData(this.currentRequest.data);
                break;
            case WRITE_UTC_TIME:
                this.sendData(this.currentRequest.data);
                break;
            case WRITE_BROADCAST_ID_ON_SYNC:
                // Unlike WRITE_BROADCAST_ID, no random token is generated here; a packet is built
                // only from an existing non-empty deviceInfo.c.
                if (null != this.deviceInfo.c && this.deviceInfo.c.length() > 0) {
                    writeData = PacketEncoder.buildTokenPacket(this.deviceInfo.c);
                }
                this.sendData(writeData);
                break;
            case WAITING_TO_RECEIVE_DATA:
                BleLogger.log(this, "waiting to receive the measure data ...", 2);
                break;
            case PROCESSING_PAIRED_RESULTS:
                // Done!the pairing is successful.
                BleLogger.log(this, "Done!the pairing is successful.", 1);
                // The address and chosen user number are copied onto deviceInfo before it is
                // passed to the listener with status 0.
                deviceInfo.macAddress = this.deviceAddress;
                deviceInfo.userNumber = this.userNumber;
                notifyPairResult(deviceInfo, 0);
                break;
            case WRITE_DISCONNECT:
                this.sendData(this.currentRequest.data);
                break;
            case WRITE_DELETE_USER_RECORD:
                this.sendData(this.currentRequest.data);
                break;
            case WRITE_DEVICE_UNIT:
                // Defaults to MMHG. KPA is chosen only when deviceInfo.deviceUnit matches its name,
                // ignoring case.
                DeviceUnit unit = DeviceUnit.MMHG;
                // The match uses the enum's toString(), so "kpa" selects KPA, while null or any
                // other text stays MMHG.
                if (DeviceUnit.KPA.toString().equalsIgnoreCase(this.deviceInfo.deviceUnit)) {
                    unit = DeviceUnit.KPA;
                }
                writeData = PacketEncoder.buildValuePacket(unit.getUnitValue());
                this.sendData(writeData);
                break;
            case WAITING_FOR_DISCONNECT:
                // A non-empty deviceInfo.deviceUnit reports a unit update, otherwise a clear-records
                // result. Both pass status 0.
                if (null != deviceInfo.deviceUnit && deviceInfo.deviceUnit.length() > 0) {
                    this.notifyDeviceUnitResult(0);
                } else {
                    this.notifyClearUserRecordsResult(0);
                }
                break;
            default:
                // Any step without a case ends the session as cancelled.
                this.disconnectWithStatus(DisconnectStatus.CANCEL);
                break;
        }
    }

    // For the blood-pressure start protocol, a following start-measure step is recorded and logged
    // without being run. Kitchen and generic-fat protocols only record the following step. In the
    // other protocols during pairing, the following step runs once both passwordReceived and
    // notifyPending are true. notifyPending is cleared first, so a repeated status event does not
    // run that step again.
    void handleCharacteristicStatus(CharacteristicStatus character) {

        if (this.protocolType == ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL) {
            WorkStep nextStep = nextStep();
            if (nextStep == WorkStep.WRITE_START_MEASURE_COMMAND_TO_DEVICE) {
                BleLogger.log(this, "waiting for start to measuring,service uuid-" + CharacteristicQueues.shortUuid(serviceUuid), 3);
                this.currentStep = nextStep;
            }
        }
        if (this.protocolType == ProtocolType.KITCHEN_PROTOCOL || this.protocolType == ProtocolType.GENERIC_FAT) {
            WorkStep nextStep = nextStep();
            this.currentStep = nextStep;
        } else {
            if (OperationState.PAIRING == this.operationState) {
                if (passwordReceived && notifyPending) {
                    notifyPending = false;
                    WorkStep nextStep = nextStep();
                    executeStep(nextStep);
                }
            }
        }

    }

    // Every state is stored, but only CONNECTED_SUCCESS, DISCONNECTED and CONNECTED_FAILED are
    // printed and forwarded to the listener.
    void notifyConnectState(DeviceConnectState connectState) {

        this.connectState = connectState;
        if (DeviceConnectState.CONNECTED_SUCCESS == connectState
                || DeviceConnectState.DISCONNECTED == connectState
                || DeviceConnectState.CONNECTED_FAILED == connectState) {

            System.err.println("callback device connect state >>" + connectState);
            //通知连接状态
            if (listener != null) {
                listener.onConnectStateChanged(this.getDeviceId(), connectState,
                        this);
            }
        }
    }

    // Needs at least 5 bytes, since bytes 1 to 4 are copied and byte 0 is skipped. The chain
    // continues here only while pairing at WRITE_BROADCAST_ID once that write has completed;
    // otherwise advanceAfterWrite continues it later.
    void saveRandomNumber(byte[] randomKey) {
        // random [1~4] byte
        randomNumber[0] = randomKey[1];
        randomNumber[1] = randomKey[2];
        randomNumber[2] = randomKey[3];
        randomNumber[3] = randomKey[4];
        randomNumberReceived = true;
        if (OperationState.PAIRING == this.operationState) {
            if (currentStep == WorkStep.WRITE_BROADCAST_ID) {
                if (this.broadcastIdWritten) {
                    if (this.randomNumberReceived) {
                        executeStep(nextStep());
                    }
                }
            }
        }
    }

    // Needs at least 5 bytes in pair. A password is accepted only while pairing at
    // SET_NOTIFY_FOR_CHARACTERISTICS; at any other time it is logged and the session is cancelled.
    // If either array is null, nothing happens.
    void savePassword(byte[] pair) {
        int passKeyIndex = 0;
        if (null != this.password && null != pair) {
            if (OperationState.PAIRING == this.operationState
                    && currentStep == WorkStep.SET_NOTIFY_FOR_CHARACTERISTICS) {
                // random [1~4] byte
                this.password[passKeyIndex] = pair[1];
                passKeyIndex++;
                this.password[passKeyIndex] = pair[2];
                passKeyIndex++;
                this.password[passKeyIndex] = pair[3];
                passKeyIndex++;
                this.password[passKeyIndex] = pair[4];
                this.passwordReceived = true;
                if (this.passwordReceived) {
                    if (notifyPending) {
                        WorkStep nextStep = nextStep();
                        executeStep(nextStep);
                    }
                }
            } else {
                this.record(newLog(
                        ("failed to save with password,status >>" + this.operationState
                                + "; step >>" + this.describeStep()), 1));
                this.disconnectWithStatus(DisconnectStatus.CANCEL);
            }

        }
    }

    // Rejects user numbers 0 and -1, and names that are null or longer than 16 characters. An
    // empty name passes, so (1, "") returns true, while (2, a 17-character name) logs an error and
    // returns false.
    private boolean checkUserNumberAndName(int userNumber, String userName) {
        String msg = "";
        if (userNumber == -1 || userNumber == 0) {
            msg = "Error,userNumber is inValid:" + userNumber;
        } else if (userName == null || userName.length() > 16) {
            msg = "Error,userName is inValid:" + userName;
        } else {
            return true;
        }
        BleLogger.log(this, msg, 1);
        return false;
    }

    // While pairing, WAITING_FOR_DISCONNECT reports the configuration result; any other step
    // reports a pair failure. Both reports free the session. Teardown then clears the session,
    // cancels tasks and sets the count to 0. A REQUEST status skips notifyDisconnect.
    @SuppressLint("NewApi")
    void disconnectWithStatus(DisconnectStatus status) {
        if (OperationState.PAIRING == this.operationState) {
            if (this.currentStep == WorkStep.WAITING_FOR_DISCONNECT) {
                executeStep(currentStep);
            } else {
                record(newLog(("failed to pair device,status error >>" + describeStep()), 1));
                this.notifyPairResult(deviceInfo, -1);
            }

        }
        super.clearSession();
        this.cancelHandlerTasks();
        this.reconnectCount = 0;
        if (status != DisconnectStatus.REQUEST) {
            this.notifyDisconnect(status);
        }
    }

    @Override
    public void disconnect() {
        this.cancelHandlerTasks();
        cleanup();
        super.stopConnection();
        disconnectWithStatus(DisconnectStatus.REQUEST);

    }

    @Override
    public int getReconnectCount() {
        return this.reconnectCount;
    }

    @Override
    public DeviceUpgradeStatus getUpgradeStatus() {
        return null;
    }

    // Entries build up until their count equals deviceInfo.maxUserQuantity. The list goes to the listener only
    // when that count is below 9 and a listener is set, and only then is a fresh list started.
    void handleUserListData(byte[] data) {
        // For example, with maxUserQuantity 4 the fourth entry completes the list, which is copied
        // to the listener and replaced. With 9 or more, the full list is kept and never delivered
        // here.
        int userNumber = DeviceInfoUtils.parseUserNumber(data);
        String userName = DeviceInfoUtils.parseUserName(data);
        DeviceUserInfo deviceUserInfo = new DeviceUserInfo(userNumber, userName);
        deviceUserInfo.deviceId = deviceInfo.deviceId;
        this.userList.add(deviceUserInfo);
        if (this.userList.size() == deviceInfo.maxUserQuantity) {
            if (this.userList.size() < 9) {
                if (listener != null) {
                    List tempList = new ArrayList(userList);
                    listener.onListReceived(deviceAddress, tempList);
                    this.userList = new ArrayList();
                }
            }
        } else {
            // With deviceInfo.maxUserQuantity at 0 the list never reaches a target count, so each entry restarts
            // a 2000 ms timeout. Removing the old one first keeps only one timeout pending.
            if (deviceInfo.maxUserQuantity == 0) {
                handler.removeCallbacks(this.userListTimeoutTask);
                record(newLog(deviceAddress, "init device user list callback runnable....", LogLevel.Warning_Message, null, true));
                handler.postDelayed(this.userListTimeoutTask, 2000);
            }

        }
    }

    // Validates and stores the number and name, then writes them only if the chain is waiting at
    // WRITE_BIND_USER_NUMBER. An invalid argument or the wrong step cancels the session and
    // returns false.
    public boolean bindUser(int userNumber, String nickName) {

        if (checkUserNumberAndName(userNumber, nickName)) {
            this.userNumber = userNumber;
            this.userName = nickName;
            if (currentStep == WorkStep.WRITE_BIND_USER_NUMBER) {
                executeStep(currentStep);
                return true;
            } else {
                BleLogger.log(this, "Error,failed to bind device user -" + describeStep(), 1);
            }
        }
        this.disconnectWithStatus(DisconnectStatus.CANCEL);
        return false;
    }

    @SuppressLint("InlinedApi")
    private void sendData(byte[] data) {
        // Every write goes to serviceUuid and GattUuids.R through writePacket, and startTimeout is
        // started right after the write is queued.
        this.writePacket(data, serviceUuid, GattUuids.R, 2, PacketProfile.UNKNOWN,
                RequestType.UNKNOWN);
        startTimeout();
    }

}
