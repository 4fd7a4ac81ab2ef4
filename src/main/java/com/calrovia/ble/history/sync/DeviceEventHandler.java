/*
 * Turns device callbacks into android.os.Message objects posted to the owner's handler, each kind
 * tagged by an arg1 code: 7 found, 16 data, 17 device data, 2 packets, 12 user info, 4 service
 * state, 5 connect state. The handler then processes them on its looper's thread. Packets and
 * characteristic changes share arg1 2 and carry a command value in arg2. Measurement callbacks act
 * directly on the owner instead of posting, and several callbacks log a warning rather than post
 * when input is null. onDataReceived, onDeviceData, onCharacteristicChanged and onSyncResult are
 * not synchronized; the others are, so those do not run concurrently with each other.
 */
package com.calrovia.ble.history.sync;

import android.os.Message;
import android.text.TextUtils;

import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.base.log.BleLogger;
import com.calrovia.ble.base.log.LogFileUtil;
import com.calrovia.ble.base.scan.ScanManager;
import com.calrovia.ble.base.store.UserInfoStore;
import com.calrovia.ble.bean.BaseDeviceInfo;
import com.calrovia.ble.bean.HandlerMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;

import app.upgrade.listener.CharacteristicOperation;

import java.util.UUID;

class DeviceEventHandler extends LsDeviceListener
{
	final HistorySyncManager owner;

	DeviceEventHandler( HistorySyncManager manager )
	{
		super();
		owner = manager;
	}

	@Override
	public synchronized void onDeviceFound( LsDeviceInfo device )
	{
		if( device == null )
			return;

		Message msg = owner.handler.obtainMessage();
		msg.obj = device;
		msg.arg1 = 7;
		owner.handler.sendMessage(msg);
	}
	
	@Override
	public void onDataReceived(LsDeviceInfo device, BaseDeviceInfo deviceInfo, PacketProfile profile)
	{
		// There is no null check here, so a null device or data is wrapped and posted as it is.
		HandlerMessage protocol = new HandlerMessage();
		protocol.setLsDevice(device);
		protocol.setData(deviceInfo);
		protocol.setPacketType(profile);
		
		Message msg = owner.handler.obtainMessage();
		msg.arg1 = 16;
		msg.obj = protocol;
		owner.handler.sendMessage(msg);
	}

	@Override
	public synchronized void onMeasurement( LsDeviceInfo device, CharacteristicOperation op )
	{
		// The scan manager resets the device before restartSync, and only afterwards is sync
		// enabled; a null device or one without a MAC only logs a warning.
		if( device != null && device.macAddress != null )
		{
			ScanManager.getInstance().resetDevice( device.macAddress );
			owner.restartSync( device.deviceId );
			owner.setSyncEnabled( true );
		}
		else
		{
			String info = "failed to restart data sync,no device:" + device;
			owner.sendLogMessage(owner.buildLogMessage( null, info, LogLevel.Warning_Message, null, true));
		}
	}
	
	@Override
	public void onDeviceData( LsDeviceInfo device, Object data )
	{
		// The device argument is dropped, and only the raw data object is posted, unchecked.
		Message msg = owner.handler.obtainMessage();
		msg.obj = data;
		msg.arg1 = 17;
		owner.handler.sendMessage(msg);
	}

