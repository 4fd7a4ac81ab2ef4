package app.ble.pairing;

import app.ble.gatt.DeviceGattService;
import ble.packet.BleServiceRegistry;
import app.upgrade.listener.UpgradeEventListener;
import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConfigState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;

import java.util.UUID;

/**
 * Callback event about device gatt object.
 */
class WifiConfigListener extends UpgradeEventListener {
	
	final WifiConfigDevice device;
	
	WifiConfigListener(WifiConfigDevice d){
		device = d;
	}
	/**
     * notify the current gatt status.
     */
    @Override
    public void onConnectStateChanged(String paramString, DeviceConnectState paramDeviceConnectState){
    	// The listener hears the new state before disconnect handling starts.
    	device.notifyConnectState(paramDeviceConnectState);
    	
    	if(DeviceConnectState.DISCONNECTED == paramDeviceConnectState){
    		// condition [0]:disconnected request
    		if(null==device.gattService){
    			device.disconnectWith(DisconnectStatus.REQUEST);
    			// release gatt listener
    			device.releaseResources();
    			return;
    		}
    		
    		// condition [1]:device disconnect:
    		if(null==device.gattService){
    			// With no GATT connection left, there is nothing to clean up or retry.
    			return;
    		}
    		
    		// cancel any pending tasks.
    		device.clearPendingTasks();
    		
    		// Only a disconnect during Wi-Fi configuration is acted on. At WAITING_FOR_DISCONNECT
    		// it is reported as a failure; at any other step the device reconnects, up to five
    		// times.
    		if(OperationState.CONFIG_WIFI_PASSWORD== device.operationState){
    			if(com.calrovia.ble.protocol.flow.WorkStep.WAITING_FOR_DISCONNECT== device.currentStep){
        			device.handleStep(device.currentStep);
    			}else{
    			// reconnect device
    			com.calrovia.ble.base.log.LogFileUtil.getInstance().saveLog(device.deviceAddress, com.calrovia.ble.log.LogLevel.Abnormal_Disconnect, true, device.describeStatus(), null);
          		device.reconnect();
    			}
    	  }
    	}
    	
    	
    }
    
    /**
     * write handle data
     *
     * @param serviceUUID service uuid
     * @param writeUUID write character uuid
     * @param value written value
     */
	@Override
    public void onDataSent(UUID serviceUUID, UUID writeUUID, byte[] value){
    	// The written packet is recorded before the queue moves on.
    	device.record(device.newLog(device.deviceAddress, "written " + app.ble.pedometer.util.ByteUtils.toHexString(value), com.calrovia.ble.log.LogLevel.Write_Response, null, true));
        // handle write packet response
    	device.sendNextPacket();
    }
    
    /**
     * operation write character for request packet response
     *
     * @param serviceUUID service uuid
     * @param writeUUID write character uuid
     * @param value write value
     */
    @Override
    public void onPacketResponse(UUID serviceUUID, UUID writeUUID, byte[] value, com.calrovia.ble.protocol.packet.RequestType paramPacketType){
    	 // correct response 
        // send next.
    	device.continueWifiWrite();
    }
    
    /**
     * characteristic change value
     *
     * @param serviceUUID service uuid
     * @param writeUUID write character uuid
     * @param values change value
     */
	@Override
    public void onDataReceived(UUID serviceUUID, UUID writeUUID, byte[] values){
    	// Password response: A0H.
    	if(values[0]==(byte) 0xa0){
    		// 0xa0 is only logged. 0x81 ends the session: a second byte of 0 means success,
    		// anything else is failure 27. notifyConfigResult frees operationStatus first, so the
    		// disconnect below adds no second report.
    		com.calrovia.ble.base.log.BleLogger.log(this, "receive push data(0xa0) password", 3);
    	}else if(values[0]==(byte) 0x81){
    		if(values[1] == 0x00){
    			// wifi config success notify..
        		device.notifyConfigResult(device.deviceInfo, DeviceConfigState.CONFIG_SUCCESS, 0);
    		}else{
    			device.notifyConfigResult(device.deviceInfo, DeviceConfigState.CONFIG_FAILURE, 27);
    		}
    		
    		// release gatt connection.
    		device.disconnectWith(DisconnectStatus.CANCEL);
    	}
    }
    
    /**
     * device readable status
     *
     * @param paramCharacteristicStatus operation action
     * @param paramBoolean true执行成功:false执行失败.
     * @param serviceUUID service的UUID.
     * @param writeUUID Character的UUID.
     */
    @Override
    public void onCharacteristicStatus(CharacteristicStatus paramCharacteristicStatus, boolean paramBoolean, UUID serviceUUID, UUID writeUUID){
    	 // READ_DONE always advances. ENABLE_DONE advances only from
    	 // SET_INDICATE_FOR_CHARACTERISTICS.
    	 if (CharacteristicStatus.READ_DONE == paramCharacteristicStatus){
    		 device.handleStep(device.nextStep());
         } else if (CharacteristicStatus.ENABLE_DONE == paramCharacteristicStatus) {
       	   
           device.indicateEnabled = true;
        // verify.
        if(com.calrovia.ble.protocol.flow.WorkStep.SET_INDICATE_FOR_CHARACTERISTICS!=device.currentStep){
  				return;
  			}
          device.handleStep(device.nextStep());
      }
    }
    
    /**
     * receive response of the connected service
     * @param deviceService discovered service list
     */
    @Override
    public void onResponse(DeviceGattService deviceService)
    {
    	 // The first discovered service becomes the write target for sendData.
    	 device.serviceUuid = (UUID) deviceService.gattServices.get(0);
    	 device.protocolType = BleServiceRegistry.getInstance().getProtocolType(deviceService.gattServices);
        // A null protocol type means no known service, so the session is cancelled without a
        // config result.
        if(null!=device.protocolType){
       	 // notify device connect state.
        	device.deviceInfo.protocolType = device.protocolType.toString();
       	 device.notifyConnectState(DeviceConnectState.CONNECTED_SUCCESS);
       	 // normal business processing.
       	 String logInfo = "current discovered service-"+ device.serviceUuid + " ;protocol type-" + device.protocolType;
   		com.calrovia.ble.base.log.BleLogger.log(this, logInfo, 3);
   		
       	 device.handleStep(device.nextStep());
        }else{
       	 // error logger.
       	 String logInfo = "Error,failed to get device protocol..."+deviceService.gattServices.toString();
   		com.calrovia.ble.base.log.BleLogger.log(this, logInfo, 1);
       	// release conn
           device.disconnectWith(DisconnectStatus.CANCEL);
        }
    }
	
    @Override
    public void onMessage(String message){
    	// restart timer
    	if(null!= device.handler){
    		device.handler.removeCallbacks(device.connectTimeoutTask);
       	 // Each message pushes the timeout 70 s (70*1000 ms) further out, so it fires only after
       	 // 70 s with no messages.
       	 device.handler.postDelayed(device.connectTimeoutTask, 70*1000);
    	}
    }
};
