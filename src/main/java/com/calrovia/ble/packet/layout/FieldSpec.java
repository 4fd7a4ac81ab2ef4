/*
 * Describes one field: its length in hex characters within the raw data, the parse type
 * DataDecoder decodes it by, and a spareType used when that type is TYPE_SPARE.
 */
package com.calrovia.ble.packet.layout;

public class FieldSpec implements StructureElement {

	public static final long MULTIPLIER_A = 7L;
	public static final long MULTIPLIER_B = 19L;

	public int length; // 长度
	public int parseType; // 解析类型
	public int spareType; // 预留解析类型
	private long initCode; // 对象判定码

	public FieldSpec() {
		super();
	}

	public FieldSpec(int length, int parseType) {
		super();
		this.length = length;
		this.parseType = parseType;
		this.initCode = computeInitCode(length, parseType);
	}

	/**
	 * Adds the squares of 7·length and 19·parseType and negates the sum when length is negative,
	 * in which case length counts as 1; e.g. length 2 and type 1 give 196 + 361 = 557.
	 */
	public static long computeInitCode(int length, int parseType) {
		long minus = 1L;
		if (length < 0) {
			minus = -1L;
			length = 1;
		}
		return minus
				* (MULTIPLIER_A * length * MULTIPLIER_A * length + MULTIPLIER_B
						* parseType * MULTIPLIER_B * parseType);
	}

	/**
	 * Only length and parseType take part in equality and the hash, so specs that differ in
	 * spareType are equal.
	 */
	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (FieldSpec.class != obj.getClass()) {
			return false;
		}
		FieldSpec other = (FieldSpec) obj;
		if (length != other.length) {
			return false;
		}
		if (parseType != other.parseType) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + length;
		result = prime * result + parseType;
		return result;
	}

	@Override
	public String toString() {
		return "DataStructureSingle [length=" + length + ", parseType="
				+ parseType + ", spareType=" + spareType + ", initCode="
				+ initCode + "]";
	}

}
