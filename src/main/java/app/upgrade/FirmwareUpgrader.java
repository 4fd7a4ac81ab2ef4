/*
 * Drives a firmware upgrade of one BLE device as a step-by-step workflow: connect, set up
 * indications, switch the device into upgrade mode, then write DFU control commands and the
 * firmware frames. handleResponse takes each device response, works out the next WorkStep from
 * currentStep and getNextStep, and hands it to handleWorkflowStep, which builds the bytes and
 * writes them through sendPacket. The image size write needs two things to happen, in either
 * order: FileParseCallback stores frameList, imageSize and frameCount, and the start DFU response
 * moves currentStep to WRITE_IMAGE_SIZE_COMMAND; whichever comes second runs that step. Status
 * changes go through setUpgradeStatus, where a failure stays in place until a new connect call
 * resets the status. Connect timeouts go through retryOrFail, which allows a limited number of
 * delayed retries, and reconnect restarts GATT with the stored address and queue.
 */
package app.upgrade;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;

import device.settings.AppConfig;
import app.ble.core.bluetooth.BluetoothController;
import app.ble.gatt.GattMessage;
import ble.packet.GattUuids;
import app.ble.core.device.worker.BaseDeviceWorker;
import app.upgrade.listener.UpgradeEventListener;
import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.DataParser;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

@SuppressLint("InlinedApi")
public class FirmwareUpgrader extends BaseDeviceWorker {
    /**
     * Its first four bytes fill bytes 4 to 7 of the image size packet, so setModelInfo must be
     * called before WRITE_IMAGE_SIZE_COMMAND runs.
     */
    private String hardwareModel;
    private int modelType;
    /**
     * imageSize, frameCount and frameList are filled by FileParseCallback. frameList loses one
     * entry per frame sent, so frameCount minus its size is the number of frames already sent.
     */
    int imageSize;
    int frameCount;
    /**
     * Cleared when the init DFU response arrives. Once every frame is sent, the next step runs at
     * once only if this is true.
     */
    boolean validateResponseReceived;
    /**
     * Cleared before each frame write. On every sixth frame response the next frame is held back
     * while this is still false.
     */
    boolean packetResponseReceived;
    /**
     * Counts responses to frame writes that arrive while frames remain, and feeds the
     * every-sixth-packet check in handleResponse.
     */
    int sentPacketCount;
    boolean reservedFlag;
    /**
     * wechat data handle
     */
    com.calrovia.ble.b.b.b wechatPacketHandler;
    /**
     * Chooses the service and characteristic that sendPacket writes to, and whether
     * SET_INDICATE_FOR_CHARACTERISTICS passes a null list.
     */
    ProtocolType protocolType;
    /**
     * loginReceived and indicateEnabled are both cleared when indications are set up.
     * handleLoginPacket moves the workflow on only if indicateEnabled is already true when a
     * matching login packet arrives.
     */
    boolean loginReceived;
    boolean indicateEnabled;
    List frameList;
    /**
     * Field initialisers run before the constructor body, so this is non-null when it is handed to
     * the fileParser constructor.
     */
    private com.calrovia.ble.a.d.j_2 parseCallback = new FileParseCallback(this);

    /**
     * Wechat data receiver
     */
    private com.calrovia.ble.b.b.i_2 wechatListener = new WechatDataListener(this);

    /**
     * The same instance is passed to every connectGatt call here, so reconnects report to the same
     * listener.
     */
    private UpgradeEventListener upgradeListener = new UpgradeGattListener(this);
    /**
     * Starts as UNKNOWN. Connect calls assign it directly, and handleResponse assigns
     * UPGRADE_SUCCESS directly. Every other change goes through setUpgradeStatus.
     */
    private DeviceUpgradeStatus upgradeStatus;
    private File upgradeFile;
    private com.calrovia.ble.a.d.k fileParser;

    /**
     * Runs the base init, then resets the reconnect count and characteristic state. The file is
     * kept so it can be checked on each connect call, and it is handed to fileParser only then.
     */
    public FirmwareUpgrader(Context sContext , String deviceType , Queue deviceQueue , File file)
    {
        super(deviceType);
        super.init(sContext , deviceType , deviceQueue);
        this.upgradeStatus = DeviceUpgradeStatus.UNKNOWN;
        this.reconnectCount = 0;
        this.currentCharacteristic = null;
        this.currentProfile = null;
        this.upgradeFile = file;
        this.fileParser = new com.calrovia.ble.a.d.k(parseCallback);
    }

