// Stand-in for Album's Filter, the long form of f_2: filter(attribute) true = leave the file out.
package com.yanzhenjie.album;

public interface Filter<T> extends f_2<T> {
    boolean filter(T attributes);

    @Override
    default boolean a(T attributes) {
        return filter(attributes);
    }
}
