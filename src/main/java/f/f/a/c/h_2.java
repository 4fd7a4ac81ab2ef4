package f.f.a.c;

import app.device.callback.ResultCallback;

import com.pelrerex.sdk.manager.CallbackData;

/**
 * Result callback of the older app code, which reads the plain CallbackData.
 */
public interface h_2<T> extends ResultCallback<T> {

    void onResultCallback(CallbackData<T> callbackData);

    @Override
    default void onResult(CallbackData<T> callbackData) {
        onResultCallback(callbackData);
    }
}
