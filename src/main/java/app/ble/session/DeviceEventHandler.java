/*
 * Reacts to BLE callbacks for one PhoneCallDevice and moves it through setup and data exchange.
 * onResponse resolves the protocol from the discovered services, rebuilds the enable queue and
 * runs the next step; onCharacteristicStatus marks the device connected once the call service is
 * enabled. Call-service notifications are answered by command byte through sendPacket. Write
 * responses lead either to the next packet or to a delayed PushDelayTask. Disconnects either reset
 * the session or schedule the device's reconnect task after 5000 ms.
 */
package app.ble.session;

import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;

import app.ble.gatt.DeviceGattService;
import ble.packet.BleServiceRegistry;
import ble.packet.GattUuids;
import ble.packet.PacketEncoder;
import app.upgrade.listener.UpgradeEventListener;
import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.CharacteristicQueues;

import java.util.Queue;
import java.util.UUID;

class DeviceEventHandler extends UpgradeEventListener
{

	final PhoneCallDevice device;
	DeviceEventHandler(PhoneCallDevice device) {
	    this.device = device;
	}
	
	@Override
	public void onCharacteristicStatus(CharacteristicStatus status, boolean success, UUID serviceUUID, UUID characteristicUUID) 
    {
		// Only ENABLE_DONE is handled here; the success argument is not consulted.
		if(CharacteristicStatus.ENABLE_DONE==status)
		{
			this.device.characteristicEnabled = true;
		    // Only the call service sets notifyEnabled, which handlePushCommand requires before
		    // writing PUSH_CALL_MESSAGE or PUSH_ANCS_MESSAGE packets.
		    if(serviceUUID.equals(GattUuids.SERVICE_UUID))
		    {
		    	this.device.notifyEnabled = true;
		    	this.device.currentStep = com.calrovia.ble.protocol.flow.WorkStep.WAITING_TO_RECEIVE_DATA;
		    	this.device.onConnectStateChanged(DeviceConnectState.CONNECTED_SUCCESS);
		    	if(device.messageListener!=null)
		    	{
		    		this.device.messageListener.a(this.device.address,CallerServiceState.AVAILABLE);
		    	}
		    }
		 }
	}
	@Override
	public void onResponse(DeviceGattService gattService) 
	{
		device.releaseWork();
		device.parsedProtocol = BleServiceRegistry.getInstance().getProtocol(gattService.gattServices);
		// A null or UNKNOWN protocol resets with CANCEL, and because CANCEL is not REQUEST,
		// resetConnection also calls notifyDisconnect.
		if(device.parsedProtocol==null || device.parsedProtocol == ProtocolType.UNKNOWN)
			
		{
			String s = "failed to parse device's protocol,services=" + String.valueOf(gattService.gattServices);
            device.sendMessage(device.createMessage(device.address, s, com.calrovia.ble.log.LogLevel.Warning_Message,null, true));
            device.resetConnection(DisconnectStatus.CANCEL);
            return;
		}
	    // A device configured as one of the two pedometer protocols in this condition but
	    // discovered as A5 gets its protocolQueue reassigned from the parsed protocol.
	    if((ProtocolType.WECHAT_CALL_PEDOMETER==device.configuredProtocol||ProtocolType.WECHAT_PEDOMETER==device.configuredProtocol) && 
		   ProtocolType.A5 == device.parsedProtocol)
		{
			device.protocolQueue = com.calrovia.ble.b.d.b.a(device.parsedProtocol);
			com.calrovia.ble.base.log.BleLogger.log(this, "Warning,reset the protocol process queue  >>>>",3);
		}
		// The rebuilt queue is written back to the device's gattService, where the
		// SET_INDICATE_FOR_CHARACTERISTICS step reads enableCharacteristics.
		Queue enableQueue = CharacteristicQueues.buildQueue(gattService.enableCharacteristics,device.parsedProtocol);
		device.gattService.enableCharacteristics = enableQueue;
	    String s = "protocol=" + device.parsedProtocol + "; enable list{" + CharacteristicQueues.describeQueue(enableQueue) + "}";
	    device.sendMessage(device.createMessage(device.address, s, com.calrovia.ble.log.LogLevel.Data_Parse,null, true));
		com.calrovia.ble.protocol.flow.WorkStep step = device.nextStep();
		device.executeStep(step);
	}

