/*
 * Posted by DeviceEventHandler when no packet remains; passes the device address and
 * PUSH_CALL_MESSAGE to its listener.
 */
package app.ble.session;

import com.calrovia.ble.bean.constant.PacketProfile;

class PushDelayTask implements Runnable
{
	final DeviceEventHandler  owner;
	PushDelayTask(DeviceEventHandler owner)
	{
		this.owner = owner;
	}
	@Override
	public void run() 
	{
		owner.device.getMessageListener().a(owner.device.address,PacketProfile.PUSH_CALL_MESSAGE);
		
	}
	
}
