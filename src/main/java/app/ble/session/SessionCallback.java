/*
 * Turns GATT events for one DeviceSyncSession into workflow steps, listener calls and reconnects.
 * Read, enable, packet-response and service-response callbacks advance the session by passing
 * nextStep() to runWorkflowStep. Incoming bytes are parsed into measurement, error, status or
 * interval objects and handed to the session's listener. Each disconnect either ends a finished
 * sync, gives up after 3 retries, or schedules a retry after 5000 ms.
 */
package app.ble.session;

import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;

import app.ble.gatt.DeviceGattService;
import ble.packet.BatteryUuids;
import ble.packet.BloodPressureUuids;
import ble.packet.GattUuids;
import app.upgrade.listener.UpgradeEventListener;
import app.ble.pedometer.util.ByteUtils;

import java.util.UUID;

//回调辅助类
class SessionCallback extends UpgradeEventListener
{
  /**
   * The session whose fields this callback reads and changes; set once at construction.
   */
  final DeviceSyncSession session;

  SessionCallback(DeviceSyncSession session)
  {
    this.session = session;
  }

  /**
   * READ_DONE and ENABLE_DONE both advance the flow; other statuses and the boolean flag are
   * ignored.
   */
  @Override
  public void onCharacteristicStatus(CharacteristicStatus paramCharacteristicStatus, boolean paramBoolean, UUID paramUUID1, UUID paramUUID2)
  {
    if (CharacteristicStatus.READ_DONE == paramCharacteristicStatus)
    {
      //回调完成后下一步
      this.session.runWorkflowStep(this.session.nextStep());
      // The next step is already issued before the listener hears about vendor-service device
      // info.
      if (GattUuids.vendorService.equals(paramUUID1))
      {
        this.session.listener.onDeviceInfoChanged(this.session.deviceAddress, this.session.deviceInfo);
      }
    }else if (CharacteristicStatus.ENABLE_DONE == paramCharacteristicStatus)
    {
      this.session.indicateEnabled = true;//设置使能为可用
      com.calrovia.ble.protocol.flow.WorkStep localC = this.session.nextStep();
      this.session.runWorkflowStep(localC);//处理下一步的服务
    }
  }

  @Override
  public void onResponse(DeviceGattService paramDeviceGattService)
  {
    // A response means the link is usable: it marks CONNECTED_SUCCESS, which also resets
    // retryCount, and then starts the flow.
    this.session.onConnectStateChanged(DeviceConnectState.CONNECTED_SUCCESS);//设置连接状态
    this.session.runWorkflowStep(this.session.nextStep());//进入下一步
  }

