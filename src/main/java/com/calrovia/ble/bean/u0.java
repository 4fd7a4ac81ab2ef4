package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PairedConfirmState;

/**
 * PairedConfirmInfo under the app's name; a(int) sets the user number.
 */
public class u0 extends PairedConfirmInfo {

    public u0(PairedConfirmState state) {
        super(state);
    }

    public void a(int userNumber) {
        this.userNumber = userNumber;
    }
}
