package g.j.a.c;

import app.device.callback.ResultCallback;

import com.pelrerex.sdk.manager.CallbackData;

/**
 * ResultCallback under the app's obfuscated name: a(result).
 */
public interface h<T> extends ResultCallback<T> {

    void a(CallbackData<T> callbackData);

    @Override
    default void onResult(CallbackData<T> callbackData) {
        a(callbackData);
    }
}
