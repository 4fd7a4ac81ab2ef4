/*
 * Declares an abstract ManagerContext subclass that only adds package-visible final int constants,
 * each named after its own value, for its subclasses to share.
 */
package com.calrovia.ble.history.sync;

import com.calrovia.ble.base.ManagerContext;

public abstract class HistoryCommandCodes extends ManagerContext {
    final int CODE_1 = 1;
    final int CODE_2 = 2;
    final int CODE_3 = 3;
    final int CODE_4 = 4;
    final int CODE_5 = 5;
    final int CODE_7 = 7;
    final int CODE_12 = 12;
    final int CODE_13 = 13;
    final int CODE_14 = 14;
    final int CODE_15 = 15;
    final int CODE_16 = 16;
    final int CODE_17 = 17;
}
