// Stand-in for GestureLockView's gesture listener (R8 name b.a).
package com.wangnan.library.b;

public interface a {
    /** The finger went down on the first point. */
    void a();

    /** The pattern so far, as point indices 0..8 (row by row), e.g. "0125". */
    void a(String progress);

    /** The finger was lifted; result is the whole pattern ("" when no point was touched). */
    void onComplete(String result);
}
