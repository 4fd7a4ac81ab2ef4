/*
 * Describes a hex record as fixed fields, then one repeated group, then tail fields, built by
 * chained calls. addField puts a field in the fixed registry before beginRepeat or setRepeatCount,
 * in the group between those and endRepeat, and in the tail registry after endRepeat. position
 * moves on only for fixed and tail fields, so the group starts at baseOffset and tail offsets are
 * stored as if the group were empty; indexOf adds countedSize back. DataDecoder reads named fields
 * through findField and indexOf, and reads the group through getFields, getCount, getUnitLength
 * and baseOffset.
 */
package com.calrovia.ble.packet.layout;

import java.util.List;

/**
 * 数据格式结构表<br>
 * 片组外的元素名称不能相同，重复的名称被忽略<br>
 * 长度不大于0的元素被忽略<br>
 * 
 */
public class StructureLayout {

	public static final int MODE_COUNTED = -10; // 必须指定次数
	public static final int MODE_REPEAT = 10;

	public static final int NOT_FOUND = -1;

	private FieldRegistry fixedFields;
	private FieldRegistry tailFields;
	private FieldGroup group;
	public int baseOffset; // 片组起始
	public int mode = MODE_REPEAT; // 默认为10

	private boolean inRepeat; // 在片组中
	private boolean inTail; // 在尾部元素中
	private int countedSize; // 循环元素的总长度
	private int position; // 当前位置

	public StructureLayout() {
		super();
		fixedFields = new FieldRegistry();
		tailFields = new FieldRegistry();
		group = new FieldGroup();
	}

	/**
	 * 设置起始片组位置
	 */
	public StructureLayout beginRepeat() {
		if (!group.isEmpty()) {
			return this;
		}

		inRepeat = true;
		inTail = false;
		return this;
	}

	/**
	 * 设置循环次数 <br>
	 * 仅在片组为空时生效
	 * 
	 * @param repeatCount
	 * @return
	 */
	public StructureLayout setRepeatCount(int repeatCount) {
		if (group.isEmpty()) {
			// Negative counts become -1, which decodeTable in MODE_REPEAT takes as an order to
			// work the row count out from the data.
			int rc = repeatCount > -1 ? repeatCount : -1;
			group.repeatCount = rc;
			inRepeat = true;
			inTail = false;
		}
		return this;

	}

	/**
	 * 设置字段的预留解析类型
	 * 
	 * @param name
	 * @param parseType
	 * @return
	 */

	public StructureLayout setFieldType(String name, int parseType) {
		// Only fixed and tail fields can get a spare type; group fields are not searched.
		FieldSpec fixed = fixedFields.getSpec(name);
		if (fixed == null)
			fixed = tailFields.getSpec(name);
		if (fixed != null) {
			fixed.spareType = parseType;
		}
		return this;
	}

	/**
	 * 添加字段
	 * 
	 * @param name
	 * @param field
	 */
	public StructureLayout addField(String name, FieldSpec field) {
		if (field == null || field.length <= 0) {
			return this;
		}

		if (inRepeat && !inTail) {
			if (group.isEmpty()) { // 第一次加就是基准位置
				baseOffset = position;
			}
			group.add(field);
		} else {

			FieldRegistry reg = null;

			if (!inRepeat && !inTail) {
				if (fixedFields.containsSpec(name)) {
					return this;
				} else {
					reg = fixedFields;
				}

			} else if (!inRepeat && inTail) {
				if (tailFields.containsSpec(name)) {
					return this;
				} else {
					reg = tailFields;
				}

			} else {
				return this;
			}

			reg.putSpec(name, field, position);
			position += field.length;
		}

		return this;
	}

	/**
	 * 根据FieldName来寻找数据组装结构
	 * 
	 * @param fieldName
	 * @return
	 */
	public FieldSpec findField(final String fieldName) {

		FieldSpec field = fixedFields.getSpec(fieldName);

		if (field == null) {
			field = tailFields.getSpec(fieldName);
		}

		return field;
	}

	/**
	 * 返回字段的起始位置，找不到时返回-1
	 * 
	 * @param fieldName
	 * @return
	 */
	public int indexOf(final String fieldName) {
		int ret = NOT_FOUND;

		if (fixedFields.containsSpec(fieldName)) {
			return fixedFields.getOffset(fieldName);

		} else if (tailFields.containsSpec(fieldName)) {
			// Example: after a fixed field of length 4 and a group unit of 8 repeated 3 times, a
			// tail field stored at position 4 reports 4 + 24 = 28.
			return tailFields.getOffset(fieldName) + countedSize;

		}
		return ret;
	}

	/**
	 * 设置循环结尾
	 */
	public StructureLayout endRepeat() {
		inRepeat = false;
		inTail = true;
		// Uses the repeatCount set at this point; a later setCount with a non-negative value
		// replaces countedSize.
		countedSize = group.totalLength * group.repeatCount;
		return this;
	}

	/**
	 * 设置循环次数
	 */

	public boolean setCount(int cnt) {

		// Unlike setRepeatCount, this works even after group fields were added, and it returns
		// true in every case.
		group.repeatCount = cnt;
		if (cnt > -1) {
			countedSize = group.totalLength * cnt;
		}
		return true;
	}

	public int getUnitLength() {
		return group.totalLength;
	}

	public List getFields() {
		return group.elements;
	}

	public int getCount() {
		return group.repeatCount;
	}
}
