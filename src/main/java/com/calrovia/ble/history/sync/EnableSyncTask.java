/*
 * Applies an enable request for a GATT service type to the owner's sessions. For CALL_SERVICE it
 * records each key's parsed MAC once in the owner's enabledKeys. For ALL, and only when
 * enabledKeys is non-empty, it clears that list and calls enableMeasuredData on each key's session
 * that is a PedometerSyncDevice, logging a warning for other keys. Any other type does nothing.
 */
package com.calrovia.ble.history.sync;

import com.calrovia.ble.log.LogLevel;
import com.calrovia.ble.bean.constant.GattServiceType;

import app.upgrade.listener.CharacteristicOperation;
import app.ble.session.PedometerSyncDevice;
import app.ble.pedometer.util.CharacteristicQueues;

import java.util.List;

class EnableSyncTask implements Runnable
{
	final HistorySyncManager owner;
	final GattServiceType serviceType;
	final List keys;
	
	
	EnableSyncTask( HistorySyncManager manager, GattServiceType type, List keyList )
	{
		owner = manager;
		serviceType = type;
		keys = keyList;
	}
	
	@Override
	public void run()
	{
		if( GattServiceType.CALL_SERVICE == serviceType )
		{
			for( String key : (List<String>)keys )
			{
				String mac = CharacteristicQueues.parseKey( key );
				// A null parse is skipped, and the contains check keeps duplicates out of the
				// list.
				if( mac != null && !owner.enabledKeys.contains( mac ) )
					owner.enabledKeys.add( mac );
			}
			return;
		}
		
		if( owner.enabledKeys.size() > 0 && GattServiceType.ALL == serviceType )
		{
		owner.enabledKeys.clear();
		for( String key : (List<String>)keys )
		{
			CharacteristicOperation session = owner.getSession( key );
			// instanceof is false for null, so a null session also falls through to the warning.
			if( session != null && session instanceof PedometerSyncDevice )
			{
				PedometerSyncDevice device = (PedometerSyncDevice)session;
				device.enableMeasuredData();
				continue;
			}
			String info = "failed to enable data syncing  >> " + session + "; key=" + key;
			owner.sendLogMessage(owner.buildSyncMessage( null, info, LogLevel.Warning_Message, null, true));
		}
		}	
	}
}
