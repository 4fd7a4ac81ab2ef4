/*
 * Collects a layout's repeated fields in order and adds their lengths into totalLength, so the
 * size of one repetition and each field's start within it are known.
 */
package com.calrovia.ble.packet.layout;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class FieldGroup implements StructureElement{
	
	private int nextKey;
	public int totalLength; // 总长度
	public int repeatCount; // 最小循环次数
	public List elements = new ArrayList(); // 组合序列
	private SparseIntArray offsets = new SparseIntArray(); // 偏移量表

	
	public void add(StructureElement element) {
		elements.add(element);
		offsets.append(nextKey++, totalLength);
		totalLength += ((FieldSpec)element).length;
	}
	
	
	public boolean isEmpty(){
		return totalLength == 0;
	}

}
