/*
 * Pairs an operating directive with its command bytes, keeping the caller's array rather than a
 * copy. packets is left null by the constructor, so toString shows it as null until something
 * assigns it.
 */
package com.calrovia.ble.protocol;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 协议包模型
 */
public class ProtocolMessage {

	public OperatingDirective operatingDirective;
	public byte[] commandData;
	public ArrayList packets;

	public ProtocolMessage(OperatingDirective operatingDirective, byte[] commandData) {
		super();
		this.operatingDirective = operatingDirective;
		this.commandData = commandData;
	}

	@Override
	public String toString() {
		return "ProtocolMessage [operatingDirective=" + operatingDirective + ", commandData="
				+ Arrays.toString(commandData) + ", packets=" + packets + "]";
	}

}
