/*
 * Runs a weight scale through a pairing or unbinding session over GATT, on top of
 * BaseDeviceSession, which provides the flow queue, current step, handler, listener and GATT
 * operations. connect opens the link with a queue of work steps. executeStep then carries out each
 * step: it enables indications, reads feature and device info, asks the listener for a device id
 * or a bind or unbind decision, and writes register, user info, auth and notice packets encoded by
 * PacketAssembler2. Writes to the data characteristic are serialized through packetQueue.
 * advanceWorkflow drains that queue, then moves on according to the result fields; those fields
 * are cleared and read here and are visible to the callback and task objects built with this
 * instance. App answers via submitDeviceId, onPairConfirmed and unbind count only while
 * currentStep is the matching write step, and a single pair or unbind result is reported before
 * disconnecting.
 */
package app.ble.pairing;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.packet2.DataListener;
import com.calrovia.ble.packet2.PacketAssembler2;
import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.protocol.flow.FlowRequest;
import com.calrovia.ble.config.BasePushMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.DeviceFeature;
import com.calrovia.ble.bean.constant.BindUserState;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceRegisterState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PairedConfirmState;
import app.ble.core.bluetooth.BluetoothController;
import app.ble.gatt.GattMessage;
import ble.packet.GattUuids;
import ble.packet.PacketEncoder;
import app.upgrade.listener.BaseDeviceSession;
import app.upgrade.listener.UpgradeEventListener;
import app.ble.session.QueuedCommand;
import app.ble.pedometer.util.ByteUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

@SuppressLint({"DefaultLocale", "InlinedApi"})
public class WeightScalePairing extends BaseDeviceSession {


    /**
     * 原始队列包
     * <p>
     * 每条指令包含了源数据+发送的uuid+特征uuid
     */
    Queue packetQueue = new LinkedList();

    // Built with this instance and handed to openConnection on each accepted connect.
    private UpgradeEventListener gattCallback = new UpgradeCallback(this);

    // Given to every new PacketAssembler2 that connect creates.
    private DataListener connectCallback = new PacketCallback(this);

    // Cleared when indications are set up; while true, the RECEIVE_REGISTER_RESULT step moves
    // straight on instead of waiting.
    private boolean registerRetry;
    // Seed placed into both auth packets built in WRITE_AUTH_RESPONSE.
    String authSeed = "";
    // Set by submitDeviceId; once it or registerState is non-null, REQUEST_DEVICE_ID skips asking
    // the listener.
    private String deviceId;
    // Set with confirmCode by onPairConfirmed and encoded into the bind notice; either being
    // non-null makes REQUEST_BIND_STATE skip the listener.
    private PairedConfirmState confirmState;
    private Integer confirmCode;
    // Null means no register reply yet. In advanceWorkflow, 1 runs the next step, 2 aborts with
    // REGISTER_FAIL, and any other value leaves the flow where it is; it is cleared at
    // SET_INDICATE_FOR_CHARACTERISTICS.
    Integer registerResult;
    // Read by advanceWorkflow for RECEIVE_BIND_RESULT and USER_INFO_CONFIRM; any non-null value
    // moves the flow on, and 1 or 2 also reports success or failure.
    Integer bindResult;
    Integer unbindResult;
    private DeviceRegisterState registerState;


    /**
     * 是否已进入读取特征信息(A641)的流程
     */
    private boolean cacheEnabled;

    /**
     * 流程队列中是否包含绑定通知,否则按解绑处理
     */
    private boolean bindPending;

    // When non-null, READ_FEATURE_INFO skips the read. WRITE_AUTH_RESPONSE reads its bind and
    // unbind flags and expects it to be set by then.
    DeviceFeature featureInfo;
    /**
     * Set when the scale acknowledged the last packet written to it.
     */
    boolean writeCompleted;
    /**
     * 重连次数
     */
    int reconnectCount ;

    // Cleared at SET_INDICATE_FOR_CHARACTERISTICS; gates RECEIVE_AUTH both when a step completes
    // and when the step is executed.
    boolean authEnabled;
    // Leaves DEFAULT on the first reported result; nothing here sets it back, so later results are
    // not reported.
    private PairStatus pairState = PairStatus.DEFAULT;

    // A separate copy of the flow given to connect, reused by onReconnect to run the full flow
    // again.
    private Queue pendingQueue;

