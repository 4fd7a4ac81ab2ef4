/*
 * Incoming-call state: contact name, number and PhoneState, each read and written through
 * accessors synchronized on the instance. It also carries a creation timestamp.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PhoneState;

/**
 * 来电状态消息
 */
public class PhoneStateMessage {

	/**
	 * 联系人姓名
	 */
	private String contactsName;

	private String callNumber;

	private PhoneState phoneState;

	/**
	 * Set from the system clock when the object is built. The field is public and is not guarded
	 * by the instance lock.
	 */
	public long callerTime = System.currentTimeMillis();

	public synchronized String getCallNumber() {
		return callNumber;
	}

	public synchronized void setPhoneState(PhoneState ps) {
		this.phoneState = ps;
	}

	public synchronized void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}

	public synchronized String getContactsName() {
		return contactsName;
	}

	public synchronized void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

	public synchronized PhoneState getPhoneState() {
		return phoneState;
	}

	@Override
	public String toString() {
		// Reads the fields without taking the instance lock that the accessors use.
		return "PhoneStateMessage [contactsName=" + contactsName + ", callNumber=" + callNumber + ", phoneState="
				+ phoneState + ", callerTime=" + callerTime + "]";
	}
}
