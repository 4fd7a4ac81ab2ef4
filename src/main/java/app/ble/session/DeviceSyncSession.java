/*
 * Runs one sync session with a blood-pressure device. connect() hands SessionCallback to
 * openConnection, and the callback's events feed nextStep() back into runWorkflowStep. That flow
 * reads device, feature and battery characteristics, may write the current time, and enables
 * notifications on blood-pressure service characteristics. It then waits in WAITING_FOR_DISCONNECT
 * until the device drops the link. Push messages are written to vendor characteristics outside the
 * flow. A connect timeout or an unexpected drop returns the session to FREE and posts retryTask
 * after 5000 ms; onReconnect allows up to 3 retries before giving up.
 */
package app.ble.session;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;

import app.ble.core.bluetooth.BluetoothController;
import app.ble.gatt.GattMessage;
import ble.packet.BloodPressureUuids;
import ble.packet.GattUuids;
import ble.packet.TimeUuids;
import app.upgrade.listener.BaseDeviceSession;
import app.upgrade.listener.UpgradeEventListener;
import app.ble.pedometer.util.CharacteristicQueues;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

@SuppressLint({"DefaultLocale", "InlinedApi"})
public class DeviceSyncSession
  extends BaseDeviceSession
{
  // One callback instance serves the whole session and is passed to openConnection on each
  // connect, so every GATT event lands back on this session.
  private UpgradeEventListener sessionCallback = new SessionCallback(this);
  // Set by SessionCallback from the first byte of a battery-level read and copied into each parsed
  // BloodPressureData as its battery field; stays 0 until such a read arrives.
  int userIndex;
  // Reconnect attempts since the last successful connection: reset on CONNECTED_SUCCESS,
  // incremented in onReconnect, and compared against 3 there and in SessionCallback.
  private int retryCount;
  // Cleared before each connect and before notifications are enabled; set true when
  // SessionCallback sees ENABLE_DONE.
  boolean indicateEnabled;
  
  public DeviceSyncSession(String paramString, LsDeviceInfo paramLsDeviceInfo, Context paramContext)
  {
    super(paramString);
    super.initialize(paramString, paramLsDeviceInfo, paramContext);
    this.retryCount = 0;
    this.currentRequest = null;
  }
  
  // Collects the short UUID strings of enabled characteristics whose service is the blood-pressure
  // service. It returns null instead of an empty list when none match, when the service or its
  // list is missing, or on any exception.
  private List<String> collectServiceUuids()
  {
    if ((this.gattService == null) || (this.gattService.enableCharacteristics == null)) {
      return null;
    }
    try
    {
      ArrayList<String> localArrayList = new ArrayList<String>();
      Iterator<?> localIterator = this.gattService.enableCharacteristics.iterator();
      while (localIterator.hasNext())
      {
        BluetoothGattCharacteristic localBluetoothGattCharacteristic = (BluetoothGattCharacteristic)localIterator.next();
        UUID localUUID = localBluetoothGattCharacteristic.getService().getUuid();
        if (BloodPressureUuids.bloodPressureService.equals(localUUID)) {
          localArrayList.add(CharacteristicQueues.toShortUuid(localBluetoothGattCharacteristic.getUuid()));
        }
      }
      if (localArrayList.size() > 0) {
        return localArrayList;
      }
      return null;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }
  
  // Decides whether SYNCING_DEVICE_TIME sends a time packet or is skipped.
  private boolean hasIndicateCharacteristic()
  {
    if ((this.gattService == null) || (this.gattService.writeCharacteristics == null)) {
      return false;
    }
    try
    {
      Iterator<?> localIterator = this.gattService.writeCharacteristics.iterator();
      // 只检查队列中的第一个特征
      if (localIterator.hasNext())
      {
        boolean bool = TimeUuids.currentTime.equals(((BluetoothGattCharacteristic)localIterator.next()).getUuid());
        if (bool) {
          return true;
        }
      }
      return false;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return false;
    }
  }
  
  // Maps four push profiles to their vendor characteristics; any other profile yields null. The
  // checks are independent, but the profiles are distinct, so at most one matches.
  private UUID uuidForProfile(PacketProfile paramPacketProfile)
  {
    UUID localUUID = null;
    if (PacketProfile.BMP_PUSH_MEASUREMENT_DELETE == paramPacketProfile) {
      localUUID = BloodPressureUuids.vendorCharacteristic8A03;
    }
    if (PacketProfile.BMP_PUSH_MEASUREMENT_LATEST == paramPacketProfile) {
      localUUID = BloodPressureUuids.vendorCharacteristic8A04;
    }
    if (PacketProfile.BMP_PUSH_MEASUREMENT_TIME_INTERVAL == paramPacketProfile) {
      localUUID = BloodPressureUuids.vendorCharacteristic8A01;
    }
    if (PacketProfile.BMP_PUSH_CLOSE_CONNECTION == paramPacketProfile) {
      localUUID = BloodPressureUuids.vendorCharacteristic8A08;
    }
    return localUUID;
  }
  
  // Advances the sync flow. A step that starts a GATT operation returns and waits; SessionCallback
  // calls back here with nextStep() once the read, enable or packet response completes. A step
  // with nothing to do leaves the switch and recurses to the next step. For example,
  // READ_DEVICE_INFO is skipped when needsDeviceInfo() is false. A null step ends the flow
  // silently.
  void runWorkflowStep(com.calrovia.ble.protocol.flow.WorkStep paramC)
  {
    if (paramC == null) {
      return;
    }
    switch (paramC)
    {
    default: 
      // Any step not handled below, including CONNECT_DEVICE, ends the session with CANCEL.
      com.calrovia.ble.base.log.BleLogger.log(this, "Error,failed to handle next working flow..." + describeStep(), 3);
      closeWithStatus(DisconnectStatus.CANCEL);
      return;
    case READ_DEVICE_INFO: 
      // Falls through to the next step when device info is not needed or the read could not be
      // started.
      if (needsDeviceInfo() && readCharacteristics(GattUuids.DEVICE_INFO_LIST)) {
        return;
      }
      break;
    case READ_FEATURE_INFO: 
    {
      ArrayList<String> localArrayList3 = new ArrayList<String>();
      localArrayList3.add("2A49");
      if (readCharacteristics(localArrayList3)) {
        return;
      }
      break;
    }
    case READ_BATTERY_INFO: 
    {
      ArrayList<String> localArrayList2 = new ArrayList<String>();
      localArrayList2.add("2A19");
      if (readCharacteristics(localArrayList2)) {
        return;
      }
      break;
    }
    case SYNCING_DEVICE_TIME: 
      if (hasIndicateCharacteristic())
      {
        // The reply arrives in onPacketResponse, which advances the flow while currentStep is
        // still SYNCING_DEVICE_TIME.
        sendPacket(ble.packet.PacketEncoder.buildCurrentTimePacket(), PacketProfile.UNKNOWN, com.calrovia.ble.protocol.packet.RequestType.UNKNOWN);
        return;
      }
      break;
    case SET_INDICATE_FOR_CHARACTERISTICS: 
    {
      // Returns without advancing; the ENABLE_DONE callback moves the flow on.
      this.indicateEnabled = false;
      List<String> localList = collectServiceUuids();
      enableNotifications(localList, this.gattService.enableCharacteristics);
      return;
    }
    case WAITING_FOR_DISCONNECT: 
      // Terminal step: nothing more is sent, and the device's disconnect is treated as a completed
      // sync.
      com.calrovia.ble.base.log.BleLogger.log(this, "waiting to receive the measure data ...", 2);
      return;
    }
    // 当前步骤无需等待回调时直接进入下一步
    runWorkflowStep(nextStep());
  }
  
  // Stores every state, but forwards only success, failure and disconnect to the listener. A
  // failure or disconnect while SYNCING at CONNECT_DEVICE or SET_INDICATE_FOR_CHARACTERISTICS is
  // stored and not reported.
  void onConnectStateChanged(DeviceConnectState paramDeviceConnectState)
  {
    this.connectState = paramDeviceConnectState;
    if (DeviceConnectState.CONNECTED_SUCCESS == paramDeviceConnectState) {
      this.retryCount = 0;
    }
    if (((DeviceConnectState.CONNECTED_FAILED == paramDeviceConnectState) || (DeviceConnectState.DISCONNECTED == paramDeviceConnectState)) && (this.operationState == OperationState.SYNCING) && ((this.currentStep == com.calrovia.ble.protocol.flow.WorkStep.SET_INDICATE_FOR_CHARACTERISTICS) || (this.currentStep == com.calrovia.ble.protocol.flow.WorkStep.CONNECT_DEVICE))) {
      return;
    }
    if ((DeviceConnectState.CONNECTED_SUCCESS == paramDeviceConnectState) || (DeviceConnectState.DISCONNECTED == paramDeviceConnectState) || (DeviceConnectState.CONNECTED_FAILED == paramDeviceConnectState))
    {
      if (this.listener != null) {
        this.listener.onConnectStateChanged(getAddress(), paramDeviceConnectState, this);
      }
    }
  }
  
  // Every packet sent here goes to the current-time characteristic, whatever profile is passed,
  // and the send queue is kicked right after queuing.
  @SuppressLint({"InlinedApi"})
  private void sendPacket(byte[] paramArrayOfByte, PacketProfile paramPacketProfile, com.calrovia.ble.protocol.packet.RequestType paramC)
  {
    writePacket(paramArrayOfByte, TimeUuids.currentTimeService, TimeUuids.currentTime, 2, paramPacketProfile, paramC);
    sendNextPacket();
  }
  
  // Clears queued tasks in every case; notifyDisconnect is skipped for REQUEST, so a requested
  // close sends no disconnect notice.
  @SuppressLint({"NewApi"})
  void closeWithStatus(DisconnectStatus paramDisconnectStatus)
  {
    super.clearPendingTasks();
    if (DisconnectStatus.REQUEST != paramDisconnectStatus) {
      notifyDisconnect(paramDisconnectStatus);
    }
  }
  
  // Ignored once connected, and only logged while Bluetooth is off. Otherwise pending work and the
  // GATT link are dropped. The state returns to FREE so connect() accepts the retry, and retryTask
  // runs 5000 ms later.
  @Override
  protected void onConnectTimeout()
  {
    if (DeviceConnectState.CONNECTED_SUCCESS == this.connectState)
    {
      record(newLog(this.deviceAddress, "no permission to cancel device connection,state=" + this.connectState, com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
      return;
    }
    if (!BluetoothController.getInstance().isEnabled())
    {
      record(newLog(this.deviceAddress, "unhandle connection request,bluetooth status error..", com.calrovia.ble.log.LogLevel.Reconnect_Message, null, false));
      return;
    }
    clearPendingTasks();
    disconnectGatt();
    this.operationState = OperationState.FREE;
    this.handler.postDelayed(this.retryTask, 5000L);
  }
  
  @Override
  public String getAddress()
  {
    return this.deviceAddress;
  }
  
  // Messages posted to this session's handler are not acted on.
  @Override
  protected void handleMessage(Message message) {}

  // The device closes the link itself once the measurements are sent.
  boolean isSyncFinished()
  {
    // SessionCallback uses this to tell a finished sync from a drop that needs a reconnect.
    return this.currentStep == com.calrovia.ble.protocol.flow.WorkStep.WAITING_FOR_DISCONNECT;
  }
  
  @Override
  public void onDeviceFound(BluetoothDevice paramBluetoothDevice, Queue paramQueue, boolean paramBoolean, OperationState parama) {}
  
  @Override
  public void setListener(com.calrovia.ble.base.LsDeviceListener paramLsDeviceListener)
  {
    this.listener = paramLsDeviceListener;
  }
  
  // Interval reads are issued as a read of 8A01, and the listener is told at once instead of on
  // reply; the value itself later arrives through onDataReadComplete. Every other profile is
  // written with vendor 8A81 as the service argument and the characteristic from uuidForProfile.
  @Override
  public void pushMessage(com.calrovia.ble.config.BasePushMessage paramBasePushMessage)
  {
    if (paramBasePushMessage == null)
    {
      record(newLog(this.deviceAddress, "failed to send push message,is null", com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
      return;
    }
    PacketProfile localPacketProfile = paramBasePushMessage.pushType;
    if (PacketProfile.BMP_READ_MEASUREMENT_INTERVAL == localPacketProfile)
    {
      ArrayList<String> localArrayList = new ArrayList<String>();
      localArrayList.add("8A01");
      readCharacteristics(localArrayList);
      this.listener.onPacket(this.deviceAddress, localPacketProfile);
      return;
    }
    UUID localUUID1 = BloodPressureUuids.vendorCharacteristic8A81;
    UUID localUUID2 = uuidForProfile(localPacketProfile);
    writePacket(paramBasePushMessage.pushData, localUUID1, localUUID2, 2, localPacketProfile, com.calrovia.ble.protocol.packet.RequestType.UNKNOWN);
    sendNextPacket();
  }
  
  /**
   * 发起设备连接请求
   */
  @Override
  public void connect(String paramString, Queue paramQueue, OperationState ds)
  {
    // Accepted only while FREE, with a valid Bluetooth address and a non-null queue; any other
    // request is only logged.
    if (OperationState.FREE != this.operationState)
    {
      record(newLog(this.deviceInfo.macAddress, "failed to send connect device request,status error=" + this.operationState, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
      return;
    }
    if ((!BluetoothAdapter.checkBluetoothAddress(paramString)) || (paramQueue == null))
    {
      record(newLog(this.deviceInfo.macAddress, "failed to send connect device request with address=" + paramString, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
      return;
    }
    this.indicateEnabled = false;
    super.openConnection(paramString, paramQueue, this.sessionCallback, ds);
  }
  
  @Override
  public DeviceConnectState getConnectState()
  {
    return this.connectState;
  }
  
  @Override
  protected void onReadTimeout(GattMessage gattMessage) {}
  
  @Override
  protected void onWriteTimeout(GattMessage gattMessage) {}
  
  @Override
  public int getReconnectCount()
  {
    return this.retryCount;
  }
  
  @Override
  protected void onNotifyTimeout(GattMessage gattMessage) {}
  
  // This session tracks no upgrade status.
  @Override
  public DeviceUpgradeStatus getUpgradeStatus()
  {
    return null;
  }
  
  // Cancels tasks, resets the operation and closes GATT. It then closes with REQUEST, so the
  // listener receives no disconnect notice.
  @Override
  public void disconnect()
  {
    super.clearPendingTasks();
    resetOperation();
    super.closeGatt();
    closeWithStatus(DisconnectStatus.REQUEST);
  }
  
  // With Bluetooth on and fewer than 3 retries, clears the session, returns to FREE and reconnects
  // with a fresh sync queue. For example, retryCount 2 becomes 3 and that attempt runs, but the
  // next call gives up, closes quietly and passes the device info to onMeasurement.
  @Override
  protected void onReconnect()
  {
    if (!BluetoothController.getInstance().isEnabled())
    {
      record(newLog(this.deviceAddress, "failed to reconnect device,bluetooth status error..", com.calrovia.ble.log.LogLevel.Reconnect_Message, null, false));
      return;
    }
    if (this.retryCount >= 3)
    {
      record(newLog(this.deviceAddress, "resume scan device[" + this.deviceAddress + "] ;count:" + this.retryCount, com.calrovia.ble.log.LogLevel.Cancel_Reconnect, null, true));
      closeWithStatus(DisconnectStatus.REQUEST);
      resetOperation();
      this.listener.onMeasurement(this.deviceInfo, this);
      return;
    }
    clearSession();
    this.operationState = OperationState.FREE;
    this.retryCount = (1 + this.retryCount);
    String str = "reconnect syncing device=" + this.deviceInfo.c + " ; count=" + this.retryCount;
    com.calrovia.ble.base.log.BleLogger.log(this, str, 1);
    com.calrovia.ble.base.log.LogFileUtil.getInstance().saveLog(this.deviceAddress, com.calrovia.ble.log.LogLevel.Reconnect_Message, true, str, null);
    connect(this.deviceAddress, com.calrovia.ble.protocol.stack.ProtocolQueues.syncQueue(this.deviceInfo), OperationState.SYNCING);
  }
}