    // Created anew for each accepted connect and null before the first one; it encodes every data
    // packet and builds ack frames.
    PacketAssembler2 packetBuilder;


    // flowQueue and currentRequest start null, so anything that iterates the flow must wait until
    // connect has called openConnection.
    public WeightScalePairing(String mac, LsDeviceInfo deviceInfo, Context context) {
        super(mac);
        super.initialize(mac, deviceInfo, context);
        reconnectCount = 0;
        flowQueue = null;
        currentRequest = null;
    }

    // Reads flowQueue through hasPendingBindNotice, which iterates it, so this runs only after
    // openConnection in connect.
    private void resetBindFlags() {
        writeCompleted = false;
        writeCompleted = false;
        bindPending = hasPendingBindNotice();
    }

    @Override
    protected void onPrepare() {
    }


    // Clears the write-timeout and retry tasks; resendTask is cleared separately by cancelResend.
    // With no handler nothing happens.
    private void removeTimeoutCallbacks() {
        if (handler != null) {
            handler.removeCallbacks(writeTimeoutTask);
            handler.removeCallbacks(retryTask);
        }
    }

    // Built with this instance; its pending run is removed by removeTimeoutCallbacks.
    Runnable writeTimeoutTask = new WriteTimeoutTask(this);

    // Built with this instance; cancelResend removes its pending run.
    Runnable resendTask = new ResendTask(this);

