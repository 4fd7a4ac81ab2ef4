// Stand-in for Android-PickerView 4.1 (not served by any registry): only what this app calls.
package com.bigkoo.pickerview.g

/** The options picker under the short name the app uses. */
typealias b<T> = com.bigkoo.pickerview.view.OptionsPickerView<T>
