// Stand-in for Album's filter (R8 name f): a(attribute) true = leave the file out of the list.
package com.yanzhenjie.album;

public interface f_2<T> {
    boolean a(T attributes);
}