    /**
     * Removes any pending delayed connect first, so this method never queues two. If canRetry
     * allows, it schedules another try after 5000 ms. Otherwise the outcome depends on
     * upgradeStatus: ENTER_UPGRADE_MODE or UPGRADE_SUCCESS sets the worker FREE, and any other
     * status reports UPGRADE_FAILURE with code 24, or 23 after destroy when Bluetooth is off.
     */
    final void retryOrFail()
    {
        handler.removeCallbacks(delayConnectRunnable);
        if (canRetry())
        {
            handler.postDelayed(delayConnectRunnable, 5 * 1000);
        }
        else
        {
            String message = getCurrentOperation();
            logEvent(buildActionEvent(deviceMac, message, com.calrovia.ble.log.LogLevel.Abnormal_Disconnect, null, true));
            if (DeviceUpgradeStatus.ENTER_UPGRADE_MODE == upgradeStatus || DeviceUpgradeStatus.UPGRADE_SUCCESS == upgradeStatus)
            {
                if (DeviceUpgradeStatus.UPGRADE_SUCCESS == upgradeStatus)
                {
                    // Reports the success through setUpgradeStatus, because handleResponse
                    // assigned UPGRADE_SUCCESS without notifying the listener.
                    setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_SUCCESS, 0);
                }
                workingStatus = OperationState.FREE;
                if (deviceListener != null && DeviceUpgradeStatus.ENTER_UPGRADE_MODE == upgradeStatus)
                {
                    deviceListener.c(deviceMac);
                }
            }
            else
            {
                int workCode = 24;
                if (!BluetoothController.getInstance().isBluetoothEnabled())
                {
                    workCode = 23;
                    // With Bluetooth off the worker is torn down before the failure is reported.
                    destroy();
                }
                setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, workCode);
            }
        }
    }

    /**
     * A retry is allowed only while Bluetooth is on, the status is CONNECT_DEVICE or
     * CONNECT_UPGRADE_MODE_DEVICE, and reconnectCount is at most 4. reconnect adds one per
     * attempt, so counts 0 to 4 allow a retry and 5 stops it. finishWithStatus resets the count to
     * 0.
     */
    private boolean canRetry()
    {
        boolean canRetry = true;
        if (!BluetoothController.getInstance().isBluetoothEnabled())
        {
            canRetry = false;
        }
        else if (DeviceUpgradeStatus.CONNECT_DEVICE != upgradeStatus && DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE != upgradeStatus)
        {
            canRetry = false;
        }
        else
        {
            int count = reconnectCount;
            if (count > 4)
            {
                canRetry = false;
            }
        }
        return canRetry;
    }


    /**
     * Update ota upgrade progress
     *
     * @param imageSize   firmware file image Size
     * @param frameCount  firmware file frames count
     * @param frameNumber current upload frames or packets number
     */
    private void updateProgress(int imageSize, int frameCount, int frameNumber)
    {
        // Progress comes from DataParser.calculateProgress using frameCount and the number of
        // frames already sent.
        int deviceProgress = DataParser.calculateProgress(frameCount, frameNumber);
        if (upgradeProgress == deviceProgress)
        {
            return;
        }
        // Only increases are published. A value below upgradeProgress is dropped, so this method
        // never lowers the reported progress.
        if (upgradeProgress < deviceProgress)
        {
            upgradeProgress = deviceProgress;
            // Posted through the handler with arg1 set to 3 and the progress in arg2.
            // handleMessage looks for that tag and forwards the value to the device listener.
            Message message = handler.obtainMessage();
            message.arg1 = 3;
            message.arg2 = upgradeProgress;
            handler.sendMessage(message);
        }
    }


    /**
     * Carries out one workflow step, either by building a payload and writing it or by changing
     * status. A null step fails the upgrade with code -1 and cancels, and a step with no case
     * cancels the connection. The argument alone decides the action, so callers must set
     * currentStep themselves.
     */
    void handleWorkflowStep(com.calrovia.ble.protocol.flow.WorkStep step)
    {
        if (step == null)
        {
            String msg = "failed to handle working flow,program exception....";
            logEvent(buildActionEvent(deviceMac, msg, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, false));
            setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, -1);
            finishWithStatus(DisconnectStatus.CANCEL);
            return;
        }
        switch (step)
        {
            case SET_INDICATE_FOR_CHARACTERISTICS:
                loginReceived = false;
                indicateEnabled = false;
                List characteristicsList = null;
                // A device already in upgrade mode on the UPGRADE protocol gets a null list. Any
                // other device gets a list with one empty entry.
                if (DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE == upgradeStatus && ProtocolType.UPGRADE == protocolType)
                {
                    characteristicsList = null;
                }
                else
                {
                    characteristicsList = new ArrayList();
                    characteristicsList.add("");
                }
                setIndicateForCharacteristics(characteristicsList, deviceProfile.d);
                break;
            case WRITE_UPGRADE_MODE_TO_DEVICE:
                // The status is set before the next request runs, so a later disconnect seen by
                // retryOrFail with this status frees the worker instead of failing the upgrade.
                setUpgradeStatus(DeviceUpgradeStatus.ENTER_UPGRADE_MODE, 0);
                loginReceived = false;
                executeNextRequest();
                break;
            case WRITE_START_DFU_COMMAND:
                // Control commands go to the control point with command 2, a write with response.
                // Frame data uses command 1, a write without response.
                sendPacket(new byte[]{}, GattUuids.UPGRADE_CONTROL_POINT_UUID, 2);
                break;
            case WRITE_IMAGE_SIZE_COMMAND:
                com.calrovia.ble.base.log.BleLogger.log(this, "upgrade Process >> write image size and check model to device.....", 3);
                // Needs a hardwareModel of at least four bytes in the platform charset. A null
                // model throws NullPointerException, and a shorter one makes arraycopy throw
                // IndexOutOfBoundsException.
                byte[] hardwareByte = this.hardwareModel.getBytes();
                byte[] packet = new byte[8];
                System.arraycopy(hardwareByte, 0, packet, 4, 4);
                ByteBuffer imageSizeBuffer = ByteBuffer.allocate(4);
                imageSizeBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // The int view keeps the little-endian order set just before. For imageSize 74565
                // (0x12345), bytes 0 to 3 become 45 23 01 00, followed by the four model bytes.
                imageSizeBuffer.asIntBuffer().put(this.imageSize);
                byte[] imageSizeArray = imageSizeBuffer.array();
                System.arraycopy(imageSizeArray, 0, packet, 0, 4);
                sendPacket(packet, GattUuids.UPGRADE_PACKET_UUID, 2);
                break;
            case WRITE_INIT_DFU_COMMAND:
                com.calrovia.ble.base.log.BleLogger.log(this, "write init data to device.....", 3);
                byte[] initMsg = new byte[3];
                initMsg[0] = 0x08;
                ByteBuffer messageLengthBuffer = ByteBuffer.allocate(4);
                messageLengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // Only the low two bytes of the little-endian value 6 are copied, so initMsg
                // becomes 08 06 00.
                messageLengthBuffer.asIntBuffer().put(6);
                byte[] messageLengthArray = messageLengthBuffer.array();
                System.arraycopy(messageLengthArray, 0, initMsg, 1, 2);
                sendPacket(initMsg, GattUuids.UPGRADE_CONTROL_POINT_UUID, 2);
                break;
            case WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND:
                sendPacket(new byte[]{}, GattUuids.UPGRADE_CONTROL_POINT_UUID, 2);
                break;
            case WRITE_VALIDATE_FIRMWARE_COMMAND:
                sendPacket(new byte[]{}, GattUuids.UPGRADE_CONTROL_POINT_UUID, 2);
                break;
            case WRITE_ACTIVATE_AND_RESET_COMMAND:
                sendPacket(new byte[]{}, GattUuids.UPGRADE_CONTROL_POINT_UUID, 2);
                break;
            case WRITE_FILE_DATA_TO_DEVICE:
                // Paired with endQuietSection in handleResponse, which runs once the last frame
                // has been answered.
                com.calrovia.ble.base.log.BleLogger.beginQuietSection();
                // Cleared before the write, so the sixth-packet check in handleResponse waits for
                // a fresh response.
                packetResponseReceived = false;
                // Counted before removal. With frameCount 100 and 100 frames left, the frame
                // number is 0, and the last frame sent is number 99.
                int currentFrameNumber = frameCount - frameList.size();
                String msgContent = "hex file frame count:" + frameCount + "; current frame number:" + currentFrameNumber;
                com.calrovia.ble.base.log.BleLogger.log(this, msgContent, 3);
                updateProgress(imageSize, frameCount, currentFrameNumber);
                // frameList must not be empty, because remove(0) on an empty list throws.
                // handleResponse repeats this step only while frames remain.
                byte[] hexData = (byte[]) frameList.remove(0);
                // Frames are written without response. isWriteFailureFatal does not treat a
                // failure of that write to the packet characteristic as fatal.
                sendPacket(hexData, GattUuids.UPGRADE_PACKET_UUID, 1);
                break;
            case WAITING_TO_RECEIVE_DATA:
                com.calrovia.ble.base.log.BleLogger.log(this, "waiting to receive the measure data ...", 2);
                break;
            // Every step without its own case, whatever the reason it was reached, ends the
            // connection with CANCEL.
            default:
                finishWithStatus(DisconnectStatus.CANCEL);
                break;
        }
    }

    /**
     * Update and broadcast upgrading status
     *
     * @param deviceStatus new upgrade status
     */
    void setUpgradeStatus(DeviceUpgradeStatus deviceStatus, int workCode)
    {
        // UPGRADE_FAILURE is final here: once it is set, later calls change nothing and the
        // listener hears nothing more, until a connect call assigns upgradeStatus directly.
        if (DeviceUpgradeStatus.UPGRADE_FAILURE == upgradeStatus)
        {
            return;
        }
        upgradeStatus = deviceStatus;
        // The same status can be reported more than once, as retryOrFail does with
        // UPGRADE_SUCCESS.
        com.calrovia.ble.a.h_2 listener = this.deviceListener;
        if (listener != null)
        {
            listener.a(this, deviceMac, deviceStatus, workCode);
        }
    }

    /**
     * Send each command string of the list to the wechat characteristic
     */
    private void enableIndicate(List list, com.calrovia.ble.protocol.packet.RequestType profile)
    {
        // A null or empty list writes nothing.
        if (list == null || list.size() <= 0)
        {
            return;
        }
        UUID wechat = GattUuids.WECHAT_SERVICE_UUID;
        UUID commandId = GattUuids.WECHAT_COMMAND_UUID;
        for (int i = 0; i < list.size(); i++)
        {
            String enableModel = list.get(i).toString();
            // Brackets are removed from each entry's text, so an entry printing as [01 02] is
            // written as 01 02. Each entry is a separate write to the wechat command
            // characteristic.
            enableModel = enableModel.replace("[", "").replace("]", "");
            writeCommand(enableModel, wechat, commandId, 2, PacketProfile.PACKET_RESPONSE_COMMAND, profile);
        }
    }

    /**
     * Handle the device response to the last command and move the workflow on
     */
    void handleResponse(byte[] responseData, UUID characteristicId)
    {
        // Chooses the next step from the step whose response this is. Start DFU, init DFU, receive
        // image, file data and activate-and-reset responses are handled, and a response at any
        // other step is ignored. responseData is read only for activate-and-reset.
        com.calrovia.ble.protocol.flow.WorkStep lastConfig = currentStep;
        com.calrovia.ble.protocol.flow.WorkStep step;
        if (com.calrovia.ble.protocol.flow.WorkStep.WRITE_START_DFU_COMMAND != lastConfig)
        {
            if (com.calrovia.ble.protocol.flow.WorkStep.WRITE_INIT_DFU_COMMAND == lastConfig)
            {
                // Cleared at this point, so only a value set after init lets the end of the frame
                // transfer move on at once.
                validateResponseReceived = false;
                step = getNextStep();
            }
            else if (com.calrovia.ble.protocol.flow.WorkStep.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND != lastConfig)
            {
                if (com.calrovia.ble.protocol.flow.WorkStep.WRITE_FILE_DATA_TO_DEVICE == lastConfig)
                {
                    if (frameList.size() > 0)
                    {
                        // For example, the 6th, 12th and 18th responses stop here unless
                        // packetResponseReceived is true. Any other response sends the next frame.
                        sentPacketCount++;
                        // every sixth packet waits for the device's response before sending on
                        if (sentPacketCount > 0 && sentPacketCount % 6 == 0 && !packetResponseReceived)
                        {
                            return;
                        }
                    }
                    else
                    {
                        // All frames are sent. currentStep moves on even if the method then
                        // returns, so the next response is handled as a response to the new step.
                        com.calrovia.ble.base.log.BleLogger.endQuietSection();
                        currentStep = getNextStep();
                        if (!validateResponseReceived)
                        {
                            return;
                        }
                    }
                }
                else
                {
                    if (com.calrovia.ble.protocol.flow.WorkStep.WRITE_ACTIVATE_AND_RESET_COMMAND != lastConfig)
                    {
                        return;
                    }
                    // A null response or a first byte of 5 finishes the upgrade. The status is
                    // assigned without telling the listener, and retryOrFail reports it when it
                    // later runs with this status. Any other response repeats the activate command
                    // through step = currentStep.
                    if (responseData == null || 5 == responseData[0])
                    {
                        currentStep = getNextStep();
                        upgradeStatus = DeviceUpgradeStatus.UPGRADE_SUCCESS;
                        return;
                    }
                    String command_msg = "resend activate and reset command...";
                    logEvent(buildExceptionEvent(deviceMac, command_msg, com.calrovia.ble.log.LogLevel.Program_Exception, null, true));
                }
                step = currentStep;
            }
            else
            {
                // The receive-image response marks the upgrade as UPGRADING before the workflow
                // moves to the next step.
                setUpgradeStatus(DeviceUpgradeStatus.UPGRADING, 0);
                step = getNextStep();
            }
        }
        else
        {
            currentStep = getNextStep();
            // Only WRITE_IMAGE_SIZE_COMMAND may follow start DFU. Any other next step cancels the
            // connection.
            if (currentStep != com.calrovia.ble.protocol.flow.WorkStep.WRITE_IMAGE_SIZE_COMMAND)
            {
                finishWithStatus(DisconnectStatus.CANCEL);
                return;
            }
            // If the frames are not ready yet, currentStep stays at the image size step, and
            // FileParseCallback runs that step when it stores the frames.
            if (frameList == null || frameList.size() <= 0 || imageSize <= 0)
            {
                String msg = "Waiting for hex file processor.....,";
                com.calrovia.ble.base.log.BleLogger.log(this, msg, 3);
                return;
            }
            step = currentStep;
        }
        handleWorkflowStep(step);
    }

    /**
     * Send command data to the device
     *
     * @param packet           data to write
     * @param characteristicId characteristic used for the upgrade protocol
     * @param command          1 writes without response, otherwise with response
     */
    @SuppressLint("InlinedApi")
    private synchronized void sendPacket(byte[] packet, UUID characteristicId, int command)
    {
        // Command 1 selects a write without response. Any other value selects the default write.
        int writeType = 1 == command ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        UUID serviceUUID = null;
        UUID characteristicsUUID = null;

        // Wechat-based protocols always use the wechat command characteristic and ignore
        // characteristicId. UPGRADE uses the upgrade service with the given characteristic. For
        // any other protocol type, both UUIDs stay null when passed to writeData.
        if (ProtocolType.A5 == protocolType || ProtocolType.WECHAT_PEDOMETER == protocolType || ProtocolType.WECHAT_CALL_PEDOMETER == protocolType)
        {
            serviceUUID = GattUuids.WECHAT_SERVICE_UUID;
            characteristicsUUID = GattUuids.WECHAT_COMMAND_UUID;
        }
        else if (ProtocolType.UPGRADE == protocolType)
        {
            serviceUUID = GattUuids.UPGRADE_SERVICE_UUID;
            characteristicsUUID = characteristicId;
        }
        writeData(packet, serviceUUID, characteristicsUUID, writeType, PacketProfile.UNKNOWN, com.calrovia.ble.protocol.packet.RequestType.UNKNOWN);
        executeNextRequest();
    }

    @Override
    public String getDeviceMac()
    {
        return deviceMac;
    }

    /**
     * Must be called before the WRITE_IMAGE_SIZE_COMMAND step, which reads hardwareModel.
     */
    public void setModelInfo(int model_type, String hardwareModel)
    {
        this.modelType = model_type;
        this.hardwareModel = hardwareModel;
    }

    @Override
    public void connectWithDevice(BluetoothDevice bluetoothDevice, Queue queue, boolean needConnect, OperationState status)
    {
        // Does not start while the worker is busy, and only logs the requested and current states.
        // A missing or non-regular file fails with code 2 and cancels before any connection.
        if (OperationState.FREE != this.workingStatus)
        {
            String text = "" + status + "; currentStatus:" + this.workingStatus;
            this.logEvent(buildExceptionEvent(deviceMac, text, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
            return;
        }
        String message;
        if (upgradeFile == null || !upgradeFile.exists() || !upgradeFile.isFile())
        {
            message = "failed to upgrade device,file error...";
            logEvent(buildExceptionEvent(deviceMac, message, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
            setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 2);
            finishWithStatus(DisconnectStatus.CANCEL);
            return;
        }
        // Cleared before the file goes to fileParser, so frames from an earlier run cannot pass
        // the frame check in handleResponse.
        frameList = null;
        fileParser.a(upgradeFile, deviceMac);
        workingStatus = status;
        // Assigned directly so that an earlier UPGRADE_FAILURE does not block the setUpgradeStatus
        // call below. ENTER_UPGRADE_MODE maps to CONNECT_DEVICE and every other state maps to
        // CONNECT_UPGRADE_MODE_DEVICE, and reconnect maps them back the same way.
        upgradeStatus = DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE;
        if( OperationState.ENTER_UPGRADE_MODE == status )upgradeStatus = DeviceUpgradeStatus.CONNECT_DEVICE;
        setUpgradeStatus(upgradeStatus, 0);
        connectAddress = bluetoothDevice.getAddress();
        // A new wechat handler is created for each connection and tied to wechatListener.
        wechatPacketHandler = new com.calrovia.ble.b.b.b(deviceMac, wechatListener);
        super.connectGatt(bluetoothDevice.getAddress(), queue, upgradeListener, status);
    }

    /**
     * Performs the same checks and setup as connectWithDevice, but starts from a plain address and
     * also keeps a copy of the request queue.
     */
    @Override
    public void connectWithAddress(String deviceAddress, Queue connectQueue, OperationState status)
    {
        if (OperationState.FREE != this.workingStatus)
        {
            String text = "" + status + "; currentStatus:" + this.workingStatus;
            this.logEvent(buildExceptionEvent(deviceMac, text, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
            return;
        }
        if (upgradeFile == null || !upgradeFile.exists() || !upgradeFile.isFile())
        {
            String message = "failed to upgrade device,file error...";
            logEvent(buildExceptionEvent(deviceMac, message, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
            setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 2);
            finishWithStatus(DisconnectStatus.CANCEL);
            return;
        }
        // reconnect passes this copy, not the caller's queue, when it connects again.
        this.requestQueue = new LinkedList(connectQueue);
        frameList = null;
        this.fileParser.a(this.upgradeFile, this.deviceMac);
        this.workingStatus = status;
        this.upgradeStatus = DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE;
        if( OperationState.ENTER_UPGRADE_MODE == status )upgradeStatus = DeviceUpgradeStatus.CONNECT_DEVICE;
        this.setUpgradeStatus(upgradeStatus, 0);
        this.connectAddress = deviceAddress;
        this.wechatPacketHandler = new com.calrovia.ble.b.b.b(this.deviceMac, this.wechatListener);
        super.connectGatt(deviceAddress, connectQueue, upgradeListener, status);
    }


    @Override
    public void stopUpgrade()
    {
        // Unless the upgrade already succeeded, reports UPGRADE_FAILURE with 23 when Bluetooth is
        // off or turning off, and with 26 otherwise. Neither is reported again if failure is
        // already set.
        if (DeviceUpgradeStatus.UPGRADE_SUCCESS != upgradeStatus)
        {
            int bluetoothState = AppConfig.bluetoothState;
            String message;
            // 10 and 13 are the bluetooth adapter's off and turning-off states
            if (bluetoothState != 10 && bluetoothState != 13)
            {
                setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 26);
                message = "";
            }
            else
            {
                setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 23);
                message = "";
            }
            logEvent(buildActionEvent(deviceMac, message, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
        }
        destroy();
        super.clearResources();
        // REQUEST skips the disconnect inside finishWithStatus, so after destroy and
        // clearResources this only stops the timers and resets the reconnect count.
        finishWithStatus(DisconnectStatus.REQUEST);
    }

    @Override
    public void handlePushMessage(com.calrovia.ble.a.j.a.c basePushMessage)
    {

    }

    @Override
    protected void handleWriteMessage(GattMessage gattMessage)
    {

    }

    @Override
    protected boolean isWriteFailureFatal(UUID serviceId, int workMode, byte[] responseData)
    {
        // A failed write is fatal unless it was a no-response write to the packet characteristic
        // or the control point returned status 17. A null UUID is always fatal.
        boolean shouldDisconnect = true;
        if (serviceId == null)
        {
            return true;
        }
        int statusCode = 0;
        if (responseData != null && responseData.length >= 1)
        {
            // Read as unsigned, so a first byte of 0xFF gives 255 rather than -1. With no data the
            // status stays 0.
            statusCode = ByteUtils.toUnsignedInt(responseData[0]);
        }
        if (GattUuids.UPGRADE_PACKET_UUID.equals(serviceId) && BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE == workMode)
        {
            shouldDisconnect = false;
        }
        else if (GattUuids.UPGRADE_CONTROL_POINT_UUID.equals(serviceId) && 17 == statusCode)
        {
            shouldDisconnect = false;
        }
        return shouldDisconnect;
    }

    @Override
    protected void handleNotifyMessage(GattMessage gattMessage)
    {

    }

    @Override
    protected String getCurrentCommand()
    {
        // Returns a name only for the six DFU control-command steps, and null for every other
        // step, frame writes included. For example, an operation text operating/start/command
        // becomes start.
        com.calrovia.ble.protocol.flow.WorkStep step = this.currentStep;
        if (step != com.calrovia.ble.protocol.flow.WorkStep.WRITE_START_DFU_COMMAND
                && step != com.calrovia.ble.protocol.flow.WorkStep.WRITE_IMAGE_SIZE_COMMAND
                && step != com.calrovia.ble.protocol.flow.WorkStep.WRITE_INIT_DFU_COMMAND
                && step != com.calrovia.ble.protocol.flow.WorkStep.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND
                && step != com.calrovia.ble.protocol.flow.WorkStep.WRITE_VALIDATE_FIRMWARE_COMMAND
                && step != com.calrovia.ble.protocol.flow.WorkStep.WRITE_ACTIVATE_AND_RESET_COMMAND)
        {
            return null;
        }
        return getCurrentOperation().replace("operating/", "").replace("/command", "");
    }

    @Override
    protected void reconnect()
    {
        // With Bluetooth off, fails with 23. Only the two connect statuses reconnect, each
        // counting one attempt and reusing connectAddress and requestQueue. Any other status fails
        // with 24.
        String message = null;
        if (!BluetoothController.getInstance().isBluetoothEnabled())
        {
            message = "no permission to reconnect upgrade device,ble status error...";
            logEvent(buildActionEvent(deviceMac, message, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
            setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 23);
            this.finishWithStatus(DisconnectStatus.CANCEL);
            return;
        }
        String address;
        Queue queue;
        UpgradeEventListener listener;
        OperationState status;
        if (DeviceUpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE == upgradeStatus)
        {
            prepareReconnect();
            this.reconnectCount++;
            message = "" + connectAddress + "]; count=" + reconnectCount;
            logEvent(buildActionEvent(deviceMac, message, com.calrovia.ble.log.LogLevel.Reconnect_Message, null, true));
            workingStatus = OperationState.FREE;
            address = connectAddress;
            queue = this.requestQueue;
            listener = upgradeListener;
            status = OperationState.UPGRADING;
        }
        else if (DeviceUpgradeStatus.CONNECT_DEVICE == upgradeStatus)
        {
            prepareReconnect();
            this.reconnectCount++;
            message = "" + connectAddress + "]; count=" + reconnectCount;
            logEvent(buildActionEvent(deviceMac, message, com.calrovia.ble.log.LogLevel.Reconnect_Message, null, true));
            this.workingStatus = OperationState.FREE;
            address = connectAddress;
            queue = this.requestQueue;
            listener = upgradeListener;
            status=OperationState.ENTER_UPGRADE_MODE;
        }
        else
        {
            message = "" + upgradeStatus;
            logEvent(buildActionEvent(deviceMac, message, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
            setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 24);
            finishWithStatus(DisconnectStatus.CANCEL);
            return;
        }
        // connectGatt is called directly instead of a connect method, so the file is not handed to
        // fileParser again and frameList keeps its remaining frames.
        connectGatt(address, queue, listener, status);
    }

    @SuppressLint("NewApi")
    void finishWithStatus(DisconnectStatus disconnectStatus)
    {
        // Stops both timers and resets reconnectCount, so the next retry run starts again from 0.
        // REQUEST skips the disconnect, and every other status is passed to disconnect.
        super.stopWorkingTimer();
        super.stopConnectTimer();
        this.reconnectCount = 0;
        if (DisconnectStatus.REQUEST != disconnectStatus)
        {
            disconnect(disconnectStatus);
        }
    }

    final void handleLoginPacket(String packet)
    {
        // After spaces are removed, the packet needs at least 16 characters, or substring throws.
        // Characters 8 to 11 must be hex, or Integer.valueOf throws NumberFormatException.
        packet = packet.replace(" ", "");
        String enableModel = packet.substring(8, 12);
        int characterValue = Integer.valueOf(enableModel, 16);
        enableModel = packet.substring(12, 16);
        List characteristicsList = new ArrayList();
        int serviceValue = 10001;
        // A login packet needs the value 10001, which is 2711 in hex. The list returned for
        // characters 12 to 15 is then written out through enableIndicate, and a null or empty list
        // cancels.
        if (serviceValue == characterValue)
        {
            characteristicsList = com.calrovia.ble.b.c.j_2.a(enableModel);
            if (characteristicsList == null || characteristicsList.size() == 0)
            {
                finishWithStatus(DisconnectStatus.CANCEL);
                return;
            }
            enableIndicate(characteristicsList, com.calrovia.ble.protocol.packet.RequestType.UNKNOWN);
            // loginReceived is set even when the step does not move on. Moving on needs
            // indicateEnabled and the SET_INDICATE_FOR_CHARACTERISTICS step, and the following
            // step must be WRITE_UPGRADE_MODE_TO_DEVICE or the connection is cancelled.
            loginReceived = true;
            if (indicateEnabled && currentStep == com.calrovia.ble.protocol.flow.WorkStep.SET_INDICATE_FOR_CHARACTERISTICS)
            {
                currentStep = getNextStep();
                if (currentStep == com.calrovia.ble.protocol.flow.WorkStep.WRITE_UPGRADE_MODE_TO_DEVICE)
                {
                    handleWorkflowStep(currentStep);
                }
                else
                {
                    String information = "" + getCurrentOperation();
                    logEvent(buildActionEvent(deviceMac, information, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, false));
                    finishWithStatus(DisconnectStatus.CANCEL);
                }

            }
            else
            {
                // A login packet that arrives when those conditions fail is only logged.
                String information = "repeat receive the login packet.....";
                logEvent(buildActionEvent(deviceMac, information, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, false));
            }
        }
        else
        {
            String information = "not login packet,close characteristic.....";
            logEvent(buildActionEvent(deviceMac, information, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
            // A non-login packet writes one empty entry, with deviceProfile.d as the request type.
            characteristicsList.add("");
            enableIndicate(characteristicsList, deviceProfile.d);
        }
    }

    @Override
    protected void onConnectTimeout()
    {
        // Bluetooth off ends the upgrade with 23 and no retry. Otherwise the connection is reset
        // and retryOrFail chooses between a delayed retry and a final status.
        stopConnectTimer();
        if (!BluetoothController.getInstance().isBluetoothEnabled())
        {
            String information = "connect timeout,failed to upgrade device,ble status error...";
            logEvent(buildActionEvent(deviceMac, information, com.calrovia.ble.log.LogLevel.Upgrade_Message, null, true));
            setUpgradeStatus(DeviceUpgradeStatus.UPGRADE_FAILURE, 23);
            finishWithStatus(DisconnectStatus.CANCEL);
            return;
        }
        resetConnection();
        retryOrFail();
    }

    @Override
    protected void handleReadMessage(GattMessage gattMessage)
    {

    }

    @Override
    protected void handleMessage(Message msg)
    {
        if (msg == null)
        {
            return;
        }
        // Only messages with arg1 set to 3, as posted by updateProgress, reach the listener, with
        // the progress in arg2. Null and other messages are ignored.
        if (deviceListener != null && 3 == msg.arg1)
        {
            deviceListener.a(deviceMac, msg.arg2);
        }
    }

    @Override public int getReconnectCount()
    {
        return this.reconnectCount;
    }

    @Override public DeviceUpgradeStatus getUpgradeStatus()
    {
        return this.upgradeStatus;
    }

    @Override
    @SuppressLint("NewApi")
    public void destroy()
    {
        // fileParser.a() is called once and the field is set to null, so a second destroy skips
        // it. Both connect methods call fileParser, so a destroyed worker cannot be connected
        // again.
        super.destroy();
        if (this.fileParser != null) {
            this.fileParser.a();
            this.fileParser = null;
        }
    }
}
