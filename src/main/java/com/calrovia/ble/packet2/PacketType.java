package com.calrovia.ble.packet2;

/**
 * Data packet type.
 */
enum PacketType {
	/**
	 * Unknown data packets.
	 */
	UNKNOWN,
	/**
	 * Login request data packets.
	 */
	LOGIN_REQUEST_PACKAGE,
	/**
	 * Measurement data packets.
	 */
	MEASURE_DATA_PACKAGE
}
