/*
 * Turns a reminder's items into device packets and offers byte helpers for splitting and joining
 * arrays. packReminders fills PACKET_SIZE-byte buffers greedily in the order getCommands returns
 * items. Each full buffer becomes a packet behind a header built with totalIndex 1, and the last
 * buffer goes behind a header built with totalIndex 0.
 */
package com.calrovia.ble.bean.kchiing;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 提醒项发送打包器
 * 
 */
public class ReminderPacker {

	public static List packReminders(Reminder reminder) {
		if (null == reminder || null == reminder.getCommands()) {
			return null;
		}
		//先分包,根据数据做合适的组合
		ByteBuffer cache = ByteBuffer.allocate(Reminder.PACKET_SIZE);
		List snapshots = new ArrayList();
		Collections.sort(reminder.getCommands(), Collections.reverseOrder());
		int cacheSize = 0;
		int len = 0;
		for (Iterator iter = reminder.getCommands().iterator(); iter.hasNext();) {
			ReminderCommand command = (ReminderCommand) iter.next();
			final byte[] kValue = command.data;
			len = kValue.length;
			cacheSize += len;
			// When an item would push the running total past 105 bytes, the current buffer becomes
			// a packet and the item starts the next one; for example, items of 105 and 10 bytes
			// give a 105-byte packet and a 10-byte final packet, each behind a four-byte header.
			if (cacheSize > Reminder.PACKET_SIZE) {//超过一个MTU，打包当前cache，并生成一包
				byte[] header = reminder.buildHeader(0x01);
				byte[] packetValue = concatBytes(header, Arrays.copyOf(cache.array(), cache.position()));
				snapshots.add(packetValue);

				cache = ByteBuffer.allocate(Reminder.PACKET_SIZE);
				cache.put(kValue);
				cacheSize = 0 + len;
				continue;
			}
			cache.put(kValue);
		}
		// The final packet is always emitted, so a reminder with no items still gives one
		// header-only packet.
		byte[] header = reminder.buildHeader(0x00);
		byte[] packetValue = concatBytes(header, Arrays.copyOf(cache.array(), cache.position()));
		snapshots.add(packetValue);
		return snapshots;
	}

	/**
	 * 分割数组
	 */
	public static List splitBytes(byte[] array, int sliceSize) {
		// Null or empty input returns null; input no longer than sliceSize comes back as the same
		// array in a one-element list.
		if (null == array || array.length <= 0) {
			return null;
		}
		List slices = new ArrayList();
		final int length = array.length;
		if (length > sliceSize) {
			int offset = 0;
			// Stopping at length - sliceSize keeps the last slice between 1 and sliceSize bytes;
			// for example, 206 bytes with size 103 gives exactly two full slices and no empty
			// third slice.
			while (offset < length - sliceSize) {
				byte[] slice = new byte[sliceSize];
				System.arraycopy(array, offset, slice, 0, sliceSize);
				slices.add(slice);
				offset += sliceSize;
			}
			byte[] slice = new byte[length - offset];
			System.arraycopy(array, offset, slice, 0, slice.length);
			slices.add(slice);
		} else {
			slices.add(array);
		}
		return slices;
	}

	/**
	 * 合并数组
	 */
	public static byte[] concatBytes(byte[] array1, byte[] array2) {
		byte[] value = null;
		// A null first array returns null, and a null second array returns the first array
		// unchanged.
		if (null == array1) {
			return array1;
		}
		if (null == array2) {
			return array1;
		}
		value = new byte[array1.length + array2.length];
		System.arraycopy(array1, 0, value, 0, array1.length);
		System.arraycopy(array2, 0, value, array1.length, array2.length);
		return value;
	}
}
