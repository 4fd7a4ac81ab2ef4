/*
 * Runs one BLE session for phone-call notifications. connectDevice or connectAddress resets
 * per-connection flags, records how the connection began and starts the base connect with a
 * DeviceEventHandler as listener; that handler drives discovery and enabling through executeStep.
 * Once notifyEnabled is set, push commands from onPushCommandNotify are checked against the parsed
 * protocol and written as packets to the call characteristic, with sendNext starting each
 * transfer. Failures end in resetConnection or finishMessageWork, and reconnect repeats the
 * original connect call while fewer than two retries have run.
 */
package app.ble.session;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.base.OperationState;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.calrovia.ble.bean.constant.DisconnectStatus;
import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PhoneState;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.f2;

import device.settings.AppConfig;
import app.ble.core.bluetooth.BluetoothController;
import app.ble.gatt.GattMessage;
import ble.packet.BleServiceRegistry;
import ble.packet.GattUuids;
import app.upgrade.listener.BaseDeviceSession;
import app.upgrade.listener.UpgradeEventListener;
import app.ble.pedometer.util.ByteUtils;
import app.ble.pedometer.util.CharacteristicQueues;

import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * writePacket, sendNext, createMessage and the other helpers used below are inherited, not defined
 * in this class.
 */
@SuppressLint({"DefaultLocale", "InlinedApi"}) public class PhoneCallDevice extends BaseDeviceSession
{

	/**
	 * 监听设备事件
	 */
    private UpgradeEventListener connectListener = new DeviceEventHandler(this);

    // Kept so reconnect can repeat connectDevice with the same device.
    private BluetoothDevice bluetoothDevice;
    // Resolved from the discovered services in DeviceEventHandler.onResponse and checked by
    // handlePushCommand before any push is written.
    ProtocolType parsedProtocol;
    // Parsed from deviceInfo.p on each connect; compared with parsedProtocol to decide whether the
    // protocol queue is reassigned.
    ProtocolType configuredProtocol;
    // Retries made by reconnect, capped at 2; resetConnection sets it back to 0.
    private int reconnectCount;
    private boolean autoConnect;

    /** 当前连接是否通过 BluetoothDevice 对象发起 **/
    private boolean connectedByDevice;
    /** 设备是否已允许数据通信 */
    boolean notifyEnabled;
    // The connectListener initializer has already run with this before this body, and
    // DeviceEventHandler only stores the reference.
    public PhoneCallDevice(String device_address, LsDeviceInfo deviceInfo, Context context)
    {
        super(device_address);
        super.init(device_address, deviceInfo,context);
        this.reconnectCount = 0;
        this.autoConnect = false;
        this.connectedByDevice = false;
     
        this.protocolQueue = null;
        this.pendingCallback = null;
        this.notifyEnabled = false;
    }

   
   
