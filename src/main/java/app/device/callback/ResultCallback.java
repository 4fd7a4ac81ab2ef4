package app.device.callback;

import com.pelrerex.sdk.manager.b;

public interface ResultCallback<T> {
    /**
     * One-shot commands call this once; stream commands call it repeatedly on the same instance.
     */
    public void onResult(b<T> callbackData);
}
