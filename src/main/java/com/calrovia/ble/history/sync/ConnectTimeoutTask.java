/*
 * Clears the owner's pending connect-timeout reference and logs that the connection timed out,
 * doing nothing else.
 */
package com.calrovia.ble.history.sync;

class ConnectTimeoutTask implements Runnable
{
	final HistorySyncManager owner;
	ConnectTimeoutTask( HistorySyncManager manager )
	{
		owner = manager;
	}
	
	@Override
	public void run()
	{
		owner.connectTimeoutTask = null;
		owner.log("message worker connection timeout....");
	}
}
