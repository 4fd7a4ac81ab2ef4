/*
 * Logs the owner's resetCount as a warning and then sets it to zero, so the log shows the value
 * from before the reset.
 */
package com.calrovia.ble.a.push;

import com.calrovia.ble.log.LogLevel;

/**
 * 复位手机状态计数值
 */
class PhoneStateResetTask implements Runnable {
	final PushManager owner;

	PhoneStateResetTask(PushManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		// 记录信息
		owner.sendMessage(owner.buildLogMessage(null, "reset phone state:" + owner.resetCount, LogLevel.Warning_Message, null, true));
		owner.resetCount = 0;

	}
}
