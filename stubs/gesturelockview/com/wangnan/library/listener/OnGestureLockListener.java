// Stand-in for GestureLockView's gesture listener OnGestureLockListener.
package com.wangnan.library.listener;

public interface OnGestureLockListener {
    /** The finger went down on the first point. */
    void onStarted();

    /** The pattern so far, as point indices 0..8 (row by row), e.g. "0125". */
    void onProgress(String progress);

    /** The finger was lifted; result is the whole pattern ("" when no point was touched). */
    void onComplete(String result);
}
