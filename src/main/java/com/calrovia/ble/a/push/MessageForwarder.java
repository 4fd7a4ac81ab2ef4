/*
 * Passes each received ANCS data message to the PushManager handler as message code 7, so it is
 * handled on the handler's own thread.
 */
package com.calrovia.ble.a.push;

import android.os.Message;

import com.calrovia.ble.message.MessageCallback;
import com.calrovia.ble.message.data.AncsDataMessage;

class MessageForwarder extends MessageCallback {
	final PushManager owner;

	MessageForwarder(PushManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onMessageReceived(AncsDataMessage msg) {
		Message m = owner.handler.obtainMessage();
		m.obj = msg;
		// 消息事件
		m.arg1 = 7;
		owner.handler.sendMessage(m);
	}

}