  @Override
  public void onMessage(String message)
  {
    // The message text is ignored.
    this.session.stopTimer();//重新启动工作流程
  }
  /**
   * BLE 连接状态改变回调
   */
  @Override
  public void onConnectStateChanged(String macAddress, DeviceConnectState connectState)
  {
    // The state always reaches the session first. On DISCONNECTED, a sync at
    // WAITING_FOR_DISCONNECT closes quietly as complete. At 3 or more retries it gives up the same
    // way onReconnect does. Otherwise, when an address is known, it drops GATT, logs the current
    // step, sets FREE and schedules retryTask.
    this.session.onConnectStateChanged(connectState);
    if (DeviceConnectState.DISCONNECTED == connectState)
    {
      if (this.session.isSyncFinished())
      {
        //如果同步完成,则关闭
        this.session.closeWithStatus(DisconnectStatus.REQUEST);
        this.session.resetOperation();
      } else if (this.session.getReconnectCount() >= 3)
      {
        //不能再重连,结束连接并通知监听器
        String str = "resume scan device[" + this.session.deviceAddress + "] ;count:" + this.session.getReconnectCount();
        this.session.record(this.session.newLog(this.session.deviceAddress, str, com.calrovia.ble.log.LogLevel.Cancel_Reconnect, null, true));
        this.session.closeWithStatus(DisconnectStatus.REQUEST);
        this.session.resetOperation();
        this.session.listener.onMeasurement(this.session.deviceInfo, this.session);
      } else if (this.session.deviceAddress != null)
      {
        //停止扫描,扫描重连
        this.session.disconnectGatt();
        com.calrovia.ble.base.log.LogFileUtil.getInstance().saveLog(this.session.deviceAddress, com.calrovia.ble.log.LogLevel.Abnormal_Disconnect, true, this.session.describeStep(), null);
        this.session.operationState = OperationState.FREE;
        this.session.handler.postDelayed(this.session.retryTask, 5000L);
      }
    }
  }

//处理数据处理
  @Override
  public void onDataReceived(UUID serviceUuid, UUID paramUUID2, byte[] data)
  {
    // Data under vendor 8A81 is an error record from 8A05 and a parsed measurement from any other
    // characteristic. All other data is parsed as BloodPressureData and tagged with broadcastId
    // and the last battery byte held in userIndex.
    Object result;
    if(serviceUuid.equals(BloodPressureUuids.vendorCharacteristic8A81))
    {
      if(paramUUID2.equals(BloodPressureUuids.vendorCharacteristic8A05)){
        result = new com.calrovia.ble.bean.bmp.BMPErrorData(data);
      }else {
        result = ByteUtils.parseMeasurement(data);
      }
    }else {

        BloodPressureData bloodPressure = app.ble.pedometer.util.DeviceInfoUtils.parseBloodPressureData(data);
        bloodPressure.broadcastId = session.deviceInfo.c;
        bloodPressure.battery = session.userIndex;
        result = bloodPressure;

    }
    session.listener.onDeviceData(session.deviceInfo, result);

  }

//在这个回调里面做服务处理
  @Override
  public void onPacketResponse(UUID serviceUuid, UUID characteristicUuid, byte[] paramArrayOfByte, com.calrovia.ble.protocol.packet.RequestType paramC)
  {
    // During SYNCING_DEVICE_TIME any packet response counts as the time write's reply, without
    // checking UUIDs.
    if (this.session.currentStep == com.calrovia.ble.protocol.flow.WorkStep.SYNCING_DEVICE_TIME)
    {
      //如果是同步设备时间阶段,则回到工作流程中
      this.session.runWorkflowStep(this.session.nextStep());
    } else if (serviceUuid.equals(BloodPressureUuids.vendorCharacteristic8A81))
    {
      // Characteristics other than 8A03, 8A04 and 8A01 are reported as UNKNOWN.
      Object localObject = PacketProfile.UNKNOWN;
      if (characteristicUuid.equals(BloodPressureUuids.vendorCharacteristic8A03)) {
        localObject = PacketProfile.BMP_PUSH_MEASUREMENT_DELETE;
      }

      if (characteristicUuid.equals(BloodPressureUuids.vendorCharacteristic8A04)) {
        localObject = PacketProfile.BMP_PUSH_MEASUREMENT_LATEST;
      }
      if (characteristicUuid.equals(BloodPressureUuids.vendorCharacteristic8A01)) {
        localObject = PacketProfile.BMP_PUSH_MEASUREMENT_TIME_INTERVAL;
      }
      //已知UUID数据包监听
      this.session.listener.onPacket(this.session.deviceAddress, (PacketProfile)localObject);
    }
  }

  // Read values (battery, status, 8A01) are handled with the written ones.
  @Override
  public void onDataReadComplete(UUID serviceUuid, UUID characteristicUuid, byte[] data)
  {
    onDataSent(serviceUuid, characteristicUuid, data);
  }

//数据发送
  @Override
  public void onDataSent(UUID serviceUuid, UUID characteristicUuid, byte[] data)
  {
    // Routes by UUID. Vendor-service characteristics other than vendorCharacteristic are reported
    // as changed, status bytes become BPMeasurementStatus, and battery byte 0 goes through
    // toUnsignedInt into userIndex. 8A01 data becomes MeasurementTimeInterval.
    if (GattUuids.vendorService.equals(serviceUuid))
    {
      if (characteristicUuid != null)
      {
        if (!characteristicUuid.equals(GattUuids.vendorCharacteristic))
        {
          this.session.listener.onCharacteristicChanged(this.session.deviceInfo, this.session.deviceAddress, serviceUuid, characteristicUuid);
        }
      }
    }
    else if (BloodPressureUuids.bloodPressureStatus.equals(characteristicUuid))
    {
      this.session.listener.onDeviceData(this.session.deviceInfo, new com.calrovia.ble.bean.BPMeasurementStatus(data));
    }
    else if (BatteryUuids.batteryLevel.equals(characteristicUuid) && data != null)
    {
      this.session.userIndex = ByteUtils.toUnsignedInt(data[0]);
    }
    else if (BloodPressureUuids.vendorCharacteristic8A01.equals(characteristicUuid) && data != null)
    {
      com.calrovia.ble.bean.bmp.MeasurementTimeInterval measurementTimeInterval = new com.calrovia.ble.bean.bmp.MeasurementTimeInterval(data);
      this.session.listener.onDeviceData(this.session.deviceInfo, measurementTimeInterval);
    }
    // Runs on every path, including reads routed from onDataReadComplete, so the send queue keeps
    // moving.
    this.session.sendNextPacket();
  }
}
