// Stand-in for Album's Action: onAction(result) receives what the user picked or shot.
package com.yanzhenjie.album;

public interface Action<T> {
    void onAction(T result);
}
