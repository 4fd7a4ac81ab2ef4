/*
 * Extends RerordDetails with one extra int, recordOthersId, which is read and written through a
 * plain getter and setter pair.
 */
package com.cynelin.cosmetology.modular_hardware.bean;

import com.cynelin.cosmetology.modular_hardware_export.bean.RerordDetails;

public class OtherBodyRecord extends RerordDetails {
    int recordOthersId;

    public int getRecordOthersId() {
        return recordOthersId;
    }

    public void setRecordOthersId(int recordOthersId) {
        this.recordOthersId = recordOthersId;
    }
}