    final void cancelResend() {
        if (handler != null) {
            record(newLog(deviceAddress,"cancel resend", com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
            handler.removeCallbacks(resendTask);
        }
    }

    // This method does not change the count. With count 0 or 1 it posts retryTask after 1000 ms;
    // at 2 it aborts with CANCEL and FAIL, sets the state to FREE and reports DISCONNECTED. The
    // abort's finishDisconnect sets the count back to 0.
    final void retryReconnect() {
        if (reconnectCount < 2) {
            record(newLog("reconnect device with count=" + reconnectCount, 1));
            handler.postDelayed(retryTask, 1000L);
        } else {
            record(newLog("failed to reconnect device with count=" + reconnectCount, 1));
            abortWithStatus(DisconnectStatus.CANCEL, PairStatus.FAIL);
            operationState = OperationState.FREE;
            if (listener != null) {
                listener.onConnectStateChanged(deviceAddress, DeviceConnectState.DISCONNECTED, this);
            }
        }
    }


    // Queued packets are drained before the flow moves: while nextPacket(false) returns a packet,
    // only the next command is sent and currentStep stays as it is.
    final void advanceWorkflow() {
        if (nextPacket(false) != null) {
            sendNextCommand();
            return;
        }
        switch (currentStep) {
            case RECEIVE_AUTH: {
                // The step after RECEIVE_AUTH must be WRITE_AUTH_RESPONSE; otherwise only an error
                // is logged, with currentStep already moved. While authEnabled is false nothing
                // advances here.
                if (authEnabled) {
                    currentStep = nextStep();
                    if (currentStep == com.calrovia.ble.protocol.flow.WorkStep.WRITE_AUTH_RESPONSE) {
                        executeStep(currentStep);
                    } else {
                        record(newLog("receive auth flow err,currentWorkingflow:" + currentStep, 2));
                    }
                } else {
                    record(newLog(deviceAddress, "write complete slower than ACK", com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
                }
                break;
            }
            // Null means the reply has not been parsed yet, so only a warning is logged and the
            // step stays.
            case RECEIVE_REGISTER_RESULT:
                if (registerResult != null) {
                    switch (registerResult) {
                        case 1:
                            executeStep(nextStep());
                            break;
                        case 2:
                            abortWithStatus(DisconnectStatus.CANCEL, PairStatus.REGISTER_FAIL);
                            break;
                        default:
                            break;
                    }
                } else {
                    record(newLog(deviceAddress, "write complete slower than ACK", com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
                }
                break;
            // Both steps share this handling. Every non-null value moves on; because only the
            // first report counts, a result reported earlier hides this one.
            case RECEIVE_BIND_RESULT:
            case USER_INFO_CONFIRM:
                if (bindResult != null) {
                    switch (bindResult) {
                        case 1:
                            notifyPairResult(deviceInfo, PairStatus.SUCCESS);
                            executeStep(nextStep());
                            break;
                        case 2:
                            notifyPairResult(deviceInfo, PairStatus.FAIL);
                            executeStep(nextStep());
                            break;
                        default:
                            executeStep(nextStep());
                            break;
                    }
                } else {
                    record(newLog(deviceAddress, "write complete slower than ACK", com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
                }
                break;
            // Same handling as bind, but reached for unbind flows, where notifyPairResult uses the
            // unbind code table.
            case RECEIVE_UNBIND_RESULT:
                if (unbindResult != null) {
                    switch (unbindResult) {
                        case 1:
                            notifyPairResult(deviceInfo, PairStatus.SUCCESS);
                            executeStep(nextStep());
                            break;
                        case 2:
                            notifyPairResult(deviceInfo, PairStatus.FAIL);
                            executeStep(nextStep());
                            break;
                        default:
                            executeStep(nextStep());
                            break;
                    }
                } else {
                    record(newLog(deviceAddress, "write complete slower than ACK", com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleMessage(Message message) {

    }

    @Override
    protected void onNotifyTimeout(GattMessage gattMessage) {
    }

    @Override
    protected void onWriteTimeout(GattMessage gattMessage) {
    }

    // With Bluetooth off it only logs; otherwise it disconnects with CANCEL through
    // finishDisconnect, which reports no pair result.
    @Override
    protected void onReadTimeout(GattMessage gattMessage) {
        record(newLog(deviceAddress, "failed to read character,times out....", com.calrovia.ble.log.LogLevel.Read_Character, null, false));
        if (!BluetoothController.getInstance().isEnabled()) {
            record(newLog(deviceAddress, "unhandle read character request,bluetooth status error..", com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
        } else {
            finishDisconnect(DisconnectStatus.CANCEL);
        }
    }


    @Override
    protected void onReconnect() {
        // With Bluetooth off the abort reports FAILED_BLUETOOTH_CLOSE, which maps to code 5 in
        // both result tables.
        if (!BluetoothController.getInstance().isEnabled()) {
            record(newLog(deviceAddress, "failed to reconnect device,bluetooth status error..", com.calrovia.ble.log.LogLevel.Reconnect_Message, null, false));
            abortWithStatus(DisconnectStatus.CANCEL, PairStatus.FAILED_BLUETOOTH_CLOSE);
        } else {
            // operationState must be FREE first, since connect refuses any other state. pendingQueue
            // holds the flow copied at the first connect, so a retry runs the whole flow again.
            operationState = OperationState.FREE;
            reconnectCount++;
            String text = "reconnect device with count=" + reconnectCount;
            record(newLog(deviceAddress, text, com.calrovia.ble.log.LogLevel.Reconnect_Message, null, true));
            connect(deviceAddress, pendingQueue, OperationState.PAIRING);
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice mBluetoothDevice, Queue flowMode, boolean z, OperationState connectionState) {

    }


    @Override
    public void pushMessage(BasePushMessage pushMessage) {

    }

    /**
     * 将十六进制字符串与mac地址异或,结果补齐为12位
     */
    private String computeXorKey(String xorSource, String acBBBCC) {
        long xorFF = Long.parseLong(acBBBCC.replace(":", ""), 16);
        long xorUser = Long.parseLong(xorSource, 16);
        String xorOutput = Long.toHexString(xorFF ^ xorUser);
        return ByteUtils.leftPad(xorOutput, 12);
    }

    // Steps that only read or write return after queuing their I/O. Skipped steps recurse into the
    // next step. Ending steps set disconnectState and status, which the abort at the bottom uses;
    // any step not listed cancels with FAIL.
    void executeStep(com.calrovia.ble.protocol.flow.WorkStep constant) {
        DisconnectStatus disconnectState = null;
        PairStatus status = null;
        switch (constant) {
            // Per-run flags and result fields are reset here, so each flow run starts with no
            // register, bind or unbind answer.
            case SET_INDICATE_FOR_CHARACTERISTICS:
                authEnabled = false;
                writeCompleted = false;
                registerRetry = false;
                registerResult = null;
                bindResult = null;
                unbindResult = null;
                super.enableNotifications(null, gattService.enableCharacteristics);
                break;
            case REQUEST_DEVICE_ID:
                if (deviceId != null || registerState != null) {
                    executeStep(nextStep());
                } else {
                    // currentStep moves on before the listener is asked, because submitDeviceId
                    // only uses a reply while currentStep is WRITE_REGISTER; the step after
                    // REQUEST_DEVICE_ID must be WRITE_REGISTER or the reply is logged and dropped.
                    currentStep = nextStep();
                    String logInfo = "call back request deviceId,next flow " + currentStep;
                    record(newLog(deviceAddress, logInfo, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
                    listener.onCommand(deviceInfo.macAddress, OperationCommand.CMD_DEVICE_ID);
                }
                break;
            case REQUEST_BIND_STATE:
                if (confirmState != null || confirmCode != null) {
                    executeStep(nextStep());
                } else {
                    // Same rule as the device id request: onPairConfirmed only acts while
                    // currentStep is WRITE_BIND_NOTICE.
                    currentStep = nextStep();
                    String logInfo = "call back request bind state,next flow " + currentStep;
                    record(newLog(deviceAddress, logInfo, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
                    listener.onCommand(deviceInfo.macAddress, OperationCommand.CMD_PAIRED_CONFIRM);
                }
                break;
            case REQUEST_UNBIND_STATE: {
                // unbind only acts while currentStep is WRITE_UNBIND_NOTICE. No earlier answer is
                // checked here, so the listener is asked on every pass.
                currentStep = nextStep();
                String logInfo = "call back request unbind state,next flow " + currentStep;
                record(newLog(deviceAddress, logInfo, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
                listener.onCommand(deviceInfo.macAddress, OperationCommand.CMD_UNBIND_CONFIRM);
                break;
            }
            // cacheEnabled is set before any read, so a READ_DEVICE_INFO that follows takes the
            // cached branch. When not connected and nothing is cached, the flow moves on without a
            // read.
            case READ_FEATURE_INFO:
                cacheEnabled = true;
                if (isConnected() && featureInfo == null) {
                    List characters = new ArrayList();
                    characters.add("A641");
                    super.readCharacteristics(characters);
                } else if (featureInfo != null) {
                    String text = "R<<cache feature=" + featureInfo;
                    record(newLog(deviceAddress, text, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
                    executeStep(nextStep());
                } else {
                    executeStep(nextStep());
                }
                break;
            // The device info characteristics are read only while connected and before
            // READ_FEATURE_INFO has run.
            case READ_DEVICE_INFO:
                if (isConnected() && !cacheEnabled) {
                    super.readCharacteristics(GattUuids.DEVICE_INFO_LIST);
                } else if (cacheEnabled) {
                    String text = "R<<cache deviceInfo=" + deviceInfo;
                    record(newLog(deviceInfo.macAddress, text, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
                    executeStep(nextStep());
                } else {
                    executeStep(nextStep());
                }
                break;
            // Reached once submitDeviceId has stored the id, or straight from a skipped request
            // step, and encodes whatever deviceId and registerState hold then.
            case WRITE_REGISTER:
                byte[] value = PacketEncoder.buildRegisterPacket(deviceId, registerState);
                sendPacketDefault(packetBuilder.encode(value), GattUuids.SERVICE_UUID, GattUuids.DATA_UUID);
                break;
            // The user info packet carries the scale user config built from productUserInfo,
            // framed by packetBuilder.
            case WRITE_USER_INFO:
                // With no user info the write is skipped: currentStep jumps straight to
                // RECEIVE_BIND_RESULT and a confirm control frame is sent instead.
                if (deviceInfo.productUserInfo == null) {
                    String logText = "no need to update user info,next";
                    record(newLog(deviceAddress, logText, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
                    currentStep = com.calrovia.ble.protocol.flow.WorkStep.RECEIVE_BIND_RESULT;
                    sendControlFrame(true);
                } else {
                    byte[] body = PacketEncoder.buildConfigPacket(DeviceConfigInfoType.A6_WEIGHT_SCALE_USER_INFO, deviceInfo.productUserInfo).pushData;
                    value = packetBuilder.encode(body);
                    String logInfo = "update user info on pairing mode " + ByteUtils.toHex(value);
                    record(newLog(deviceAddress, logInfo, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
                    sendPacketDefault(value, GattUuids.SERVICE_UUID, GattUuids.DATA_UUID);
                }
                break;
            // In a bind flow, auth type 1 is sent if the feature allows binding; in an unbind
            // flow, type 2 is sent if it allows unbinding. Otherwise the session closes with FAIL.
            case WRITE_AUTH_RESPONSE:
                if (bindPending) {
                    if (featureInfo.bind) {
                        byte[] packet = PacketEncoder.buildAuthPacket(true, authSeed, 1);
                        sendPacketDefault(packetBuilder.encode(packet), GattUuids.SERVICE_UUID, GattUuids.DATA_UUID);
                    } else {
                        disconnectState = DisconnectStatus.CLOSE;
                        status = PairStatus.FAIL;
                    }
                } else if (featureInfo.unbind) {
                    byte[] packetAuth = PacketEncoder.buildAuthPacket(true, authSeed, 2);
                    sendPacketDefault(packetBuilder.encode(packetAuth), GattUuids.SERVICE_UUID, GattUuids.DATA_UUID);
                } else {
                    disconnectState = DisconnectStatus.CLOSE;
                    status = PairStatus.FAIL;
                }
                break;
            case WRITE_BIND_NOTICE:
                byte[] body = PacketEncoder.buildBindNoticePacket(confirmState, confirmCode);
                sendPacketDefault(packetBuilder.encode(body), GattUuids.SERVICE_UUID, GattUuids.DATA_UUID);
                break;
            // The unbind notice always names USER1.
            case WRITE_UNBIND_NOTICE:
                byte[] bytes = PacketEncoder.buildUnbindNoticePacket(BindUserState.USER1);
                sendPacketDefault(packetBuilder.encode(bytes), GattUuids.SERVICE_UUID, GattUuids.DATA_UUID);
                break;
            // Without registerRetry the flow waits here until advanceWorkflow sees registerResult.
            case RECEIVE_REGISTER_RESULT:
                if (registerRetry) {
                    com.calrovia.ble.protocol.flow.WorkStep dStep = nextStep();
                    executeStep(dStep);
                }
                break;
            // No packet is sent; the session closes with SUCCESS, which abortWithStatus reports
            // only while operationState is PAIRING.
            case WRITE_DISCONNECT:
                disconnectState = DisconnectStatus.CLOSE;
                status = PairStatus.SUCCESS;
                break;
            case RECEIVE_AUTH:
                if (authEnabled && writeCompleted) {
                    sendControlFrame(true);
                }
                break;
            // Waiting steps: advanceWorkflow moves on from them once a result field is set.
            case USER_INFO_CONFIRM:
            case RECEIVE_BIND_RESULT:
            case RECEIVE_UNBIND_RESULT:
                break;
            default:
                disconnectState = DisconnectStatus.CANCEL;
                status = PairStatus.FAIL;
        }
        if (disconnectState != null) {
            abortWithStatus(disconnectState, status);
        }
    }

    @Override
    public String getAddress() {
        return deviceAddress;
    }

    @Override
    public void setListener(LsDeviceListener listener) {
        this.listener = listener;
    }

    // A connect is accepted only in FREE state, with a valid MAC and a non-null flow. Rejections
    // are logged under deviceInfo.macAddress, not the argument.
    @Override
    public void connect(String macAddress, Queue flowMode, OperationState connectionState) {
        if (OperationState.FREE != operationState) {
            String logInfo = "failed to send connect device request,status error=" + operationState;
            record(newLog(deviceInfo.macAddress, logInfo, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
            return;
        }
        if (BluetoothAdapter.checkBluetoothAddress(macAddress) && flowMode != null) {
            // 初始化创建Builder对象并设置回调函数
            packetBuilder = new PacketAssembler2(macAddress, connectCallback);
            super.openConnection(macAddress, flowMode, gattCallback, connectionState);
            pendingQueue = new LinkedList(flowMode);
            resetBindFlags();
        } else {
            String logInfo = "failed to send connect device request with address=" + macAddress;
            record(newLog(deviceInfo.macAddress, logInfo, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
        }
    }

    /**
     * 向设备写入包
     */
    @Override
    protected synchronized void writePacket(byte[] data, UUID serviceUuid, UUID characterUuid, int priority,
                                           PacketProfile str, com.calrovia.ble.protocol.packet.RequestType subIndex) {
        QueuedCommand queued = new QueuedCommand(data, serviceUuid, characterUuid, priority, str, subIndex);
        if (!characterUuid.equals(GattUuids.CONTROL_UUID)) {
            if (packetQueue.size() == 0) {
                super.writePacket(data, serviceUuid, characterUuid, priority, str, subIndex);
            }
            packetQueue.add(queued);
        } else {
            super.writePacket(data, serviceUuid, characterUuid, priority, str, subIndex);
        }
    }


    @Override
    public DeviceConnectState getConnectState() {
        return connectState;
    }

    // Every status is stored, but only success, disconnect and failure reach the listener.
    void notifyConnectState(DeviceConnectState status) {
        connectState = status;
        if (DeviceConnectState.CONNECTED_SUCCESS == status
                || DeviceConnectState.DISCONNECTED == status
                || DeviceConnectState.CONNECTED_FAILED == status) {
            if (listener != null) {
                listener.onConnectStateChanged(deviceAddress, status, this);
            }
        }
    }

    @SuppressLint("NewApi")
    void abortWithStatus(DisconnectStatus status, PairStatus pairStatus) {
        if (OperationState.PAIRING == operationState) {
            String text = "failed to pair device,status error >>" + describeStatus();
            record(newLog(text, 1));
            notifyPairResult(deviceInfo, pairStatus);
        }
        finishDisconnect(status);
    }

    private void notifyPairResult(LsDeviceInfo device, PairStatus status) {
        // Only the first result is reported, since pairState leaves DEFAULT on that call.
        // operationState becomes FREE on every call, even when nothing is reported or no listener is
        // set.
        if (listener != null && pairState == PairStatus.DEFAULT) {
            pairState = status;
            String text;
            // Bind results go to onDeviceRssi and unbind results to onConfigInfo with
            // CLEAR_USER_RECORDS. Example: TIMEOUT gives 9 for bind and 8 for unbind;
            // REGISTER_FAIL gives 9 for bind and -2 for unbind.
            if (bindPending) {
                int code;
                switch (status) {
                    case SUCCESS:
                        code = 0;
                        break;
                    case FAIL:
                    case FAILED_USER_CANCEL:
                        code = 4;
                        break;
                    case TIMEOUT:
                    case REGISTER_FAIL:
                        code = 9;
                        break;
                    case FAILED_BLUETOOTH_CLOSE:
                        code = 5;
                        break;
                    default:
                        code = -2;
                        break;
                }
                text = "call back paired results >> " + com.calrovia.ble.bean.constant.PairResultCodes.toMessage(code);
                record(newLog(deviceAddress, text, com.calrovia.ble.log.LogLevel.Pair_Results, null, (PairStatus.SUCCESS == status)));
                listener.onDeviceRssi(device, code);
            } else {
                // 解绑
                int code;
                switch (status) {
                    case SUCCESS:
                        code = 0;
                        break;
                    case FAIL:
                        code = -1;
                        break;
                    case FAILED_USER_CANCEL:
                        code = 4;
                        break;
                    case FAILED_BLUETOOTH_CLOSE:
                        code = 5;
                        break;
                    case TIMEOUT:
                        code = 8;
                        break;
                    default:
                        code = -2;
                        break;
                }
                text = "call back unbind results >> " + com.calrovia.ble.bean.constant.UnbindResultCodes.toMessage(code);
                record(newLog(deviceAddress, text, com.calrovia.ble.log.LogLevel.Pair_Results, null, PairStatus.SUCCESS == status));
                listener.onConfigInfo(device.macAddress, DeviceConfigInfoType.CLEAR_USER_RECORDS, code);
            }
        }

        operationState = OperationState.FREE;
    }

    // Writes the command through the base writePacket, which skips the queue bookkeeping, then
    // starts operations; null does nothing.
    void notifyPairResult(QueuedCommand state) {
        if (state != null) {
            super.writePacket(state.data, state.serviceUuid, state.characteristicUuid, state.writeType, state.profile, state.requestType);
            sendNextCommand();
        }
    }

    @SuppressLint("InlinedApi")
    private void sendPacketDefault(byte[] data, UUID serviceUuid, UUID characterUuid) {
        this.writePacket(data, serviceUuid, characterUuid, 1, PacketProfile.UNKNOWN, com.calrovia.ble.protocol.packet.RequestType.UNKNOWN);
        sendNextCommand();
    }

    /**
     * With remove false the packet waiting first (the one written and not yet acknowledged);
     * with remove true that packet is dropped and the next one returned.
     */
    QueuedCommand nextPacket(boolean remove) {
        if (remove) {
            packetQueue.poll();
        }
        return (QueuedCommand) packetQueue.peek();
    }

    /**
     * Starts the GATT writes waiting in the session's operation queue.
     */
    void sendNextCommand() {
        sendNextPacket();
    }

    // Tears down quietly: it stops timers and GATT and marks the session FREE and DISCONNECTED
    // without calling the listener or reporting a result.
    @Override
    public void disconnect() {
        super.clearPendingTasks();
        cancelResend();
        removeTimeoutCallbacks();
        closeGatt();
        operationState = OperationState.FREE;
        connectState = DeviceConnectState.DISCONNECTED;
    }

    @Override
    public void cancel() {
        // The abort runs first so the user-cancel result is reported while operationState is still
        // PAIRING.
        abortWithStatus(DisconnectStatus.REQUEST, PairStatus.FAILED_USER_CANCEL);
        super.clearPendingTasks();
        removeTimeoutCallbacks();
        closeGatt();
        // Resources are released only after GATT is closed.
        super.releaseResources();
    }

    @Override
    public int getReconnectCount() {
        return reconnectCount;
    }

    @Override
    public DeviceUpgradeStatus getUpgradeStatus() {
        return null;
    }

    // Linear scan; true as soon as any FlowRequest in the flow has step WRITE_BIND_NOTICE.
    private boolean hasPendingBindNotice() {
        Iterator ps = flowQueue.iterator();
        while (ps.hasNext()) {
            FlowRequest message = (FlowRequest) ps.next();
            if (message.step == com.calrovia.ble.protocol.flow.WorkStep.WRITE_BIND_NOTICE) {
                return true;
            }
        }
        return false;
    }

    // REQUEST, which cancel passes, skips notifyDisconnect; every other status is forwarded. The
    // reconnect count is reset in all cases.
    private void finishDisconnect(DisconnectStatus status) {
        super.clearPendingTasks();
        cancelResend();
        removeTimeoutCallbacks();
        reconnectCount = 0;
        if (DisconnectStatus.REQUEST != status) {
            notifyDisconnect(status);
        }
    }

    // Sent to CONTROL_UUID, so writePacket writes it at once instead of queuing it behind data
    // packets.
    void sendControlFrame(boolean confirm) {
        byte[] body = packetBuilder.buildAckResponse(confirm);
        sendPacketDefault(body, GattUuids.SERVICE_UUID, GattUuids.CONTROL_UUID);
    }

    // The code becomes the user number on productUserInfo, when present, and on deviceInfo, before
    // WRITE_BIND_NOTICE is run again.
    public void onPairConfirmed(int code, PairedConfirmState state) {
        if (com.calrovia.ble.protocol.flow.WorkStep.WRITE_BIND_NOTICE == currentStep) {
            String logInfo = "device pair,app input confirm, state=" + state;
            record(newLog(deviceAddress, logInfo, com.calrovia.ble.log.LogLevel.Warning_Message, "", true));
            confirmState = state;
            confirmCode = code;
            if (deviceInfo.productUserInfo != null) {
                deviceInfo.productUserInfo.setProductUserNumber(code);
            }
            deviceInfo.userNumber = code;
            executeStep(currentStep);
        } else {
            String logInfo = "input pairing state err, flow err..." + currentStep;
            record(newLog(deviceAddress, logInfo, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
        }
    }

    // A false answer closes with FAILED_USER_CANCEL, which is code 4 in the unbind table; true
    // runs WRITE_UNBIND_NOTICE.
    public void unbind(boolean selectResult) {
        if (com.calrovia.ble.protocol.flow.WorkStep.WRITE_UNBIND_NOTICE != currentStep) {
            String logInfo = "input unbind state err, flow err..." + currentStep;
            record(newLog(deviceAddress, logInfo, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
            return;
        }
        if (!selectResult) {
            abortWithStatus(DisconnectStatus.CLOSE, PairStatus.FAILED_USER_CANCEL);
            return;
        }
        executeStep(currentStep);
    }

    // Stores the id and state, then runs WRITE_REGISTER again; in any other step the answer is
    // only logged.
    public void submitDeviceId(String deviceId, DeviceRegisterState state) {
        if (com.calrovia.ble.protocol.flow.WorkStep.WRITE_REGISTER == currentStep) {
            String logInfo = "device pair,app input deviceId success";
            record(newLog(deviceAddress, logInfo, com.calrovia.ble.log.LogLevel.Warning_Message, "", true));
            this.deviceId = deviceId;
            registerState = state;
            executeStep(currentStep);
        } else {
            String logInfo = "input deviceId err, flow err..." + currentStep;
            record(newLog(deviceAddress, logInfo, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
        }
    }
}