	@Override
	public void onMessage(String address) 
	{
	   device.startSession();
	}

	@Override
	public void onConnectStateChanged(String address, DeviceConnectState deviceConnectState) 
	{
		device.onConnectStateChanged(deviceConnectState);
	    if(DeviceConnectState.DISCONNECTED ==deviceConnectState)
	    {
	    	// REQUEST skips notifyDisconnect, so this path only resets the session and clears
	    	// pending work.
	    	if(!device.isReconnectAllowed())
	    	{
	    		device.resetConnection(DisconnectStatus.REQUEST);
	    		device.clearPending();
	    		return;
	    	}
	    	// Setting sessionStatus to FREE lets the reconnect's connectDevice or connectAddress
	    	// pass their FREE check; without a messageWorker nothing is scheduled.
	    	if(device.messageWorker!=null)
	        {
	    	  device.clearTimers();
	    	  com.calrovia.ble.base.log.LogFileUtil.getInstance().saveLog(device.address, com.calrovia.ble.log.LogLevel.Abnormal_Disconnect, true, device.getStepName(), null);
              device.sessionStatus = OperationState.FREE;
              // Without the device handler, a main-looper Handler keeps the same 5000 ms delay.
              if(device.handler!=null)
              {
                  device.handler.postDelayed(device.reconnectTask, 5000);
              }else{
                  new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(device.reconnectTask, 5000);
              }
	        }
	    }
	}

	@Override
	public void onDataReceived(UUID serviceId, UUID characterId, byte[] value) 
	{
		if(serviceId.equals(GattUuids.SERVICE_UUID))
		{
			// 按第三个字节区分指令类型
			if((value[2]&0xFF)==0xA0)
			{
				com.calrovia.ble.base.log.BleLogger.log(this,"Receive data << "+ByteUtils.toHexString(value)+" >> from："+CharacteristicQueues.describeUuid(characterId),3);
				// The reply bytes from PacketEncoder go back as a call-message response, and
				// sendPacket also calls sendNext to send them.
				byte[] dt = PacketEncoder.handleReceivedCommand(value,device.context);
				device.sendPacket(dt, true, PacketProfile.PACKET_RESPONSE_COMMAND, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_CALL_MESSAGE);
			}else if((value[2]&0xFF)==0x04)
			{
				com.calrovia.ble.base.log.BleLogger.log(this,"data:"+ByteUtils.toHexString(value),3);
				device.getMessageListener().a(device.address, com.calrovia.ble.message.a.c.a(value));
			}else if((value[2]&0xFF)==0xA1)
			{
				 // Each returned byte array is written in order as its own response; any other
				 // command byte is ignored.
				 byte[][] d =  com.calrovia.ble.message.f_2.a().a(value);
				 System.err.println("response:"+	d);
				 for(int i=0;i<d.length;i++)
				 {
					System.err.println("response["+i+"]:"+ByteUtils.toHexDump(d[i]));
					device.sendPacket(d[i], true, PacketProfile.PACKET_RESPONSE_COMMAND, com.calrovia.ble.protocol.packet.RequestType.RESPONSE_CALL_MESSAGE);
				 }
			}
		}
	}

	@Override
	public void onPacketResponse(UUID service, UUID character, byte[] value, com.calrovia.ble.protocol.packet.RequestType receiver) 
	{
		if(service.equals(GattUuids.SERVICE_UUID))
		{
		  // When pollPacket(false) gives nothing, PushDelayTask runs after 600 ms, or the listener
		  // call happens at once if the device has no handler.
		  if(device.pollPacket(false)!=null)
		  {
			 device.sendNext();
		  }else if(device.handler!=null)
		  {
	           device.handler.postDelayed(new PushDelayTask(this), 600);
		  }else{
			  device.getMessageListener().a(device.address,PacketProfile.PUSH_CALL_MESSAGE);
		  }
			
		}
		
	}

	@Override
	public void onDataSent(UUID uuid, UUID characterUuid, byte[] value) {
		 // Only the service UUID is compared with NOTIFY_UUID; processData runs before sendNext,
		 // so the next write follows the data handling.
		 if (GattUuids.NOTIFY_UUID.equals(uuid))
         {
             device.processData(uuid, characterUuid, value);
             device.sendNext();
         }
	}

}
