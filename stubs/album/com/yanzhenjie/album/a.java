// Stand-in for Album's result callback (R8 name a): a(result) receives what the user picked or shot.
package com.yanzhenjie.album;

public interface a<T> {
    void a(T result);
}
