// Stand-in for Album's Action, the long form of the callback a.
package com.yanzhenjie.album;

public interface Action<T> extends a<T> {
    void onAction(T result);

    @Override
    default void a(T result) {
        onAction(result);
    }
}
