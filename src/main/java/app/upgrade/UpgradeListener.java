/*
 * Receives GATT events for a firmware-upgrade session and moves FirmwareUpgrader2 through its work
 * steps. Service discovery checks for a supported upgrade service, marks the session as UPGRADE
 * and connected, and starts the next step. Enable-done events and DFU command notifications set
 * flags on the upgrader and resume only the step that is waiting for them. Packet responses either
 * push the next queued packet or go to the upgrader's onResponse. A disconnect either resets and
 * releases the upgrader or passes to its handleDisconnect, depending on whether services were
 * discovered.
 */
package app.upgrade;

import app.ble.gatt.DeviceGattService;
import ble.packet.BleServiceRegistry;
import ble.packet.GattUuids;
import app.upgrade.listener.UpgradeEventListener;
import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.CharacteristicQueues;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.UUID;

class UpgradeListener extends UpgradeEventListener{
	final FirmwareUpgrader2 connection;
	
	UpgradeListener(FirmwareUpgrader2 c){
		connection = c;
	}
	@Override
	public void onConnectStateChanged(String paramString, DeviceConnectState paramDeviceConnectState)
	{
		// The new state is stored before any handling, so the upgrader's disconnect methods see
		// DISCONNECTED.
		this.connection.connectState = paramDeviceConnectState;
		
		if (DeviceConnectState.DISCONNECTED == paramDeviceConnectState){
			// 处理在APP固件升级模式下还未成功登录,突然连接断开；
	        if (null == this.connection.gattService){
	        	this.connection.resetAndDisconnect(DisconnectStatus.REQUEST);
	        	this.connection.release();
	        }else if (null!=this.connection.gattService){
	            this.connection.handleDisconnect();
	        }
		}
    }
	@Override
	public void onDataSent(UUID paramUUID1, UUID paramUUID2, byte[] paramArrayOfByte)
	{
		
	}
	@Override
	public void onDataReceived(UUID serviceUUID, UUID writeUUID, byte[] values)
	{
        // Events without both UUIDs are ignored.
        if(serviceUUID!=null && writeUUID!=null){
	        	
        		if(writeUUID.equals(GattUuids.NOTIFY_UUID)){
	        		
	            // Notify-characteristic data is passed whole to the connector for reassembly.
	            connection.connector.receiveChunk(writeUUID, values);
            }else if(writeUUID.equals(GattUuids.DFU_COMMAND_UUID)){
	    			com.calrovia.ble.base.log.BleLogger.log(this, "Receive Dfu command Data:" + ByteUtils.toHexString(values), 1);
	    			
	    			// receive initialize packet request response:
	    			if(values[0]==16 && values[1]==1 ){
	    				
	        				// set init ack received flag true
	        				connection.initAckWaiting = true;
	        				// step verify
	        				if(connection.currentStep!=com.calrovia.ble.protocol.flow.WorkStep.WRITE_INIT_DFU_COMMAND){
	        					// The flag stays set even when the step does not match, so only
	        					// the handling is skipped.
	        					return;
	        				}
	        				// handle next step
	        				connection.handleWorkStep(connection.currentStep);
	    				
	    			}else if(values[0]==16 && values[1]==3 ){
	    				// set valid ack received flag:true
	    				connection.initSent = true;
		        			// step verify
		        			if(connection.currentStep!=com.calrovia.ble.protocol.flow.WorkStep.WRITE_VALIDATE_FIRMWARE_COMMAND){
		        				return;
		        			}
		        			// handle next step
		        			connection.handleWorkStep(connection.currentStep);
	    			}else if(values[0]==16 && values[1]==4 ){
	    				// Unlike the other replies, this one advances with no step check.
	    				connection.handleWorkStep(connection.nextStep());
	    			}else if(values[0]==17){
	    				// file data receipt ack:
	    				connection.frameAcked = true;
	    				// Each receipt ack resets the frame counter. When frameList is empty, the
	    				// step does not run again.
	    				connection.frameCounter = 0;
	    				// step verify
		        			if(connection.currentStep!=com.calrovia.ble.protocol.flow.WorkStep.WRITE_FILE_DATA_TO_DEVICE){
		        				return;
		        			}
		        			
	    				if(connection.frameList.size()>0){
	    					// go on and send next frame
	    					connection.handleWorkStep(connection.currentStep);
	    				}
	    			}
            }
        }
	}
	@Override
	public void onPacketResponse(UUID serviceUUID, UUID writeUUID, byte[] values, com.calrovia.ble.protocol.packet.RequestType paramPacketType)
	{       
        if(serviceUUID!=null && writeUUID!=null){
			if(writeUUID.equals(GattUuids.NOTIFY_UUID)){
				
	            // The next packet is sent only while a request is in progress; otherwise the
	            // response is dropped.
	            if (connection.currentRequest!=null){
	               connection.sendNextPacket();
	            }
	        }else if(writeUUID.equals(GattUuids.DFU_COMMAND_UUID)){
	        		// DFU command responses are parsed by the upgrader itself.
	        		connection.onResponse(values, writeUUID);
	        }
        }   
	}
	@Override
	public void onCharacteristicStatus(CharacteristicStatus paramCharacteristicStatus, boolean paramBoolean, UUID serviceUUID, UUID writeUUID)
	{
        // Disabling done simply moves on to the next step.
        if (CharacteristicStatus.DISABLE_DONE == paramCharacteristicStatus){
            // 步骤：断开指定服务的特征值监听
            connection.handleWorkStep(connection.nextStep());
        } else if (CharacteristicStatus.ENABLE_DONE == paramCharacteristicStatus) {
            // 步骤：特征值已启用,即可检查登陆态
        	connection.indicateReady=true;
        	
        	// 解析设备不需要登录;指令比较特殊，直接开启升级模式;
        	if(connection.protocol == ProtocolType.UPGRADE){
        		
        		// 步骤验证：SET_INDICATE_FOR_CHARACTERISTICS
            if(connection.indicateReady==false ){
                    return;
            }
            
            // 主动执行发送的指令
            if (connection.currentStep == com.calrovia.ble.protocol.flow.WorkStep.SET_INDICATE_FOR_CHARACTERISTICS){
            	// The step moves past SET_INDICATE_FOR_CHARACTERISTICS first. It runs only if the
            	// new step is WRITE_START_DFU_COMMAND; any other step stays stored and is not run
            	// here.
            	connection.currentStep = connection.nextStep();
            }
                
            // 升级模式：WRITE_START_DFU_COMMAND
            if(connection.currentStep!=com.calrovia.ble.protocol.flow.WorkStep.WRITE_START_DFU_COMMAND ){
                    return;
            }

            connection.handleWorkStep(connection.currentStep);
            
        	}else{
	        	
	        		// 步骤验证：SET_INDICATE_FOR_CHARACTERISTICS
	            if(connection.indicateReady==false || connection.loginReceived==false){
	                    return;
	            }
	            
	        		// 主动执行发送的指令
	            if (connection.currentStep == com.calrovia.ble.protocol.flow.WorkStep.SET_INDICATE_FOR_CHARACTERISTICS){
	            	// Same advance as the UPGRADE branch, but the step run must be
	            	// WRITE_UPGRADE_MODE_TO_DEVICE.
	            	connection.currentStep = connection.nextStep();
	            }
                
        	    	// 升级模式：WRITE_UPGRADE_MODE_TO_DEVICE
	            if(connection.currentStep!=com.calrovia.ble.protocol.flow.WorkStep.WRITE_UPGRADE_MODE_TO_DEVICE ){
	                    return;
	            }

	            connection.handleWorkStep(connection.currentStep);
        }
    }
	}
	@Override
    public void onMessage(String paramString)
    {
    } 
    /**
     * discover service
     */
	@Override
    public void onResponse(DeviceGattService deviceService)
    {
        // Cleared on every discovery response, whether or not the service is supported.
        connection.pendingFlag = false;
        // Built only for the log message when the service is rejected.
        String serviceInfo = CharacteristicQueues.toUuidString(deviceService.gattServices);
        
        // check service support or not
        if(!BleServiceRegistry.getInstance().isSupportedUpgradeService(deviceService.gattServices)){
        	 boolean logged = true;
             String support_log = "failed to upgrade device,unsupported service=" + serviceInfo;
             connection.record(connection.newLog(connection.deviceAddress, support_log, com.calrovia.ble.log.LogLevel.Warning_Message, null, logged));
             // An unsupported service ends the session with CANCEL before any step runs.
             connection.resetAndDisconnect(DisconnectStatus.CANCEL);
             return;
        }
        
        // change state,start send upgrade request..
        connection.protocol = ProtocolType.UPGRADE;
        connection.connectState = DeviceConnectState.CONNECTED_SUCCESS;
       
        // start work.. 
        connection.handleWorkStep(connection.nextStep());
    }
}
