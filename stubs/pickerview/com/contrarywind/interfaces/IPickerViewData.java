// Stand-in for Android-PickerView 4.1 (not served by any registry): only what this app calls.
package com.contrarywind.interfaces;

/** An item that gives the picker its own display text (the wheel view's IPickerViewData). */
public interface IPickerViewData {
    String getPickerViewText();
}
