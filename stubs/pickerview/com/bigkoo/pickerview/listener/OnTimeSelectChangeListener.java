// Stand-in for Android-PickerView 4.1 (not served by any registry): only what this app calls.
package com.bigkoo.pickerview.listener;

import java.util.Date;

/** Told on every wheel change, before any confirmation. */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
