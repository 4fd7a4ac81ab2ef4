/*
 * Generic callback that gets one CallbackData whose result is typed T.
 */
package app.device.callback;

import com.pelrerex.sdk.manager.CallbackData;

public interface ResultCallback<T> {
    public void onResult(CallbackData<T> callbackData);
}
