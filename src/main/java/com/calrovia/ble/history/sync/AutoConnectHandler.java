/*
 * Listens for device events for a HistorySyncManager and starts a sync with at most one device
 * when initialisation fires. onInit stops early if the owner's device map is empty or any service
 * in it is already active. It then tries listed devices the owner can still find before it falls
 * back to the map's entries. The scan is stopped before each sync start, and device info changes
 * are posted to the owner's handler as arg1 1.
 */
package com.calrovia.ble.history.sync;

import android.os.Message;

import com.calrovia.ble.base.LsDeviceListener;
import com.calrovia.ble.base.scan.ScanManager;
import com.calrovia.ble.bean.LsDeviceInfo;

import ble.packet.BleServiceRegistry;

import java.util.List;
import java.util.Map;
import java.util.Set;

class AutoConnectHandler extends LsDeviceListener
{
	final HistorySyncManager owner;
	AutoConnectHandler( HistorySyncManager manager )
	{
		super();
		owner = manager;
	}
	
	@Override
	public synchronized void onInit()
	{
		if( owner.deviceMap == null || owner.deviceMap.size() == 0 )
			return;
		
		if( BleServiceRegistry.isAnyActive( owner.deviceMap ) )
			return;
		
		// known devices are tried first
		if( owner.deviceList != null && owner.deviceList.size() > 0 )
		{
			for( LsDeviceInfo device : (List<LsDeviceInfo>)owner.deviceList )
			{
				if( device == null )
					continue;

				if( owner.findDevice( device.macAddress ) == null )
					continue;

				// The first listed device that is found and not busy wins, and the return skips
				// the map fallback.
				if( !owner.isBusy( device.deviceId ) )
				{
					ScanManager.getInstance().stopScan();
					owner.startSync( device, owner.syncConfig );
					return;
				}
			}
		}
		
		for( Map.Entry entry : (Set<Map.Entry>)owner.deviceMap.entrySet() )
		{
			LsDeviceInfo value = (LsDeviceInfo)entry.getValue();
			// The fallback takes the first connectable, non-busy entry, and break limits each
			// onInit to a single sync start.
			if( BleServiceRegistry.getInstance().isConnectable(value) && !owner.isBusy( value.deviceId ) )
			{
				ScanManager.getInstance().stopScan();
				owner.startSync( value, owner.syncConfig );
				break;
			}
		}
	}

	
	@Override
	public synchronized void onDeviceInfoChanged( String src, LsDeviceInfo device )
	{
		// Both values must be non-null, but only the device travels in the message.
		if( device == null || src == null )
			return;
		Message msg = owner.handler.obtainMessage();
		msg.arg1 = 1;
		msg.obj = device;
		owner.handler.sendMessage(msg);
	}
	
}
