// Stand-in for Android-PickerView 4.1 (not served by any registry): only what this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Gets the inflated custom layout, to wire its own buttons. */
public interface CustomListener {
    void customLayout(View v);
}
