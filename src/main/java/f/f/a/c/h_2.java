package f.f.a.c;

import com.pelrerex.sdk.manager.CallbackData;

/**
 * Result callback of the older app code, which reads the plain CallbackData.
 */
public interface h_2<T> extends g.j.a.c.h<T> {

    void onResultCallback(CallbackData<T> callbackData);

    @Override
    default void a(CallbackData<T> callbackData) {
        onResultCallback(callbackData);
    }
}
