/*
 * Runs a BLE session that writes Wi-Fi SSID and password packets to a device. connect checks the
 * state and address, then opens the GATT connection with WifiConfigListener as callback. That
 * listener drives the step machine through handleStep and continueWifiWrite, and each packet is
 * taken from the head of currentRequest.packets and written by sendData. Results go through
 * notifyConfigResult, which drops a repeated failure and frees operationState. disconnectWith is
 * the shared teardown. reconnect schedules retryTask, and onReconnect rebuilds the queue from the
 * stored credentials and connects again.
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
import app.upgrade.listener.BaseDeviceSession;
import app.upgrade.listener.UpgradeEventListener;
import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConfigState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProtocolType;

import java.util.Queue;
import java.util.UUID;

@SuppressLint({"DefaultLocale", "InlinedApi"})
public class WifiConfigDevice extends BaseDeviceSession{
	
	 // Last reported result; notifyConfigResult compares against it to drop a second consecutive
	 // CONFIG_FAILURE.
	 private DeviceConfigState configState;
	 // One listener instance, holding a back-reference to this device, is passed to openConnection
	 // on every connect and reconnect.
	 private UpgradeEventListener gattCallback = new WifiConfigListener(this);
	 
	 // Read by onReconnect to rebuild the write queue, so both must be set before a retry happens.
	 public  String wifiSsid;
	 public  String wifiPassword;
	 // Set by the listener from the first discovered service; sendData writes to this service.
	 UUID serviceUuid;
	 ProtocolType protocolType;
	 
	 // Posted by the listener with a 70 second delay and removed in cancelPendingTasks.
	 Runnable connectTimeoutTask = new ConnectTimeoutTask(this);
	
	 // Raised by onReconnect, compared against 5 in reconnect, and set back to 0 in
	 // disconnectWith.
	 private int reconnectCount;
	 // Cleared before each connect and before enabling notifications; the listener sets it on
	 // ENABLE_DONE.
	 boolean indicateEnabled;
	 
	 public WifiConfigDevice(String deviceAddress,
				LsDeviceInfo deviceInfo, Context context) {
			super(deviceAddress);
			super.initialize(deviceAddress, deviceInfo, context);
			reconnectCount=0;
			currentRequest = null;
		}
	 
	@Override
	public String getAddress() {
		return this.deviceAddress;
	}
	
	@Override
	public DeviceUpgradeStatus getUpgradeStatus() {
		return null;
	}
	
	@Override
	protected void onNotifyTimeout(GattMessage paramGattMessage)
	{
		
	}
	
	@Override
	protected void onReadTimeout(GattMessage paramGattMessage)
	{
		
	}
	
	@Override
	protected void handleMessage(Message paramMessage)
	{
		
	}
	
	@Override
	protected void onWriteTimeout(GattMessage paramGattMessage)
	{
		
	}
	 
	@Override
	public void disconnect() {
		// Pending tasks are removed first so that a timeout or retry cannot fire on a session that
		// is being released.
		cancelPendingTasks();
		
		releaseResources();
		super.closeGatt();
		// disconnect
		disconnectWith(DisconnectStatus.REQUEST);
	}
	
    private void cancelPendingTasks() {
		if(handler!=null){
			handler.removeCallbacks(connectTimeoutTask);
  		handler.removeCallbacks(retryTask);
  		}
	}

	// retry up to five times, then report the device as disconnected
	final void reconnect() {
		// Counts 0 through 4 post retryTask after one second. Once onReconnect has raised the
		// count to 5, the else branch gives up.
		if (reconnectCount < 5) {
			record(newLog("reconnect device with count=" + reconnectCount, 1));
			handler.postDelayed(retryTask, 1000L);
		} else {
			record(newLog("failed to reconnect device with count=" + reconnectCount, 1));
			disconnectWith(DisconnectStatus.CANCEL);
			// disconnectWith has already reported failure if configuration was running; the state
			// is freed so that a new connect is accepted.
			operationState = OperationState.FREE;
			if (listener != null) {
				listener.onConnectStateChanged(deviceAddress, DeviceConnectState.DISCONNECTED, this);
			}
		}
	}

	@Override
	protected void onReconnect() {
		
        // detect if bluetooth is enable.
		if (BluetoothController.getInstance().isBluetoothEnabled()==false){
	        record(
	        		newLog(deviceAddress, "failed to reconnect device,bluetooth status error..",
	                com.calrovia.ble.log.LogLevel.Reconnect_Message, null, false));
	        
			// notify user
			notifyConfigResult(deviceInfo,
					DeviceConfigState.CONFIG_FAILURE,
					23);
			
		    // execute disconnect operation.
			disconnectWith(DisconnectStatus.CANCEL);
			return;
		}
		// Must be FREE here, because connect rejects any other state.
		operationState=OperationState.FREE;
		reconnectCount++;
		
		 // log info.
         String logInfo = "reconnect device with count=" + reconnectCount;
         
         record(newLog(deviceAddress,
         		logInfo, com.calrovia.ble.log.LogLevel.Reconnect_Message, null, true));
        
         // Each attempt builds a new queue, so no partly consumed packet list is reused.
         Queue queue = com.calrovia.ble.protocol.stack.ProtocolQueues.wifiConfigQueue(wifiSsid, wifiPassword);
 		// reconnect device
 		connect(deviceAddress, queue, OperationState.CONFIG_WIFI_PASSWORD);
		
	}

	@Override
    public DeviceConnectState getConnectState()
    {
        return this.connectState;
    }
	@Override
	public int getReconnectCount() {
		return this.reconnectCount;
	}
	
    @Override
	public void onDeviceFound(BluetoothDevice bluetoothDevice,
			Queue queue, boolean isAutoConnect, OperationState state) {
    	
	}
    
    @Override
	public void setListener(com.calrovia.ble.base.LsDeviceListener paramDeviceListener){
		listener = paramDeviceListener;
	}
	
	@Override
	public void pushMessage(com.calrovia.ble.config.BasePushMessage paramPushMessage)
	{
		
	}
	@Override
	public void connect(String address, Queue queue,
			OperationState tmpStatus) {
		//detect status.
		if(OperationState.FREE!= operationState){
			String errorInfo = "failed to send connect device request,status error="+operationState;
			record(newLog(deviceInfo.macAddress,
	        		 errorInfo,
	        		 com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
			return;
		}
		
		// detect parameters
		boolean validAddress = BluetoothAdapter.checkBluetoothAddress(address);
		if(validAddress==false || queue==null){
			String errorInfo = "failed to send connect device request with address="+address;
			record(newLog(deviceInfo.macAddress,
	        		 errorInfo,
	        		 com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
			return;
		}
		
		// Cleared so that a flag left by an earlier connection is not taken as enabled.
		indicateEnabled=false;
		super.openConnection(address, queue, gattCallback, tmpStatus);
		
	}
	@Override
	protected void onConnectTimeout() {
       // just nothing to do..
	}
	
	// Called from the listener after each packet response. It sends the next remaining packet of
	// the current write step. An empty SSID list moves on and runs the next step. An empty
	// password list only advances currentStep; the listener's disconnect handler runs a
	// WAITING_FOR_DISCONNECT step.
	final void continueWifiWrite(){
   	 if(currentStep==com.calrovia.ble.protocol.flow.WorkStep.WRITE_WIFI_SSID){
			if(currentRequest.packets==null || currentRequest.packets.size()<=0){
				   handleStep(nextStep());
			}else{
				// For example, with three packets, handleStep sends the first, the next two
				// responses send the others, and the third response finds the list empty.
				byte[] data = (byte[]) currentRequest.packets.remove(0);
               sendData(data);
			}
		}else if(currentStep==com.calrovia.ble.protocol.flow.WorkStep.WRITE_WIFI_PASSWORD){
			if(currentRequest.packets==null || currentRequest.packets.size()<=0){
				  currentStep = nextStep();
			}else{
				byte[] data = (byte[]) currentRequest.packets.remove(0);
              sendData(data);
			}
		}
	}
    
   void handleStep(com.calrovia.ble.protocol.flow.WorkStep paramWorkStep)
   {
	   String errorInfo;
       com.calrovia.ble.log.LogLevel logLevel = com.calrovia.ble.log.LogLevel.Warning_Message;
       switch (paramWorkStep){
           case READ_DEVICE_INFO:

               // If no device info is needed or the read cannot start, the next step runs at once.
               // Otherwise the listener's READ_DONE advances the step.
               if (!needsDeviceInfo() || !super.readCharacteristics(GattUuids.DEVICE_INFO_LIST)){
                   handleStep(nextStep());
               }
               break;
          case SET_INDICATE_FOR_CHARACTERISTICS:{
          	   indicateEnabled=false;
                 // The listener's ENABLE_DONE advances past this step only while currentStep is
                 // still SET_INDICATE_FOR_CHARACTERISTICS.
                 super.enableNotifications(null, gattService.enableCharacteristics);
              break;}
              
           case WRITE_WIFI_SSID:
          	if(currentRequest.packets!=null && currentRequest.packets.size()>0){
           	// just find by header
           	byte[] header = (byte[]) currentRequest.packets.remove(0);
           	 sendData(header);
           	 break;
          	}else{
          		errorInfo = "failed to write wifi ssid,is null...";
              	logLevel = com.calrovia.ble.log.LogLevel.Warning_Message;
              	WifiConfigDevice.this.record(newLog(this.deviceAddress, errorInfo,
              			logLevel, null, true));
              	disconnectWith(DisconnectStatus.CANCEL);
          	}
              break;
              
          case WRITE_WIFI_PASSWORD:
         	if(currentRequest.packets!=null && currentRequest.packets.size()>0){
          	// just find by header
          	byte[] header = (byte[]) currentRequest.packets.remove(0);
          	 sendData(header);
          	 break;
         	}else{
         		errorInfo = "failed to write wifi password,is null...";
             	logLevel = com.calrovia.ble.log.LogLevel.Warning_Message;
             	WifiConfigDevice.this.record(newLog(this.deviceAddress, errorInfo,
             			logLevel, null, true));
             	disconnectWith(DisconnectStatus.CANCEL);
         	}
             break;
		case WAITING_FOR_DISCONNECT: {
		errorInfo = "failed to config device's wifi password...";
		com.calrovia.ble.base.log.BleLogger.log(this, errorInfo, 1);
		
		// The failure code depends on whether Bluetooth is still on: 24 if it is, 23 if not.
		int tmpstate = BluetoothController.getInstance().isBluetoothEnabled() ? 24
		: 23;
		notifyConfigResult(deviceInfo,
		DeviceConfigState.CONFIG_FAILURE,
		tmpstate);
		        	  
		        	  }
          // Any step without its own case ends the session with CANCEL.
          default:
   			disconnectWith(DisconnectStatus.CANCEL);
              	break;
              
       }
   }
	void notifyConfigResult(LsDeviceInfo device,
			DeviceConfigState configState, int state) {
		
		// check status
		if (this.configState==configState && DeviceConfigState.CONFIG_FAILURE==configState){
			return;
		}
		this.configState = configState;
		// log..
		boolean success=true;
		String loginfo = "call back config results >> success";
		if (DeviceConfigState.CONFIG_SUCCESS == configState){
		}else{
			loginfo = "call back config results >> failure"; 
			success=false;
		}
		record(newLog(deviceAddress, loginfo, 
				com.calrovia.ble.log.LogLevel.Pair_Results, null, success));
		
		// call back
		if(listener!=null){
			listener.onDeviceConfigResult(deviceInfo, configState, state);
		}
		
		// update operation type..
      operationState = OperationState.FREE;
	}
	
	void notifyConnectState(DeviceConnectState state){
		connectState = state;
		// Only these three states reach the listener; other states are only stored.
		if(DeviceConnectState.CONNECTED_SUCCESS==state ||
				DeviceConnectState.DISCONNECTED== state ||
		       DeviceConnectState.CONNECTED_FAILED==state ){
			System.err.println("callback device connect state >>" + state);
			// call back
			if(listener!=null){
				listener.onConnectStateChanged(deviceAddress, state, this);
			}
		}
	}
	
   /**
    * send header data
    */
   @SuppressLint("InlinedApi")
   private void sendData(byte[] header)
   {
      
		// Queues the packet for the Wi-Fi config characteristic of the discovered service, then
		// sendNextPacket starts sending it.
		writePacket(header, serviceUuid,
				GattUuids.WIFI_CONFIG_UUID,
        		 2, PacketProfile.UNKNOWN,
                  com.calrovia.ble.protocol.packet.RequestType.UNKNOWN);
        
		sendNextPacket();
   }
   @SuppressLint("NewApi")
	 void disconnectWith(DisconnectStatus status){
		   
		   // Teardown counts as a failure only while configuration is running.
		   if(OperationState.CONFIG_WIFI_PASSWORD== operationState){
			   String errorInfo = "failed to config device,status error >>" + describeStatus();
		  	record(newLog(errorInfo, 1));
		  	
		  	notifyConfigResult(deviceInfo, DeviceConfigState.CONFIG_FAILURE, 
		  			24);
			}
		   
		   // release queue
		   super.cleanup();
		   
		   //cancel any pending tasks.
		   cancelPendingTasks();
		 
		   // Resetting lets a later session retry five times again.
		   reconnectCount=0;

			// disconnect device
		 if(DisconnectStatus.REQUEST!= status){
			 notifyDisconnect(status);
		 }
			
   }
}