	@Override
	public synchronized void onPacketReceived( LsDeviceInfo device, String data, PacketProfile protocol)
	{
		BleLogger.log(this, "Data Results: CommandType=" + protocol + "; sourceData=" + data, 3);
		// A null device or a null or empty string is rejected and saved to the log file as a
		// warning, so nothing is posted.
		if( device == null || data == null || data.length() <= 0 )
		{
			String info = "failed to return measure data,is null; device=" + device + ";data=" + data;
			LogFileUtil.getInstance().saveLog(null, LogLevel.Warning_Message, true, info, null);
			
			BleLogger.log(this, info, 1);
			return;
		}
		HandlerMessage msgData = new HandlerMessage();
		msgData.setData((Object) data);
		msgData.setLsDevice(device);
		msgData.setPacketType( protocol );
		
		Message msg = owner.handler.obtainMessage();
		msg.obj = msgData;
		msg.arg1 = 2;
		// arg2 carries the profile's command value alongside the wrapped packet in obj.
		msg.arg2 = protocol.getCommndValue();
		owner.handler.sendMessage(msg);
	}
	
	
	@Override
	public synchronized void onUserInfoResult( LsDeviceInfo device, String txMsgId, ProductUserInfoType userInfoType)
	{
		if( device == null )
		{
			String info = "failed to handle user info update result,is null...";
			owner.sendLogMessage(owner.buildLogMessage( null, info, LogLevel.Warning_Message, null, true));
			return;
		}
		
		String info = "update device user info=" + userInfoType + "; success!";
		owner.sendLogMessage(owner.buildLogMessage( device.macAddress, info, LogLevel.Push_Message, null, true));
		// The store hears of the update before the handler gets arg1 12.
		UserInfoStore.getInstance().updateUserInfo( userInfoType );
		HandlerMessage protocol = new HandlerMessage();
		protocol.setLsDevice(device);
		protocol.userInfoType = userInfoType;
		Message msg = owner.handler.obtainMessage();
		msg.obj = protocol;
		msg.arg1 = 12;
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onCharacteristicChanged(LsDeviceInfo device, String protocolValue, UUID serviceUuid, UUID characteristicUuid)
	{
		// This one also returns when the owner has no handler yet, and an empty string counts as
		// missing.
		if(device == null || TextUtils.isEmpty(protocolValue) || owner.handler == null)
			return ;
			
		HandlerMessage msgData = new HandlerMessage();
		msgData.setData((Object) protocolValue);
		msgData.setLsDevice(device);
		// Every characteristic change is tagged as real-time measurement data, yet arg2 holds
		// UNKNOWN's command value rather than that profile's.
		msgData.setPacketType( PacketProfile.REAL_TIME_MEASURE_DATA );
		msgData.serviceUuid = serviceUuid;
		msgData.characteristicUuid = characteristicUuid;
		Message msg = owner.handler.obtainMessage();
		msg.obj = msgData;
		msg.arg1 = 2;
		msg.arg2 = PacketProfile.UNKNOWN.getCommndValue();
		owner.handler.sendMessage(msg);
	}
	
	@Override
	public void onSyncResult(CharacteristicOperation op, boolean isConnected)
	{
		owner.log("incoming call message process result:" + isConnected);
	}
	
	@Override
	public synchronized void onServiceStateChanged( String macAddress, CallerServiceState serviceState )
	{
		// arg2 is 1 only for UNAVAILABLE and 0 for every other state, including null.
		int unavailable = serviceState == CallerServiceState.UNAVAILABLE ? 1 : 0;
		Message msg = owner.handler.obtainMessage();
		msg.obj = macAddress;
		msg.arg2 = unavailable;
		msg.arg1 = 4;
		owner.handler.sendMessage(msg);
	}
	
	
	@Override
	public synchronized void onConnectStateChanged( String macAddress, DeviceConnectState connectState, CharacteristicOperation op)
	{
		// On disconnect the MAC's characteristic queue is cleared before the state change is
		// posted; other states leave the queue as it is.
		if( connectState == DeviceConnectState.DISCONNECTED )
		{
			owner.characteristicQueues.clearQueue(macAddress);
		}
		
		HandlerMessage protocol = new HandlerMessage();
		protocol.connectState = connectState;
		protocol.setMacAddress(macAddress);
		protocol.protocolHandler = op;
		Message msg = owner.handler.obtainMessage();
		msg.arg1 = 5;
		msg.obj = protocol;
		owner.handler.sendMessage(msg);
	}
	
}
