package g.j.a.c;

import app.device.callback.ResultCallback;

import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.b;

/**
 * ResultCallback under the app's obfuscated name: a(result), with the result in the b spelling.
 */
public interface h<T> extends ResultCallback<T> {

    void a(b<T> callbackData);

    @Override
    default void onResult(CallbackData<T> callbackData) {
        a(b.of(callbackData));
    }
}
