// Stand-in for Android-PickerView 4.1 (not served by any registry): only what this app calls.
package com.bigkoo.pickerview.e

/** The listeners under the short names the app uses. */
typealias e = com.bigkoo.pickerview.listener.OnOptionsSelectListener
typealias g_2 = com.bigkoo.pickerview.listener.OnTimeSelectListener
