// Stand-in for Album's Filter: filter(attribute) true = leave the file out of the list.
package com.yanzhenjie.album;

public interface Filter<T> {
    boolean filter(T attributes);
}
