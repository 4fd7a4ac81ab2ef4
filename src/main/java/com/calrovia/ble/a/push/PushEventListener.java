/*
 * Turns device callbacks into handler messages. Packets, progress errors, config values and raw
 * data go out with arg1 codes 3, 4, 5 and 2, and a Bundle keyed by "mac" and either "pushCmd" or
 * "data". When an app message is not delivered, it is resent, and the owner's retryCounts map
 * keeps a count for each device and app pair. Every callback is synchronized on this listener.
 */
package com.calrovia.ble.a.push;

import android.os.Bundle;
import android.os.Message;

import com.calrovia.ble.base.DeviceListener;
import com.calrovia.ble.bean.AppMessage;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.message.MessageManager;
import com.calrovia.ble.message.data.AncsDataMessage;

import java.util.UUID;

class PushEventListener extends DeviceListener {

	final PushManager owner;

	PushEventListener(PushManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public synchronized void onActionChanged(String mac, AppMessage value) {
		/**
		 * 记录消息发送情况
		 */
		owner.recordAppMessage(value.appId, mac);
		if (!value.responseStatus) {
			int times;
			// The key joins the device and the app id, for example mac "X" with app 5 gives "X#5",
			// so each app on each device keeps its own count.
			String key = mac + "#" + value.appId;
			times = owner.retryCounts.get(key) == null ? 0 : owner.retryCounts.get(key);
			// 最多重发 3 次
			if (times < 3) {
				// With the count starting at 0, resends happen at counts 0, 1 and 2. The fourth
				// failure drops the key instead, so a later failure starts over from zero.
				AncsDataMessage msg = MessageManager.getInstance().getMessage(value.appId);
				owner.resendMessage(mac, msg);
				owner.retryCounts.put(key, ++times);
			} else {
				owner.retryCounts.remove(key);
			}
		} else {
			// A success clears the count, so later failures get the full three resends again.
			owner.retryCounts.remove(mac + "#" + value.appId);
		}
	}

	@Override
	public synchronized void onPacket(String mac, PacketProfile profile) {
		/**
		 * 向调用者返回应用数据
		 */
		String cmdNo = Integer.toHexString(profile.getCommndValue());
		// cmdNo holds the command value in lowercase hex without leading zeros; for example, 0x1A
		// becomes "1a".
		Message m = owner.handler.obtainMessage();
		// 命令数据
		m.arg1 = 3;
		Bundle data = new Bundle();
		data.putString("mac", mac);
		data.putString("pushCmd", cmdNo);
		m.setData(data);
		owner.handler.sendMessage(m);
	}

	@Override
	public synchronized void onPacketProgress(String mac, PacketProfile profile, int errorCode) {
		/**
		 * 向调用者返回应用数据
		 */
		String cmdNo = Integer.toHexString(profile.getCommndValue());
		Message m = owner.handler.obtainMessage();
		// 错误信息
		m.arg1 = 4;
		Bundle data = new Bundle();
		data.putString("mac", mac);
		data.putString("pushCmd", cmdNo);
		data.putInt("errorCode", errorCode);
		m.setData(data);
		owner.handler.sendMessage(m);
	}

	@Override
	public synchronized void onConfigValue(String mac, Object Value, DeviceConfigInfoType type) {
		/**
		 * 向调用者返回应用数据
		 */
		String cmdNo = Integer.toHexString(PacketProfile.QUERY_DEVICE_CONFIG_INFO.getCommndValue());
		Message m = owner.handler.obtainMessage();
		// 设备配置信息
		m.arg1 = 5;
		Bundle data = new Bundle();
		data.putString("mac", mac);
		data.putString("pushCmd", cmdNo);
		m.setData(data);
		// The config value travels in obj rather than in the Bundle, so a value of any type can be
		// passed.
		m.obj = Value;
		owner.handler.sendMessage(m);
	}

	@Override
	public synchronized void onRawData(String mac, byte[] data, UUID deviceCommandType, UUID listenerUUID, String cmdVersion) {
		/**
		 * 向调用者返回应用数据
		 */
		Message m = owner.handler.obtainMessage();
		// 原生数据
		m.arg1 = 2;
		Bundle b = new Bundle();
		b.putString("mac", mac);
		// The raw bytes go in the Bundle under "data", next to the protocol version under
		// "cmdVersion".
		b.putByteArray("data", data);
		b.putString("cmdVersion", cmdVersion);
		m.setData(b);
		owner.handler.sendMessage(m);
	}
}