    // Timers are cleared and work released before the listener is called with this session and
    // false; with no listener only a warning is logged.
    private void finishMessageWork()
    {
        clearTimers();
        releaseWork();
        if (this.messageListener != null)
        {
            this.messageListener.a(this, false);
        }
        else
        {
            sendMessage(createMessage(address, "failed to callback message process result...",
                com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
        }
    }
    
    /**
	 * 执行下一个步骤
	 * @param step
	 */
	void executeStep(com.calrovia.ble.protocol.flow.WorkStep step)
	{
		// A null step only logs, and the connection is left as it is.
		if (step == null)
		{
			sendMessage(createMessage(null, "failed to execute next step,is null..", com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
			return;
		}
		switch (step)
		{
		// Clearing both enable flags means notifyEnabled becomes true again through a fresh
		// ENABLE_DONE on the call service; the queue comes from the list onResponse stored in
		// gattService.
		case SET_INDICATE_FOR_CHARACTERISTICS:
			this.pendingRequest = null;
			this.notifyEnabled = false;
			this.characteristicEnabled = false;
			serviceType = GattServiceType.ALL;
			startQueue(null, CharacteristicQueues.buildQueue(gattService.enableCharacteristics, GattServiceType.CALL_SERVICE));
			break;
		
		// Nothing is read for this session; the step recurses straight into the following one.
		case READ_DEVICE_INFO:
			executeStep(nextStep());
			break;
			
		case WAITING_TO_RECEIVE_DATA:
			com.calrovia.ble.base.log.BleLogger.log(this, "waiting to receive the measure data ...", 2);
			break;
		// Unknown steps log the current step name and reset with CANCEL, which also calls
		// notifyDisconnect.
		default:
			String empyMessage = "undefine next step:" + getStepName();
			sendMessage(createMessage(address, empyMessage, com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
			resetConnection(DisconnectStatus.CANCEL);
			break;
		}
	}
	
	@Override
	protected void handleMessage(Message message)
	{
	}
	
    /** 连接状态变化*/
	void onConnectStateChanged(DeviceConnectState newState)
	{
		// Stored first so onPushCommandNotify sees the new state even when the listener calls
		// below are skipped.
		connectState = newState;
	    if( (DeviceConnectState.CONNECTED_FAILED == newState) || (DeviceConnectState.DISCONNECTED == newState) )
	    {
	        if(messageListener!=null)
	        {
	          messageListener.a(address,CallerServiceState.UNAVAILABLE);
	        }
	        // During a sync that is still connecting or enabling, the state is not forwarded:
	        // DISCONNECTED at CONNECT_DEVICE while SYNCING yields only the UNAVAILABLE call.
	        if(this.sessionStatus == OperationState.SYNCING && 
	        		(this.currentStep==com.calrovia.ble.protocol.flow.WorkStep.SET_INDICATE_FOR_CHARACTERISTICS || this.currentStep==com.calrovia.ble.protocol.flow.WorkStep.CONNECT_DEVICE))
	        {
	        	return;
	        }
	     }
		 if( (DeviceConnectState.CONNECTED_SUCCESS == newState) || (DeviceConnectState.DISCONNECTED == newState || DeviceConnectState.CONNECTED_FAILED == newState))
	     {
	    	 if(messageListener!=null) messageListener.a(getRemoteAddress(),newState,this);
	     }
	}
	
	
	private void sendCallNotification(String content,PhoneState state)
	{
		UUID serviceUuid = GattUuids.SERVICE_UUID;
		UUID characterUuid = GattUuids.CHARACTERISTIC_UUID;
		PacketProfile profile = PacketProfile.PUSH_CALL_MESSAGE;
		com.calrovia.ble.protocol.packet.RequestType receiver = com.calrovia.ble.protocol.packet.RequestType.RESPONSE_CALL_MESSAGE;
		// A null list returns before anything is written; otherwise each string is parsed from hex
		// into one packet.
		if(state==PhoneState.RINGING)
		{
			List<String> list = com.calrovia.ble.b.b.b.h(content);
			if(list==null)
			{
				com.calrovia.ble.base.log.BleLogger.log(this, "Warning,failed to send telephony call message to device..reason call message"+ list,1);
				return;
			}
			for(String hex:list)
			{
			  writePacket(ByteUtils.hexToBytes(hex.toCharArray()),serviceUuid,characterUuid,2,profile,receiver);
			}
		}else{
			//终结来电通知
			writePacket(new byte[]{1,4,01,02,00,03},serviceUuid,characterUuid,2,profile,receiver);
		}
		// sendNext runs once, after every packet for this notification has gone to writePacket.
		sendNext();
	}

	// Synchronized on the session like handlePushCommand, which calls it; Java locks are
	// reentrant, so that nested call does not block.
	@SuppressLint("InlinedApi")
	synchronized void sendPacket(byte[] data,boolean resendFlag,PacketProfile profile,com.calrovia.ble.protocol.packet.RequestType receiver)
	{
		UUID serviceUuid = GattUuids.SERVICE_UUID;
		UUID characterUuid = GattUuids.CHARACTERISTIC_UUID;
		writePacket(data,serviceUuid,characterUuid,2,profile,receiver);
		sendNext();
	}
	
	/***
	 * 处理推送指令
	 * @param msg
	 */
	private synchronized void handlePushCommand(com.calrovia.ble.a.j.a.c msg)
	{
	   PacketProfile profile = msg.c;
	   // An unsupported combination of protocol, serviceType and profile is logged and passed to
	   // the listener with the code 8.
	   if(!BleServiceRegistry.isSupported(this.parsedProtocol, this.serviceType, profile))
	   {
		   String s = "no permission to write push command to device with protocol ="+ parsedProtocol;
		   sendMessage(createLog(s,1));
		   getMessageListener().a(this.address, profile, 8);
		   return;
	   }
	  
	   // Both push kinds need notifyEnabled; other profiles pass the support check but are not
	   // written here.
	   if(PacketProfile.PUSH_ANCS_MESSAGE== profile)
	   {
		  if(!this.notifyEnabled)
		  {
			  String s = "no permission to send ancs message to device,characteristic no enable...";
			  sendMessage(createMessage(this.address, s, com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
			  return;
		  }
		  sendPacket(msg.b,true,profile,com.calrovia.ble.protocol.packet.RequestType.RESPONSE_CALL_MESSAGE);
	   }else if(PacketProfile.PUSH_CALL_MESSAGE==profile)
	   {
		   if(!this.notifyEnabled)
		   {
			  String s = "no permission to send call message to device,characteristic no enable...";
			  sendMessage(createMessage(this.address, s, com.calrovia.ble.log.LogLevel.Warning_Message, null, true));
			  return;
		   }
		   f2 stateMessage = msg.e;
	       sendCallNotification(stateMessage.a(),stateMessage.c());
	   }
	}
	
	
	@Override
	public void onPushCommandNotify(com.calrovia.ble.a.j.a.c msg)
	{
		PacketProfile profile = null;
		// A null message or profile is dropped before anything is logged.
		if(msg==null || (profile=msg.c)==null) return;
		sendMessage(createLog("on push command notify with obj >>"+msg.toString(),3));
		// Outside CONNECTED_SUCCESS nothing is written, and the listener gets the profile with the
		// code 7.
		if(DeviceConnectState.CONNECTED_SUCCESS == this.connectState)
		{
			handlePushCommand(msg);
		}else{
			getMessageListener().a(this.address, profile,7);
		}
		
	}

	@SuppressLint("NewApi")
	void resetConnection(DisconnectStatus status)
	{
		// Clearing connectedByDevice and reconnectCount makes a later reconnect start from zero
		// and use connectAddress.
		cancelWork();
		this.connectedByDevice = false;
		this.reconnectCount = 0;
		// UNAVAILABLE goes out only if notifyEnabled was set, and clearing the flag stops a
		// repeated reset from sending it again; with no listener the flag stays set.
		if(this.notifyEnabled && this.messageListener!=null)
		{
		   this.notifyEnabled = false;
	       this.messageListener.a(this.address,CallerServiceState.UNAVAILABLE);
		}
		// disconnect and the reconnect-not-allowed paths pass REQUEST, which skips
		// notifyDisconnect; CANCEL and other statuses call it.
		if(DisconnectStatus.REQUEST!=status)
		{
		   notifyDisconnect(status);
		}
	}
	

	
	@Override
	protected void onConnectTimeout()
	{
		// With Bluetooth unavailable only a reconnect log is sent and abortConnect is skipped;
		// both paths end through finishMessageWork.
		if( !BluetoothController.getInstance().isAvailable()){
			String msg = "connection timeout[" + this.address + "]; bluetooth unavailiable:"+AppConfig.bluetoothState;
			sendMessage(createReconnectMessage(this.address,msg,com.calrovia.ble.log.LogLevel.Reconnect_Message, null, false));
		}else{
			sendMessage(createMessage(this.address,"failed to create message worker,connection timeout",com.calrovia.ble.log.LogLevel.Connect_Timeout, null, true));
			abortConnect();
		}
		finishMessageWork();
	}

    @Override
    public String getAddress()
    {
        return this.address;
    }

    @Override
    public void setMessageListener(com.calrovia.ble.a.h_2 listener)
    {
        this.messageListener = listener;
    }

    @Override
    public void connectDevice(BluetoothDevice device, Queue services, boolean autoConn, OperationState status)
    {
    	// Any status other than FREE refuses the connect with only a warning.
    	if(OperationState.FREE!=this.sessionStatus){
    		String s = "failed to send connect device request,status error="+sessionStatus;
    		sendMessage(createMessage(this.deviceInfo.q, s, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
    		return;
    	}
        if ((device == null) || (device.getAddress() == null) || (services == null))
        {
        	String str = "failed to send connect device request with BluetoothDevice=" + device;
            sendMessage(createMessage(this.deviceInfo.q, str, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
            return;
        }
        this.serviceType = GattServiceType.CALL_SERVICE;
        this.autoConnect = autoConn;
        this.pendingRequest = null;
        this.characteristicEnabled = false;
        this.bluetoothDevice = device;
        // valueOf throws if deviceInfo.p is null or names no ProtocolType.
        this.configuredProtocol = ProtocolType.valueOf(this.deviceInfo.p);
        // connectedByDevice and bluetoothDevice let reconnect repeat this exact call with the
        // stored autoConnect.
        this.connectedByDevice = true;
        this.notifyEnabled = false;
        super.startConnect(device.getAddress(), services, this.connectListener, status);
    }

    @Override
    public void connectAddress(String address, Queue services, OperationState status)
    {
    	if(OperationState.FREE!=this.sessionStatus){
    		String s = "failed to send connect device request,status error="+sessionStatus;
    		sendMessage(createMessage(this.deviceInfo.q, s, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
    		return;
    	}
        // checkBluetoothAddress accepts only upper-case hex in colon-separated form.
        if ((!BluetoothAdapter.checkBluetoothAddress(address)) || (services == null))
        {
        	String str = "failed to send connect device request with address=" + address;
            sendMessage(createMessage(this.deviceInfo.q, str, com.calrovia.ble.log.LogLevel.Warning_Message, null, false));
            return;
        }
        this.serviceType = GattServiceType.CALL_SERVICE;
        this.pendingRequest = null;
        this.characteristicEnabled = false;
        // Unlike connectDevice, bluetoothDevice and autoConnect are left untouched and
        // connectedByDevice is cleared, so reconnect takes this path.
        this.connectedByDevice = false;
        this.notifyEnabled = false;
        this.configuredProtocol = ProtocolType.valueOf(this.deviceInfo.p);
        super.startConnect(address, services, this.connectListener, status);
    }

    @Override
    public DeviceConnectState getConnectState()
    {
        return this.connectState;
    }

    @Override
    protected void onRequestStart(GattMessage request)
    {
    }

    @Override
    protected void onRequestEnd(GattMessage request)
    {
    }

    @Override
    protected void onRequestError(GattMessage request)
    {
    }

    @Override
    public int getReconnectCount()
    {
        return this.reconnectCount;
    }

    @Override
    public DeviceUpgradeStatus getUpgradeStatus()
    {
        return null;
    }

    @Override
    public void disconnect()
    {
        // Work and pending state are dropped and GATT closed first; REQUEST keeps notifyDisconnect
        // from being called.
        cancelWork();
        clearPending();
        super.closeGatt();
        resetConnection(DisconnectStatus.REQUEST);
    }

	@Override
	protected void reconnect()
	{
		com.calrovia.ble.a.g.b message = null;	
	     // Bluetooth being unavailable ends the work without changing reconnectCount.
	     if( !BluetoothController.getInstance().isAvailable()){
	    		String s = "failed to reconnect message worker,bluetooth unavailiable:"+AppConfig.bluetoothState;
	    		message = createReconnectMessage(this.address,s,com.calrovia.ble.log.LogLevel.Reconnect_Message, null, false);
	    		sendMessage(message);
     		    this.finishMessageWork();
     		   return;
     	}
	     // A disallowed reconnect resets with REQUEST, clears pending state and ends the work.
	     if(!this.isReconnectAllowed())
	     {
	    	 resetConnection(DisconnectStatus.REQUEST);
	    	 this.clearPending();
	    	 this.finishMessageWork();
	    	 return;
	     }
	     // 最多重连两次
	     if(this.reconnectCount<2)
	     {
	    	 // startSession runs before the increment, so the logs read count=1 and then count=2,
	    	 // after which this branch is skipped.
	    	 this.startSession();
	    	 this.reconnectCount = (1+this.reconnectCount);
	    	 String s = "reconnect message worker[" + this.address + "]; count="+this.reconnectCount;
	    	 message = createMessage(this.address,s,com.calrovia.ble.log.LogLevel.Reconnect_Message, null, true);
	    	 sendMessage(message);
	    	 // Services are rebuilt from deviceInfo; the connect call still needs sessionStatus
	    	 // FREE, which DeviceEventHandler sets before posting reconnectTask.
	    	 Queue  services = com.calrovia.ble.b.d.b.a(this.deviceInfo);
	    	 if(this.connectedByDevice)
	    	 {
	    		connectDevice(this.bluetoothDevice,services,this.autoConnect,OperationState.SYNCING);
	    	 }else{
	    		connectAddress(this.address,services,OperationState.SYNCING);
	    	 }
	    	 return;
	     }
	     // After two retries the attempt is logged as refused; reconnectCount stays at 2 until
	     // resetConnection clears it.
	     String s = "no permission to reconnect message worker >>"+this.reconnectCount;
	     message = createMessage(this.address,s,com.calrovia.ble.log.LogLevel.Reconnect_Message, null, true);
	     sendMessage(message);
	    
	     finishMessageWork();
	}
}
