/*
 * Passes each phone call state change to the owning PushManager's handler as message code 6, with
 * the state and number. While ringing, it also arms the owner's timeout task for 60 seconds.
 */
package com.calrovia.ble.a.push;

import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 来电信号接收类
 */
class CallStateListener extends PhoneStateListener {
	final PushManager owner;

	CallStateListener(PushManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		/**
		 * 添加延时
		 */
		owner.handler.removeCallbacks(owner.callStateTimeoutTask);
		// 振铃时
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			// The pending task was removed just above, so each ringing event restarts a fresh
			// 60-second window and other states leave none armed.
			owner.handler.postDelayed(owner.callStateTimeoutTask, 60000L);
		}
		/**
		 * 通知 handler 处理
		 */
		Message m = owner.handler.obtainMessage();
		m.obj = incomingNumber;
		m.arg2 = state;
		// 来电事件
		m.arg1 = 6;
		owner.handler.sendMessage(m);

	}
}
