/*
 * Callback interface that receives a new selected index and a second index together.
 */
package com.cynelin.cosmetology.modular_hardware.util;

public interface OnPairChangeListener {
    void onPairChanged(int selectedIndex, int secondIndex);
}
