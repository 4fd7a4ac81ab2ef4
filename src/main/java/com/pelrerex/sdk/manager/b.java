package com.pelrerex.sdk.manager;

/**
 * CallbackData as the app's obfuscated snapshot names it: a() is success, d the command code
 * (type), f the payload (result). The getters read CallbackData's own fields, so both spellings
 * always agree.
 */
public class b<T> extends CallbackData<T> {

    public b() {
    }

    /**
     * Wraps a result for an app callback; a b is handed on as it is.
     */
    @SuppressWarnings("unchecked")
    public static <T> b<T> of(CallbackData<T> data) {
        if (data == null || data instanceof b) {
            return (b<T>) data;
        }
        b<T> copy = new b<>();
        copy.command = data.command;
        copy.subCommand = data.subCommand;
        copy.status = data.status;
        copy.type = data.type;
        copy.result = data.result;
        copy.flag = data.flag;
        copy.payload = data.payload;
        return copy;
    }

    public boolean a() {
        return isSuccess();
    }

    public short getD() {
        return type;
    }

    public T getF() {
        return result;
    }
}
