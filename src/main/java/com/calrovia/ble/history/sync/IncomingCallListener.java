/*
 * Send callback for incoming-call messages that only logs success or failure through the owner and
 * ignores the status code and MAC address.
 */
package com.calrovia.ble.history.sync;

import app.device.ble.SendCallback;

class IncomingCallListener extends SendCallback
{
	final HistorySyncManager owner;
	IncomingCallListener( HistorySyncManager manager )
	{
		super();
		owner = manager;
	}
	
	@Override
	public void onSendFailure(int status)
	{
		owner.log("send incoming call message failure");
	}
	
	
	@Override
	public void onSendSuccess( String macAddress )
	{
		owner.log("send incoming call message success");
	}
	
}
