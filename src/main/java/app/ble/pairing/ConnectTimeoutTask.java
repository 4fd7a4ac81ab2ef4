/*
 * Runs when the connect watchdog fires for a Wi-Fi configuration device. The listener posts it 70
 * seconds after each message and reposts it on every new message. If Bluetooth is off it only
 * logs; otherwise it reports failure code 21, stops the connection and tears down with CANCEL.
 */
package app.ble.pairing;

import app.ble.core.bluetooth.BluetoothController;
import com.calrovia.ble.bean.constant.DeviceConfigState;
import com.calrovia.ble.bean.constant.DisconnectStatus;

  class ConnectTimeoutTask implements Runnable {
	 
	 final WifiConfigDevice device;
	 
	 ConnectTimeoutTask(WifiConfigDevice d){
		 device = d;
	 }
	    
        @Override
		public void run() 
       {
        	// detect if bluetooth is enable.
    		if(BluetoothController.getInstance().isBluetoothEnabled()==false){
    			
    	        // Returning here sends no failure callback and leaves the connection as it is.
    	        device.record(
    	        		device.newLog(device.deviceAddress, "unhandle connection request,bluetooth status error..", 
    	        				com.calrovia.ble.log.LogLevel.Reconnect_Message, 
    	        		null, false));
    	        
    			return;
    		}
    		
			// 扫描BLE添加设备超时,提示连接失败连接失败(连接工作并不会自动关闭)
			device.notifyConfigResult(device.deviceInfo, 
					DeviceConfigState.CONFIG_FAILURE, 
					21);
			// stop connect work.
			device.stopConnection();
			// notifyConfigResult above has already set operationState to FREE, so disconnectWith
			// does not report a second failure.
			device.disconnectWith(DisconnectStatus.CANCEL);
		}
}
