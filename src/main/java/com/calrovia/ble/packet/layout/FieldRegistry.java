/*
 * Keeps two maps keyed by field name, one to the FieldSpec and one to its start offset; putSpec
 * ignores null specs and overwrites a name already present.
 */
package com.calrovia.ble.packet.layout;

import java.util.HashMap;
import java.util.Map;

public class FieldRegistry implements StructureElement {

	private Map specs = new HashMap();
	private Map offsets = new HashMap();

	public FieldRegistry() {
		super();
	}

	public FieldSpec getSpec(final String fieldName) {

		return (FieldSpec) specs.get(fieldName);

	}

	public void putSpec(final String fieldName, final FieldSpec singleData,
			final int offset) {
		if (singleData == null)
			return;
		else {
			specs.put(fieldName, singleData);
			offsets.put(fieldName, offset);
		}
	}

	/**
	 * Unboxes the stored Integer, so the name must be present; indexOf checks containsSpec first.
	 */
	public int getOffset(final String fieldName) {
		return ((Integer) offsets.get(fieldName));

	}

	public boolean containsSpec(final String fieldName) {
		return specs.containsKey(fieldName);
	}
}
