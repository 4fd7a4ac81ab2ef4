// Stand-in for Android-PickerView 4.1 (not served by any registry): only what this app calls.
package com.bigkoo.pickerview.c

/** The builders under the short names the app uses. */
typealias a = com.bigkoo.pickerview.builder.OptionsPickerBuilder
typealias b = com.bigkoo.pickerview.builder.TimePickerBuilder
